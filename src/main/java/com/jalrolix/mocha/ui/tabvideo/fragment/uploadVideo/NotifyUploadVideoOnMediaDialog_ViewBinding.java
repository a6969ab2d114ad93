/*
 * Butter Knife binding for NotifyUploadVideoOnMediaDialog. The constructor fills the dialog's five
 * view fields from the given view hierarchy, failing if any id is missing or has the wrong type.
 * unbind clears those fields once, and a second call throws. No listeners are attached here,
 * because the dialog wires its own in onCreate.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class NotifyUploadVideoOnMediaDialog_ViewBinding implements Unbinder {

    private NotifyUploadVideoOnMediaDialog target;

    @UiThread
    public NotifyUploadVideoOnMediaDialog_ViewBinding(NotifyUploadVideoOnMediaDialog source, View view) {
        this.target = source;
        // Fields are written on the dialog passed as source, while the lookups search the view
        // passed as view.
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(view, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.checkboxSayAgain = Utils.findRequiredViewAsType(view, R.id.checkbox_say_again, "field 'checkboxSayAgain'", CheckBox.class);
        target.tvNegative = Utils.findRequiredViewAsType(view, R.id.tv_negative, "field 'tvNegative'", TextView.class);
        target.tvPositive = Utils.findRequiredViewAsType(view, R.id.tv_positive, "field 'tvPositive'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotifyUploadVideoOnMediaDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvMessage = null;
        target.checkboxSayAgain = null;
        target.tvNegative = null;
        target.tvPositive = null;
    }
}
