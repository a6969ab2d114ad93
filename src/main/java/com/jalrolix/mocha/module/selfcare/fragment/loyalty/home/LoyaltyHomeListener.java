package com.jalrolix.mocha.module.selfcare.fragment.loyalty.home;

import com.jalrolix.mocha.module.selfcare.fragment.promotion.PromotionListener;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;

/**
 * Taps in the loyalty home header and sections (ProfileHolder, SectionHolder); the sections' gift
 * lists report through PromotionListener.
 */
public interface LoyaltyHomeListener extends PromotionListener {
    void onAvatarClicked(SCLoyaltyInfo info);

    void onHistoryClicked();

    void onIntroductionClicked();

    void onNewsClicked();

    void onRankClicked();
}
