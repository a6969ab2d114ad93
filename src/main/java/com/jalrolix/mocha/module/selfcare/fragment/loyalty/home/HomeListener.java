/*
 * Combines the home screen's click callbacks with the replace, promotion and loyalty-home
 * callbacks, so that one object can serve every home holder. The default methods forward the
 * loyalty-home header events to the matching click methods, so implementers do not have to write
 * those header methods themselves.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.home;

import app.listener.ReplaceListener;

import com.jalrolix.mocha.module.selfcare.fragment.promotion.PromotionListener;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;

public interface HomeListener extends ReplaceListener, PromotionListener, LoyaltyHomeListener {
    void onShopClick();
    void onGiftsClick();
    void onWebsiteClick();
    void onLoyaltyInfoClick(SCLoyaltyInfo info);
    void onHistoryClick();

    // The header names of LoyaltyHomeListener open the same screens: history (22), introduction
    // (24), the website, the loyalty info (25) and the rank (26).
    @Override
    default void onHistoryClicked() {
        onShopClick();
    }

    @Override
    default void onIntroductionClicked() {
        onGiftsClick();
    }

    @Override
    default void onNewsClicked() {
        onWebsiteClick();
    }

    @Override
    default void onAvatarClicked(SCLoyaltyInfo info) {
        onLoyaltyInfoClick(info);
    }

    @Override
    default void onRankClicked() {
        onHistoryClick();
    }
}
