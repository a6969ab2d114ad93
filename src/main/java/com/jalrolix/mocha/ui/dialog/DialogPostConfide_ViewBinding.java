/*
 * Fills and clears the four view fields that DialogPostConfide declares with @BindView. The
 * constructor looks up each view by id in the inflated layout and casts it to the field's type,
 * and unbind() sets all four back to null.
 */
package com.jalrolix.mocha.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class DialogPostConfide_ViewBinding implements Unbinder {
    private DialogPostConfide target;

    @UiThread
    public DialogPostConfide_ViewBinding(DialogPostConfide target, View source) {
        this.target = target;

        // The quoted field name is the description ButterKnife uses when a required view is
        // missing or has the wrong type.
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", AppCompatTextView.class);
        target.tvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.txtTitleToolbar, "field 'tvTitleToolbar'", AppCompatTextView.class);
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", RoundTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogPostConfide target = this.target;
        // A second unbind() throws, because target was already cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.tvTitleToolbar = null;
        target.btnDone = null;
        target.mRecyclerView = null;
    }
}
