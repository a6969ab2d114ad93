/*
 * Sends invitation requests to the backend: SMS invites to friends, invitations into a room, and
 * contact submissions for a deep-link campaign. Each request is a Volley POST whose form
 * parameters are built in getParams from the current user's msisdn and secret key, a timestamp,
 * and a deduplicated JSON array of numbers, signed through SecurityHelper. The singleton fills its
 * contact manager, session manager, resources and preferences from the first call that needs them
 * and reuses them afterwards. showRecommendInvite leads through inviteBySms into
 * requestSendInvite, which opens the SMS app after the server replies. Results reach the user as
 * toasts or dialogs, or go to InviteRoomCallback and DeepLinkCallback.
 */
package com.jalrolix.mocha.helper.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import app.chat.ContactManager;
import app.chat.SessionManager;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFriendHelper {
    private static final String TAG = "f";
    /**
     * The single shared instance. Because the fields below are cached on it, every screen sees the
     * same manager objects once they are set.
     */
    private static InviteFriendHelper instance;
    private Resources resources;
    /**
     * These fields are null until a request method fills them from the application. The request
     * methods keep the first non-null value and never replace it.
     */
    private ContactManager contactBusiness;
    private SessionManager accountBusiness;
    private SharedPreferences preferences;

    private InviteFriendHelper() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized InviteFriendHelper getInstance() {
        if (instance == null) {
            instance = new InviteFriendHelper();
        }
        return instance;
    }

    /**
     * Shows a loading dialog and posts the invite list to url. On a reply, it reports the result
     * and then offers to send SMS to recipients who are not app users.
     */
    private void requestSendInvite(
            final ApplicationController app, final BaseSlidingFragmentActivity activity,
            final ArrayList<String> phoneNumbers, final boolean finish, String url) {
        activity.showLoadingDialog(app.getString(R.string.title_invite_friend), app.getString(R.string.waiting));
        // Each field is assigned only if still null. Preferences are set only on this path, and
        // the luckyCode branch below depends on that.
        contactBusiness = contactBusiness == null ? app.getContactBusiness() : contactBusiness;
        accountBusiness = accountBusiness == null ? app.getAccountBusinessSafe() : accountBusiness;
        resources = resources == null ? app.getResources() : resources;
        preferences = preferences == null ?
                activity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE) : preferences;

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse:" + response);
                        try {
                            // Dismissing first ensures the loading dialog closes even when parsing
                            // below throws.
                            activity.dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.getInt("code");
                            }
                            if (code == 200) {
                                // For code 200 there are three exclusive outcomes, checked in this
                                // order: invalid users, a lucky code, or plain success. Any of
                                // them then triggers the lucky-wheel mission with value 10.
                                if (jsonObject.has("invalidUser")) {
                                    JSONArray invalidUser = jsonObject.getJSONArray("invalidUser");
                                    if (invalidUser != null && invalidUser.length() > 0) {
                                        ArrayList<String> list = new ArrayList<>();
                                        for (int i = 0; i < invalidUser.length(); i++) {
                                            list.add(invalidUser.getString(i));
                                        }
                                        String numberInvalid = contactBusiness.joinNumbers(list);
                                        if (jsonObject.has("invalidUserDesc")) {
                                            String descError = jsonObject.getString("invalidUserDesc");
                                            // The server's description is expected to contain a
                                            // format specifier, which receives the invalid numbers
                                            // as joined by contactBusiness.joinNumbers. If
                                            // invalidUser is empty or invalidUserDesc is missing,
                                            // no message is shown.
                                            String errorFinal = String.format(descError, numberInvalid);
                                            activity.showMessageOnUi(errorFinal, Toast.LENGTH_LONG);
                                        }
                                    }
                                } else if (jsonObject.has("luckyCode")) {
                                    String luckyCode = jsonObject.getString("luckyCode");
                                    // The code is saved under the preference key luckyCode in the
                                    // app's shared preferences file.
                                    preferences.edit().putString("luckyCode", luckyCode).apply();
                                    activity.showMessageOnUi(resources.getString(R.string.msg_invite_complate), Toast.LENGTH_LONG);
                                } else {
                                    activity.showMessageOnUi(resources.getString(R.string.msg_invite_complate), Toast.LENGTH_LONG);
                                    // Only the plain-success branch closes the screen when finish
                                    // is true.
                                    if (finish) activity.onBackPressed();
                                }
                                //nhiem vu tham gia vong quay
                                LuckyWheelHelper.getInstance(app).doMission(10);
                            } else activity.showMessageOnUi(resources.getString(R.string.e500_internal_server_error), Toast.LENGTH_LONG);
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            activity.showMessageOnUi(resources.getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG);
                        }
                        // Runs after any parsed or failed reply, whether code 200, another code or
                        // an exception, but not after a network error, which goes to the error
                        // listener instead.
                        openSmsApp(app, activity, phoneNumbers);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.dismissLoadingDialog();
                        // A network failure shows a generic error dialog and skips the SMS app.
                        activity.showInfoDialog(app.getResources().getString(R.string.e601_error_but_undefined), null);
                    }
                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so the timestamp reflects send
                // time rather than the time the request was created.
                UserInfo2 userInfo = accountBusiness.getUser();
                // The HashSet drops duplicate numbers, so the array order follows set iteration,
                // not the caller's list. The same lstNumber string is used both in the signature
                // and in receivers, which keeps the two consistent.
                HashSet<String> set = new HashSet<>(phoneNumbers);
                long time = TimeUtils.now();
                JSONArray listNumber = new JSONArray();
                for (String phone : set) {
                    listNumber.put(phone);
                }
                String lstNumber = listNumber.toString();
                String myNumber = userInfo.getMsisdn();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String secretKey = userInfo.getSecretKey();
                // The signed string is own msisdn, the number array, "Android", the revision, the
                // secret key and the timestamp concatenated in this order. The server must rebuild
                // it the same way.
                String raw = myNumber + lstNumber + clientType + revision + secretKey + time;
                String security = SecurityHelper.generateSecurity(app, raw, userInfo.getSecretKey());
                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", userInfo.getMsisdn());
                params.put("receivers", lstNumber);
                params.put("timestamp", String.valueOf(time));
                params.put("security", security);
                params.put("clientType", "Android");
                params.put("revision", revision);
                return params;
            }
        };
        // The request is queued under this class's TAG, so cancelling that tag would also cancel
        // pending invite and room requests.
        VolleyHelper.getInstance((ApplicationController) activity.getApplication())
                .addRequest(stringRequest, TAG, false);
    }

    /**
     * Only for VN accounts, opens the SMS composer for numbers that are unknown or not app users.
     * For example, with ["A", "B"] where B is an app user, the URI is "smsto:A;". The trailing
     * semicolon follows each appended number.
     */
    private void openSmsApp(ApplicationController app, BaseSlidingFragmentActivity activity, ArrayList<String> phoneNumbers) {
        if (app.getAccountBusinessSafe().isVnAccount()) {
            StringBuilder strBuilder = new StringBuilder();
            for (String phoneNumber : phoneNumbers) {
                // The original list is iterated, not the deduplicated set, so a repeated non-user
                // number appears twice in the URI.
                Contact contact = contactBusiness.getContactByNumber(phoneNumber);
                if (contact == null || !contact.isReengUser()) {
                    strBuilder.append(phoneNumber);
                    strBuilder.append(";");
                }
            }
            // If every number belongs to an app user, no composer is opened.
            if (strBuilder.length() > 0) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.putExtra("sms_body", activity.getResources().getString(R.string.invite_friend_content));
                    intent.setData(Uri.parse("smsto:" + strBuilder.toString()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    // Reached when no SMS app can handle ACTION_SENDTO, or when starting the
                    // activity fails for another reason. The user then sees a not-supported error.
                    activity.showErrorRes(R.string.e666_not_support_function);
                }
            }
        }
    }

    public void inviteBySms(
            final ApplicationController app, final BaseSlidingFragmentActivity activity,
            final ArrayList<String> phoneNumbers, boolean finish) {
        // The endpoint is the file domain plus a fixed path, rather than a key looked up from
        // DomainManager like the other requests.
        requestSendInvite(app, activity, phoneNumbers, finish, DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/invitation/sendInviteSms/v2");
    }

    /**
     * Posts the selected numbers as invitations to roomId. The callback gets onSuccess for code
     * 200, and onError for any other code, a parse failure or a network error. Each outcome also
     * shows a toast or dialog.
     */
    public void requestInviteRoom(final ApplicationController app,
                                  final BaseSlidingFragmentActivity activity,
                                  final ArrayList<String> phoneNumbers,
                                  final String roomId, final InviteRoomCallback callback) {
        activity.showLoadingDialog(app.getString(R.string.title_invite_friend), app.getString(R.string.waiting));
        contactBusiness = contactBusiness == null ? app.getContactBusiness() : contactBusiness;
        accountBusiness = accountBusiness == null ? app.getAccountBusinessSafe() : accountBusiness;
        resources = resources == null ? app.getResources() : resources;
        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.REQUEST_INVITE_ROOM);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse:" + response);
                        try {
                            activity.dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.getInt("code");
                            }
                            if (code == 200) {
                                activity.showMessageOnUi(resources.getString(R.string.invite_friend_success), Toast.LENGTH_SHORT);
                                callback.onSuccess();
                            } else {
                                activity.showMessageOnUi(resources.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                                callback.onError();
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            activity.showMessageOnUi(resources.getString(R.string.e500_internal_server_error), Toast.LENGTH_LONG);
                            callback.onError();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.dismissLoadingDialog();
                        activity.showInfoDialog(app.getString(R.string.e601_error_but_undefined), null);
                        callback.onError();
                    }
                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                UserInfo2 userInfo = accountBusiness.getUser();
                HashSet<String> set = new HashSet<>(phoneNumbers);
                long time = TimeUtils.now();
                JSONArray listNumber = new JSONArray();
                for (String phone : set) {
                    listNumber.put(phone);
                }
                String lstNumber = listNumber.toString();
                String myNumber = userInfo.getMsisdn();
                String secretKey = userInfo.getSecretKey();
                // This signature string adds roomId after own msisdn and uses no client type or
                // revision, unlike the SMS invite.
                String raw = myNumber + roomId + lstNumber + secretKey + time;
                String security = SecurityHelper.generateSecurity(app, raw, userInfo.getSecretKey());
                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", userInfo.getMsisdn());
                params.put("roomId", roomId);
                params.put("friends", lstNumber);
                params.put("timestamp", String.valueOf(time));
                params.put("security", security);
                return params;
            }
        };
        VolleyHelper.getInstance((ApplicationController) activity.getApplication())
                .addRequest(request, TAG, false);
    }

    public interface InviteRoomCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Submits the chosen contacts with their operators for a campaign. The error codes are -2 for
     * no network, -1 for a network error or an unparsable reply, and otherwise the server's own
     * code.
     */
    public void requestDeepLinkCampaign(final ApplicationController application,
                                        final BaseSlidingFragmentActivity activity,
                                        final ArrayList<String> phoneNumbers,
                                        final String campaignId,
                                        final DeepLinkCallback callback) {
        if (!DeviceUtils.isNetworkAvailable(application)) {
            // Returns before showing the loading dialog, so there is nothing to dismiss on this
            // path.
            callback.onError(-2);
            return;
        }

        activity.showLoadingDialog(null, application.getString(R.string.waiting));
        contactBusiness = contactBusiness == null ? application.getContactBusiness() : contactBusiness;
        accountBusiness = accountBusiness == null ? application.getAccountBusinessSafe() : accountBusiness;
        resources = resources == null ? application.getResources() : resources;

        String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.DEEPLINK_CAMPAIGN);

        Logger.debug(TAG, "requestDeepLinkCampaign url: " + url);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse:" + response);
                        // Declared outside the try so the catch can report whatever code was read,
                        // which is -1 if parsing failed before a code was found.
                        int code = -1;
                        try {
                            activity.dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.has("code") ? jsonObject.getInt("code") : code;
                            if (code == 200) {
                                callback.onSuccess();
                            } else {
                                callback.onError(code);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError(code);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.dismissLoadingDialog();
                        callback.onError(-1);
                    }
                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                UserInfo2 userInfo = accountBusiness.getUser();
                HashSet<String> set = new HashSet<>(phoneNumbers);
                long time = TimeUtils.now();
                ContactManager contactManager = application.getContactBusiness();
                JSONArray listNumberEncrypt = new JSONArray();
                // Numbers with no matching contact are dropped. Each remaining entry is an object
                // holding the contact's phone number and its operator.
                for (String phone : set) {
                    Contact ct = contactManager.getContactByNumber(phone);
                    if (ct != null) {
                        JSONObject input = new JSONObject();
                        try {
                            input.put("contact", ct.getPhoneNumber());
                            input.put("t_opr", ct.getOperator());
                            listNumberEncrypt.put(input);
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);

                        }
                    }
                }

                String lstNumberEncrypt = listNumberEncrypt.toString();
                String myNumber = userInfo.getMsisdn();
                String fOperator = accountBusiness.getOperator();
                String serviceId = campaignId;
                String secretKey = userInfo.getSecretKey();
                // The signature concatenates own msisdn, own operator, campaign id, the contacts
                // JSON, the secret key and the timestamp, in this order.
                String raw = myNumber + fOperator + serviceId + lstNumberEncrypt + secretKey + time;
                String security = SecurityHelper.generateSecurity(application, raw, userInfo.getSecretKey());

                HashMap<String, String> params = new HashMap<>();

                params.put("msisdn", userInfo.getMsisdn());
                params.put("campaign_id", campaignId);
                params.put("contacts", lstNumberEncrypt);
                params.put("f_opr", accountBusiness.getOperator());
                params.put("timestamp", String.valueOf(time));
                params.put("security", security);

                Logger.debug(TAG, "requestDeepLinkCampaign params: " + params.toString());

                return params;
            }
        };
        // This request uses its own tag, so it is not cancelled together with the other invite
        // requests.
        VolleyHelper.getInstance((ApplicationController) activity.getApplication())
                .addRequest(request, "DeepLinkCampaign", false);
    }

    public interface DeepLinkCallback {
        void onSuccess();

        void onError(int code);
    }

    /**
     * Asks the user to confirm inviting one contact, with name formatted into the message. On OK
     * it sends an SMS invite for that single phone number.
     */
    public void showRecommendInvite(
            final ApplicationController app, final BaseSlidingFragmentActivity activity,
            String name, final String phone, final boolean finish) {
        // Unlike the request methods, this always replaces the cached resources.
        resources = app.getResources();
        String title = resources.getString(R.string.note_title);
        String content = String.format(resources.getString(R.string.recommend_invite_friend), name);
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitleText(title);
        dialog.setMessage(content);
        dialog.setNegativeText(resources.getString(R.string.cancel));
        dialog.setPositiveText(resources.getString(R.string.ok));
        // The phone number is stored as dialog data and comes back as value in the positive
        // callback.
        dialog.setData(phone);
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object value) {
                String phone = (String) value;
                ArrayList<String> phoneNumbers = new ArrayList<>();
                phoneNumbers.add(phone);
                inviteBySms(app, activity, phoneNumbers, finish);
            }
        });
        dialog.show();
    }

    public void openInviteLink(ApplicationController app, BaseSlidingFragmentActivity activity, String name, String phoneNumber, boolean isOA) {
        // Finds the chat thread by phoneNumber through the thread manager and opens a web view for
        // it.
        NavigationHelper.openWebView(activity, app.getThreadManager().getThreadByJid(phoneNumber));
    }
}
