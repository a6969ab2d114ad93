/*
 * Fills the two view fields of BoxDetailHolder with ButterKnife by looking each view up by id in
 * the source view, and unbind sets them back to null.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BoxDetailHolder_ViewBinding implements Unbinder {
    private BoxDetailHolder target;

    @UiThread
    public BoxDetailHolder_ViewBinding(BoxDetailHolder target, View source) {
        this.target = target;

        // This is an optional lookup, so a layout without this id leaves the field null, matching
        // the holder's @Nullable fields.
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoxDetailHolder target = this.target;
        // A second call to unbind fails here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.recyclerView = null;
    }
}
