/*
 * Turns chat-server failures into user-facing text. getErrorMessage matches phrases inside a raw
 * error string and returns text, while getErrorStringRes maps a numeric result code to a string
 * resource id for the caller to resolve; the two methods are independent and keep no state.
 */
package app.chat;

import android.content.Context;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;

public class ErrorMessages {
	/**
	 * The phrases are checked in order, so a message holding both the authentication phrase and
	 * the lock phrase gets the login-retry text. error must not be null, since contains is called
	 * on it directly.
	 */
	public static String getErrorMessage(Context context, String error) {
        if (error.contains("SASL authentication failed:")) {
            return context.getString(R.string.login_fail_and_retry);
        } else if (error.contains("Client is locked:")) {
            // skip the "Client is locked:" prefix
            String lockTime = error.substring(error.indexOf("Client is locked:") + 17);
            // 17 is the length of "Client is locked:", so this keeps the text after that prefix
            // wherever it appears.
            lockTime = lockTime.trim();
            // The text after the prefix is read as a number, with 0 passed as the parser's
            // fallback; for "Client is locked: 300" this yields 300, which is then formatted as a
            // lock duration.
            long t = TextHelper.parseLong(lockTime, 0L);
            return TimeUtils.formatLockTime(t, context.getResources());
        } else {
            // Any other text, including an empty string, is shown as a server connection error.
            return context.getString(R.string.e604_error_connect_server);
        }
    }
	
	/**
	 * Returns a resource id rather than text so the caller resolves it with its own Context; any
	 * code not listed falls to the generic unidentified-error string.
	 */
	public static int getErrorStringRes(int lastError) {
        int errorStringRes;
        switch (lastError) {
            case 200:
                errorStringRes = R.string.e200_ok;
                break;
            case 401:
                errorStringRes = R.string.e401_unauthorized;
                break;
            case 402:
                errorStringRes = R.string.e402_no_permission_admin;
                break;
            case 403:
                errorStringRes = R.string.e403_number_over_max;
                break;
            case 404:
                errorStringRes = R.string.e404_group_no_longer_exist;
                break;
            case 405:
                errorStringRes = R.string.e405_group_admin_exist;
                break;
            case 406:
                errorStringRes = R.string.e406_required_information_not_provided;
                break;
            case 409:
                errorStringRes = R.string.e409_resource_conflict;
                break;
            // 415 and 416 share one message.
            case 416:
            case 415:
                errorStringRes = R.string.e416_not_allow_invite;
                break;
            case 423:
                errorStringRes = R.string.e423_group_name_error;
                break;
            case 490:
                errorStringRes = R.string.e490_illegal_state_exception;
                break;
            case 500:
                errorStringRes = R.string.e500_internal_server_error;
                break;
            case 503:
                errorStringRes = R.string.e503_user_unavailable;
                break;
            case 505:
                errorStringRes = R.string.e505_user_notsupport_function;
                break;
            case 550:
                errorStringRes = R.string.e550_password_over_limit;
                break;
            case 604:
                errorStringRes = R.string.e604_error_connect_server;
                break;
            case 601:
                errorStringRes = R.string.e601_error_but_undefined;
                break;
            // 602 has no string of its own and reuses the 601 text.
            case 602:
                errorStringRes = R.string.e601_error_but_undefined;
                break;
            case 603:
                errorStringRes = R.string.e603_error_iq_no_respone;
                break;
            case 666:
                errorStringRes = R.string.e666_not_support_function;
                break;
            default:
                errorStringRes = R.string.error_unidentify;
                break;
        }
        return errorStringRes;
    }
}
