/*
 * Connects a BoxDataPackagesHolder to its views: the constructor looks up each annotated field in
 * the source view, and unbind clears them again. Every lookup is optional, so a missing view
 * leaves its field null, and the holder checks each field before using it.
 */
package com.jalrolix.mocha.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BoxDataPackagesHolder_ViewBinding implements Unbinder {
    private BoxDataPackagesHolder target;

    @UiThread
    public BoxDataPackagesHolder_ViewBinding(BoxDataPackagesHolder target, View source) {
        this.target = target;

        target.line = source.findViewById(R.id.line);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvLabelEnd = Utils.findOptionalViewAsType(source, R.id.tv_label_end, "field 'tvLabelEnd'", TextView.class);
        target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoxDataPackagesHolder target = this.target;
        // A second unbind call fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.line = null;
        target.tvTitle = null;
        target.tvLabelEnd = null;
        target.recyclerView = null;
    }
}
