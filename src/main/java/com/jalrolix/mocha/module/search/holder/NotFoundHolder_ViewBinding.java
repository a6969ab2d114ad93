/*
 * Connects a NotFoundHolder to its row view. Title, name and divider are looked up as required
 * views, so a layout missing any of them fails construction. A debounced click listener on
 * layout_title forwards to onClickItem, and unbind nulls the fields and detaches that listener.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class NotFoundHolder_ViewBinding implements Unbinder {
    private NotFoundHolder target;

    /**
     * Kept so unbind can remove the click listener; layout_title has no field in the holder.
     */
    private View titleView;

    @UiThread
    public NotFoundHolder_ViewBinding(final NotFoundHolder target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        view = Utils.findRequiredView(source, R.id.layout_title, "method 'onClickItem'");
        titleView = view;
        // Debounced, so a burst of taps triggers a single onClickItem and therefore a single
        // listener callback.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        NotFoundHolder target = this.target;
        // A second unbind throws rather than acting on cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvName = null;
        target.line = null;

        // Detaching the listener releases the anonymous class holding target.
        titleView.setOnClickListener(null);
        titleView = null;
    }
}
