/*
 * Keeps one process-wide interstitial, loaded ahead of time and shown at most once per
 * remote-configured interval. init creates the InterstitialAd and loads it. Its listener retries a
 * failed load once and, when a displayed ad closes, forwards onAdClosed to the caller of the last
 * successful show and then preloads the next ad. show gates on the ads switch, readiness and the
 * time since the last display; when it displays, the caller hears onAdShown now and onAdClosed
 * later from the ad listener.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class InterstitialAdManager {
    private InterstitialAd interstitialAd;

    private boolean retried = false;
    /**
     * Wall-clock millis of the last display; 0 until the first one, so the first ready show passes
     * any interval smaller than the current time.
     */
    private long lastShownTime = 0L;

    /**
     * Set only when an ad is actually displayed, so the SDK's close event reaches that caller;
     * callers of refused shows are never stored.
     */
    private AdCloseListener adCloseListener;

    private boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public static InterstitialAdManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    }

    private InterstitialAdManager() {}

    /**
     * Read on every show, so a newly fetched remote value applies without re-init; it counts
     * milliseconds, as it is compared with a currentTimeMillis difference.
     */
    private long getIntervalMillis() {
        return FirebaseRemoteConfig.getInstance().getLong("AD_FULL_INTERVAL");
    }

    private void loadAd() {
        // The isLoaded check keeps a loaded but unshown ad instead of replacing it.
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("89CD56CB70F6AF33430B060D0F369074")
                    .addTestDevice("A9E4062CE5C36064AB38E4D47DAFC154")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    long startTime;

    public void init(Context context, String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) return;
        startTime = System.currentTimeMillis();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (adCloseListener != null) adCloseListener.onAdClosed();
                // Preloads the next interstitial right after a close so the following show can
                // find it ready.
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Only the first failure retries; show clears retried after a display, allowing
                // one more.
                if (!retried) {
                    retried = true;
                    loadAd();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                String log = "Time start init ads full loaded: " + System.currentTimeMillis() + "|" + (System.currentTimeMillis() - startTime);
            }
        });

        loadAd();
    }

    public void show(AdCloseListener adCloseListener) {
        if (AdsConfig.isAdsEnabled()) { // ON-OFF ads!
            if (isInterstitialReady()) {
                long now = System.currentTimeMillis();
                // Example: with AD_FULL_INTERVAL 60000 and a display at t, a show at t+30000 is
                // refused (30000 > 60000 is false) and one at t+60001 goes ahead.
                if (now - lastShownTime > getIntervalMillis()) {
                    lastShownTime = now;
                    retried = false;
                    this.adCloseListener = adCloseListener;
                    interstitialAd.show();
                    if (adCloseListener != null) adCloseListener.onAdShown();
                } else {
                    // Every path that shows nothing calls onAdClosed at once so the caller can go
                    // on. A null listener is skipped here, as on the shown path.
                    if (adCloseListener != null) adCloseListener.onAdClosed();
                }
            } else {
                // Not ready: starts a load for a later show and lets the caller continue.
                loadAd();
                if (adCloseListener != null) adCloseListener.onAdClosed();
            }
        } else { // ads Off (break)
            if (adCloseListener != null) adCloseListener.onAdClosed();
        }
    }
}
