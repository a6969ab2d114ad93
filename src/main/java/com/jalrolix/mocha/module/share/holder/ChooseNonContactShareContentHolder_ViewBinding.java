/*
 * Connects ChooseNonContactShareContentHolder's view fields to views found under a source view and
 * routes the action button's clicks to onClickItem. unbind clears the fields and the listener and
 * may run only once.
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

public class ChooseNonContactShareContentHolder_ViewBinding implements Unbinder {
    private ChooseNonContactShareContentHolder target;

    private View viewButtonAction;

    @UiThread
    public ChooseNonContactShareContentHolder_ViewBinding(final ChooseNonContactShareContentHolder target, View source) {
        this.target = target;

        View view;
        // layout_root and button_action must exist, or binding fails. The optional lookups yield
        // null instead.
        target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivThreadAvatar = Utils.findOptionalViewAsType(source, R.id.thread_avatar, "field 'ivThreadAvatar'", ImageView.class);
        target.tvAvatar = Utils.findOptionalViewAsType(source, R.id.contact_avatar_text, "field 'tvAvatar'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_action, "field 'btnAction' and method 'onClickItem'");
        target.btnAction = Utils.castView(view, R.id.button_action, "field 'btnAction'", TextView.class);
        // Kept so unbind can detach the listener after the target's field is nulled.
        viewButtonAction = view;
        // Repeated clicks are ignored until the debouncing listener re-enables itself on the main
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
        ChooseNonContactShareContentHolder target = this.target;
        // Calling unbind twice throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.tvTitle = null;
        target.ivThreadAvatar = null;
        target.tvAvatar = null;
        target.btnAction = null;

        viewButtonAction.setOnClickListener(null);
        viewButtonAction = null;
    }
}
