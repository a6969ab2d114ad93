/*
 * Generated binder for RankSubscriberHolder. The constructor takes the header, view-all text,
 * nested RecyclerView and add-phone button from the row view by id, each as a required lookup
 * checked against its declared type. unbind nulls the four fields again. The binder keeps its
 * target only until the first unbind.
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
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class RankSubscriberHolder_ViewBinding implements Unbinder {
    private RankSubscriberHolder target;

    @UiThread
    public RankSubscriberHolder_ViewBinding(RankSubscriberHolder target, View source) {
        this.target = target;

        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", AppCompatTextView.class);
        target.tvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'tvViewAll'", AppCompatTextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // btnAddPhone is checked as RoundTextView, so the layout must use that widget for
        // btn_add_phone.
        target.btnAddPhone = Utils.findRequiredViewAsType(source, R.id.btn_add_phone, "field 'btnAddPhone'", RoundTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankSubscriberHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw instead of clearing again.
        this.target = null;

        target.tvHeader = null;
        target.tvViewAll = null;
        target.recyclerView = null;
        target.btnAddPhone = null;
    }
}
