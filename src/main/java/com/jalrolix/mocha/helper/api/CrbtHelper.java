/*
 * Sends two signed CRBT requests for the signed-in account: accepting a CRBT message received in a
 * chat, and sending a CRBT gift to another user. Each public method first checks for a stored user
 * secret and for a network connection, and reports a localized error through its callback if
 * either is missing. It then collects the stranger-chat extras and queues a Volley request on the
 * shared queue. That request builds its form parameters and a "security" value when it is sent.
 * The reply is decrypted with the same secret, and its "code" decides between the success and
 * error callbacks.
 */
package com.jalrolix.mocha.helper.api;

import android.content.res.Resources;
import android.text.TextUtils;

import app.chat.SessionManager;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Helper for CRBT (ring back tone) related API calls.
 */
public class CrbtHelper {
    private static final String TAG = "b";

    /**
     * Single shared instance, created lazily by getInstance; the controller passed on later calls
     * is ignored.
     */
    private static CrbtHelper instance;
    private ApplicationController controller;
    /**
     * Session/account source captured once at construction; every check, signature and decryption
     * below reads the secret and JID from it.
     */
    private SessionManager userInfo;
    private Resources resources;
    private ChatMessage2 currentMedia;

    private CrbtHelper(ApplicationController controller) {
        this.controller = controller;
        this.userInfo = controller.getAccountBusinessSafe();
        this.resources = controller.getResources();
    }

