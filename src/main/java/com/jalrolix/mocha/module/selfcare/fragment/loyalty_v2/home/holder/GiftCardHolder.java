/*
 * Shows one SCGiftModel as a card with its name and an icon picked from its gift id, and reports
 * taps to a PromotionListener together with the row position. The constructor finds the views once
 * and may fix the card width; bind refills them for each item the list recycles into this holder.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.fragment.promotion.PromotionListener;
import com.jalrolix.mocha.module.selfcare.model.SCGiftModel;

public class GiftCardHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private AppCompatTextView titleText;
    private AppCompatImageView iconView;
    private ConstraintLayout rootView;
    private PromotionListener listener;

    public GiftCardHolder(View itemView, PromotionListener listener, int width) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_cover);
        titleText = itemView.findViewById(R.id.tv_title);
        rootView = itemView.findViewById(R.id.root_view);
        this.listener = listener;
        // Only a positive width overrides the inflated root width while keeping its other params;
        // zero or less keeps the layout's own value.
        if (width > 0) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = width;
            rootView.setLayoutParams(params);
            rootView.requestLayout();
        }
    }


    @Override
    public void bind(Object object, int position) {
        if (object instanceof SCGiftModel) {
            titleText.setText(((SCGiftModel) object).getName());
            // Three fixed ids get their own icons; any other id, for example 5, gets the charge
            // icon.
            if (((SCGiftModel) object).getGiftId() == 1000000000) {
                iconView.setImageResource(R.drawable.ic_data_loyalty);
            } else if ((((SCGiftModel) object).getGiftId() == 1000000001)) {
                iconView.setImageResource(R.drawable.ic_sms_loyalty);
            } else if (((SCGiftModel) object).getGiftId() == 1000000002) {
                iconView.setImageResource(R.drawable.ic_voice_loyalty);
            } else {
                iconView.setImageResource(R.drawable.ic_charge_loyalty);
            }
            // The handler captures the object and position of this bind, so a tap reports those
            // values even if the list shifts later.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGiftClickedAt((SCGiftModel) object, position);
                }
            });

        }
    }
}
