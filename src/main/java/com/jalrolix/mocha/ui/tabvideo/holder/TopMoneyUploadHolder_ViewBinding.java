/*
 * Connects TopMoneyUploadHolder's view fields and its row click handler to views in the inflated
 * row, and later disconnects them. The constructor looks up each required id, failing if a view is
 * missing or has the wrong type, and sends clicks on root_item through a debouncing listener to
 * onViewClicked. unbind clears the same fields and the listener and may run only once.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class TopMoneyUploadHolder_ViewBinding implements Unbinder {
    private TopMoneyUploadHolder target;

    /**
     * Kept so unbind removes the click listener from the same view it was set on.
     */
    private View rootItemView;

    @UiThread
    public TopMoneyUploadHolder_ViewBinding(TopMoneyUploadHolder target, View source) {
        this.target = target;

        View view;
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        view = Utils.findRequiredView(source, R.id.root_item, "method 'onViewClicked'");
        rootItemView = view;
        // The debouncing listener ignores clicks that arrive before it re-enables on the next
        // main-thread pass, so a rapid double tap produces one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TopMoneyUploadHolder target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.tvScore = null;
        target.tvPosition = null;

        rootItemView.setOnClickListener(null);
        rootItemView = null;
    }
}
