/*
 * Wires a SearchAllActivity to its layout by looking up each required view by id, storing it in
 * the activity's field, and routing the back and clear buttons through debouncing listeners to the
 * activity's onClickView. unbind undoes all of this and may run only once per binding.
 */
package com.jalrolix.mocha.module.search.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;

public class SearchAllActivity_ViewBinding implements Unbinder {
    private SearchAllActivity target;
    /**
     * Kept apart from the activity's btnBack field so unbind can still detach the listener after
     * that field has been nulled.
     */
    private View backButtonView;
    private View clearButtonView;

    @UiThread
    public SearchAllActivity_ViewBinding(SearchAllActivity target, View source) {
        this.target = target;
        target.viewResult = Utils.findRequiredView(source, R.id.layout_result, "field 'viewResult'");
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
        // findRequiredView throws if the layout lacks this id, so a layout without a back button
        // fails here rather than on first click; the description string names both the field and
        // the click method for that error message.
        View btnBack = Utils.findRequiredView(source, R.id.button_back, "field 'btnBack' and method 'onClickView'");
        target.btnBack = btnBack;
        this.backButtonView = btnBack;
        btnBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        View btnClear = Utils.findRequiredView(source, R.id.button_clear, "field 'btnClear' and method 'onClickView'");
        target.btnClear = btnClear;
        this.clearButtonView = btnClear;
        btnClear.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.viewNoHistory = Utils.findRequiredView(source, R.id.layout_no_history_search, "field 'viewNoHistory'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchAllActivity target = this.target;
        // The first unbind nulls target, so any second call lands here and throws instead of
        // silently succeeding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.viewResult = null;
            target.tabLayout = null;
            target.viewPager = null;
            target.editSearch = null;
            target.btnBack = null;
            target.btnClear = null;
            target.recyclerView = null;
            target.viewNoHistory = null;
            this.backButtonView.setOnClickListener(null);
            this.backButtonView = null;
            this.clearButtonView.setOnClickListener(null);
            this.clearButtonView = null;
        }
    }
}
