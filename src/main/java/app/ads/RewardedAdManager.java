/*
 * Keeps one process-wide rewarded ad tied to the Activity and ad unit id saved by init, building a
 * new RewardedAd for every load. The load callback clears the loading flag and retries a failed
 * load once. The show callback forwards open, close, reward and show-failure events to the
 * RewardedListener given to the last display, and reloads after a close. show displays only when
 * ads are on, an ad is loaded and the AD_REWARD_SHOW remote value is 1; otherwise it may start a
 * load and reports onAdClosed right away.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RewardedAdManager {

    public static RewardedAdManager getInstance() {
        return RewardedAdManager.LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final RewardedAdManager INSTANCE = new RewardedAdManager();
    }

    private RewardedAdManager() {}

    private RewardedAd rewardedAd;

    /**
     * Cleared by a successful show, so each displayed ad allows one more retry after a failure.
     */
    private boolean retried = false;

    /**
     * True from loadAd's request until either load callback runs; show reads it to avoid starting
     * a second load.
     */
    private boolean loading = false;

    private String adUnitId;
    /**
     * Used by every load and show; the singleton holds this Activity until a later init replaces
     * it.
     */
    private Activity activity;

    private void loadAd() {
        if (activity == null || TextUtils.isEmpty(adUnitId)) return;
        // Each call builds a new RewardedAd, so an ad still loaded in the old field is replaced.
        rewardedAd = new RewardedAd(activity, adUnitId);
        if (rewardedAd != null && !rewardedAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("89CD56CB70F6AF33430B060D0F369074")
                    .addTestDevice("A9E4062CE5C36064AB38E4D47DAFC154")
                    .build();
            loading = true;
            rewardedAd.loadAd(adRequest, loadCallback);
        }

    }

    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            loading = false;
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            loading = false;
            if (!retried) {
                retried = true;
                loadAd();
            }
        }
    };

    public boolean isRewardedReady() {
        // Read on every check, so the remote switch takes effect without re-init; any value other
        // than 1 blocks display.
        long showRewarded = FirebaseRemoteConfig.getInstance().getLong("AD_REWARD_SHOW");

        return activity != null && rewardedAd != null && rewardedAd.isLoaded() && (showRewarded == 1L);
    }

    public void init(Activity activity, String adUnitId) {
        // A null activity or empty id returns before anything changes, keeping earlier settings.
        if (activity == null || TextUtils.isEmpty(adUnitId)) return;
        this.activity = activity;
        this.adUnitId = adUnitId;
        loadAd();
    }

    private RewardedListener rewardedListener;

    public interface RewardedListener {
        void onAdShown();
        void onAdClosed();
        void onUserEarnedReward(@NonNull RewardItem rewardItem);
    }

    RewardedAdCallback rewardCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            // Ad opened.
            if (rewardedListener != null) rewardedListener.onAdShown();
        }

        @Override
        public void onRewardedAdClosed() {
            // Ad closed.
            if (rewardedListener != null) rewardedListener.onAdClosed();
            // Loads the next ad after each close so a later show can find one ready.
            loadAd();
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem reward) {
            // User earned reward.
            if (rewardedListener != null) rewardedListener.onUserEarnedReward(reward);
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            // Ad failed to display.
            if (rewardedListener != null) rewardedListener.onAdClosed();
        }
    };

    public void show(RewardedListener rewardedListener) {
        // rewardedListener is called without a null check on the paths that show nothing, so
        // callers pass a non-null one.
        if (activity == null || !AdsConfig.isAdsEnabled()) { // ON-OFF ads!
            rewardedListener.onAdClosed();
            return;
        }

        if (isRewardedReady()) {
            retried = false;
            // Stored only when displaying, so the callbacks of this display reach this caller.
            this.rewardedListener = rewardedListener;
            rewardedAd.show(activity, rewardCallback);
        } else {
            // Skips the request if one is in flight or an ad is already loaded, for example one
            // held back because AD_REWARD_SHOW is 0.
            if (!loading && (rewardedAd == null || !rewardedAd.isLoaded())) loadAd();
            rewardedListener.onAdClosed();
        }
    }
}
