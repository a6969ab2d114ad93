/*
 * Sends analytics events and the session's user id to Firebase Analytics. logEvent turns a loosely
 * typed parameter map into a Bundle, logs it at debug level and hands it to FirebaseAnalytics,
 * while trackEvent and track only forward to logEvent and syncUser. Each enum pairs its constants
 * with a snake_case text kept in VALUE.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrolix.mocha.app.ApplicationController;

import java.util.Map;

public class AnalyticsTracker {
    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    public enum CallOption {
        CALL_OUT("call_out"), MOCHA_CALL("mocha_call");
        public final String VALUE;

        CallOption(String value) {
            VALUE = value;
        }
    }

    public enum ChatOption {
        SMS("sms"), SMS_OUT("sms_out");
        public final String VALUE;

        ChatOption(String value) {
            VALUE = value;
        }
    }

    public enum CategoryType {
        HOME_NEWS("home_news"), TAB_CHAT("tab_chat"), TAB_CONTACT("tab_contact"), TAB_GROUP("tab_group");
        public final String VALUE;

        CategoryType(String value) {
            VALUE = value;
        }
    }

    public static void logEvent(Context context, String name, Map<String, Object> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Integral numbers are stored as long and Double or Float as double, so 3 becomes
                // 3L and 2.5f becomes 2.5; any other Number type also takes this long branch
                // through longValue(). Non-number values are stored as their toString text, and a
                // null value is skipped, so its key is absent from the event.
                if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
                    bundle.putLong(entry.getKey(), ((Number) value).longValue());
                } else if (value instanceof Number) {
                    bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
                } else if (value != null) {
                    bundle.putString(entry.getKey(), value.toString());
                }
            }
        }
        Logger.debug(TAG, "logEvent " + name + " " + bundle);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    public static void trackEvent(Context context, String name, Map<String, Object> params) {
        logEvent(context, name, params);
    }

    /** Sets the account of the analytics session; a logged-out session has none. */
    public static void syncUser(ApplicationController app, boolean loggedOut) {
        // On logout a null id is passed, which makes Firebase clear the user id rather than keep
        // the previous account's.
        String jid = loggedOut ? null : app.getAccountBusinessSafe().getUserJid();
        FirebaseAnalytics.getInstance(app).setUserId(jid);
    }

    /** Refreshes the analytics account after the account data changed. */
    public static void track(ApplicationController app, boolean loggedOut) {
        syncUser(app, loggedOut);
    }
}
