/*
 * Binds the views of AddFriendFragment from its inflated root: each field is looked up by id and
 * cast, and a missing required view stops binding with an error naming the field. The search
 * button also gets a debouncing click listener that forwards to onViewClicked. unbind nulls the
 * same fields and removes that listener, and calling it a second time throws.
 */
package com.jalrolix.mocha.fragment.home.tabmobile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;

public class AddFriendFragment_ViewBinding implements Unbinder {
    private AddFriendFragment target;

    /**
     * Kept so unbind can remove the click listener from the button.
     */
    private View viewBtnSearch;

    @UiThread
    public AddFriendFragment_ViewBinding(final AddFriendFragment target, View source) {
        this.target = target;

        View view;
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ReengSearchView.class);
        target.ivKeyboard = Utils.findRequiredViewAsType(source, R.id.iv_keyboard, "field 'ivKeyboard'", ImageView.class);
        // One lookup serves both the field and the click handler, so its error text names both.
        view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onViewClicked'");
        target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", TextView.class);
        viewBtnSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.llDefault = Utils.findRequiredViewAsType(source, R.id.llDefault, "field 'llDefault'", LinearLayout.class);
        target.recyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.recycler_view_search, "field 'recyclerViewSearch'", RecyclerView.class);
        target.mPrbLoading = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'mPrbLoading'", ProgressLoading.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddFriendFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.ivKeyboard = null;
        target.btnSearch = null;
        target.recyclerView = null;
        target.llDefault = null;
        target.recyclerViewSearch = null;
        target.mPrbLoading = null;

        viewBtnSearch.setOnClickListener(null);
        viewBtnSearch = null;

    }
}
