/*
 * Two separate services built on the app object: a cached list of countries for number pickers,
 * built on first use, and login by one-time code. loginByCode prepares the local user record,
 * calls the XMPP manager, then marks the user active on success. Every outcome becomes an
 * ApiResponse code instead of an exception.
 */
package base.core.app.business;

import android.text.TextUtils;

import app.chat.LoginSession;
import app.util.Logger;
import app.xmpp.ApiResponse;
import app.xmpp.XmppManager;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.CountryCode;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.bplus.MessageIdGenerator;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Login with a one-time code over XMPP, and the list of countries the number pickers show.
 */
public class MessageManager {
    private static final String TAG = MessageManager.class.getSimpleName();
    private final ApplicationController app;
    /**
     * Built on the first getCountryList call, then returned as the same instance each time.
     */
    private ArrayList<CountryCode> countries;

    public MessageManager(ApplicationController app) {
        this.app = app;
    }

    /**
     * All regions the phone number library knows, as "Name (+code)", sorted by name.
     */
    public synchronized ArrayList<CountryCode> getCountryList() {
        if (countries == null) {
            ArrayList<String[]> items = new ArrayList<>();
            for (String region : app.getPhoneNumberUtil().getSupportedRegions()) {
                // Names use the default locale at the first build, and a later locale change does
                // not rebuild the cache; e.g. region "VN" in English gives "Vietnam (+84)".
                String name = new Locale("", region).getDisplayCountry();
                items.add(new String[]{region, name + " (+" + app.getPhoneNumberUtil().getCountryCodeForRegion(region) + ")"});
            }
            Collections.sort(items, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    // Compares the whole label ignoring case, which in effect sorts by country
                    // name.
                    return a[1].compareToIgnoreCase(b[1]);
                }
            });
            countries = new ArrayList<>();
            for (String[] item : items) {
                countries.add(new CountryCode(item[0], item[1]));
            }
        }
        return countries;
    }

    public ArrayList<CountryCode> getCountryCodes() {
        return getCountryList();
    }

    /**
     * Position of the region in getCountryList, or 0 when it is not listed.
     */
    public int getCountryIndex(String regionCode) {
        ArrayList<CountryCode> list = getCountryList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCode().equalsIgnoreCase(regionCode)) {
                return i;
            }
        }
        // 0 is also the first entry's index, so a missing or null region looks the same as the
        // first country.
        return 0;
    }

    public int getCountryPosition(String regionCode) {
        return getCountryIndex(regionCode);
    }

    /**
     * Logs in with the code the user received. loginType is "code" for a normal login and
     * "changenumber" when the old account (externalJid, externalToken) moves to the new number.
     * Codes: 200 on success, the server's error code on a refused login, 490 when the connection
     * failed.
     */
    public ApiResponse loginByCode(ApplicationController application, String number, String code, String regionCode,
                                   boolean newUser, String loginType, String externalJid, String externalToken) {
        ApiResponse response = new ApiResponse();
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(code)) {
            // Rejected locally with 400 before any session or network work.
            response.setCode(400);
            return response;
        }
        LoginSession session = application.getAccountBusinessSafe();
        // Change-number mode needs both the old jid and the token; if either is empty, this is a
        // normal login.
        boolean changeNumber = !TextUtils.isEmpty(externalJid) && !TextUtils.isEmpty(externalToken);
        UserInfo2 user = session.getUser();
        if (!changeNumber && (user == null || !number.equals(user.getJidNumber()))) {
            // For a normal login with no user yet, or one stored under a different number, a user
            // record is created for this number before logging in.
            session.createUser(application, number, regionCode);
        }
        XmppManager xmppManager = application.getXmppManager();
        String packetId = MessageIdGenerator.getInstance().generateId("iq", loginType);
        try {
            // Throws if the login is refused. A missing XMPP manager also fails here and ends up
            // as 490 through the generic catch.
            xmppManager.loginWithCode(application, number, code, packetId, loginType, externalJid, externalToken);
            if (!changeNumber) {
                // Read again from the session rather than reusing the earlier variable, which may
                // be null or may hold the previous number.
                user = session.getUser();
                user.setActive(true);
                session.saveUser(user);
                session.setNeedFinishLogin(newUser);
                session.setAnonymousLogin(false);
            }
            response.setCode(200);
        } catch (XMPPException e) {
            Logger.error(TAG, "loginByCode", e);
            XMPPError error = e.getXMPPError();
            // A refusal that carries an XMPP error reports the server's code; one without an error
            // falls back to 490, like any other failure.
            response.setCode(error != null ? error.getCode() : 490);
            response.setMessage(e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, "loginByCode", e);
            response.setCode(490);
            response.setMessage(e.getMessage());
        }
        return response;
    }

    public ApiResponse verifyOtp(ApplicationController application, String number, String otp, String regionCode,
                                 boolean newUser, String loginType, String externalJid, String externalToken) {
        return loginByCode(application, number, otp, regionCode, newUser, loginType, externalJid, externalToken);
    }
}
