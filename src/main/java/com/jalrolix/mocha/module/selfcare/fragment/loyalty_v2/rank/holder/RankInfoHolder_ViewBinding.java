/*
 * Generated binder that assigns RankInfoHolder's header, view-all text, nested RecyclerView and
 * divider from the row view, and nulls them on unbind. A second unbind throws.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class RankInfoHolder_ViewBinding implements Unbinder {
    private RankInfoHolder target;

    @UiThread
    public RankInfoHolder_ViewBinding(RankInfoHolder target, View source) {
        this.target = target;

        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", AppCompatTextView.class);
        target.tvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'tvViewAll'", AppCompatTextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // line is a plain View field, so it uses the untyped required lookup with no type check.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RankInfoHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first so repeated unbind calls fail at once.
        this.target = null;

        target.tvHeader = null;
        target.tvViewAll = null;
        target.recyclerView = null;
        target.line = null;
    }
}
