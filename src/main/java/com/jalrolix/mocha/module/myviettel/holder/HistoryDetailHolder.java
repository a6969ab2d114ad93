/*
 * Fills one row of a commission history list from a CommissionItem. Phone number, invite time,
 * package and price are copied straight into their views, and a string state code decides the
 * label, text and color of the state and bonus slots. The Activity given to the constructor
 * supplies those strings and colors, so bind does nothing while it is null. Any of the eight views
 * may be absent, so every write is guarded by a null check.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;

public class HistoryDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    /**
     * The binding looks these views up as optional, so any of them can be null when the layout in
     * use lacks the id.
     */
    @BindView(R.id.tv_phone_number) @Nullable TextView tvPhoneNumber;
    @BindView(R.id.tv_time_invited) @Nullable TextView tvTimeInvited;
    @BindView(R.id.tv_data_package) @Nullable TextView tvDataPackage;
    @BindView(R.id.tv_price) @Nullable TextView tvPrice;
    @BindView(R.id.tv_title_bonus) @Nullable TextView tvTitleBonus;
    @BindView(R.id.tv_state) @Nullable TextView tvState;
    @BindView(R.id.tv_commission) @Nullable TextView tvCommission;
    @BindView(R.id.tv_title_state) @Nullable TextView tvTitleState;

    /**
     * Holds the last CommissionItem bound, or null after a non-matching item; it is read only
     * inside bind.
     */
    private CommissionItem data;
    private Activity activity;

    public HistoryDetailHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    /**
     * Suppresses the warning about setting concatenated text. Price and commission are shown as a
     * formatted amount followed by a fixed currency suffix.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void bind(Object item, int position) {
        // Without an Activity no resources can be read, so the row keeps whatever the previous
        // bind left in it.
        if (activity == null) return;
        if (item instanceof CommissionItem) {
            data = (CommissionItem) item;
            if (tvPhoneNumber != null)
                tvPhoneNumber.setText(data.getPhoneNumber());

            if (tvTimeInvited != null)
                tvTimeInvited.setText(data.getTimeInvited());

            if (tvDataPackage != null)
                tvDataPackage.setText(data.getDataPackage());

            if (tvPrice != null)
                tvPrice.setText(TextHelper.formatMoney(data.getPrice()) + " vnđ");

            // The constant is compared first so a null state cannot throw here and reaches the
            // third branch instead. Every branch writes all four state and bonus views, so a
            // recycled row never keeps text from an earlier item.
            if ("0".equals(data.getState())) {
                if (tvTitleState != null)
                    tvTitleState.setText(R.string.state);
                if (tvState != null) {
                    tvState.setText(activity.getString(R.string.commission_state_0));
                    tvState.setTextColor(activity.getResources().getColor(R.color.bg_mocha));
                }
                if (tvTitleBonus != null)
                    tvTitleBonus.setText(R.string.bonus_received);
                if (tvCommission != null) {
                    tvCommission.setText(TextHelper.formatMoney(data.getCommission()) + " vnđ");
                    tvCommission.setTextColor(activity.getResources().getColor(R.color.bg_mocha));
                }
            } else if ("1".equals(data.getState())) {
                if (tvTitleState != null)
                    tvTitleState.setText(R.string.state);
                if (tvState != null) {
                    tvState.setText(R.string.commission_state_1);
                    tvState.setTextColor(activity.getResources().getColor(com.prisator.R.color.red));
                }
                if (tvTitleBonus != null)
                    tvTitleBonus.setText(R.string.cause_of_failure);
                if (tvCommission != null) {
                    tvCommission.setText(data.getFailureCause());
                    tvCommission.setTextColor(activity.getResources().getColor(com.prisator.R.color.red));
                }
            } else if (data.getState() == null || "2".equals(data.getState())) {
                if (tvTitleState != null)
                    tvTitleState.setText(R.string.state);
                if (tvState != null) {
                    tvState.setText(R.string.commission_state_2);
                    tvState.setTextColor(activity.getResources().getColor(R.color.text_title_my_viettel));
                }
                if (tvTitleBonus != null)
                    tvTitleBonus.setText("");
                if (tvCommission != null)
                    tvCommission.setText("");
            } else {
                if (tvTitleState != null)
                    tvTitleState.setText("");
                if (tvState != null)
                    tvState.setText("");
                if (tvTitleBonus != null)
                    tvTitleBonus.setText("");
                if (tvCommission != null)
                    tvCommission.setText("");
            }
        } else {
            // Only the stored item is cleared; the views keep their previous text.
            data = null;
        }
    }
}
