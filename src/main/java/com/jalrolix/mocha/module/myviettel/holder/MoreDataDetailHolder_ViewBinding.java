/*
 * Binds the four views a MoreDataDetailHolder needs and nulls them again on unbind. All lookups
 * are required, so a layout missing any of these ids fails when the binding is built, with an
 * error naming the field. This matches the holder's fields, which carry no @Nullable.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class MoreDataDetailHolder_ViewBinding implements Unbinder {
    private MoreDataDetailHolder target;

    @UiThread
    public MoreDataDetailHolder_ViewBinding(MoreDataDetailHolder target, View source) {
        this.target = target;

        target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.button_submit, "field 'btnSubmit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreDataDetailHolder target = this.target;
        // Calling unbind twice throws rather than nulling the fields of a holder that is already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.btnSubmit = null;
    }
}
