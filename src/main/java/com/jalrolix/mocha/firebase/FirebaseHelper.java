package com.jalrolix.mocha.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase and Google Play services checks and events used outside the application class.
 */
public class FirebaseHelper {
    private static FirebaseHelper instance;
    private final Context context;

    private FirebaseHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseHelper getInstance(Context context) {
        if (instance == null) instance = new FirebaseHelper(context);
        return instance;
    }

    /**
     * Logs a sign-up for the first login after install, a login otherwise.
     */
    public void logLoginEvent(boolean signUp) {
        Bundle params = new Bundle();
        params.putString("method", "phone");
        FirebaseAnalytics.getInstance(context).logEvent(signUp ? "sign_up" : "login", params);
    }

    /**
     * Whether Google Play services, which maps and location need, are available on the device.
     */
    public boolean isFeatureEnabled() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
