/*
 * Binds CategoryDetailFragment's swipe refresh layout, recycler view and loading view from the
 * given root view into its fields, with each lookup required and type-checked. unbind sets those
 * fields back to null, so the fragment's code that may run after its view is gone checks them for
 * null first.
 */
package com.jalrolix.mocha.module.video.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.LoadingView;

public class CategoryDetailFragment_ViewBinding implements Unbinder {
    private CategoryDetailFragment target;

    @UiThread
    public CategoryDetailFragment_ViewBinding(CategoryDetailFragment target, View view) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(view,
                R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredViewAsType(view, R.id.loading_view, "field 'loadingView'", LoadingView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call fail the check above instead of
        // clearing again.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.loadingView = null;
    }
}
