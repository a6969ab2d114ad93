/*
 * Wires a ChannelVideoDetailHolder to its item layout. The constructor finds the root view, stores
 * it in the holder and in a local field, and sends its clicks to onClickItem. It then fills the
 * cover, title, view-all, follower-count and subscribe fields, and any of these may stay null when
 * the layout lacks that id. unbind reverses all of this and may run only once after construction.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;

public class ChannelVideoDetailHolder_ViewBinding implements Unbinder {
    private ChannelVideoDetailHolder target;

    /**
     * Kept apart from target.viewRoot so that unbind can still remove the root's listener after
     * the holder's field has been nulled.
     */
    private View viewLayoutRoot;

    @UiThread
    public ChannelVideoDetailHolder_ViewBinding(final ChannelVideoDetailHolder target, View source) {
        this.target = target;

        View view;
        // The root is required, so a layout without layout_root throws here with a message naming
        // the field and the method.
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        viewLayoutRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        // Optional lookups leave the field null when the id is absent, which is why the holder has
        // to null-check these views.
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundedImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvViewAll = Utils.findOptionalViewAsType(source, R.id.tv_view_all, "field 'tvViewAll'", TextView.class);
        target.tvNumberFollow = Utils.findOptionalViewAsType(source, R.id.tv_number_follow, "field 'tvNumberFollow'", TextView.class);
        target.btnSubscribe = Utils.findOptionalViewAsType(source, R.id.button_subscribe, "field 'btnSubscribe'", SubscribeChannelLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelVideoDetailHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind call fail the check above.
        this.target = null;

        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvViewAll = null;
        target.tvNumberFollow = null;
        target.btnSubscribe = null;

        // The listener captures the holder, so detaching it stops the root view from keeping the
        // holder reachable.
        viewLayoutRoot.setOnClickListener(null);
        viewLayoutRoot = null;
    }
}
