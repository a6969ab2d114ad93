package com.jalrolix.mocha.helper.ads;

import app.ads.NativeAdManager;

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
}
