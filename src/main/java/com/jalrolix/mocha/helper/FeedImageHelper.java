/*
 * Binds a feed's profile images and the account's avno status into views that are already
 * inflated. bindThreeImages fills up to three fixed image slots from a list. It hides slots beyond
 * the list size and shows a "+N" mask on the third slot when more images remain. bindAvnoInfo
 * hides the avno rows first, then shows and fills them only when the account business reports the
 * feature on and avno info is present. Both methods are static and keep no state; each reads from
 * ApplicationController and writes only view visibility, text and images.
 */
package com.jalrolix.mocha.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoInfo;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import app.chat.ProfileImageManager;
import app.util.Logger;

import java.util.ArrayList;

public class FeedImageHelper {
    private static final String TAG = "n0";

    /**
     * Slot i (0 to 2) is shown only when the list holds more than i images; otherwise it is set
     * INVISIBLE, so it keeps its layout space. With isReverseImage the picture index comes from
     * computeRotatedIndex(size, i) and is drawn with displayImageProfileOrThumb(..., false).
     * Otherwise index i is drawn directly with displayImageProfile(..., true). An empty list
     * returns without touching any view, so the views keep whatever state a previous bind left.
     */
    public static void bindThreeImages(ApplicationController application, ArrayList<ImageProfile> listImage,
                                       View imagesContainerView, View imgPos1View,
                                       View imgPos2View, boolean isReverseImage) {
        ProfileImageManager profileImageManager = application.getCallBusiness();
        if (!listImage.isEmpty()) {
            if (listImage.size() >= 1) {
                imagesContainerView.setVisibility(View.VISIBLE);
                RoundedImageView ivPic1 = imagesContainerView.findViewById(R.id.ivPic1);
                if (isReverseImage) {
                    int position = profileImageManager.computeRotatedIndex(listImage.size(), 0);
                    profileImageManager.displayImageProfileOrThumb(ivPic1, listImage.get(position), false);
                } else {
                    profileImageManager.displayImageProfile(ivPic1, listImage.get(0), true);
                }
            } else {
                imagesContainerView.setVisibility(View.INVISIBLE);
            }
            if (listImage.size() >= 2) {
                imgPos1View.setVisibility(View.VISIBLE);
                RoundedImageView ivPic2 = imgPos1View.findViewById(R.id.ivPic2);
                if (isReverseImage) {
                    int position = profileImageManager.computeRotatedIndex(listImage.size(), 1);
                    profileImageManager.displayImageProfileOrThumb(ivPic2, listImage.get(position), false);
                } else {
                    profileImageManager.displayImageProfile(ivPic2, listImage.get(1), true);
                }
            } else {
                imgPos1View.setVisibility(View.INVISIBLE);
            }
            if (listImage.size() >= 3) {
                imgPos2View.setVisibility(View.VISIBLE);
                RoundedImageView ivPic3 = imgPos2View.findViewById(R.id.ivPic3);
                if (isReverseImage) {
                    int position = profileImageManager.computeRotatedIndex(listImage.size(), 2);
                    profileImageManager.displayImageProfileOrThumb(ivPic3, listImage.get(position), false);
                } else {
                    profileImageManager.displayImageProfile(ivPic3, listImage.get(2), true);
                }
                // The mask and its counter text are looked up inside the third slot, so
                // imgPos2View's layout must contain rlMaskMultiPic and tvMultiPic.
                View rlMaskMultiPic = imgPos2View.findViewById(R.id.rlMaskMultiPic);
                if (listImage.size() > 3) {
                    rlMaskMultiPic.setVisibility(View.VISIBLE);
                    AppCompatTextView tvMultiPic = imgPos2View.findViewById(R.id.tvMultiPic);
                    // Example: five images fill all three slots and label the mask "+2". Exactly
                    // three images hide the mask with GONE instead.
                    tvMultiPic.setText("+" + String.valueOf(listImage.size() - 3));
                } else {
                    rlMaskMultiPic.setVisibility(View.GONE);
                }
            } else {
                imgPos2View.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Both containers start GONE, so when avno is off the method returns with them hidden and
     * reads nothing else.
     */
    public static void bindAvnoInfo(ApplicationController application, BaseSlidingFragmentActivity activity,
                                    View rlInfoAvno, View avnoBoxView, TextView avnoTitleView,
                                    TextView avnoInfoView, RoundTextView avnoInfoExpView) {
        rlInfoAvno.setVisibility(View.GONE);
        avnoBoxView.setVisibility(View.GONE);
        Logger.debug(TAG, "avno: " + application.getAccountBusinessSafe().isAvnoEnabled());
        if (application.getAccountBusinessSafe().isAvnoEnabled()) {//avno
            AvnoInfo userAvno = application.getAccountBusinessSafe().getAvnoInfo();
            // A null AvnoInfo, or isAvnoDisabled returning true, keeps both containers hidden even
            // though the feature flag is on.
            if (userAvno == null || application.getAccountBusinessSafe().isAvnoDisabled()) {
                rlInfoAvno.setVisibility(View.GONE);
                avnoBoxView.setVisibility(View.GONE);
            } else {
                rlInfoAvno.setVisibility(View.VISIBLE);
                avnoBoxView.setVisibility(View.VISIBLE);
                String expireDate = userAvno.getExpireDate();
                // With no expire date only the generic avno title shows. With a date, the date
                // text is shown and the title depends on isVietnamUser. The expiry round view is
                // hidden in both branches.
                if (TextUtils.isEmpty(expireDate)) {
                    avnoInfoExpView.setVisibility(View.GONE);
                    avnoInfoView.setVisibility(View.GONE);
                    avnoTitleView.setText(R.string.avno_title);
                } else {
                    avnoInfoExpView.setVisibility(View.GONE);
                    avnoInfoView.setVisibility(View.VISIBLE);
                    if (application.getAccountBusinessSafe().isVietnamUser()) {
                        avnoTitleView.setText(R.string.avno_info_label);
                    } else {
                        avnoTitleView.setText(R.string.avno_info_label_not_vn);
                    }
                    avnoInfoView.setText(expireDate);
                }
            }
        }
    }
}
