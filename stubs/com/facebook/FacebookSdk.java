// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * The SDK is never initialized here: there is no Facebook app behind this build.
     */
    public static boolean isInitialized() {
        return false;
    }
}
