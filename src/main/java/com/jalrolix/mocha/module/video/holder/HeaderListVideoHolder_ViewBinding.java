/*
 * Sets the HeaderListVideoHolder title field from a root view by id, null when the id is absent,
 * and clears it on unbind, which may run only once.
 */
package com.jalrolix.mocha.module.video.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class HeaderListVideoHolder_ViewBinding implements Unbinder {
    private HeaderListVideoHolder target;

    @UiThread
    public HeaderListVideoHolder_ViewBinding(HeaderListVideoHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HeaderListVideoHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target first makes any later unbind throw instead of clearing again.
        this.target = null;

        target.tvTitle = null;
    }
}