    /**
     * Synchronized so that concurrent first calls still create only one helper.
     */
    public static synchronized CrbtHelper getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new CrbtHelper(controller);
        }
        return instance;
    }

    /**
     * Accept a CRBT request. Sends the acceptance to server and marks as accepted in DB.
     */
    public void acceptCrbt(final ThreadModel threadModel, final ChatMessage2 chatMessage2,
                           final String sender, final String session,
                           final MediaModel media, final AcceptCallback callback) {
        // The secret both keys the request's security value and decrypts the reply, so without it
        // no request is made and the caller gets the generic error string.
        if (!this.userInfo.hasUserSecret()) {
            callback.onError(resources.getString(R.string.e601_error_but_undefined));
            return;
        }

        // Checked before any request is built, so an offline device fails at once with the
        // disconnect message and nothing is queued.
        if (!NetworkUtils.isNetworkAvailable(this.controller)) {
            String message = resources.getString(R.string.error_internet_disconnect);
            callback.onError(message);
            return;
        }

        // These three values stay empty strings unless the thread is a stranger chat with extra
        // contact info; they are still sent and still concatenated into the security value in that
        // case.
        String external = "";
        String fromnick = "";
        String tonick = "";
        ContactEntity contact = threadModel.getExtraInfo();
        // Both conditions are required; a stranger thread with no ContactEntity behaves like a
        // normal thread.
        if (contact != null && threadModel.isStranger()) {
            external = contact.getExternal();
            // An empty own nick falls back to the account's name.
            tonick = TextUtils.isEmpty(contact.getMyNick()) ?
                    this.controller.getAccountBusinessSafe().getUserName() : contact.getMyNick();
            fromnick = TextUtils.isEmpty(contact.getFriendNick()) ?
                    ((ListUtils) null).getNickName(sender) : contact.getFriendNick();
        }

        // Stored in a field as the most recently accepted message.
        currentMedia = chatMessage2;
        // The endpoint URL is looked up by key from DomainManager rather than hard-coded.
        String url = DomainManager.getInstance(controller).getFileUrl(AppConstants.UrlKey.CRBT_ACCEPT);
        // Final copies let the anonymous request subclass below read the values chosen in the
        // branch above.
        final String finalExternal = external;
        final String finalFromnick = fromnick;
        final String finalTonick = tonick;
        // The first argument is the request method, 1 being Volley's POST; the form map comes from
        // getParams below.
        StringRequest request = new StringRequest(1, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "onResponse: " + response);
                // The reply body is encrypted, so it is decrypted with the user secret before it
                // is parsed; a failed parse falls into the catch block.
                response = SecurityHelper.decrypt(response, userInfo.getUserSecret());
                Logger.debug(TAG, "onResponse: decrypt: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String desc = null;
                    // A missing "code" becomes -1, which takes the error branch just like any
                    // non-200 value.
                    int code = obj.optInt("code", -1);
                    if (obj.has("desc")) {
                        desc = obj.getString("desc");
                    }
                    // Only code 200 counts as success; any server "desc" is kept only for the
                    // error path.
                    if (code == 200) {
                        // The message's CRBT state is set to 1 and persisted through the thread
                        // manager before the caller is told, so UI refreshed from onAccepted
                        // already sees the accepted state.
                        chatMessage2.setCrbtState(1);
                        controller.getThreadManager().updateMessage(chatMessage2);
                        callback.onAccepted();
                    } else {
                        // An absent or empty "desc" is replaced by the generic undefined-error
                        // string, so onError never receives an empty message.
                        if (TextUtils.isEmpty(desc)) {
                            desc = resources.getString(R.string.e601_error_but_undefined);
                        }
                        callback.onError(desc);
                    }
                } catch (Exception e) {
                    // JSON errors, and any other exception in parsing or in the success path, all
                    // end in the generic error callback.
                    Logger.error(TAG, "Exception", e);
                    callback.onError(resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport-level failures are logged and reported with the generic error rather
                // than the Volley error's own text.
                Logger.error(TAG, "Error:", volleyError);
                callback.onError(resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when the request body is built, so the timestamp and song JSON
                // reflect send time rather than the moment acceptCrbt was called.
                long timestamp = TimeUtils.getCurrentTime();
                String songInfo = buildSongInfoJson(media);

                // Plain string concatenation in a fixed order: sender, own JID, session, song
                // JSON, external, from-nick, to-nick, secret, timestamp; reordering, adding or
                // dropping a part changes the security value.
                String stringBuilder = sender +
                        userInfo.getUserJid() +
                        session +
                        songInfo +
                        finalExternal +
                        finalFromnick +
                        finalTonick +
                        userInfo.getUserSecret() +
                        timestamp;
                // The concatenation is passed to SecurityHelper.encrypt keyed by the user secret;
                // the secret itself is not sent as a parameter.
                String security = SecurityHelper.encrypt(controller, stringBuilder, userInfo.getUserSecret());
                Map<String, String> params = new HashMap<>();
                params.put("from", sender);
                params.put("to", userInfo.getUserJid());
                params.put("session", session);
                params.put("songinfo", songInfo);
                params.put("external", finalExternal);
                params.put("fromnick", finalFromnick);
                params.put("tonick", finalTonick);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                return params;
            }
        };
        // Queued under this class's tag; the false argument is passed through to VolleyHelper
        // unchanged.
        VolleyHelper.getInstance(controller).addRequest(request, TAG, false);
    }

    /**
     * Send CRBT gift
     */
    public void sendCrbtGift(final ThreadModel threadModel, final String to,
                              final MediaModel media, final GiftCallback callback) {
        // Same preconditions as acceptCrbt: without a stored secret or a network connection, the
        // callback gets an error and nothing is queued.
        if (!this.userInfo.hasUserSecret()) {
            callback.onError(resources.getString(R.string.e601_error_but_undefined));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this.controller)) {
            String message = resources.getString(R.string.error_internet_disconnect);
            callback.onError(message);
            return;
        }

        String external = "";
        String fromNick = "";
        ContactEntity contact = threadModel.getExtraInfo();
        // For a gift, only the sender's own nick is needed: the contact's my-nick, or the account
        // user name when that is empty.
        if (contact != null && threadModel.isStranger()) {
            external = contact.getExternal();
            fromNick = TextUtils.isEmpty(contact.getMyNick()) ?
                    this.controller.getAccountBusinessSafe().getUserName() : contact.getMyNick();
        }

        final String url = DomainManager.getInstance(this.controller).getFileUrl(AppConstants.UrlKey.CRBT_GIFT);
        final String finalExternal = external;
        final String finalFromNick = fromNick;
        StringRequest request = new StringRequest(1, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: " + response);
                        // The reply is decrypted and parsed the same way as in acceptCrbt, but
                        // success changes no stored message and only calls onResponse with an
                        // empty string.
                        response = SecurityHelper.decrypt(response, userInfo.getUserSecret());
                        Logger.debug(TAG, "onResponse: decrypt: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String desc = null;
                            int code = obj.optInt("code", -1);
                            if (obj.has("desc")) {
                                desc = obj.getString("desc");
                            }
                            if (code == 200) {
                                callback.onResponse("");
                            } else {
                                if (TextUtils.isEmpty(desc)) {
                                    desc = resources.getString(R.string.e601_error_but_undefined);
                                }
                                callback.onError(desc);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError(resources.getString(R.string.e601_error_but_undefined));
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "Error:", volleyError);
                callback.onError(resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The security value for a gift is built from own JID, recipient, song JSON,
                // external, from-nick, secret and timestamp, in that order; unlike acceptCrbt
                // there is no session and no to-nick.
                long timestamp = TimeUtils.getCurrentTime();
                String songInfo = buildSongInfoJson(media);
                String sender = userInfo.getUserJid();

                String stringBuilder = sender +
                        to +
                        songInfo +
                        finalExternal +
                        finalFromNick +
                        userInfo.getUserSecret() +
                        timestamp;
                String security = SecurityHelper.encrypt(controller, stringBuilder, userInfo.getUserSecret());
                Map<String, String> params = new HashMap<>();
                params.put("from", sender);
                params.put("to", to);
                params.put("songinfo", songInfo);
                params.put("external", finalExternal);
                params.put("fromnick", finalFromNick);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                return params;
            }
        };
        VolleyHelper.getInstance(controller).addRequest(request, TAG, false);
    }

    // ===== Callbacks =====

    public interface AcceptCallback {
        /**
         * Called only after the server returned code 200 and the message was stored with CRBT
         * state 1.
         */
        void onAccepted();
        void onError(String message);
    }

    public interface GiftCallback {
        /**
         * On success the result is always an empty string.
         */
        void onResponse(String result);
        void onError(String message);
    }

    // ===== Private helpers =====

    private String buildSongInfoJson(MediaModel media) {
        // Stays empty if any step throws (for example a null media), because it is only assigned
        // after every field was put.
        String songInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so a media field that returns null
            // is left out of the JSON rather than sent as null.
            jsonObject.put("songid", media.getId());
            jsonObject.put("songname", media.getName());
            jsonObject.put("singername", media.getSinger());
            jsonObject.put("songurl", media.getUrl());
            jsonObject.put("mediaurl", media.getMedia_url());
            jsonObject.put("songthumb", media.getImage());
            jsonObject.put("crbt_code", media.getCrbtCode());
            jsonObject.put("crbt_price", media.getCrbtPrice());
            songInfo = jsonObject.toString();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return songInfo;
    }
}
