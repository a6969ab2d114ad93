/*
 * Wires a TopMoneyUploadFragment to the views of its inflated layout and later tears that wiring
 * down. The constructor looks up each view by id, stores it in the matching fragment field, and
 * routes debounced taps on the back button to the fragment's onViewClicked. unbind reverses this
 * by clearing each field and the click listener, and may run only once per binding.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class TopMoneyUploadFragment_ViewBinding implements Unbinder {
    private TopMoneyUploadFragment target;

    private View viewBack;

    @UiThread
    public TopMoneyUploadFragment_ViewBinding(final TopMoneyUploadFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the layout has no such view, whereas the optional lookups
        // and the plain findViewById calls leave the field null.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // Kept so that unbind can detach the click listener after the fragment's field has been
        // cleared.
        viewBack = view;
        // DebouncingOnClickListener drops taps that arrive before the previous one has been
        // handled, so a burst of taps calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progressEmpty = source.findViewById(R.id.empty_progress);
        target.tvEmpty = Utils.findOptionalViewAsType(source, R.id.empty_text, "field 'tvEmpty'", TextView.class);
        target.tvEmptyRetry1 = Utils.findOptionalViewAsType(source, R.id.empty_retry_text1, "field 'tvEmptyRetry1'", TextView.class);
        target.tvEmptyRetry2 = Utils.findOptionalViewAsType(source, R.id.empty_retry_text2, "field 'tvEmptyRetry2'", TextView.class);
        target.btnEmptyRetry = Utils.findOptionalViewAsType(source, R.id.empty_retry_button, "field 'btnEmptyRetry'", ImageView.class);
        target.viewEmpty = source.findViewById(R.id.empty_layout);
        target.progressLoading = source.findViewById(R.id.progress_loading);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopMoneyUploadFragment target = this.target;
        // Clearing target first makes a second unbind call throw instead of writing to a detached
        // fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.progressEmpty = null;
        target.tvEmpty = null;
        target.tvEmptyRetry1 = null;
        target.tvEmptyRetry2 = null;
        target.btnEmptyRetry = null;
        target.viewEmpty = null;
        target.progressLoading = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
