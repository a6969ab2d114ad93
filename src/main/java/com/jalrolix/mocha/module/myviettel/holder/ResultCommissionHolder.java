/*
 * Row holder that shows a transaction count and a commission amount in two optional text views
 * bound through ButterKnife.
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

public class ResultCommissionHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @Nullable
    @BindView(R.id.tv_transaction)
    TextView tvTransaction;
    @Nullable
    @BindView(R.id.tv_commission)
    TextView tvCommission;

    public ResultCommissionHolder(View itemView, Activity activity) {
        super(itemView);
    }

    @SuppressLint("SetTextI18n")
    public void showAmounts(long amountTrans, long amountCm) {
        if (tvTransaction != null) tvTransaction.setText(amountTrans + "");
        if (tvCommission != null)
            tvCommission.setText(TextHelper.formatNumber(amountCm) + " \u0111");
    }
}
