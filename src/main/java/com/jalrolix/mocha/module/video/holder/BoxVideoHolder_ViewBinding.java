/*
 * Fills a BoxVideoHolder's four view fields from a root view by id and clears them again on
 * unbind. Unbind works only once per binding.
 */
package com.jalrolix.mocha.module.video.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BoxVideoHolder_ViewBinding implements Unbinder {
    private BoxVideoHolder target;

    @UiThread
    public BoxVideoHolder_ViewBinding(BoxVideoHolder target, View source) {
        this.target = target;

        // Plain lookup with no type check; the other three use optional lookups that leave the
        // field null when the id is absent.
        target.line = source.findViewById(R.id.line);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.btnMore = Utils.findOptionalViewAsType(source, R.id.tv_view_all, "field 'btnMore'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BoxVideoHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is dropped before the fields are cleared, so a second unbind hits the exception
        // above.
        this.target = null;

        target.line = null;
        target.tvTitle = null;
        target.recyclerView = null;
        target.btnMore = null;
    }
}
