package app.ads;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdsConfig {

    /**
     * Hàm kiểm tra ENABLE_ADS = 0 or 1
     * @return true or false (0 -> false, other -> true)
     */
    public static boolean isAdsEnabled() {
        // Any nonzero value enables ads, negatives included. Only exactly 0 turns them off.
        long adsFlag = readAdsFlag();
        return adsFlag != 0L;
    }

    private static long readAdsFlag() {
        return FirebaseRemoteConfig.getInstance().getLong("ENABLE_ADS");
    }
}
