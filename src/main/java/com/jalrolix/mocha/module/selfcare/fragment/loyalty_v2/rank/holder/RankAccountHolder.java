/*
 * Fills the account summary card of the rank tab from the SCLoyaltyInfo inside an SCTabRankModel.
 * The card gets a background chosen by rank id, the point balance, the rank name, the account name
 * with phone, the expiring points with their date, and the rank's validity period. The views come
 * from RankAccountHolder_ViewBinding. The activity passed in supplies the two format strings.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;
import com.jalrolix.mocha.module.selfcare.model.SCTabRankModel;

public class RankAccountHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private Activity activity;

    @BindView(R.id.layout_rank_info)
    RelativeLayout layoutRankInfo;
    @BindView(R.id.tv_amount)
    AppCompatTextView tvAmount;
    @BindView(R.id.tv_unit)
    AppCompatTextView tvUnit;
    @BindView(R.id.tv_rank)
    AppCompatTextView tvRank;
    @BindView(R.id.tv_name_phone)
    AppCompatTextView tvNamePhone;
    @BindView(R.id.tv_date_expire)
    AppCompatTextView tvDateExpire;
    @BindView(R.id.tv_current_expire_date)
    AppCompatTextView tvCurrentExpireDate;

    /**
     * activity must be non-null, because bind calls getString on it.
     */
    public RankAccountHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof SCTabRankModel) {
            SCLoyaltyInfo accountInfo = ((SCTabRankModel) item).getAccountInformation();
            if (accountInfo != null) {
                // Rank ids 2 to 5 each have their own background. Any other id, 1 included, falls
                // back to the welcome background.
                if (accountInfo.getRankId() == 2) {
                    layoutRankInfo.setBackgroundResource(R.drawable.bg_rank_silver);
                } else if (accountInfo.getRankId() == 3) {
                    layoutRankInfo.setBackgroundResource(R.drawable.bg_rank_gold);
                } else if (accountInfo.getRankId() == 4) {
                    layoutRankInfo.setBackgroundResource(R.drawable.bg_rank_diamond);
                } else if (accountInfo.getRankId() == 5) {
                    layoutRankInfo.setBackgroundResource(R.drawable.bg_rank_platnium);
                } else {
                    layoutRankInfo.setBackgroundResource(R.drawable.bg_rank_welcome);
                }

                int point = accountInfo.getPointValue();
                tvAmount.setText(String.valueOf(point));
                tvRank.setText(accountInfo.getRankName());
                // Name and phone are joined with " - ", and a null part shows as "null" through
                // string concatenation.
                tvNamePhone.setText(accountInfo.getAccountName() + " - " + accountInfo.getPhoneNumber());

                // The expiring value is cast to int, so any fractional part is dropped before it
                // is shown.
                int pointExpire = (int) accountInfo.getPointExpiredValue();
                // The expire format takes the point count first and the formatted expiry date
                // second.
                String expire = String.format(activity.getString(R.string.sc_point_will_be_expire), pointExpire + "",
                        TimeUtils.formatDate(accountInfo.getExpiredTime()));
                tvCurrentExpireDate.setText(expire);

                // Start and end dates are joined into a single "start - end" argument before
                // formatting.
                String expireDate = String.format(activity.getString(R.string.sc_expire_date_rank), accountInfo.getStartDate() + " - " + accountInfo.getEndDate());
                tvDateExpire.setText(expireDate);
            }
        }
    }
}
