package com.jalrolix.mocha.module.selfcare.fragment.loyalty.home;

import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;

/**
 * Taps in the loyalty home header and sections (ProfileHolder, SectionHolder).
 */
public interface LoyaltyHomeListener {
    void onAvatarClicked(SCLoyaltyInfo info);

    void onHistoryClicked();

    void onIntroductionClicked();

    void onNewsClicked();

    void onRankClicked();

    void onItemChanged(int position);
}
