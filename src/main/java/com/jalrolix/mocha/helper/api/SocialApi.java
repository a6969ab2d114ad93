/*
 * Sends the user's contacts, block list, profile lookups, user search, fortune queries and
 * friend-relationship changes to backend endpoints as Volley string requests, and turns the JSON
 * replies into Contact lists or plain values. Each public method first checks that the account has
 * a user secret. It then joins the request fields with a timestamp in a fixed order and signs the
 * result with SecurityHelper.generateSecurity, keyed by either the user secret or the user token.
 * The request is queued through VolleyHelper, and the reply is reported through one of the nested
 * callback interfaces. GET requests are signed when the method is called; POST requests are signed
 * inside getParams, when Volley builds the body. A single shared instance holds the account, and
 * requestSocialFriend replaces that account for every later call.
 */
package com.jalrolix.mocha.helper.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.chat.SessionManager;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BlockItem;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.OfficalAccountOnMedia;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.AppConstants.UrlKey;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialApi {
    /**
     * Used both as the log tag and as the Volley request tag for most requests. The two lookups
     * that cancel earlier requests use their own tags, TAG_GET_INFO_NUMBER and TAG_SET_BLOCK, so
     * cancelling never removes requests queued under this one.
     */
    private static final String TAG = "a";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SocialApi instance;
    private ApplicationController appController;
    /**
     * Private preferences file opened in the constructor; getBlockList writes its flag here.
     */
    private SharedPreferences prefs;
    /**
     * Account that supplies the jid, secret and UserInfo2 for every request. Because the instance
     * is shared, the replacement made in requestSocialFriend is what all later calls see.
     */
    private SessionManager userAccount;

    /**
     * The account and prefs are captured once. Only requestSocialFriend refreshes userAccount.
     * The contact manager is read from the app at each use, as resetBusiness replaces it.
     */
    private SocialApi(ApplicationController app) {
        this.appController = app;
        userAccount = appController.getAccountBusinessSafe();
        prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized so two threads cannot each create an instance. The app argument
     * is used only on the first call, and later arguments are ignored.
     */
    public static synchronized SocialApi getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new SocialApi(app);
        }
        return instance;
    }

    /**
     * Builds the contacts payload for number lookups and removals as a list of {"cmsisdn": number}
     * objects. It returns null for a null or empty list, or if any put fails, and callers treat
     * null as a rejected call.
     */
    private JSONArray getJsonArrayFromNumbers(ArrayList<String> listPhoneNumber) {
        if (listPhoneNumber == null || listPhoneNumber.isEmpty()) {
            return null;
        }
        JSONArray jsArray = new JSONArray();
        // Putting the numbers in a set drops duplicates, so ["1","1","2"] yields two objects, and
        // the output order follows the set rather than the input list.
        HashSet<String> listContact = new HashSet<>(listPhoneNumber);
        try {
            for (String number : listContact) {
                JSONObject jsObject = new JSONObject();
                jsObject.put("cmsisdn", number);
                jsArray.put(jsObject);
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
            return null;
        }
        return jsArray;
    }

    /**
     * Turns each distinct Contact into JSON through Contact.toJson(isContact). Unlike
     * getJsonArrayFromNumbers, a null or empty input gives an empty array rather than null, so
     * callers must check the list themselves.
     */
    private JSONArray getJsonArrayFromContacts(
            ArrayList<Contact> listContact, boolean isContact) {
        JSONArray contacts = new JSONArray();
        if (listContact == null || listContact.isEmpty()) {
            return contacts;
        }
        // Duplicates here are whatever Contact's equals and hashCode treat as equal, and the order
        // follows the set.
        HashSet<Contact> hashListContact = new HashSet<>(listContact);
        Logger.info(TAG, "request getJsonArrayFromListPhoneNumber size : " + hashListContact.size());
        for (Contact phoneNumber : hashListContact) {
            JSONObject jsObject = phoneNumber.toJson(isContact);
            contacts.put(jsObject);
        }
        return contacts;
    }

    /**
     * Renders the block list as "[a, b]", using each item's toString and ", " between items. A
     * null list gives "null" and an empty list gives "[]". The same string is both signed and sent
     * by setBlockList.
     */
    private String blockListToString(ArrayList<BlockItem> list) {
        if (list == null)
            return "null";
        int iMax = list.size() - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no exit test. It ends when i reaches iMax, which exists because the empty
        // case returned above.
        for (int i = 0; ; i++) {
            b.append(list.get(i).toString());
            if (i == iMax)
                return b.append(']').toString();
            b.append(", ");
        }
    }

    /**
     * Builds the userInfo parameter for friend requests: client type, revision, the account's
     * default language and the user name, read from the app's current account.
     */
    private String getUserInfoJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("client_type", "Android");
            jsonObject.put("revision", AppConstants.revision);
            jsonObject.put("language", appController.getAccountBusinessSafe().getDefaultLanguage());
            jsonObject.put("name", appController.getAccountBusinessSafe().getUserName());
            return jsonObject.toString();
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
        return "";
    }

    /**
     * Maps the relationship action to its endpoint: 0 sends a friend request, 1 cancels a sent
     * request, 2 accepts a received request and 3 removes a friend. Any other value gives "",
     * which requestSocialFriend reports as error -1.
     */
    private String getSocialFriendUrl(int type) {
        if (type == 0) {
            return DomainManager.getInstance(appController).getOnMediaDomainV1() + "/onMediaBackendBiz/onmedia/relationship/sender/requestFriend";
        } else if (type == 1) {
            return DomainManager.getInstance(appController).getOnMediaDomainV1() + "/onMediaBackendBiz/onmedia/relationship/sender/cancelRequest";
        } else if (type == 2) {
            return DomainManager.getInstance(appController).getOnMediaDomainV1() + "/onMediaBackendBiz/onmedia/relationship/receiver/acceptRequest";
        } else if (type == 3) {
            return DomainManager.getInstance(appController).getOnMediaDomainV1() + "/onMediaBackendBiz/onmedia/relationship/cancelFriend";
        }
        return "";
    }

    /**
     * Parses the "contacts" array of a reply into Contacts, each tagged with type 1. The server
     * "timestamps" value is converted to local time and passed to every Contact; it is 0 when the
     * field is absent.
     */
    private ArrayList<Contact> parseContacts(JSONObject response) throws JSONException {
        long timestamp = 0;
        if (response.has("timestamps")) {
            timestamp = TimeUtils.toLocalTime(response.getLong("timestamps"));
        }

        JSONArray contactList = response.optJSONArray("contacts");

        // A missing or empty array gives null, not an empty list, and callers pass that null
        // straight to onSuccess.
        if (contactList == null || contactList.length() <= 0) {
            return null;
        }

        ArrayList<Contact> list = new ArrayList<>();
        for (int i = 0, n = contactList.length(); i < n; i++) {
            JSONObject objectContact = contactList.getJSONObject(i);
            Contact contact = new Contact();
            contact.parseJson(objectContact, timestamp);
            contact.setType(1);
            list.add(contact);
        }
        return list;
    }

    /**
     * Same as parseContacts but reads "listStrangerSearch" through Contact.parseStranger. An
     * absent or empty array gives an empty list rather than null.
     */
    private ArrayList<Contact> parseStrangers(JSONObject response) throws JSONException {
        long timestamp = 0;
        if (response.has("timestamps")) {
            timestamp = TimeUtils.toLocalTime(response.getLong("timestamps"));
        }
        JSONArray listStrangerSearch = response.optJSONArray("listStrangerSearch");
        if (listStrangerSearch == null || listStrangerSearch.length() <= 0) {
            return new ArrayList<>();
        }

        ArrayList<Contact> list = new ArrayList<>();
        for (int i = 0, n = listStrangerSearch.length(); i < n; i++) {
            JSONObject objectContact = listStrangerSearch.getJSONObject(i);
            Contact contact = new Contact();
            contact.parseStranger(objectContact, timestamp);
            contact.setType(1);
            list.add(contact);
        }
        return list;
    }

    /**
     * Searches users by keyword and result page, and delivers the matches from parseStrangers. An
     * empty keyword or an account without a secret is reported as -1 before any request is made.
     */
    public void searchUser(String keyword, int index, ContactListCallback callback) {
        if (TextUtils.isEmpty(keyword) || !userAccount.hasUserSecret()) {
            callback.onError(-1);
            return;
        }
        String url = DomainManager.getInstance(appController).getFileUrl(UrlKey.SEARCH_USER_MOCHA);

        long timestamp = TimeUtils.currentTime();
        String msisdn = userAccount.getUserJid();
        String secret = userAccount.getUserSecret();
        // The signed input joins jid, keyword, page, secret and timestamp with no separators. For
        // example, jid "J", keyword "cat", page 2, secret "S" and timestamp 1000 give
        // "Jcat2S1000".
        String input = msisdn + keyword + index + secret + timestamp;
        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", userAccount.getUserJid());
        resfulString.addParam("content", keyword);
        resfulString.addParam("page", index);
        resfulString.addParam("timestamp", timestamp);
        // The keyword, page and timestamp sent as query params must be the same values used in the
        // input above, or the signature will not match.
        String security = SecurityHelper.generateSecurity(appController, input, userAccount.getUserSecret());
        resfulString.addParam("security", security);
        String tag = TAG;
        Logger.debug(TAG, "url: " + resfulString.toString());
        StringRequest request = new StringRequest(Request.Method.GET,
                resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Search replies are decrypted with the user secret before they are parsed.
                String resDecrypt = SecurityHelper.decryptResponse(response, userAccount.getUserSecret());
                Logger.debug(TAG, "response: " + resDecrypt);
                JSONObject object =null;
                try {
                    object = new JSONObject(resDecrypt);
                    // A reply without "code" counts as -1, so it is reported as an error and never
                    // as success.
                    int code = object.optInt("code", -1);
                    if (code != 200) {
                        callback.onError(code);
                        return;
                    }
                    ArrayList<Contact> list = parseStrangers(object);
                    callback.onSuccess(list);
                } catch (Exception e) {
                    Logger.logException(TAG,"Exception",e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.warning(TAG, "error: " + error.toString());
                callback.onError(-1);
            }
        });
        VolleyHelper.getInstance(appController).addRequest(request, tag, false);
    }

    /**
     * Uploads every phone contact held by the contact manager and returns the server's view of
     * them from parseContacts. Only this method null-checks its callback, so callers may pass
     * null.
     */
    public void uploadAllContacts(PhoneContactCallback callback) {
        final ArrayList<Contact> listPhoneContact = appController.getContactBusiness().getPhoneContacts();
        // check list number local
        if (!userAccount.hasUserSecret()
                || listPhoneContact == null
                || listPhoneContact.isEmpty()
                || userAccount.isAnonymousLogin()) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        // The payload is built once, when the method is called. Contacts added to the manager
        // after this point are not part of the request.
        final JSONArray contacts = getJsonArrayFromContacts(listPhoneContact, true);
        String urlGetAllContact = DomainManager.getInstance(appController).getFileUrl(UrlKey.SET_CONTACT);
        Logger.info(TAG, "setInfoAllPhoneNumber url: " + urlGetAllContact);
        StringRequest request = new StringRequest(Request.Method.POST,
                urlGetAllContact, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This reply is decrypted with the user token, not the secret, which matches the
                // token-keyed signature below.
                String dataDecrypt = SecurityHelper.decryptResponse(response, userAccount.getUser().getToken());
                Logger.debug(TAG, "onResponse: decrypt: " + dataDecrypt);
                try {
                    JSONObject object = new JSONObject(dataDecrypt);
                    int code = object.optInt("code", -1);
                    if (code == 200) {
                        ArrayList<Contact> list = parseContacts(object);
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    } else {
                        //loi server
                        if (callback != null) {
                            callback.onError(code);
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, "Exception", e);
                    if (callback != null) {
                        callback.onError(-1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logError(TAG, "Error:", error);
                if (callback != null) {
                    callback.onError(-1);
                }
            }
        }) {
            // Volley calls this when it builds the POST body, so the timestamp reflects that
            // moment rather than when the method was called.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long responseTime = TimeUtils.currentTime();
                String contactDecrypt = contacts.toString();
                UserInfo2 user = userAccount.getUser();
                String phoneNumber = user.getPhoneNumber();
                String revision = AppConstants.revision;
                int useingDesktop = appController.getAccountBusinessSafe().getUsingDesktop();
                String token = user.getToken();
                // Signed order: phone number, contacts JSON, "Android", revision, desktop flag,
                // token, timestamp. The same contacts string and timestamp must be sent as params.
                StringBuilder builder = new StringBuilder();
                builder.append(phoneNumber);
                builder.append(contactDecrypt);
                builder.append("Android");
                builder.append(revision);
                builder.append(useingDesktop);
                builder.append(token);
                builder.append(responseTime);
                String input = builder.toString();
                String security = SecurityHelper.generateSecurity(appController, input, user.getToken());
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", user.getPhoneNumber());
                params.put("contacts", contactDecrypt);
                params.put("timestamp", String.valueOf(responseTime));
                params.put("security", security);
                params.put("clientType", "Android");
                params.put("revision", revision);
                params.put("desktop", String.valueOf(appController.getAccountBusinessSafe().getUsingDesktop()));
                return params;
            }
        };
        VolleyHelper.getInstance(appController).addRequest(request, TAG, false);
    }

    /**
     * Sends the given contacts to be added and returns the server's record of them. An empty list
     * passes the check and is sent as "[]".
     */
    public void addContacts(ArrayList<Contact> list, ContactListCallback callback) {
        // This runs before the null check because getJsonArrayFromContacts returns an empty array
        // for null.
        final JSONArray contacts = getJsonArrayFromContacts(list, true);
        if (!userAccount.hasUserSecret() || list == null) {
            callback.onError(-1);
            return;
        }
        String urlAddContact = DomainManager.getInstance(appController).getFileUrl(UrlKey.ADD_CONTACT);
        Logger.info(TAG, "url: " + urlAddContact);
        StringRequest request = new StringRequest(Request.Method.POST,
                urlAddContact, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String dataDecrypt = SecurityHelper.decryptResponse(response, userAccount.getUserSecret());
                Logger.debug(TAG, "onResponse: decrypt: " + dataDecrypt);
                // An empty decrypted body is reported as -1 before JSON parsing is attempted.
                if (TextUtils.isEmpty(dataDecrypt)) {
                    callback.onError(-1);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(dataDecrypt);
                    int code = object.optInt("code", -1);
                    if (code == 200) {
                        ArrayList<Contact> newList = parseContacts(object);
                        callback.onSuccess(newList);
                    } else {
                        //loi server
                        callback.onError(code);
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, "Exception", e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logException(TAG, "Error:", error);
                callback.onError(-1);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long responseTime = TimeUtils.currentTime();
                String contactDecrypt = contacts.toString();
                UserInfo2 user = userAccount.getUser();
                String phoneNumber = user.getPhoneNumber();
                String revision = AppConstants.revision;
                int inUsingDesktop = appController.getAccountBusinessSafe().getUsingDesktop();
                String token = user.getToken();
                StringBuilder builder = new StringBuilder();
                builder.append(phoneNumber);
                builder.append(contactDecrypt);
                builder.append("Android");
                builder.append(revision);
                builder.append(inUsingDesktop);
                builder.append(token);
                builder.append(responseTime);
                String input = builder.toString();
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", user.getPhoneNumber());
                params.put("contacts", contactDecrypt);
                params.put("timestamp", String.valueOf(responseTime));
                params.put("security", SecurityHelper.generateSecurity(appController, input, user.getToken()));
                params.put("clientType", "Android");
                params.put("revision", revision);
                params.put("desktop", String.valueOf(appController.getAccountBusinessSafe().getUsingDesktop()));
                return params;
            }
        };
        VolleyHelper.getInstance(appController).addRequest(request, TAG, false);
    }

    /**
     * Fetches the server block list and stores it through the block manager. It takes no callback,
     * and anonymous or secretless accounts return silently.
     */
    public void getBlockList() {
        if (!userAccount.hasUserSecret() || userAccount.isAnonymousLogin()) {
            return;
        }
        long timeStamp = TimeUtils.currentTime();
        String msisdn = userAccount.getUserJid();
        String secretKey = userAccount.getUserSecret();
        // Signed order: jid, "Android", secret, timestamp; the key is the secret.
        StringBuilder builder = new StringBuilder();
        builder.append(msisdn);
        builder.append("Android");
        builder.append(secretKey);
        builder.append(timeStamp);
        String securityOrigin = builder.toString();
        String security = SecurityHelper.generateSecurity(appController, securityOrigin, userAccount.getUserSecret());
        String urlGetBlockList = DomainManager.getInstance(appController).getFileUrl(UrlKey.GET_BLOCKLIST_V5);
        ResfulString resfulString = new ResfulString(urlGetBlockList);
        resfulString.addParam("msisdn", userAccount.getUserJid());
        resfulString.addParam("clientType", "Android");
        resfulString.addParam("timestamp", String.valueOf(timeStamp));
        resfulString.addParam("security", security);
        StringRequest request = new StringRequest(Request.Method.GET,
                resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "getBlockListV5 onResponse : " + response);
                String data = SecurityHelper.decryptResponse(response, userAccount.getUserSecret());
                Logger.debug(TAG, "onresponse decrypt: " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // Without a default, a missing "code" reads as 0, so such replies are ignored.
                    int code = object.optInt("code");
                    if (code == 200) {
                        // The flag is saved as soon as the code is 200, before "blockChat" is
                        // read. It therefore stays set even when the array is empty or parsing
                        // fails later.
                        prefs.edit().putBoolean("pref_get_list_block", true).apply();
                        JSONArray array = object.getJSONArray("blockChat");
                        if (array == null || array.length() == 0) {
                            return;
                        }
                        ArrayList<String> listBlockNumber = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // Each entry is cast to String. A non-string entry throws, is logged
                            // by the catch below, and nothing is saved.
                            String dataBlock = (String) array.get(i);
                            listBlockNumber.add(dataBlock);
                        }
                        // Duplicates are removed through a set before the list is handed to
                        // saveBlockList with true.
                        HashSet<String> hs = new HashSet<>(listBlockNumber);
                        appController.getBlockBusiness().saveBlockList(new ArrayList<>(hs), true);
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, "Exception getListBlockUser", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logError(TAG, "Error:", error);
            }
        });
        VolleyHelper.getInstance(appController).addRequest(request, TAG, false);
    }

    /**
     * Queries the fortune endpoint for the user and a friend number. A success delivers the
     * "percent" and "content" strings.
     */
    public void getFortune(String myNumber, String yourNumber, FortuneCallback callback) {
        if (TextUtils.isEmpty(myNumber) || !userAccount.hasUserSecret()) {
            callback.onError(-1);
            return;
        }
        // A null value is replaced with "" so that the signed input and the birthday_friend param
        // carry the same value.
        if (yourNumber == null) {
            yourNumber = "";
        }
        long timestamp = TimeUtils.currentTime();
        // Despite the variable name, this is the account's birthday, sent as birthday_msisdn.
        String belongNumber = userAccount.getUser().getBirthday();
        String senderNumber = userAccount.getUserJid();
        String secret = userAccount.getUserSecret();
        // Signed order: jid, friend number, own birthday, friend birthday, secret, timestamp.
        String contents = senderNumber + myNumber + belongNumber +
                yourNumber + secret + timestamp;
        String security = SecurityHelper.generateSecurity(appController, contents, userAccount.getUserSecret());
        String url = DomainManager.getInstance(appController).getFileUrl(UrlKey.GET_FORTUNE);
        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", userAccount.getUserJid());
        resfulString.addParam("msisdnFriend", myNumber);
        resfulString.addParam("birthday_msisdn", belongNumber);
        resfulString.addParam("birthday_friend", yourNumber);
        resfulString.addParam("timestamp", String.valueOf(timestamp));
        resfulString.addParam("security", security);
        Logger.info(TAG, "getDivineDetail url:" + resfulString.toString());
        String tag = TAG;
        StringRequest request = new StringRequest(Request.Method.GET, resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "onResponse: " + response);
                JSONObject object = null;
                try {
                    // This reply is parsed as it arrives, without a decrypt step.
                    object = new JSONObject(response);
                    int code = object.optInt("code", -1);
                    if (code == 200) {
                        String percent = object.optString("percent");
                        String content = object.optString("content");
                        // Both fields must be non-empty; if either is missing, even a 200 reply is
                        // reported as -1.
                        if (TextUtils.isEmpty(percent) || TextUtils.isEmpty(content)) {
                            callback.onError(-1);
                            return;
                        }
                        callback.onSuccess(percent, content);
                    } else {
                        callback.onError(code);
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, "Exception:", e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logError(TAG, "Error:", error);
                callback.onError(-1);
            }
        });
        VolleyHelper.getInstance(appController).addRequest(request, tag, false);
    }

    /**
     * Looks up server info for a list of phone numbers and delivers the Contacts parsed from the
     * reply. A null, empty or unserializable list is reported as -1.
     */
    public void getContactInfo(final ArrayList<String> listPhoneNumber, InfoNumberCallback callback) {
        UserInfo2 user = userAccount.getUser();
        final JSONArray numbers = getJsonArrayFromNumbers(listPhoneNumber);
        if (numbers == null || !userAccount.hasUserSecret() || userAccount.isAnonymousLogin()) {
            callback.onError(-1);
            return;
        }
        // cancel pending requests with the same tag
        VolleyHelper.getInstance(appController).cancelPendingRequests("TAG_GET_INFO_NUMBER");
        // This is a GET request, so the signature and timestamp are fixed here, at call time.
        long responseTime = TimeUtils.currentTime();
        String contact = numbers.toString();
        String phoneNumber = user.getPhoneNumber();
        String revision = AppConstants.revision;
        String token = user.getToken();

        // Signed order: phone number, contacts JSON, "Android", revision, token, timestamp; the
        // key is the token.
        String input = phoneNumber + contact + "Android" + revision + token + responseTime;
        String security = SecurityHelper.generateSecurity(appController, input, user.getToken());
        String url = DomainManager.getInstance(appController).getFileUrl(UrlKey.GET_CONTACT);
        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", user.getPhoneNumber());
        resfulString.addParam("contacts", contact);
        resfulString.addParam("clientType", "Android");
        resfulString.addParam("revision", revision);
        resfulString.addParam("timestamp", responseTime);
        resfulString.addParam("security", security);
        Logger.info(TAG, "url:" + resfulString.toString());
        StringRequest request = new StringRequest(Request.Method.GET, resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String responseDecrypt = SecurityHelper.decryptResponse(response, userAccount.getUser().getToken());
                Logger.debug(TAG, "onResponse: decrypt: " + responseDecrypt);
                try {
                    JSONObject object = new JSONObject(responseDecrypt);
                    int code = object.optInt("code", -1);
                    if (code == 200) {
                        ArrayList<Contact> list = parseContacts(object);
                        callback.onSuccess(list);
                    } else {
                        //loi server
                        callback.onError(code);
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, "Exception", e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logException(TAG, "Error:", error);
                callback.onError(-1);
            }
        });
        VolleyHelper.getInstance(appController).addRequest(request, "TAG_GET_INFO_NUMBER", false);
    }

    /**
     * Fetches one profile by number, stores it through the contact manager and hands it to the
     * callback.
     */
    public void getContactInfoFromNumber(String strFriendNumber, ContactInfoCallback callback) {
        UserInfo2 userInfo = userAccount.getUser();
        if (TextUtils.isEmpty(strFriendNumber) || !userAccount.hasUserSecret()) {
            callback.onError(-1);
            return;
        }
        long timeStamp = TimeUtils.currentTime();
        String ownerNumber = userInfo.getPhoneNumber();
        String token = userInfo.getToken();
        String security = SecurityHelper.buildProfileSecurity(appController, ownerNumber, token, timeStamp, strFriendNumber);
        String urlContact = DomainManager.getInstance(appController).getFileUrl(UrlKey.GET_PROFILE_URL);
        // The URL template is filled in this order: own number, signature, timestamp, friend
        // number. All except the timestamp are encoded with encodeParam.
        String url = String.format(urlContact,
                SecurityHelper.encodeParam(userInfo.getPhoneNumber()),
                SecurityHelper.encodeParam(security),
                String.valueOf(timeStamp),
                SecurityHelper.encodeParam(strFriendNumber));
        Logger.info(TAG, "getInfoContactFromNumber url:" + url);
        String tag = TAG;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "onResponse: " + response);
                try {
                    // Decrypts with the secret of the app's current account rather than the
                    // userAccount field.
                    String dataDecrypt = SecurityHelper.decryptResponse(response, appController.getAccountBusinessSafe().getUserSecret());
                    if (TextUtils.isEmpty(dataDecrypt)) {
                        callback.onError(-1);
                        return;
                    }
                    JSONObject object = new JSONObject(dataDecrypt);
                    int code = object.optInt("code", -1);
                    if (code == 200) {
                        Contact inforContact = null;
                        JSONArray jsContact = object.optJSONArray("contacts");
                        // Only the first entry of "contacts" is used. It is stored through the
                        // contact manager before the callback runs, and an absent or empty array
                        // is reported as -1.
                        if (jsContact != null && jsContact.length() > 0) {
                            JSONObject mObject = jsContact.getJSONObject(0);
                            inforContact = new Contact();
                            inforContact.parseJson(mObject, 0);
                            appController.getContactBusiness().updateContact(inforContact);
                        }
                        if (inforContact != null) {
                            callback.onSuccess(inforContact);
                        } else {
                            callback.onError(-1);
                        }
                    } else {
                        //loi server
                        callback.onError(code);
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, "Exception:", e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logError(TAG, "Error:", error);
                callback.onError(-1);
            }
        });
        VolleyHelper.getInstance(appController).addRequest(request, tag, false);
    }

    /**
     * Reads the friend relationship between the user and otherMsisdn. A success delivers the
     * status and the pending request row id.
     */
    public void getSocialStatus(final String otherMsisdn, SocialStatusCallback callback) {
        if (!userAccount.hasUserSecret()) {
            callback.onError(-1);
            return;
        }
        long timeStamp = TimeUtils.currentTime();
        String senderNumber = userAccount.getUserJid();
        String secret = userAccount.getUserSecret();
        // Signed order: jid, other number, secret, timestamp. Java concatenation turns a null
        // otherMsisdn into the text "null".
        String contents = senderNumber + otherMsisdn + secret + timeStamp;
        // The signature is encoded here because it goes straight into the URL as %4$s.
        String security = SecurityHelper.encodeParam(SecurityHelper.generateSecurity(appController, contents, userAccount.getUserSecret()));
        String url = String.format(DomainManager.getInstance(appController).getOnMediaDomainV1()
                        + "/onMediaBackendBiz/onmedia/relationship/status?msisdn=%1$s&otherMsisdn=%2$s&timestamp=%3$s&security=%4$s",
                SecurityHelper.encodeParam(userAccount.getUserJid()),
                SecurityHelper.encodeParam(otherMsisdn),
                timeStamp,
                security
        );
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "getSocialDetail onResponse : " + response);
                try {
                    // This reply is parsed without decryption.
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code", -1);
                    if (code == 200) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            // Absent fields give status -2 and a null row id, and the callback
                            // still receives them as a success.
                            int friendStatus = data.optInt("friendStatus", -2);
                            String rowIdRequest = data.optString("rowIdRequest", null);
                            callback.onSuccess(friendStatus, rowIdRequest);
                        } else {
                            // A 200 reply without "data" is reported as -1.
                            callback.onError(-1);
                        }
                    } else {
                        callback.onError(code);
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, "Exception:", e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logException(TAG, "VolleyError", error);
                callback.onError(-1);
            }
        });
        VolleyHelper.getInstance(appController).addRequest(request, TAG, false);
    }

    /**
     * Sends the full block list. Error -1 means bad input or a request failure, and -2 means no
     * network, checked before anything is queued.
     */
    public void setBlockList(ArrayList<BlockItem> listBlock, SetBlockCallback callback) {
        if (listBlock == null
                || listBlock.isEmpty()
                || !userAccount.hasUserSecret()) {
            callback.onError(-1);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(appController)) {
            callback.onError(-2);
            return;
        }

        String urlSetBlock = DomainManager.getInstance(appController).getFileUrl(UrlKey.SET_BLOCKLIST_V5);
        // Any set-block request still pending is cancelled, so the newest list replaces an older
        // one that was not yet sent.
        VolleyHelper.getInstance(appController).cancelPendingRequests("TAG_SET_BLOCK");
        StringRequest request = new StringRequest(Request.Method.POST,
                urlSetBlock, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "onresponse " + response);
                // The raw body is passed on unparsed and undecrypted, so the caller must read the
                // result code itself.
                callback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logError(TAG, "Error:", error);
                callback.onError(-1);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timeStamp = TimeUtils.currentTime();
                String msisdn = userAccount.getUserJid();
                String secretKey = userAccount.getUserSecret();
                // The list is rendered, for example, as "[a, b]"; this exact string is both signed
                // and sent as blocklist.
                String listBlockData = blockListToString(listBlock);
                String revision = AppConstants.revision;
                String languageCode = appController.getAccountBusinessSafe().getLanguage();
                String countryCode = appController.getAccountBusinessSafe().getCountryCode();
                int usingDesktop = appController.getAccountBusinessSafe().getUsingDesktop();
                // Signed order: jid, "Android", list string, revision, language, country, desktop
                // flag, secret, timestamp; the key is the secret.
                StringBuilder builder = new StringBuilder();
                builder.append(msisdn);
                builder.append("Android");
                builder.append(listBlockData);
                builder.append(revision);
                builder.append(languageCode);
                builder.append(countryCode);
                builder.append(usingDesktop);
                builder.append(secretKey);
                builder.append(timeStamp);
                String securityOrigin = builder.toString();
                String security = SecurityHelper.generateSecurity(appController, securityOrigin, secretKey);

                Map<String, String> params = new HashMap<>();
                params.put("msisdn", msisdn);
                params.put("blocklist", listBlockData);
                params.put("timestamp", String.valueOf(timeStamp));
                params.put("clientType", "Android");
                params.put("security", security);
                params.put("languageCode", appController.getAccountBusinessSafe().getLanguage());
                params.put("countryCode", appController.getAccountBusinessSafe().getCountryCode());
                params.put("revision", revision);
                params.put("desktop", String.valueOf(appController.getAccountBusinessSafe().getUsingDesktop()));
                Logger.debug(TAG, "params: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(appController).addRequest(request, "TAG_SET_BLOCK", false);
    }

    /**
     * Asks the server to remove the given numbers from the contacts. Unlike the other methods, a
     * rejected call returns without calling the callback.
     */
    public void removeContacts(final ArrayList<String> listPhoneNumber, ContactListCallback callback) {
        final JSONArray numbers = getJsonArrayFromNumbers(listPhoneNumber);
        if (!userAccount.hasUserSecret() || listPhoneNumber == null || numbers == null) {
            return;
        }
        String urlRemoveContact = DomainManager.getInstance(appController).getFileUrl(UrlKey.REMOVE_CONTACT);
        Logger.info(TAG, "url: " + urlRemoveContact);
        StringRequest request = new StringRequest(Request.Method.POST,
                urlRemoveContact, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String dataDecrypt = SecurityHelper.decryptResponse(response, userAccount.getUser().getToken());
                Logger.debug(TAG, "onResponse: decrypt: " + dataDecrypt);
                try {
                    JSONObject object = new JSONObject(dataDecrypt);
                    int code = object.optInt("code", -1);
                    if (code == 200) {
                        // Success carries no list; the callback receives null.
                        callback.onSuccess(null);
                    } else {
                        //loi server
                        callback.onError(code);
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, "Exception", e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logException(TAG, "Error:", error);
                callback.onError(-1);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The signed layout matches uploadAllContacts, using the numbers JSON in place of
                // contacts.
                long responseTime = TimeUtils.currentTime();
                String contactDecrypt = numbers.toString();
                UserInfo2 user = userAccount.getUser();
                String phoneNumber = user.getPhoneNumber();
                String revision = AppConstants.revision;
                int usingDesktop = appController.getAccountBusinessSafe().getUsingDesktop();
                String token = user.getToken();
                StringBuilder builder = new StringBuilder();
                builder.append(phoneNumber);
                builder.append(contactDecrypt);
                builder.append("Android");
                builder.append(revision);
                builder.append(usingDesktop);
                builder.append(token);
                builder.append(responseTime);
                String input = builder.toString();

                String security = SecurityHelper.generateSecurity(appController, input, user.getToken());

                Map<String, String> params = new HashMap<>();
                params.put("msisdn", user.getPhoneNumber());
                params.put("contacts", contactDecrypt);
                params.put("timestamp", String.valueOf(responseTime));
                params.put("security", security);
                params.put("clientType", "Android");
                params.put("revision", revision);
                params.put("desktop", String.valueOf(appController.getAccountBusinessSafe().getUsingDesktop()));
                return params;
            }
        };
        VolleyHelper.getInstance(appController).addRequest(request, TAG, false);
    }

    /**
     * Sends the relationship action chosen by type (0 to 3, see getSocialFriendUrl) toward
     * otherMsisdn. A success delivers the resulting status and request row id.
     */
    public void requestSocialFriend(String otherMsisdn, String requestName,
                                    int source, int type, String rowRequestIdP, SocialStatusCallback callback) {
        // The shared account field is refreshed from the app first, and every later call of any
        // method will use this value.
        userAccount = appController.getAccountBusinessSafe();
        if (!userAccount.hasUserSecret()) {
            callback.onError(-1);
            return;
        }

        String url = getSocialFriendUrl(type);
        if (TextUtils.isEmpty(url)) {
            callback.onError(-1);
            return;
        }

        Logger.info(TAG, "url: " + url);
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "requestSocialFriend : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code", -1);
                    if (code == 200) {
                        JSONObject data = object.optJSONObject("data");
                        // When "data" is absent the defaults remain, so a 200 reply still reports
                        // a success with -2 and null.
                        int friendStatus = -2;
                        String rowIdRequest = null;
                        if (data != null) {
                            friendStatus = data.optInt("friendStatus", -2);
                            rowIdRequest = data.optString("rowIdRequest", null);
                        }
                        callback.onSuccess(friendStatus, rowIdRequest);
                        // Only a successful type 0 request triggers doMission(13), and it runs
                        // after the callback.
                        if (type == 0) {
                            LuckyWheelHelper.getInstance(appController).doMission(13);
                        }
                    } else {
                        callback.onError(code);
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, "Exception:", e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logException(TAG, "VolleyError", error);
                callback.onError(-1);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timeStamp = TimeUtils.currentTime();
                StringBuilder builder = new StringBuilder();
                builder.append(userAccount.getUserJid());
                builder.append(otherMsisdn);
                // For type 0 only, the user's name, requestName and source join the signed input
                // between otherMsisdn and the secret. The same three values are sent as params
                // only for type 0, so both type checks must stay in step.
                if (type == 0) {
                    builder.append(userAccount.getUserName());
                    builder.append(requestName);
                    builder.append(source);
                }
                builder.append(userAccount.getUserSecret());
                builder.append(timeStamp);
                String security = SecurityHelper.generateSecurity(appController, builder.toString(), userAccount.getUserSecret());
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", userAccount.getUserJid());
                params.put("otherMsisdn", otherMsisdn);
                if (type == 0) {
                    params.put("requestorName", userAccount.getUserName());
                    params.put("requestedName", requestName);
                    params.put("source", String.valueOf(source));
                }
                params.put("timestamp", String.valueOf(timeStamp));
                params.put("security", security);
                // An empty value or "_" means there is no request row, so the param is left out.
                if (!TextUtils.isEmpty(rowRequestIdP) && !"_".equals(rowRequestIdP)) {
                    params.put("rowIdRequest", rowRequestIdP);
                }
                // Only sending (0) and accepting (2) carry the userInfo JSON from getUserInfoJson.
                if (type == 0 || type == 2) {
                    params.put("userInfo", getUserInfoJson());
                }
                Logger.info(TAG, "requestSocialFriend params: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(appController).addRequest(request, TAG, false);
    }

    /**
     * Used by getSocialStatus and requestSocialFriend; statusFriend is -2 and requestId is null
     * when the reply omits them.
     */
    public interface SocialStatusCallback {
        void onSuccess(int statusFriend, String requestId);

        void onError(int code);
    }

    /**
     * On success both strings are non-empty; errors carry the server code or -1.
     */
    public interface FortuneCallback {
        void onSuccess(String percent, String content);

        void onError(int code);
    }

    /**
     * The list can be null (no contacts in the reply, or removeContacts) or empty (search with no
     * matches).
     */
    public interface ContactListCallback {
        void onSuccess(ArrayList<Contact> list);

        void onError(int code);
    }

    /**
     * Receives the first contact of a profile reply, after it has been stored through the contact
     * manager.
     */
    public interface ContactInfoCallback {
        void onSuccess(Contact contact);

        void onError(int code);
    }


    /**
     * The list is null when a 200 reply has no contacts.
     */
    public interface InfoNumberCallback {
        void onSuccess(ArrayList<Contact> list);
        void onError(int code);
    }

    /**
     * The list is null when a 200 reply has no contacts; error -1 also covers an empty phone book
     * or an anonymous login.
     */
    public interface PhoneContactCallback {
        void onSuccess(ArrayList<Contact> list);

        void onError(int code);
    }

    public interface OfficialAccountCallback {
        void onSuccess(OfficalAccountOnMedia result);

        void onError(int code);
    }

    /**
     * onResponse receives the raw reply body; onError receives -1 for bad input or a request
     * failure and -2 for no network.
     */
    public interface SetBlockCallback {
        void onResponse(String code);
        void onError(int code);
    }

    public interface ActionCallback {
        void onComplete();
    }
}
