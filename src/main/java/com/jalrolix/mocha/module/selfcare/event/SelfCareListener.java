/*
 * Click callbacks for the self-care home: MenuHolder fires the ten menu entries, passing category
 * 0 to onCheapCallClick, and UserInfoHolder fires onInfoClick.
 */
package com.jalrolix.mocha.module.selfcare.event;

import com.jalrolix.mocha.module.selfcare.model.SCBanner;

public interface SelfCareListener {
    void onMyAccountClick();

    void onTopUpClick();

    void onLoyaltyClick();

    void onUsageHistoryClick();

    void onServicesClick();

    void onMyPackageClick();

    void onStoreClick();

    void onRegisteredServiceClick();

    void onUtilitiesClick();

    void onCheapCallClick(int category);

    void onBannerClick(SCBanner banner);

    void onInfoClick();
}
