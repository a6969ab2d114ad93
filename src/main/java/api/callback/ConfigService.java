/*
 * Declares the usage-log calls and the enum codes they carry. It also gives default helpers that
 * wrap one value in a one-field JSON object with linkData and pass it to logAction with a fixed
 * action type and, for buttons and modules, a fixed screen. Implementations supply logAction and
 * saveBannerLog.
 */
package api.callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import app.util.Logger;

/**
 * Usage logs of the app (what the user clicked, where), and the codes the home screens and
 * menus carry. Each code's VALUE is its name in lower case without its prefix.
 */
public interface ConfigService {

    enum ActionType {
        CLICK_CONTENT, CLICK_BANNER, CLICK_BUTTON, CLICK_MODULE, CLICK_DEEPLINK, SEND_LINK;
        /**
         * For example CLICK_DEEPLINK gives "click_deeplink"; Locale.US keeps the lower-casing the
         * same whatever the device language is.
         */
        public final String VALUE = name().toLowerCase(Locale.US);
    }

    /** Where an action happened. */
    enum Screen {
        TAB_HOME, INBOX, SUGGEST_CONTENT, DEEPLINK_CHAT, MODULE;
        public final String VALUE = name().toLowerCase(Locale.US);
    }

    enum ContentType {
        MOVIE, TIIN, NEWS, COMIC, VIDEO, MUSIC, BANNER;
        public final String VALUE = name().toLowerCase(Locale.US);
    }

    enum TabType {
        TAB_HOME;
        public final String VALUE = name().toLowerCase(Locale.US);
    }

    enum ButtonType {
        BUTTON_DEEPLINK_CHAT;
        /**
         * The prefix is cut before lower-casing, so BUTTON_DEEPLINK_CHAT gives "deeplink_chat".
         */
        public final String VALUE = name().substring("BUTTON_".length()).toLowerCase(Locale.US);
    }

    enum Module {
        ON_MEDIA;
        public final String VALUE = name().toLowerCase(Locale.US);
    }

    /** Home tabs as the home feature list names them. */
    enum HomeFunction {
        FUNC_SOCIAL, FUNC_STRANGER, FUNC_NEWS, FUNC_SECURITY, FUNC_MUSIC, FUNC_TIIN, FUNC_MOVIE, FUNC_VIDEO,
        FUNC_SELFCARE, FUNC_MY_VIETTEL;
        /**
         * The FUNC_ prefix is cut, so FUNC_SOCIAL gives "social".
         */
        public final String VALUE = name().substring("FUNC_".length()).toLowerCase(Locale.US);
    }

    /** Functions of the "more" menu. */
    enum FuncType {
        FUNC_DEEPLINK, FUNC_SPOINT, FUNC_PRIVILEGE, FUNC_LUCKY_WHEEL, FUNC_CALL_OUT, FUNC_QR_CODE, FUNC_GAME,
        FUNC_FIND_FRIEND, FUNC_INVITE_FRIEND, FUNC_LUMICASH, FUNC_MY_VIETTEL, FUNC_DATA_CHALLENGE,
        FUNC_DATA_PACKAGE, FUNC_LUMILOTO, FUNC_WAP;
        public final String VALUE = name().substring("FUNC_".length()).toLowerCase(Locale.US);
    }

    void logAction(ActionType logType, Screen source, String data, ApiCallback callback);

    void saveBannerLog(String deepLink, ServiceType serviceType, ApiCallback callback);

    /**
     * A null value is written as "", so linkData("link", null) gives {"link":""}; if the JSON
     * can't be built, the error is logged and the result is an empty string.
     */
    static String linkData(String key, String value) {
        try {
            return new JSONObject().put(key, value == null ? "" : value).toString();
        } catch (JSONException e) {
            Logger.error("ConfigService", "linkData", e);
            return "";
        }
    }

    default void logButtonClick(String link, ButtonType button, ApiCallback callback) {
        // The button's VALUE becomes the key, so a link x gives {"deeplink_chat":"x"}.
        logAction(ActionType.CLICK_BUTTON, Screen.DEEPLINK_CHAT, linkData(button.VALUE, link), callback);
    }

    default void logModuleClick(String msisdn, Module module, ApiCallback callback) {
        // The key is the module's VALUE and the value is the number, as in
        // {"on_media":"<msisdn>"}.
        logAction(ActionType.CLICK_MODULE, Screen.MODULE, linkData(module.VALUE, msisdn), callback);
    }

    default void sendLinkMessage(String link, Screen source, ApiCallback callback) {
        logAction(ActionType.SEND_LINK, source, linkData("link", link), callback);
    }

    default void trackDeeplink(String deeplink, Screen source, ApiCallback callback) {
        // The source screen comes from the caller; only the action type and the "deeplink" key are
        // fixed.
        logAction(ActionType.CLICK_DEEPLINK, source, linkData("deeplink", deeplink), callback);
    }
}
