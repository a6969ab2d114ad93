/*
 * Sends a signed POST to the gift endpoint, decrypts the reply and reports it to a single
 * registered listener. requestGift refreshes the account and queues the request. Volley calls
 * getParams to sign the body with that account's secret, and then either onResponse or
 * onErrorResponse turns the outcome into an onSuccess or onFailure call. The account field is
 * shared between requestGift and these callbacks. getInstance hands out one instance per process,
 * so the listener is shared by every caller.
 */
package com.jalrolix.mocha.helper.event;

import android.content.res.Resources;

import app.chat.SessionManager;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class gift: request nhan qua, luu trang thai requesting
 */

public class GiftHelper {
    /**
     * Serves as both the log tag and the Volley request tag, so cancelPendingRequests in
     * requestGift targets requests queued under this tag. ShakeHelper queues its requests under a
     * different tag.
     */
    private static final String TAG = "a";
    private static GiftHelper instance;
    private ApplicationController application;
    /**
     * Reassigned at the start of each requestGift. getParams and the callbacks read this field
     * rather than a captured copy, so an in-flight request sees whichever account the latest call
     * stored.
     */
    private SessionManager account;
    private Resources resources;
    /**
     * The single receiver of results: setListener replaces any earlier one, and while it is null,
     * results are dropped.
     */
    private GiftResultListener listener;

    public void setListener(GiftResultListener listener) {
        this.listener = listener;
    }

    private boolean requesting;

    private GiftHelper(ApplicationController application) {
        this.application = application;
        resources = application.getResources();
    }

    /**
     * singleton
     */
    public static synchronized GiftHelper getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new GiftHelper(application);
        }
        return instance;
    }

    /**
     * thong bao neu request that bai ve qua
     */
    private void notifyFailure(int code, String message) {
        if (listener != null) {
            listener.onFailure(code, message);
        }
    }

    /**
     * thong bao neu request thanh cong ve qua
     */
    private void notifySuccess(int id, String decs) {
        if (listener != null) {
            listener.onSuccess(id, decs);
        }
    }

    /**
     * gui request qua
     */
    public void requestGift() {
        VolleyHelper.getInstance(application).cancelPendingRequests(TAG);
        account = application.getAccountBusinessSafe();
        Logger.info(TAG, "requestGift ");
        final String errorMessage = resources.getString(R.string.e601_error_but_undefined);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.GET_GIFT_WOMEN), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "requestGift onResponse: " + response);
                // Decrypts with the same user secret that keys the security parameter. If the
                // result is not valid JSON, the parse throws and the catch reports -1 with the
                // fallback message.
                String decryptResponse = SecurityHelper.decrypt(response, account.getUserSecret());
                Logger.info(TAG, "requestGift decryptResponse: " + decryptResponse);
                try {
                    JSONObject responseObject = new JSONObject(decryptResponse);
                    // A missing code becomes -1. Success needs both code 200 and a data object:
                    // {"code":200,"data":{"id":7,"desc":"ok"}} gives onSuccess(7, "ok"), while
                    // {"code":200} with no data gives onFailure(200, fallback message).
                    int code = responseObject.optInt("code", -1);

                    JSONObject dataObject = responseObject.optJSONObject("data");
                    if (code == 200 && dataObject != null) {
                        String decs = dataObject.optString("desc");
                        // A missing id or desc inside data falls back to 0 or an empty string; it
                        // is not treated as a failure.
                        int id = dataObject.optInt("id");
                        notifySuccess(id,decs);
                    } else {
                        // A server-supplied desc wins over the fallback, so
                        // {"code":403,"desc":"limit"} gives onFailure(403, "limit").
                        String desc = responseObject.optString("desc", errorMessage);
                        notifyFailure(code, desc);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    notifyFailure(-1, errorMessage);
                }
                requesting = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                // Transport errors carry no server code, so they report -1, the same code as a
                // parse failure.
                notifyFailure(-1, errorMessage);
                requesting = false;
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so the timestamp is taken at
                // send time, not when requestGift ran.
                long currentTime = TimeUtils.getCurrentTime();
                Map<String, String> params = new HashMap<>();
                String msisdn = account.getUserJid();
                String revision = AppConstants.REVISION;
                // Joins msisdn, client type, revision, secret and timestamp with no separators.
                // The same currentTime value is also sent as the timestamp parameter, so both must
                // come from this single read.
                String hashString = msisdn + "Android" + revision + account.getUserSecret() + currentTime;
                String security = SecurityHelper.encrypt(application, hashString, account.getUserSecret());

                params.put("msisdn", account.getUserJid());
                params.put("clientType", "Android");
                params.put("revision", revision);
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", security);
                return params;
            }
        };

        VolleyHelper.getInstance(application).addRequest(stringRequest, TAG, false);
    }


    /**
     * Called from the Volley callbacks. onFailure receives either a server code other than 200,
     * the code 200 when data is absent, or -1 for transport and parsing errors.
     */
    public interface GiftResultListener {
        void onSuccess(int id,String desc);

        void onFailure(int code, String message);
    }
}
