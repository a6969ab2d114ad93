/*
 * Binds one SCHistoryModel to a history row. It shows the point name as the title, the creation
 * date, the signed amount and the product name, and colours the amount by its sign.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.history;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCHistoryModel;

public class HistoryViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private AppCompatTextView titleText;
    private AppCompatTextView createdDateText;
    private AppCompatTextView amountText;
    private AppCompatTextView phoneNumberText;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_title);
        createdDateText = itemView.findViewById(R.id.tv_created_date);
        AppCompatTextView expireDateText = itemView.findViewById(R.id.tv_expire_date);
        amountText = itemView.findViewById(R.id.tv_amount);
        phoneNumberText = itemView.findViewById(R.id.tv_phone_number);
    }

    @Override
    public void bind(Object object, int position) {
        // Any other object, including null, leaves the views unchanged, so a recycled row keeps
        // the text it already shows.
        if (object instanceof SCHistoryModel) {
            // Bind model data to views
            titleText.setText(((SCHistoryModel) object).getPointName());
            createdDateText.setText(((SCHistoryModel) object).getCreateDate());
            // The colour is chosen from the text form of the amount. For example, -50 becomes
            // "-50" and gets the error colour, while 0 or 120 get the normal text colour.
            String amount = String.valueOf(((SCHistoryModel) object).getAmount());
            if(amount.startsWith("-")) {
                amountText.setTextColor(amountText.getContext().getResources().getColor(R.color.sc_text_error));
            } else {
                amountText.setTextColor(amountText.getContext().getResources().getColor(R.color.sc_text_1));
            }
            amountText.setText(amount);
            // The view held in phoneNumberText is filled with the product name.
            phoneNumberText.setText(((SCHistoryModel) object).getProductName());
        }
    }
}
