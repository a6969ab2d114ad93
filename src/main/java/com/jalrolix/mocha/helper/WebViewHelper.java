/*
 * Prepares and opens the app's web pages, turning on cookies through CookieManager and passing
 * urls to DomainManager.
 */
package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.webkit.CookieManager;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;

public class WebViewHelper {

    /** The app's web pages keep their session in cookies. */
    public static void prepareWebView(Activity activity) {
        // CookieManager is one instance for the process, so this reaches every WebView.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static void openWebView(ApplicationController application, BaseSlidingFragmentActivity activity, String url) {
        DomainManager.openWebView(application, activity, url);
    }
}
