/*
 * Runs a two-step money transfer against a remote service and posts the result into a chat thread.
 * requestGenOtp sends receiver, amount and note, and hands the server's requestId to OtpCallback;
 * confirmPayment then sends that requestId with the OTP the user entered, and sendLixiMessage puts
 * a transfer message into the conversation. Both requests are signed POSTs whose replies are
 * decrypted with the current user's token and parsed into LixiResponse, where only code 200 counts
 * as success. The single shared instance keeps the user read at the start of the latest request,
 * and each request body reads that field when Volley builds it.
 */
package app.chat;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.message.TransferMoneyMessage;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;
import app.util.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LixiPayment {
    private static final String TAG = "j0";
    private static LixiPayment instance;
    private ApplicationController controller;
    private SessionManager session;
    /**
     * Overwritten by each request method and read later inside getParams, so the signature uses
     * whichever user the most recent call stored.
     */
    private UserInfo2 user;
	private ChatManager chatManager;

    private LixiPayment(ApplicationController application) {
        controller = application;
        session = application.getSessionManager();
		chatManager = controller.getChatManager();
    }

    /**
     * Lazily builds the singleton under the class lock; the application argument is used only on
     * the first call and ignored afterwards.
     */
    public static synchronized LixiPayment getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new LixiPayment(application);
        }
        return instance;
    }

    /**
     * Second step of a transfer: requestId comes from OtpCallback.onSuccess of requestGenOtp, and
     * otp from the user. Results reach transferCallback through onSuccess or onError.
     */
    public void confirmPayment(final LixiPayment.TransferCallback transferCallback, final String requestId, final String otp) {
        user = session.getCurrentUser();
        String url = DomainManager.getInstance(controller).getFileUrl(AppConstants.UrlKey.LIXI_TRANSFER_MONEY);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Decrypted with the token of whoever is logged in when the reply arrives, not the
                // user stored when the request was built.
                String dataResponse = SecurityHelper.decrypt(response, session.getCurrentUser().getToken());
                Logger.log(TAG, "onResponse: decrypt: " + dataResponse);

                try {
                    // A missing code key leaves statusCode at 0, which takes the error branch with
                    // the server's description.
                    LixiPayment.LixiResponse state = new Gson().fromJson(dataResponse, LixiPayment.LixiResponse.class);
                    if (state.getStatusCode() == 200) {
                        Logger.log(TAG, "requestId = " + state.getRequestId());
                        // The success values are built locally: the current time as the
                        // transaction key and the localized currency unit, not anything from the
                        // response.
                        transferCallback.onSuccess(String.valueOf(TimeUtils.getCurrentTime()), controller.getResources().getString(R.string.vnd));

                    } else {
                        transferCallback.onError(state.getDescription());
                    }

                } catch (Exception e) {
                    // Any exception while parsing or reading the reply, including a null parse
                    // result, is reported as the generic undefined error.
                    Logger.error(TAG, "Exception", e);
                    transferCallback.onError(controller.getResources().getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures get the same generic text, since no server description
                // is available here.
                Logger.error(TAG, "VolleyError", volleyError);
                transferCallback.onError(controller.getString(R.string.e601_error_but_undefined));
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The same timestamp goes into both the signature input and the timestamp
                // parameter, so the server can rebuild the signed string.
                long currentTime = TimeUtils.getCurrentTime();
                Map<String, String> params = new HashMap<>();
                String msisdn = user.getMsisdn();
                // The signed input concatenates msisdn, requestId, otp, token and timestamp with
                // no separators and is keyed by the token; the token itself is not sent as a
                // parameter.
                String securityCode = SecurityHelper.generateSecurityCode(controller, msisdn + requestId + otp + user.getToken()
                        + currentTime, user.getToken());
                params.put("msisdn", user.getMsisdn());
                params.put("requestId", requestId);
                params.put("otp", otp);
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", securityCode);
                return params;
            }
        };
        VolleyHelper.getInstance(controller).addRequestToQueue(request, "doConfirmPayment", false);
    }

    /**
     * First step of a transfer: on code 200 the server's requestId is passed to callback.onSuccess
     * as otpKey, to be fed into confirmPayment.
     */
    public void requestGenOtp(final LixiPayment.OtpCallback callback, final String receiver, final String amount, final String content) {
        user = session.getCurrentUser();
        String url = DomainManager.getInstance(controller).getFileUrl(AppConstants.UrlKey.LIXI_GENOTP);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String dataResponse = SecurityHelper.decrypt(response, session.getCurrentUser().getToken());
                Logger.log(TAG, "onResponse: decrypt: " + dataResponse);
                try {
                    LixiPayment.LixiResponse state = new Gson().fromJson(dataResponse, LixiPayment.LixiResponse.class);
                    if (state.getStatusCode() == 200) {
                        callback.onSuccess(state.getRequestId());
                    } else {
                        callback.onError(state.getDescription());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(controller.getResources().getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "VolleyError", volleyError);
                callback.onError(controller.getString(R.string.e601_error_but_undefined));
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long currentTime = TimeUtils.getCurrentTime();
                // A null or empty note becomes an empty string, used identically in the signature
                // and in transContent so both sides hash the same text.
                String cmt = "";
                if (!TextUtils.isEmpty(content)) {
                    cmt = content;
                }
                Map<String, String> params = new HashMap<>();
                String msisdn = user.getMsisdn();
                String securityCode = SecurityHelper.generateSecurityCode(controller, msisdn + receiver + amount
                        + cmt + user.getToken() + currentTime, user.getToken());
                params.put("msisdn", user.getMsisdn());
                params.put("receiver", receiver);
                params.put("amount", amount);
                params.put("transContent", cmt);
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", securityCode);
                return params;
            }
        };
        VolleyHelper.getInstance(controller).addRequestToQueue(request, "doGenOtpRequest", false);
    }



    /**
     * Reads a long stored as a string in the app's private preferences file. Returns -1 when the
     * key is absent, empty, not numeric or out of long range; "42" gives 42, while "abc" gives -1
     * after logging.
     */
    public long getPreferenceAsLong(String key) {
        String value = ApplicationController.self()
                .getSharedPreferences("com.jalrolix.reeng.app", android.content.Context.MODE_PRIVATE)
                .getString(key, null);
        long result = -1;
        if (TextUtils.isEmpty(value))
            return result;
        try {
            result = Long.valueOf(value);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Exception", e);
        }
        return result;
    }

	/**
	 * Builds a transfer message with status 1, registers it with the thread through
	 * handleSendMessage first, then sends it over XMPP.
	 */
	public void sendLixiMessage(ThreadModel threadMessage, String key, String receiver, String amount, String content, String cashId) {
        ChatMessage2 message = new TransferMoneyMessage(threadMessage, key, receiver, amount, content, cashId);
        message.setStatus(1);
        chatManager.handleSendMessage(threadMessage, 0, message);
        chatManager.sendXmppMessage(message, threadMessage);
    }

    /**
     * Target of the Gson parse. The JSON keys code, desc and requestId fill the three fields, and
     * absent keys leave 0 or null.
     */
    public class LixiResponse implements Serializable {
        @SerializedName("code")
        private int statusCode;
        @SerializedName("desc")
        private String description;
        @SerializedName("requestId")
        private String requestId;

        public int getStatusCode() {
            return statusCode;
        }

        public String getDescription() {
            return description;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    /**
     * transKey and unit receive confirmPayment's locally built values; onError gets either the
     * server description or the generic text.
     */
    public interface TransferCallback {
        void onSuccess(String transKey, String unit);

        void onError(String message);
    }

    /**
     * otpKey is the server's requestId, needed later by confirmPayment.
     */
    public interface OtpCallback {
        void onSuccess(String otpKey);

        void onError(String message);
    }
}
