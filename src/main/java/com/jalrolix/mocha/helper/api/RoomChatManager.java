/*
 * Wraps the app's room-chat and official-account server calls. Each public method checks the
 * session (and, for most, the network), builds a signed request from the current user's msisdn,
 * token, secret and a timestamp, and queues it on VolleyHelper. Responses are parsed here into
 * ThreadModel, MediaModel or AvatarModel lists, cached in ContactDataManager or the thread manager
 * where relevant, and then passed to the caller's callback. Leaving a room goes over XMPP on an
 * AsyncTask rather than HTTP. A single shared instance holds the session and contact stores
 * fetched once from the application.
 */
package com.jalrolix.mocha.helper.api;

import android.net.Uri;
import android.os.AsyncTask;

import app.chat.ContactDataManager;
import app.chat.SessionManager;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.security.DigestHelper;
import com.jalrolix.mocha.helper.encrypt.EncryptHelper;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.GenericIQ;

public class RoomChatManager {
    private static final String TAG = RoomChatManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards; the session and contact stores
     * below are read once in the constructor and never refreshed.
     */
    private static RoomChatManager instance;
    private ApplicationController application;
    private SessionManager accountManager;
    private ContactDataManager roomDataStore;

    private RoomChatManager(ApplicationController application) {
        this.application = application;
        this.accountManager = application.getAccountBusinessSafe();
        this.roomDataStore = application.getContactDataManager();
    }

