/*
 * Binds one commission record to a row. bind copies the phone number, invite time, data package
 * and formatted amounts of a CommissionItem into whichever text views the layout has, and it keeps
 * the item. Any other object clears the kept item and leaves the views as they were.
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
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;

public class CommissionDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    /**
     * Used to read string resources, and bind does nothing at all while it is null.
     */
    private Activity activity;

    @Nullable
    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @Nullable
    @BindView(R.id.tv_time_invited)
    TextView tvTimeInvited;
    @Nullable
    @BindView(R.id.tv_data_package)
    TextView tvDataPackage;
    @Nullable
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @Nullable
    @BindView(R.id.tv_title_bonus)
    TextView tvTitleBonus;
    @Nullable
    @BindView(R.id.tv_state)
    TextView tvState;
    @Nullable
    @BindView(R.id.tv_commission)
    TextView tvCommission;

    private CommissionItem item;

    public CommissionDetailHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(Object item, int position) {
        // Returning before the type check also leaves this.item as it was after the previous bind.
        if (activity == null) {
            return;
        }
        if (item instanceof CommissionItem) {
            this.item = (CommissionItem) item;
            if (tvPhoneNumber != null) {
                tvPhoneNumber.setText(this.item.getPhoneNumber());
            }
            if (tvTimeInvited != null) {
                tvTimeInvited.setText(this.item.getTimeInvited());
            }
            if (tvDataPackage != null) {
                tvDataPackage.setText(this.item.getDataPackage());
            }
            if (tvPrice != null) {
                // Price and commission go through ParseUtils.formatMoney and get the currency
                // suffix appended as literal text, and that literal text is what the suppressed
                // SetTextI18n lint warning concerns.
                tvPrice.setText(ParseUtils.formatMoney(this.item.getPrice()) + " vnđ");
            }
            if (tvState != null) {
                // The state text is the same string resource for every item, and nothing is read
                // from the item here.
                tvState.setText(activity.getString(R.string.commission_state_0));
            }
            if (tvCommission != null) {
                tvCommission.setText(ParseUtils.formatMoney(this.item.getCommission()) + " vnđ");
            }
        } else {
            this.item = null;
        }
    }
}
