/*
 * Shows one SCGiftModel as a gift row with name, description, expiry date and a point-to-value
 * label, and reports taps on the row to a PromotionListener. The Activity is kept only to read
 * string resources while binding, and a positive width passed to the constructor fixes the row
 * width.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.fragment.promotion.PromotionListener;
import com.jalrolix.mocha.module.selfcare.model.SCGiftModel;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class GiftItemHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private Activity activity;
    private AppCompatTextView titleText;
    private AppCompatTextView contentText;
    private AppCompatTextView dateText;
    private RoundTextView actionButton;
    private LinearLayout rootView;
    private PromotionListener listener;

    public GiftItemHolder(View itemView, Activity activity, int width, PromotionListener listener) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_title);
        contentText = itemView.findViewById(R.id.tv_content);
        dateText = itemView.findViewById(R.id.tv_date);
        actionButton = itemView.findViewById(R.id.btn_change);
        rootView = itemView.findViewById(R.id.root_view);
        this.listener = listener;
        this.activity = activity;

        // Fresh LinearLayout params replace the inflated ones, so any margins, gravity or weight
        // from the layout are dropped and only the given width and a wrap-content height remain.
        if (width > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            params.width = width;
            rootView.setLayoutParams(params);
            rootView.requestLayout();
        }
    }


    @Override
    public void bind(Object object, int position) {
        if (object instanceof SCGiftModel) {
            titleText.setText(((SCGiftModel) object).getGiftName());
            contentText.setText(((SCGiftModel) object).getDescription());
            // The expiry string resource is used as a format pattern, with the expired date as its
            // single argument.
            String ext = String.format(activity.getString(R.string.sc_expire_date_rank),
                    ((SCGiftModel) object).getExpiredDate());
            dateText.setText(ext);
            // For point 100, cost 50 and unit MB this builds the label "100 <point word> = 50 MB".
            String ext2 = ((SCGiftModel) object).getPoint() + " " + activity.getString(R.string.sc_point) + " = "
                    + ((SCGiftModel) object).getGiftCost() + " " + ((SCGiftModel) object).getGiftUnit();
            actionButton.setText(ext2);
            // Unlike the gift card holder, only the model is passed on; the position is not
            // reported.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGiftClicked(((SCGiftModel) object));
                }
            });

        }
    }
}
