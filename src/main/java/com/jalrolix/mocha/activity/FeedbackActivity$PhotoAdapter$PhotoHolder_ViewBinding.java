/*
 * Fills the holder's two view fields from a root view by resource id and clears them again on
 * unbind. The constructor must run before unbind. Unbind works only once: a second call finds no
 * holder and throws.
 */
package com.jalrolix.mocha.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hoanganhtuan95ptit.upload.UploadLayout;
import com.lumitel.superapp.R;

public class FeedbackActivity$PhotoAdapter$PhotoHolder_ViewBinding implements Unbinder {
    private FeedbackActivity$PhotoAdapter$PhotoHolder holder;

    @UiThread
    public FeedbackActivity$PhotoAdapter$PhotoHolder_ViewBinding(FeedbackActivity$PhotoAdapter$PhotoHolder holder, View view) {
        this.holder = holder;

        // findRequiredViewAsType throws an error naming the field if the id is missing or the view
        // has another type, so the layout must contain both ids with these types.
        holder.uploadLayout = Utils.findRequiredViewAsType(view, R.id.upload_layout, "field 'uploadLayout'", UploadLayout.class);

        holder.ivClose = Utils.findRequiredViewAsType(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity$PhotoAdapter$PhotoHolder target = holder;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The holder reference is cleared before the fields, so a repeat call fails at the check
        // above.
        holder = null;

        target.uploadLayout = null;

        target.ivClose = null;
    }
}
