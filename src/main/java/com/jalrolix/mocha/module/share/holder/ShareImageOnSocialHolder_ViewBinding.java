/*
 * Connects ShareImageOnSocialHolder's optional cover image field to a view under the source view
 * and clears it again on unbind.
 */
package com.jalrolix.mocha.module.share.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ShareImageOnSocialHolder_ViewBinding implements Unbinder {
    private ShareImageOnSocialHolder target;

    @UiThread
    public ShareImageOnSocialHolder_ViewBinding(ShareImageOnSocialHolder target, View source) {
        this.target = target;

        // Yields null when the layout lacks iv_cover.
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ShareImageOnSocialHolder target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
    }
}
