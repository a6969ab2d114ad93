/*
 * Binds the optional title and submit views of a NonContactDetailHolder and clears them on unbind.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class NonContactDetailHolder_ViewBinding implements Unbinder {
    private NonContactDetailHolder target;

    @UiThread
    public NonContactDetailHolder_ViewBinding(NonContactDetailHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Uses plain findViewById, so the submit field is null when the layout has no such id, and
        // it is typed only as View.
        target.btnSubmit = source.findViewById(R.id.button_submit);
    }

    @Override
    @CallSuper
    public void unbind() {
        NonContactDetailHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Unbinding twice throws, because the target is marked cleared before the fields are
        // nulled.
        this.target = null;

        target.tvTitle = null;
        target.btnSubmit = null;
    }
}
