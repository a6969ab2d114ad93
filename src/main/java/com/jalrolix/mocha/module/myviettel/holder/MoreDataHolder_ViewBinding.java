/*
 * Wires the title and the nested RecyclerView into a MoreDataHolder and releases them on unbind.
 * Both lookups are required, so a layout lacking either id fails when the binding is created.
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

public class MoreDataHolder_ViewBinding implements Unbinder {
    private MoreDataHolder target;

    @UiThread
    public MoreDataHolder_ViewBinding(MoreDataHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreDataHolder target = this.target;
        // Guards against unbinding twice. The target is cleared first, so any later call hits this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.recyclerView = null;
    }
}
