/*
 * Connects ThreadMessageDetailHolder's fields to views in its row layout and routes root taps to
 * onClickItem through a debounced listener. unbind nulls every field and detaches that listener;
 * the target and root-view references it relies on are kept only between construction and unbind.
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

public class ThreadMessageDetailHolder_ViewBinding implements Unbinder {
    private ThreadMessageDetailHolder target;

    private View layoutRootView;

    @UiThread
    public ThreadMessageDetailHolder_ViewBinding(final ThreadMessageDetailHolder target, View source) {
        this.target = target;

        View view;
        // The root view is required, so a layout without layout_root makes this lookup throw
        // instead of returning null.
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        layoutRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        // Optional lookups return null when the id is absent, which is why the holder null-checks
        // each of these fields.
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvLastTime = Utils.findOptionalViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
        target.ivThreadAvatar = Utils.findOptionalViewAsType(source, R.id.thread_avatar, "field 'ivThreadAvatar'", RoundedImageView.class);
        // These three use plain findViewById, so a missing id also leaves the field null, and no
        // type check is made.
        target.viewAvatarGroup = view = source.findViewById(R.id.rlAvatarGroup);
        target.tvAvatar = Utils.findOptionalViewAsType(source, R.id.contact_avatar_text, "field 'tvAvatar'", TextView.class);
        target.btnActionVideo = view = source.findViewById(R.id.button_action_video);
        target.btnActionCall = view = source.findViewById(R.id.button_action_call);
        target.btnActionLabel = Utils.findOptionalViewAsType(source, R.id.button_action_label, "field 'btnActionLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThreadMessageDetailHolder target = this.target;
        // A second unbind call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.tvLastTime = null;
        target.ivThreadAvatar = null;
        target.viewAvatarGroup = null;
        target.tvAvatar = null;
        target.btnActionVideo = null;
        target.btnActionCall = null;
        target.btnActionLabel = null;

        // Removes the click listener from the root so it no longer calls back into the holder.
        layoutRootView.setOnClickListener(null);
        layoutRootView = null;
    }
}
