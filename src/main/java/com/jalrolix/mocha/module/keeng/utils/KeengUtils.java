/*
 * Supplies the client values sent to the music service. The country and language come from the
 * signed-in account each time they are asked for, while the version and revision are fixed
 * constants.
 */
package com.jalrolix.mocha.module.keeng.utils;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The client values the music service reads from the request headers.
 */
public class KeengUtils {
    private static final String VERSION = "1.0.9";
    private static final int REVISION = 14;

    private KeengUtils() {
    }

    /**
     * Reads the account on every call rather than caching it, so a change of account or region
     * shows up in the next request.
     */
    public static String getCountryCode() {
        return ApplicationController.getInstance().getAccountBusinessSafe().getCountryCode();
    }

    public static String getLanguageCode() {
        return ApplicationController.getInstance().getAccountBusinessSafe().getLanguageCode();
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Turned into a string because header values are strings, giving "14".
     */
    public static String getRevision() {
        return String.valueOf(REVISION);
    }
}
