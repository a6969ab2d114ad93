/*
 * Stores the required nested RecyclerView in a PromotionHolder and clears it on unbind; a layout
 * without that id fails when the binding is created.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class PromotionHolder_ViewBinding implements Unbinder {
    private PromotionHolder target;

    @UiThread
    public PromotionHolder_ViewBinding(PromotionHolder target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionHolder target = this.target;
        // Unbinding twice throws, because the target is dropped before the field is nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
