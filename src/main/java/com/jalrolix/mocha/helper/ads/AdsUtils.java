/*
 * Reports whether ads may show, as AdPolicy decides.
 */
package com.jalrolix.mocha.helper.ads;

public class AdsUtils {

    public static boolean checkShowAd() {
        return AdPolicy.isAdEnabled();
    }
}
