// Stand-in for Google Mobile Ads (play-services-ads), which is not rebuilt: no ad is ever loaded or shown.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
