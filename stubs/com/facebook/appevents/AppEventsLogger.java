// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }

    public void logEvent(String eventName, Bundle parameters) {
    }
}