    /**
     * Builds the dataEncrypt parameter for followRoom: a digest of the four values joined with no
     * separator, wrapped in JSON with the token, then encrypted. For example msisdn "8490", token
     * "t", roomId "r1" and reqTime 1000 are hashed as "8490tr11000".
     */
    private String buildDataEncrypt(String msisdn, String token, String roomId, long reqTime) {
        String md5 = DigestHelper.hash(msisdn + token + roomId + String.valueOf(reqTime));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("md5Str", md5);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            // A null result is still put into the request parameters by the caller.
            return null;
        }
        return EncryptHelper.getInstance(application)
                .encrypt(application, jsonObject.toString());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the application passed
     * on later calls is ignored.
     */
    public static synchronized RoomChatManager getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new RoomChatManager(application);
        }
        return instance;
    }

    /**
     * Joins or leaves a room depending on follow, which is sent as joinState. On success the local
     * room thread is created or updated from the reply before callback.onSuccess receives it.
     */
    public void followRoom(final String roomId, final String roomName, final String roomAvatar, final int follow
            , final ContactDataManager.FollowRoomCallback callback) {
        final SessionManager accountManager = this.accountManager;
        // Without a user secret or a network connection the callback fails at once with code -1
        // and no request is queued.
        if (!accountManager.hasUserSecret() || !NetworkUtils.isNetworkAvailable(application)) {
            callback.onError(-1, null);
            return;
        }
        String url = DomainManager.getInstance(application)
                .getFileUrl(AppConstants.UrlKey.ROOM_CHAT_FOLLOW);
        // The anonymous subclass overrides getParams so that the signature and timestamp are built
        // only when the request is sent.
        StringRequest request = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: followRoomChat: " + response);
                        String desc = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-numeric code becomes -1 and goes to onError with
                            // the reply's desc.
                            int code = jsonObject.optInt("code", -1);
                            desc = jsonObject.optString("desc", null);
                            if (code == 200) {
                                // The thread is found or created before the optional fields are
                                // parsed, so a parse failure later in this block still leaves that
                                // thread in place while the callback gets onError(-1, desc).
                                ThreadModel threadMessage = application.getThreadManager().findOrCreateRoomThread(
                                        roomId, roomName, roomAvatar, 0, 0);
                                // get extra data
                                ArrayList<MediaModel> listAudioRoom = new ArrayList<>();


                                // When playList is absent the thread gets an empty list rather
                                // than null.
                                if (jsonObject.has("playList")) {
                                    listAudioRoom = parsePlayList(jsonObject);
                                }
                                threadMessage.setOnlineCount(jsonObject.optInt("roomOnline", 0));
                                threadMessage.setMessagePoster(jsonObject.optString("msgPoster", null));
                                threadMessage.setPlayList(listAudioRoom);
                                // A reply without follow sets the follow state to -1.
                                threadMessage.setFollowState(jsonObject.optInt("follow", -1));
                                String roomBackground = jsonObject.optString("background", null);
                                application.getThreadManager().updateRoomThread(threadMessage, roomBackground);
                                // The room state is reset to false for this room after the thread
                                // and background have been saved.
                                application.getThreadManager().updateRoomState(roomId, false);
                                callback.onSuccess(threadMessage);
                            } else {
                                callback.onError(code, desc);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception:", e);
                            // desc was read before the failing step, so the caller still gets the
                            // server's description when one was present.
                            callback.onError(-1, desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "Error:", error);
                callback.onError(-1, null);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                UserInfo2 userInfo = accountManager.getUser();
                // The timestamp is taken at send time and must match the value hashed into
                // dataEncrypt, which is why both use the same reqTime.
                long reqTime = TimeUtils.getCurrentTime();
                String dataEncrypt = buildDataEncrypt(userInfo.getMsisdn(), userInfo.getToken(), roomId, reqTime);
                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", userInfo.getMsisdn());
                params.put("dataEncrypt", dataEncrypt);
                params.put("reqTime", String.valueOf(reqTime));
                params.put("name", userInfo.getName());
                params.put("roomId", roomId);
                params.put("joinState", String.valueOf(follow));

                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequestToQueue(request, TAG, false);
    }

    /**
     * Fetches the star-room tabs for the user's country and language, caches them in
     * ContactDataManager and returns them. When no user secret is set the method returns without
     * calling the callback at all.
     */
    public void getStarRoomTabs(final ContactDataManager.RoomTabCallback callback) {
        if (!accountManager.hasUserSecret()) {
            return;
        }
        UserInfo2 user = accountManager.getUser();
        String md5account = SecurityHelper.md5(user.getMsisdn());
        String timestamp = String.valueOf(TimeUtils.getCurrentTime());
        String roomLanguage = accountManager.getDefaultLanguage();
        String userSercet = accountManager.getUserSecret();
        String msisdn = user.getMsisdn();
        // The signature is built from msisdn, country code, language, user secret and timestamp in
        // that order, encrypted with the token, and then digested.
        String plaintext = msisdn + accountManager.getCountryCode() + roomLanguage + userSercet + timestamp;
        String plainTextEncryped = SecurityHelper.encrypt(application, plaintext, user.getToken());
        String security = SecurityHelper.md5(plainTextEncryped);
        String urlGet = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.GET_STAR_ROOM_TAB);
        // Five placeholders are filled in this order: hashed msisdn, country code, language,
        // timestamp and signature.
        String url = String.format(urlGet, md5account, accountManager.getCountryCode(), roomLanguage, timestamp, security);
        Logger.debug(TAG, url);
        StringRequest request = new StringRequest(0,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = -1;
                    // getInt throws on a non-numeric code, which lands in the catch and reports -1
                    // with the text "Exception".
                    if (jsonObject.has("code")) {
                        errorCode = jsonObject.getInt("code");
                    }
                    if (errorCode == 200) {
                        ArrayList<AvatarModel> avatars = parseTabs(jsonObject);
                        // The cache is replaced before the callback, so the callback and later
                        // readers see the same list; it can be null when the reply had no listTab.
                        roomDataStore.setRoomTabs(avatars);
                        callback.onSuccess(avatars);
                    } else {
                        callback.onError(errorCode, "");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(-1, "Exception");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(-1, error.toString());
            }
        });
        VolleyHelper.getInstance(application).addRequestToQueue(request, "GET_ROOM_TAB", true);
    }

    /**
     * Flattens every tab's listItem entries into one list, tagging each avatar with its tab's
     * tabId, and refills the shared tab-name list. Returns null only when listTab is missing; an
     * empty or absent array gives an empty list.
     */
    private ArrayList<AvatarModel> parseTabs(JSONObject jsonObject) {

        if (jsonObject.has("listTab")) {
            ContactDataManager serverBusiness = application.getContactDataManager();
            JSONArray arrPb = jsonObject.optJSONArray("listTab");
            ArrayList<AvatarModel> list = new ArrayList<>();
            if (arrPb != null && arrPb.length() > 0) {
                // The stored names are cleared only when at least one tab came back, so an empty
                // listTab keeps the previous names.
                serverBusiness.getRoomTabNames().clear();
                for (int i = 0; i < arrPb.length(); i++) {
                    JSONObject object = arrPb.optJSONObject(i);
                    int tabId = object.optInt("tabId");
                    // A name is added for every tab, including tabs with no items, so the name
                    // list can be longer than the set of tab ids present in the avatars.
                    serverBusiness.getRoomTabNames().add(object.optString("tabName"));
                    JSONArray arrItemPb = object.optJSONArray("listItem");
                    if (arrItemPb != null && arrItemPb.length() > 0) {
                        for (int j = 0; j < arrItemPb.length(); j++) {
                            JSONObject objectTab = arrItemPb.optJSONObject(j);
                            if (objectTab != null) {
                                AvatarModel avatar = new AvatarModel();
                                try {
                                    // An item that fails to parse is logged and skipped; the other
                                    // items and tabs still load.
                                    avatar.parseFromJson(objectTab, tabId);
                                    list.add(avatar);
                                } catch (Exception e) {
                                    Logger.error(TAG, "Exception", e);
                                }
                            }
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Turns the playList array into MediaModel entries; each field is copied only when its key is
     * present, so missing keys leave the model's defaults.
     */
    private ArrayList<MediaModel> parsePlayList(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws when playList is not an array, and getJSONObject throws on a
        // non-object element; both propagate to followRoom's catch.
        JSONArray jsonArray = jsonObject.getJSONArray("playList");

        ArrayList<MediaModel> listAudioRoom = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int lenArr = jsonArray.length();
            JSONObject objAudioRoom;
            MediaModel mediaModel;
            for (int i = 0; i < lenArr; i++) {
                objAudioRoom = jsonArray.getJSONObject(i);

                mediaModel = new MediaModel();
                if (objAudioRoom.has("id")) {
                    mediaModel.setId(objAudioRoom.getString("id"));
                }
                if (objAudioRoom.has("name")) {
                    mediaModel.setName(objAudioRoom.getString("name"));
                }
                if (objAudioRoom.has("singer")) {
                    mediaModel.setSinger(objAudioRoom.getString("singer"));
                }
                if (objAudioRoom.has("image")) {
                    mediaModel.setImage(objAudioRoom.getString("image"));
                }
                if (objAudioRoom.has("mediaurl")) {
                    mediaModel.setMedia_url(objAudioRoom.getString("mediaurl"));
                }
                if (objAudioRoom.has("url")) {
                    mediaModel.setUrl(objAudioRoom.getString("url"));
                }
                listAudioRoom.add(mediaModel);
            }
        }
        return listAudioRoom;
    }

    /**
     * Splits listOffical into two groups by type: type 0 accounts come first, followed by a
     * separator avatar of type -2 unless skipSeparator1 is set, then type 1 accounts only when
     * skipSeparator2 is false. Entries of any other type are dropped.
     */
    private ArrayList<AvatarModel> parseOfficialAccounts(JSONObject jsonObject, boolean skipSeparator1, boolean skipSeparator2) throws JSONException {
        ArrayList<AvatarModel> arrView = new ArrayList<>();
        ArrayList<AvatarModel> arrTemp1 = new ArrayList<>();
        ArrayList<AvatarModel> arrTemp2 = new ArrayList<>();
        if (jsonObject.has("listOffical")) {
            JSONArray jArray = jsonObject.getJSONArray("listOffical");
            if (jArray != null && jArray.length() > 0) {
                AvatarModel account;
                int lenArr = jArray.length();
                JSONObject obj;
                for (int i = 0; i < lenArr; i++) {
                    obj = jArray.getJSONObject(i);
                    account = new AvatarModel();
                    account.parseFromJson(obj, 0);
                    // For example types [1, 0, 0] with both flags false give [type 0, type 0,
                    // separator, type 1].
                    if (account.getType() == 0) {
                        arrTemp1.add(account);
                    } else if (account.getType() == 1) {
                        arrTemp2.add(account);
                    }
                }
            }
        }

        // The separator is added only after a non-empty first group, so a reply containing only
        // type 1 accounts has no separator.
        if (!arrTemp1.isEmpty()) {
            arrView.addAll(arrTemp1);
            if (!skipSeparator1) { // Co ket qua -> add Them phan cach
                AvatarModel separator = new AvatarModel();
                separator.setType(-2);
                arrView.add(separator);
            }
        }
        if (!arrTemp2.isEmpty() && !skipSeparator2) {
            arrView.addAll(arrTemp2);
        }
        return arrView;
    }

    /**
     * Leaves a room over XMPP on a background task; the same session and network checks as
     * followRoom fail the callback with -1 before any packet is built.
     */
    public void leaveRoom(String roomId, final ContactDataManager.LeaveRoomCallback callback) {
        final SessionManager accountManager = this.accountManager;
        if (!accountManager.hasUserSecret() || !NetworkUtils.isNetworkAvailable(application)) {
            callback.onError(-1, null);
            return;
        }
        new LeaveRoomTask(callback, roomId).execute();
    }

    /**
     * doInBackground sends the IQ and blocks for the reply off the main thread; onPostExecute then
     * runs on the main thread, where the callback and room state are updated.
     */
    private class LeaveRoomTask extends AsyncTask<Void, Void, IQ> {
        private ContactDataManager.LeaveRoomCallback callback;
        private String roomId;

        public LeaveRoomTask(ContactDataManager.LeaveRoomCallback callback, String roomId) {
            this.callback = callback;
            this.roomId = roomId;
        }

        @Override
        protected IQ doInBackground(Void... voids) {
            try {
                GenericIQ iqStarUnfollow = new GenericIQ("star_unfollow");
                iqStarUnfollow.setType(IQ.Type.c);
                // The room id is turned into the room's address by appending the fixed domain and
                // resource suffix.
                iqStarUnfollow.setTo(roomId + "@room.reeng/reeng");
                IQ iq = application.getXmppManager()
                        .sendPacketWaitResponse(iqStarUnfollow, false);
                return iq;
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(IQ response) {
            super.onPostExecute(response);
            // Success requires a reply whose getType() equals IQ.Type.d. No reply, an exception, or any
            // other value goes to onError.
            if (response != null && response.getType() != null &&
                    response.getType() == IQ.Type.d) {
                Logger.info(TAG, "leaveRoomChat --> success");
                // The joined flag is cleared only on success, so a failed leave keeps the room
                // marked as joined.
                application.getMusicRoomManager().setRoomJoined(roomId, false);
                callback.onSuccess();
            } else {
                Logger.info(TAG, "leaveRoomChat --> noResponse");
                callback.onError(-1, null);
            }
        }

    }

    /**
     * Reports a room message's sender to the server. The callback receives only a code: 200
     * becomes onSuccess, any other code or a failure becomes onError.
     */
    public void reportRoom(final ChatMessage2 message, final int reportType, final ContactDataManager.ReportRoomCallback callback) {
        final SessionManager accountManager = this.accountManager;
        if (!accountManager.hasUserSecret() || !NetworkUtils.isNetworkAvailable(application)) {
            callback.onError(-1);
            return;
        }
        final String reportedId = message.getSender();
        // Packet id and text are joined with a pipe; packet id "p1" and content "hi" give "p1|hi",
        // which is both sent and signed.
        final String content = message.getPacketId() + "|" + message.getContent();

        String url = DomainManager.getInstance(application)
                .getFileUrl(AppConstants.UrlKey.REPORT_ROOM);
        Logger.debug(TAG, "url: " + url);
        Logger.debug(TAG, "content: " + content);
        StringRequest request = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: reportRoomChat: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errorCode = -1;
                            if (jsonObject.has("code")) {
                                errorCode = jsonObject.getInt("code");
                            }
                            if (errorCode == 200) {
                                callback.onSuccess();
                            } else {
                                callback.onError(errorCode);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError(-1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "Error:", error);
                callback.onError(-1);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                UserInfo2 user = accountManager.getUser();
                long timestamp = TimeUtils.getCurrentTime();
                // The signature joins reporter, reported id, report type, content, token and
                // timestamp with no separators and is encrypted with the token; the same timestamp
                // value is sent as a parameter.
                String plainTextSecurity = user.getMsisdn() + reportedId + reportType
                        + content + user.getToken() + timestamp;
                String security = SecurityHelper.encrypt(application, plainTextSecurity, user.getToken());
                HashMap<String, String> params = new HashMap<>();
                params.put("reporter", user.getMsisdn());
                params.put("reported", reportedId);
                params.put("reportType", String.valueOf(reportType));
                params.put("content", content);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequestToQueue(request, TAG, false);
    }

    /**
     * Loads the official account list with the separator kept and type 1 accounts included.
     */
    public void getOfficerAccounts(final ContactDataManager.ContactResultCallback callback) {
        fetchOfficerAccounts(callback, false, false);
    }

    /**
     * Fetches the official account list, decrypts the reply with the user secret, groups it
     * through parseOfficialAccounts, and caches the result before passing it to the callback. With
     * no user secret it returns without calling the callback.
     */
    public void fetchOfficerAccounts(final ContactDataManager.ContactResultCallback callback, boolean skipSeparator, boolean skipSeparator2) {
        final SessionManager accountManager = this.accountManager;
        if (!accountManager.hasUserSecret()) {
            return;
        }
        UserInfo2 user = accountManager.getUser();
        String md5account = SecurityHelper.md5(user.getMsisdn());
        String timestamp = String.valueOf(TimeUtils.getCurrentTime());
        String userSercet = accountManager.getUserSecret();
        String msisdn = user.getMsisdn();
        // The signature is msisdn, user secret and timestamp joined in that order, encrypted with
        // the token and then digested.
        String plaintext = msisdn + userSercet + timestamp;
        String securityPlainText = SecurityHelper.encrypt(application, plaintext, user.getToken());
        String security = SecurityHelper.md5(securityPlainText);

        String urlGet = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.GET_LIST_OFFICER_ACCOUNT);
        String url = String.format(urlGet, md5account, timestamp, security);
        Logger.info(TAG, "url get list: " + url);
        StringRequest request = new StringRequest(0,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "onResponse: " + response);
                int code = -1;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                    if (code == 200) {
                        // decrypt data
                        String text = SecurityHelper.decrypt(response, accountManager.getUserSecret());
                        // The outer code is read from the raw reply; only when it is 200 is the
                        // whole reply decrypted and parsed again for the real result.
                        Logger.info(TAG, "text decrypt: " + text);
                        JSONObject jsonObjectPlaintext = new JSONObject(text);
                        // optInt defaults to 0, so a decrypted reply without code is reported as
                        // onError(0, "").
                        int plaintextCode = jsonObjectPlaintext.optInt("code");
                        if (plaintextCode == 200) {
                            ArrayList<AvatarModel> avatars = parseOfficialAccounts(jsonObjectPlaintext, skipSeparator, skipSeparator2);
                            roomDataStore.setOfficialAccounts(avatars);
                            callback.onSuccess(avatars);
                        } else {
                            callback.onError(plaintextCode, "");
                        }
                    } else {
                        callback.onError(code, "");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception:", e);
                    // code keeps the outer value, so a decryption or parse failure after an outer
                    // 200 is reported as onError(200, "").
                    callback.onError(code, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "Error:", error);
                callback.onError(-1, "");
            }
        });
        // This tag is shared with searchOfficerAccounts, whose cancel call also covers a list
        // fetch that is still pending.
        VolleyHelper.getInstance(application).addRequestToQueue(request, "TAG_SEARCH_OA", false);
    }

    /**
     * Searches official accounts by key. Before queuing, it cancels pending requests under the
     * shared search tag, which keeps only the newest search or list fetch in flight. The result is
     * not cached.
     */
    public void searchOfficerAccounts(String key, final ContactDataManager.ContactResultCallback callback) {
        final SessionManager accountManager = this.accountManager;
        if (!accountManager.hasUserSecret()) {
            return;
        }
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_SEARCH_OA");
        UserInfo2 user = accountManager.getUser();
        String md5account = SecurityHelper.md5(user.getMsisdn());
        String timestamp = String.valueOf(TimeUtils.getCurrentTime());
        String userSercet = accountManager.getUserSecret();
        String msisdn = user.getMsisdn();
        // The search key sits between msisdn and user secret in the signature. It also fills the
        // fourth URL placeholder, URL-encoded.
        String plaintext = msisdn + key + userSercet + timestamp;
        String securityPlainText = SecurityHelper.encrypt(application, plaintext, user.getToken());
        String security = SecurityHelper.md5(securityPlainText);

        String urlGet = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.SEARCH_OFFICER_ACCOUNT);
        // The placeholders are filled in this order: hashed msisdn, timestamp, signature and the
        // encoded key.
        String url = String.format(urlGet, md5account, timestamp, security, Uri.encode(key));
        Logger.info(TAG, "url search: " + url);
        StringRequest request = new StringRequest(0,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "onResponse: " + response);
                int code = -1;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                    if (code == 200) {
                        // decrypt data
                        String text = SecurityHelper.decrypt(response, accountManager.getUserSecret());
                        Logger.info(TAG, "text decrypt: " + text);
                        JSONObject jsonObjectPlaintext = new JSONObject(text);
                        int plaintextCode = jsonObjectPlaintext.optInt("code");
                        if (plaintextCode == 200) {
                            // Search results skip the separator but keep type 1 accounts.
                            ArrayList<AvatarModel> avatars = parseOfficialAccounts(jsonObjectPlaintext, true, false); //search ko can phan cach
                            callback.onSuccess(avatars);
                        } else {
                            callback.onError(plaintextCode, "");
                        }
                    } else {
                        callback.onError(code, "");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "JSONException:", e);
                    callback.onError(code, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "Error:", error);
                callback.onError(-1, "");
            }
        });
        VolleyHelper.getInstance(application).addRequestToQueue(request, "TAG_SEARCH_OA", false);
    }

}
