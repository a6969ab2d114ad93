// Stand-in for Google Mobile Ads (play-services-ads), which is not rebuilt: no ad is ever loaded or shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded ad that never loads: loadAd reports a failure, and show reports that nothing could
 * be shown, so no reward is ever earned.
 */
public class RewardedAd {
    private static final int ERROR_CODE_NOT_READY = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
            }
        });
    }
}
