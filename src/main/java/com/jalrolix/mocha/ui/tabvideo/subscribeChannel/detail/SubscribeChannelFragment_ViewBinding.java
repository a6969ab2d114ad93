/*
 * Looks up the fragment's views by id in the inflated layout, assigns them to its bound fields,
 * and attaches click listeners for the back and retry buttons. unbind undoes all of this. The
 * constructor runs in onCreateView and unbind runs in onDestroyView, and unbind may be called only
 * once.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SubscribeChannelFragment_ViewBinding implements Unbinder {
    private SubscribeChannelFragment target;

    /**
     * Kept so unbind can detach the click listeners it set.
     */
    private View ivBackView;
    private View retryButtonView;

    @UiThread
    public SubscribeChannelFragment_ViewBinding(final SubscribeChannelFragment target, View view) {
        this.target = target;

        View view2;
        // Throws if the id is missing from the layout; the description string is used in that
        // error message.
        view2 = Utils.findRequiredView(view, R.id.iv_back, "field 'ivBack', method 'onViewClicked', and method 'onViewClicked'");
        target.ivBack = Utils.castView(view2, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
        ivBackView = view2;
        // The debouncing listener drops repeat clicks that arrive too quickly. A back tap calls
        // the no-argument handler first and then the View variant.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
                target.onViewClicked(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.channel_subscribe_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.channel_subscribe_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.tvEmptyTitle = Utils.findRequiredViewAsType(view, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
        target.tvEmptyDes = Utils.findRequiredViewAsType(view, R.id.tvEmptyDesc, "field 'tvEmptyDes'", TextView.class);
        target.imgType = Utils.findRequiredViewAsType(view, R.id.imgType, "field 'imgType'", AppCompatImageView.class);
        target.tvEmptyNetwork = Utils.findRequiredViewAsType(view, R.id.empty_retry_text2, "field 'tvEmptyNetwork'", TextView.class);
        view2 = Utils.findRequiredView(view, R.id.empty_retry_button, "field 'btnEmptyRetryData' and method 'onViewClicked'");
        target.btnEmptyRetryData = Utils.castView(view2, R.id.empty_retry_button, "field 'btnEmptyRetryData'", AppCompatImageView.class);
        retryButtonView = view2;
        // A retry tap reaches only the View variant, which posts refreshRunnable.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.emptyLayout = Utils.findRequiredViewAsType(view, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        target.viewActionBar = Utils.findRequiredView(view, R.id.layout_action_bar, "field 'viewActionBar'");
    }

    @CallSuper
    @Override
    public void unbind() {
        SubscribeChannelFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivBack = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.tvEmptyTitle = null;
        target.tvEmptyDes = null;
        target.imgType = null;
        target.tvEmptyNetwork = null;
        target.btnEmptyRetryData = null;
        target.emptyLayout = null;
        target.viewActionBar = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        retryButtonView.setOnClickListener(null);
        retryButtonView = null;
    }
}
