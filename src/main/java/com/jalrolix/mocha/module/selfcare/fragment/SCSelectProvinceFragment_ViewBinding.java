/*
 * Connects a SCSelectProvinceFragment to its inflated layout. The constructor looks up each id in
 * source, casts the view to the field's type and stores it straight into the fragment's fields,
 * and unbind undoes all of that. Only btnBack also gets a click listener, and it forwards to the
 * fragment's onClick.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;

public class SCSelectProvinceFragment_ViewBinding implements Unbinder {
    private SCSelectProvinceFragment target;

    private View btnBackView;

    @UiThread
    public SCSelectProvinceFragment_ViewBinding(final SCSelectProvinceFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception that names the description string when the id is
        // missing, so a layout lacking any of these views fails at bind time rather than later.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", AppCompatImageView.class);
        btnBackView = view;
        // DebouncingOnClickListener ignores clicks that come before the previous one has been
        // dispatched, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layoutBack'", RelativeLayout.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingViewSC.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final SCSelectProvinceFragment target = this.target;
        // Clearing target first makes a second unbind fail here instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.tvTitle = null;
        target.layoutBack = null;
        target.edtSearch = null;
        target.recyclerView = null;
        target.refresh = null;
        target.loadingView = null;

        // The stored btnBackView reference lets the listener be removed even after the fragment's
        // btnBack field has been nulled.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}
