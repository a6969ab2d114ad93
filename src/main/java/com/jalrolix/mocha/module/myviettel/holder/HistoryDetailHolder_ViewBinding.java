/*
 * Looks up the eight text views of a HistoryDetailHolder row by id, stores them in its fields, and
 * clears those fields again on unbind. Every lookup is optional, which is what lets the holder's
 * fields be null.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class HistoryDetailHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder being bound; unbind sets it to null, which marks the bindings as cleared.
     */
    private HistoryDetailHolder target;

    @UiThread
    public HistoryDetailHolder_ViewBinding(HistoryDetailHolder target, View source) {
        this.target = target;

        // findOptionalViewAsType gives null when the id is not in the layout and casts the view to
        // TextView otherwise. The quoted field name is used only in error messages.
        target.tvPhoneNumber = Utils.findOptionalViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
        target.tvTimeInvited = Utils.findOptionalViewAsType(source, R.id.tv_time_invited, "field 'tvTimeInvited'", TextView.class);
        target.tvDataPackage = Utils.findOptionalViewAsType(source, R.id.tv_data_package, "field 'tvDataPackage'", TextView.class);
        target.tvPrice = Utils.findOptionalViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvTitleBonus = Utils.findOptionalViewAsType(source, R.id.tv_title_bonus, "field 'tvTitleBonus'", TextView.class);
        target.tvState = Utils.findOptionalViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.tvCommission = Utils.findOptionalViewAsType(source, R.id.tv_commission, "field 'tvCommission'", TextView.class);
        target.tvTitleState = Utils.findOptionalViewAsType(source, R.id.tv_title_state, "field 'tvTitleState'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryDetailHolder target = this.target;
        // A second unbind on the same object fails here instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are nulled, so the holder stops pointing at
        // views from this layout.
        this.target = null;

        target.tvPhoneNumber = null;
        target.tvTimeInvited = null;
        target.tvDataPackage = null;
        target.tvPrice = null;
        target.tvTitleBonus = null;
        target.tvState = null;
        target.tvCommission = null;
        target.tvTitleState = null;
    }
}
