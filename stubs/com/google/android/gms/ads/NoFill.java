// Stand-in for Google Mobile Ads (play-services-ads), which is not rebuilt: no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Every load ends the way a request with no ad to serve ends: the failure is reported on the main
 * thread after the load call has returned.
 */
final class NoFill {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    static void report(final AdListener listener) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
