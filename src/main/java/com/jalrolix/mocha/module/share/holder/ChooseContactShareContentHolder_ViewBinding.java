/*
 * Connects ChooseContactShareContentHolder's view fields to views found under a source view and
 * routes the action button's clicks to onClickItem. unbind reverses both steps and may run only
 * once per binding.
 */
package com.jalrolix.mocha.module.share.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ChooseContactShareContentHolder_ViewBinding implements Unbinder {
    private ChooseContactShareContentHolder target;

    private View viewButtonAction;

    @UiThread
    public ChooseContactShareContentHolder_ViewBinding(final ChooseContactShareContentHolder target, View source) {
        this.target = target;

        View view;
        // layout_root and button_action are required and fail when absent. The three optional
        // lookups yield null instead.
        target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivThreadAvatar = Utils.findOptionalViewAsType(source, R.id.thread_avatar, "field 'ivThreadAvatar'", ImageView.class);
        // A plain findViewById with no type check, so the field is null when the layout lacks
        // rlAvatarGroup.
        target.viewAvatarGroup = source.findViewById(R.id.rlAvatarGroup);
        target.tvAvatar = Utils.findOptionalViewAsType(source, R.id.contact_avatar_text, "field 'tvAvatar'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_action, "field 'btnAction' and method 'onClickItem'");
        target.btnAction = Utils.castView(view, R.id.button_action, "field 'btnAction'", TextView.class);
        // Kept so unbind can detach the listener after the target's field has been nulled.
        viewButtonAction = view;
        // The debouncing listener ignores further clicks until it re-enables itself on the main
        // thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ChooseContactShareContentHolder target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.tvTitle = null;
        target.ivThreadAvatar = null;
        target.viewAvatarGroup = null;
        target.tvAvatar = null;
        target.btnAction = null;

        viewButtonAction.setOnClickListener(null);
        viewButtonAction = null;
    }
}
