/*
 * Generated view binder for RankAccountHolder. The constructor looks up each of the seven
 * annotated views in the row by id and assigns it to the holder's field, and unbind sets them all
 * back to null. Every lookup is required, so a layout missing one of these ids, or using another
 * view type for it, fails when binding rather than later inside bind. The binder holds the holder
 * only until unbind.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class RankAccountHolder_ViewBinding implements Unbinder {
    private RankAccountHolder target;

    @UiThread
    public RankAccountHolder_ViewBinding(RankAccountHolder target, View source) {
        this.target = target;

        // The string argument names the field in the error raised when the view is absent or of
        // the wrong type.
        target.layoutRankInfo = Utils.findRequiredViewAsType(source, R.id.layout_rank_info, "field 'layoutRankInfo'", RelativeLayout.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", AppCompatTextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", AppCompatTextView.class);
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", AppCompatTextView.class);
        target.tvNamePhone = Utils.findRequiredViewAsType(source, R.id.tv_name_phone, "field 'tvNamePhone'", AppCompatTextView.class);
        target.tvDateExpire = Utils.findRequiredViewAsType(source, R.id.tv_date_expire, "field 'tvDateExpire'", AppCompatTextView.class);
        target.tvCurrentExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_current_expire_date, "field 'tvCurrentExpireDate'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankAccountHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call throw "Bindings already
        // cleared."
        this.target = null;

        // Nulling each field drops the holder's references to this row's views.
        target.layoutRankInfo = null;
        target.tvAmount = null;
        target.tvUnit = null;
        target.tvRank = null;
        target.tvNamePhone = null;
        target.tvDateExpire = null;
        target.tvCurrentExpireDate = null;
    }
}
