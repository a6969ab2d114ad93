package com.jalrolix.mocha.module.selfcare.fragment.loyalty.home;

import app.listener.ReplaceListener;

import com.jalrolix.mocha.module.selfcare.fragment.promotion.PromotionListener;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;

/**
 * One listener serves every home section. It also carries the replace and promotion callbacks that
 * the section holders use.
 */
public interface HomeListener extends ReplaceListener, PromotionListener {
    void onShopClick();
    void onGiftsClick();
    void onWebsiteClick();
    void onLoyaltyInfoClick(SCLoyaltyInfo info);
    void onHistoryClick();
}
