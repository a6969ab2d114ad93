/*
 * Looks up the six views of a PromotionDetailHolder, including its CircleImageView cover, and
 * nulls them on unbind. Every lookup is required, so a missing id or a view of another type fails
 * as soon as the binding is built, with the quoted field name in the message.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class PromotionDetailHolder_ViewBinding implements Unbinder {
    private PromotionDetailHolder target;

    @UiThread
    public PromotionDetailHolder_ViewBinding(PromotionDetailHolder target, View view) {
        this.target = target;
        // The root is fetched as a plain View because the holder only attaches a click handler to
        // it.
        target.viewRoot = Utils.findRequiredView(view, R.id.layout_root, "field 'viewRoot'");
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(view, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.btnSubmit = Utils.findRequiredViewAsType(view, R.id.button_submit, "field 'btnSubmit'", TextView.class);
        target.ivCover = Utils.findRequiredViewAsType(view, R.id.iv_cover, "field 'ivCover'", CircleImageView.class);
        target.tvShortName = Utils.findRequiredViewAsType(view, R.id.tv_short_name, "field 'tvShortName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionDetailHolder target = this.target;
        // The target doubles as the cleared flag: null means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.viewRoot = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.btnSubmit = null;
        target.ivCover = null;
        target.tvShortName = null;
    }
}
