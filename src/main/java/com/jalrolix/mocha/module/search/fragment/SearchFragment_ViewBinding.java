/*
 * Binds the views that a SearchFragment layout must contain, assigning each to the matching
 * fragment field, and releases them in unbind. Every lookup is required, so a layout missing any
 * one of these ids makes the constructor throw with the field named in the message. The fields are
 * usable only between this constructor and unbind.
 */
package com.jalrolix.mocha.module.search.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SearchFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; that null is the only guard against
     * unbinding twice.
     */
    private SearchFragment target;

    @UiThread
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;
        // The typed lookups check each view against the given class, so a layout that reuses an id
        // for a different widget type fails here instead of at first use.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // progressEmpty, viewEmpty and progressLoading are bound as plain View, so code using them
        // can rely only on View methods.
        target.progressEmpty = Utils.findRequiredView(source, R.id.empty_progress, "field 'progressEmpty'");
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'tvEmpty'", TextView.class);
        target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
        target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.llEmptyLayout, "field 'llEmptyLayout'", LinearLayout.class);
        target.rvRecent = Utils.findRequiredViewAsType(source, R.id.rvRecent, "field 'rvRecent'", RecyclerView.class);
        target.llRecent = Utils.findRequiredViewAsType(source, R.id.llRecent, "field 'llRecent'", LinearLayout.class);
        target.icEmpty = Utils.findRequiredViewAsType(source, R.id.icEmpty, "field 'icEmpty'", ImageView.class);
        target.tvEmptyRetry1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'tvEmptyRetry1'", TextView.class);
        target.tvEmptyRetry2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'tvEmptyRetry2'", TextView.class);
        target.btnEmptyRetry = Utils.findRequiredViewAsType(source, R.id.empty_retry_button, "field 'btnEmptyRetry'", ImageView.class);
        target.viewEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'viewEmpty'");
        target.progressLoading = Utils.findRequiredView(source, R.id.progress_loading, "field 'progressLoading'");
        target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.tvResultCount, "field 'tvResultCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFragment target = this.target;
        // Throws on a repeated call, so each binding must be unbound exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // This binding attaches no listeners, so unbind only has to drop the view references
            // so that the fragment stops holding the old view hierarchy.
            target.recyclerView = null;
            target.swipeRefreshLayout = null;
            target.progressEmpty = null;
            target.tvEmpty = null;
            target.tvEmptyTitle = null;
            target.llEmptyLayout = null;
            target.rvRecent = null;
            target.llRecent = null;
            target.icEmpty = null;
            target.tvEmptyRetry1 = null;
            target.tvEmptyRetry2 = null;
            target.btnEmptyRetry = null;
            target.viewEmpty = null;
            target.progressLoading = null;
            target.tvResultCount = null;
        }
    }
}
