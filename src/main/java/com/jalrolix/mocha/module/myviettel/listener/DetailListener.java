package com.jalrolix.mocha.module.myviettel.listener;

import com.jalrolix.mocha.module.myviettel.model.PackageItem;

/**
 * Taps in the My Viettel home list (MvtHomeAdapter and its holders): the profile header, the
 * more-data and promotion packages, and the utility shortcuts.
 */
public interface DetailListener {

    void onClickLearnMore();

    void onMoreDataDetailClick(PackageItem item);

    void onMoreDataSubmit(PackageItem item);

    void onPromotionDetailClick(PackageItem item);

    void onPromotionSubmit(PackageItem item);

    void onTopUpClick();

    void onChargingHistoryClick();

    void onViettelPlusClick();

    void onShopClick();
}
