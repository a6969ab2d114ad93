package api.callback;

import android.content.Context;

import app.chat.LoginSession;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PhoneNumberHelper;

import org.json.JSONException;

/**
 * Account calls of the login screens. Anonymous sign-in is the sign-in service's job; here it
 * opens a guest session on the device (the session is marked anonymous), so the app can be used
 * without an account until the user logs in with a number.
 */
public class AccountApi extends BaseApi {
    private static final String TAG = AccountApi.class.getSimpleName();

    public AccountApi(ApplicationController application) {
        super(application);
    }

    public void loginAnonymous(String key, ResultCallback<String> callback) {
        LoginSession session = application.getAccountBusinessSafe();
        // The guest gets an account without a number or token, which the anonymous flag needs.
        if (session.getUser() == null) {
            session.createUser(application, "", PhoneNumberHelper.getInstance().getRegionCode(application));
        }
        session.setAnonymousLogin(true);
        try {
            callback.onResult("200", key);
        } catch (JSONException e) {
            Logger.error(TAG, "loginAnonymous", e);
            callback.onError(e.getMessage());
        }
        callback.onComplete();
    }

    public void anonymousLogin(String key, ResultCallback<String> callback) {
        loginAnonymous(key, callback);
    }

    /**
     * How the user signed in last: 0 by number, other values by an outside account.
     */
    public void setAuthType(int authType) {
        application.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE).edit()
                .putInt("PREF_AUTH_TYPE", authType).apply();
    }

    /**
     * status 1 for a user who was logged in before verifying the code, 0 for a new login.
     */
    public void trackStatus(int status) {
        application.logFirebaseEvent(status == 1 ? "login_relogin" : "login_new");
    }
}
