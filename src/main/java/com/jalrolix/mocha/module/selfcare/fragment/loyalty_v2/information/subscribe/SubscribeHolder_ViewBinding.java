/*
 * Assigns the holder's tvTitle from the row view and nulls it again on unbind. The binder keeps
 * its target only until the first unbind, and a second unbind throws.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.information.subscribe;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SubscribeHolder_ViewBinding implements Unbinder {
    private SubscribeHolder target;

    @UiThread
    public SubscribeHolder_ViewBinding(SubscribeHolder target, View source) {
        this.target = target;

        // The lookup fails if the layout has no tv_title of this type, and the description string
        // names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubscribeHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the field, so any repeated unbind reaches the
        // IllegalStateException.
        this.target = null;

        target.tvTitle = null;
    }
}
