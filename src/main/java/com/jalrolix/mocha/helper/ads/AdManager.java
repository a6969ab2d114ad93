/*
 * Process-wide singleton that sits in front of the app.ads managers. init stores the Activity that
 * every later load call passes on, and it starts MobileAds when an app id is given. Load methods
 * hand an ad id, and a size for banners, to the matching manager. Show methods hand a container,
 * view or listener to that manager. All methods except getInstance, init and showHomeFullAd first
 * check AdPolicy.isAdEnabled. When that check fails, load calls do nothing, show calls report
 * onAdClosed at once to a non-null listener, and showRewarded returns false. init must run before
 * any load call, or null is passed as the Activity.
 */
package com.jalrolix.mocha.helper.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.ads.AdCloseListener;
import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;
import app.ads.RewardedAdManager;
import app.ads.SimpleBannerAdManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtm.adslib.template.TemplateView;

import java.util.Random;

public class AdManager {
    private Activity activity;

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null or empty appId skips MobileAds.initialize but still stores the Activity.
     */
    public void init(Activity activity, String appId) {
        this.activity = activity;
        if (!TextUtils.isEmpty(appId)) {
            MobileAds.initialize(activity, appId);
        }
    }

    public void loadBanner(String idAds, AdSize size) {
        if (!AdPolicy.isAdEnabled()) {
            return;
        }
        BannerAdManager.getInstance().init(activity, idAds, size);
    }

    public void loadInlineBanner(String idAds, AdSize size) {
        if (!AdPolicy.isAdEnabled()) {
            return;
        }
        SimpleBannerAdManager.getInstance().init(activity, idAds, size);
    }

    public void loadInterstitial(String idAds) {
        if (!AdPolicy.isAdEnabled()) {
            return;
        }
        InterstitialAdManager.getInstance().init(activity, idAds);
    }

    public void loadNativeAd(String idAds) {
        if (!AdPolicy.isAdEnabled()) {
            return;
        }
        NativeAdManager.getInstance().init(activity, idAds);
    }

    public void loadRewardedAd(String idAds) {
        if (!AdPolicy.isAdEnabled()) {
            return;
        }
        RewardedAdManager.getInstance().init(activity, idAds);
    }

    public void destroyAds() {
        if (!AdPolicy.isAdEnabled()) {
            return;
        }
        NativeAdManager.getInstance().loadAds();
    }

    /**
     * Calling onAdClosed when ads are off lets callers that wait for the close callback carry on
     * as if an ad had come and gone.
     */
    public void showBanner(ViewGroup container, AdCloseListener listener) {
        if (!AdPolicy.isAdEnabled()) {
            if (listener != null)
                listener.onAdClosed();
            return;
        }
        BannerAdManager.getInstance().show(container, listener);
    }

    public void showInlineBanner(ViewGroup container, AdCloseListener listener) {
        if (!AdPolicy.isAdEnabled()) {
            if (listener != null)
                listener.onAdClosed();
            return;
        }
        SimpleBannerAdManager.getInstance().show(container, listener);
    }

    public void showInterstitial(AdCloseListener listener) {
        if (!AdPolicy.isAdEnabled()) {
            if (listener != null)
                listener.onAdClosed();
            return;
        }
        InterstitialAdManager.getInstance().show(listener);
    }

    //inter chay ngẫu nhiên ở trang chu
    public void showHomeFullAd() {
        // Decides at random whether to show an interstitial on the home screen. It keeps two
        // SharedPreferences values: the time of the last shown ad, and whether one has been shown
        // already that day. Any exception in this path, including one from the random draw, is
        // swallowed and nothing is shown. This path checks the AD_FULL_SHOW_HOME remote flag
        // rather than AdPolicy.isAdEnabled.
        try {
            boolean isShowFullAdsHome = FirebaseRemoteConfig.getInstance().getLong("AD_FULL_SHOW_HOME") == 1;
            if (isShowFullAdsHome) {
                //check last time
                long adTime = ApplicationController.getInstance().getSharedPreferences2().
                        getLong("AD_DISPLAY_TIME", 0);
                // If the last recorded ad was not shown today, the first-show flag is cleared, so
                // each new day starts with the first-draw odds again.
                if (!AdPolicy.isSameDay(adTime)) {
                    ApplicationController.getInstance().getSharedPreferences2().edit().
                            putBoolean("AD_DISPLAY_FIRST", false).apply();
                }

                boolean isAdDisplayFirst = ApplicationController.getInstance().getSharedPreferences2().
                        getBoolean("AD_DISPLAY_FIRST", false);

                long adDisplayFirst = FirebaseRemoteConfig.getInstance().getLong("AD_FULL_RAN_FIRST");
                long adDisplaySecond = FirebaseRemoteConfig.getInstance().getLong("AD_FULL_RAN_SECOND");
                // A remote value of 0, which includes the case where the key is unset, falls back
                // to 2 for the first draw and 4 for the later draws.
                adDisplayFirst = adDisplayFirst == 0 ? 2 : adDisplayFirst;
                adDisplaySecond = adDisplaySecond == 0 ? 4 : adDisplaySecond;

                Random random = new Random();
                // nextInt(n) returns 0 to n-1, and the ad shows only on a 1. The chance is
                // therefore 1 in n: with the defaults, 50% until the first ad of the day and 25%
                // after it. A value of 1 always draws 0 and never shows. A negative value throws
                // and is caught below.
                int randomFirst = random.nextInt((int) adDisplayFirst);
                //case: chua show lan dau
                //          if randomFirst == 1 => show
                //      lan dau != 1
                //          if random second == 1 => show

                boolean isShow = false;
                if (!isAdDisplayFirst) {
                    isShow = randomFirst == 1;
                } else {
                    isShow = random.nextInt((int) adDisplaySecond) == 1;
                }

                if (isShow) {
                    // The flag and the time are written only in onAdShown. A request that never
                    // results in a shown ad leaves today's odds unchanged.
                    InterstitialAdManager.getInstance().show(new AdCloseListener() {
                        @Override
                        public void onAdShown() {
                            ApplicationController.getInstance().getSharedPreferences2().edit().
                                    putBoolean("AD_DISPLAY_FIRST", true).apply();
                            ApplicationController.getInstance().getSharedPreferences2().edit().
                                    putLong("AD_DISPLAY_TIME", System.currentTimeMillis()).apply();
                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    public void renderNativeAd(TemplateView templateView) {
        if (!AdPolicy.isAdEnabled()) {
            return;
        }
        NativeAdManager.getInstance().show(templateView);
    }

    /**
     * true means only that the request was passed to RewardedAdManager. It does not mean an ad was
     * ready or a reward was earned.
     */
    public boolean showRewarded(RewardedAdManager.RewardedListener listener) {
        if (!AdPolicy.isAdEnabled()) {
            return false;
        }
        RewardedAdManager.getInstance().show(listener);
        return true;
    }

    /**
     * Holder-class idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    private AdManager() {
    }
}
