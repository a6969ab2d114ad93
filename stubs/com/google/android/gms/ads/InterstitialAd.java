// Stand-in for Google Mobile Ads (play-services-ads), which is not rebuilt: no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.report(adListener);
    }

    /**
     * Nothing is ever loaded, so there is nothing to show.
     */
    public void show() {
    }
}
