/*
 * Binds every view of a HistorySearchHolder as required, so a layout missing any of the nine ids
 * fails in the constructor. Four views (the root, the delete icon, the video button and the call
 * button) get debounced listeners that call the matching holder handler, and each is also kept in
 * a local field. unbind may run only once: it nulls the holder's view fields and then uses the
 * local copies to detach the four listeners.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class HistorySearchHolder_ViewBinding implements Unbinder {
    private HistorySearchHolder target;

    /**
     * Local copies are needed because unbind nulls the holder's fields before it removes the
     * listeners.
     */
    private View viewLayoutRoot;
    private View viewIconDelete;
    private View viewButtonVideo;
    private View viewButtonCall;

    @UiThread
    public HistorySearchHolder_ViewBinding(final HistorySearchHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        viewLayoutRoot = view;
        // The debouncing listener filters out rapid repeated taps before they reach onClickItem.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        // Type-checked lookups throw if the id is missing or the view is not of the requested
        // class.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        target.iconSearch = Utils.findRequiredViewAsType(source, R.id.icon_search, "field 'iconSearch'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
        target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", TextView.class);
        // Each clickable field view is found once as a plain View and cast for the field, so the
        // field and the listener always refer to the same view.
        view = Utils.findRequiredView(source, R.id.icon_delete, "field 'ivDelete' and method 'onClickDeleteItem'");
        target.ivDelete = Utils.castView(view, R.id.icon_delete, "field 'ivDelete'", ImageView.class);
        viewIconDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDeleteItem();
            }
        });
        // The video and call buttons are required here too; the holder's null checks on them never
        // find null after this binding.
        view = Utils.findRequiredView(source, R.id.button_action_video, "field 'ivVideoCall' and method 'onClickVideoCallItem'");
        target.ivVideoCall = Utils.castView(view, R.id.button_action_video, "field 'ivVideoCall'", ImageView.class);
        viewButtonVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVideoCallItem();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_action_call, "field 'ivCall' and method 'onClickCallItem'");
        target.ivCall = Utils.castView(view, R.id.button_action_call, "field 'ivCall'", ImageView.class);
        viewButtonCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCallItem();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HistorySearchHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of acting on views that are
        // already released.
        this.target = null;

        target.viewRoot = null;
        target.tvTitle = null;
        target.tvDes = null;
        target.iconSearch = null;
        target.ivAvatar = null;
        target.tvAvatar = null;
        target.ivDelete = null;
        target.ivVideoCall = null;
        target.ivCall = null;

        // The anonymous listeners capture the holder, so detaching them stops these views from
        // keeping it reachable.
        viewLayoutRoot.setOnClickListener(null);
        viewLayoutRoot = null;
        viewIconDelete.setOnClickListener(null);
        viewIconDelete = null;
        viewButtonVideo.setOnClickListener(null);
        viewButtonVideo = null;
        viewButtonCall.setOnClickListener(null);
        viewButtonCall = null;

    }
}
