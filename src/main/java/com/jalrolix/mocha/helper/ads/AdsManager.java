package com.jalrolix.mocha.helper.ads;

import android.view.View;
import android.view.ViewGroup;

import app.ads.NativeAdManager;
import app.ads.SimpleBannerAdManager;

/** Ads inside content lists. */
public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    /** A refreshed list loads fresh native ads. */
    public void reloadAd() {
        if (AdPolicy.isAdEnabled()) NativeAdManager.getInstance().loadAds();
    }

    /**
     * Shows the list banner in the container of an ad row (e.g. layout_ads of a home box). With ads
     * off the container is hidden; otherwise the banner is attached when loaded, or a load starts
     * and fills the container when it completes.
     */
    public void showAd(ViewGroup container) {
        if (container == null) return;
        if (!AdPolicy.isAdEnabled()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        SimpleBannerAdManager.getInstance().show(container, null);
    }
}
