/*
 * Binds a banner entry, an SCSubTabLoyalty of type 1, into one row: the description is shown only
 * when non-empty, and the banner image is loaded at 21:9 through ImageBusiness.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.introduction;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.listener.ReplaceListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.selfcare.model.SCSubTabLoyalty;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class LoyaltyBannerHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private AppCompatTextView descriptionView;
    private RoundedImageView bannerView;

    public LoyaltyBannerHolder(View itemView, Activity activity, ReplaceListener listener) {
        super(itemView);
        descriptionView = itemView.findViewById(R.id.tv_content);
        bannerView = itemView.findViewById(R.id.iv_cover);
    }

    @Override
    public void bind(Object item, int position) {
        // Any other item type leaves the row as it was.
        if (item instanceof SCSubTabLoyalty) {
            SCSubTabLoyalty bannerResponse = (SCSubTabLoyalty) item;
            // Visibility is set in both branches because holders are reused, and a row that hid an
            // empty description must show the next one.
            if (!TextUtils.isEmpty(bannerResponse.getDescription())) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(bannerResponse.getDescription());
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            ImageBusiness.loadImage21x9(bannerResponse.getBanner(), bannerView);
        }
    }
}
