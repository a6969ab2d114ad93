// Stand-in for Firebase Crashlytics' log (FirebaseCrashlytics.getInstance().log(message), shrunk in the
// first commit); the crash service is not rebuilt: messages go to the device log only.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "CrashLog";
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
