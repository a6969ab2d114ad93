/*
 * Sends the client's requests for virtual numbers, callout packages, agency transfers and savings
 * data, and reports each parsed result to a callback supplied by the caller. Each request method
 * checks connectivity first, builds a signed GET query or POST form, queues it through
 * VolleyHelper under a tag and then parses the JSON reply. Most methods also cancel any pending
 * request under their tag before queuing. Each request's security value comes from
 * SecurityHelper.createSecurity over a fixed concatenation of the sent fields, the user's security
 * key and a timestamp. Replies arrive as plain JSON, as an encrypted body, or as plain JSON whose
 * clear code decides whether the body is then decrypted. One shared instance holds the application
 * and its resources, and getInfoAvno also writes what it fetches into account state, preferences
 * and the event bus.
 */
package com.jalrolix.mocha.helper;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.avno.ActionResult;
import com.jalrolix.mocha.database.model.avno.AgencyInfo;
import com.jalrolix.mocha.database.model.avno.AvnoAction;
import com.jalrolix.mocha.database.model.avno.AvnoInfo;
import com.jalrolix.mocha.database.model.avno.AvnoIntro;
import com.jalrolix.mocha.database.model.avno.AvnoNumber;
import com.jalrolix.mocha.database.model.avno.ConfirmInfo;
import com.jalrolix.mocha.database.model.avno.DeeplinkButton;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.encrypt.EncryptHelper;
import com.jalrolix.mocha.module.saving.model.SavingDetailModel;
import com.jalrolix.mocha.module.saving.model.SavingStatisticsModel;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;
import app.listener.ResultCallback;
import app.util.Logger;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to handle all Avno-related API calls
 */
public class AvnoHelper {
    private static final String TAG = "b";
    /**
     * Lazily created single instance shared by every caller; getInstance sets it once and never
     * replaces it.
     */
    private static AvnoHelper instance;

    /**
     * Application used for account data, settings, preferences, contacts and the request queue in
     * every method.
     */
    private ApplicationController app;
    /**
     * Resources taken from the application at construction, used for all fallback error and
     * success messages.
     */
    private Resources resources;

    /**
     * Private so that instances come only from getInstance; it captures the application and reads
     * its resources once.
     */
    private AvnoHelper(ApplicationController app) {
        this.app = app;
        this.resources = app.getResources();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances. The
     * application passed by the first caller is kept, and the argument is ignored on every later
     * call.
     */
    public static synchronized AvnoHelper getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new AvnoHelper(app);
        }
        return instance;
    }

    /**
     * Turns a JSON array of package objects into PackageInfo models, in array order. The offset i
     * shifts the position given to each package, so a second list can follow a first one. A
     * JSONException from getJSONObject on a non-object entry is thrown to the caller, which then
     * abandons the whole parse.
     */
    private ArrayList<PackageInfo> parsePackages(JSONArray propsData, int i) throws JSONException {
        ArrayList<PackageInfo> packageInfos = new ArrayList<>();
        for (int j = 0; j < propsData.length(); j++) {
            JSONObject jsonObject = propsData.getJSONObject(j);
            int id = jsonObject.optInt("id");
            String title = jsonObject.optString("title");
            String desc = jsonObject.optString("desc");
            String avatar = jsonObject.optString("avatar");
            // A missing in_use flag is read as 0. Absent ids and maxNumb become 0 and absent
            // strings become empty through optInt and optString.
            int isUse = jsonObject.optInt("in_use", 0);
            String minute = jsonObject.optString("minute");
            String number = jsonObject.optString("number");
            String price = jsonObject.optString("price");
            int maxNumber = jsonObject.optInt("maxNumb");
            JSONArray numberJson = jsonObject.optJSONArray("listNumber");
            // listNumber stays null, not an empty list, when the key is absent or the array is
            // empty, so consumers must check for null.
            ArrayList<String> numberList = null;
            if (numberJson != null && numberJson.length() != 0) {
                numberList = new ArrayList<>();
                for (int k = 0; k < numberJson.length(); k++) {
                    numberList.add(numberJson.optString(k));
                }
            }
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.setAvatar(avatar);
            packageInfo.setId(id);
            packageInfo.setTitle(title);
            packageInfo.setDesc(desc);
            packageInfo.setInUse(isUse);
            packageInfo.setMinute(minute);
            packageInfo.setNumber(number);
            packageInfo.setPrice(price);
            packageInfo.setMaxNumber(maxNumber);
            packageInfo.setListNumber(numberList);
            // Position is the offset plus j modulo 9, so it wraps every nine entries: with offset
            // 0, entry 10 gets position 1; with offset 12, entry 3 gets 15.
            packageInfo.setPosition(i + (j % 9));

            // Deeplinks are set only when the array exists. An empty array still gives an empty
            // list, while a missing key leaves the model's field untouched.
            JSONArray deeplinksJSON = jsonObject.optJSONArray("deeplinks");
            if (deeplinksJSON != null) {
                ArrayList<AvnoAction> deeplinks = new ArrayList<>();
                for (int k = 0; k < deeplinksJSON.length(); k++) {
                    String label = deeplinksJSON.getJSONObject(k).optString("label");
                    String url = deeplinksJSON.getJSONObject(k).optString("url");
                    // state_button defaults to 0 when absent, and next_label is attached after
                    // construction because the AvnoAction constructor takes only label, url and
                    // state.
                    int stateButton = deeplinksJSON.getJSONObject(k).optInt("state_button");
                    AvnoAction avnoAction = new AvnoAction(label, url, stateButton);
                    String nextLabel = deeplinksJSON.getJSONObject(k).optString("next_label");
                    avnoAction.setNextLabel(nextLabel);
                    deeplinks.add(avnoAction);
                }
                packageInfo.setDeeplinks(deeplinks);
            }
            // fake_mo entries become DeeplinkButton objects; each may carry an optional confirm
            // object describing a confirmation step.
            JSONArray fakeMosJSON = jsonObject.optJSONArray("fake_mo");
            if (fakeMosJSON != null) {
                ArrayList<DeeplinkButton> fake_mo = new ArrayList<>();
                for (int k = 0; k < fakeMosJSON.length(); k++) {
                    String label = fakeMosJSON.getJSONObject(k).optString("label");
                    String desc1 = fakeMosJSON.getJSONObject(k).optString("desc");
                    String client_code = fakeMosJSON.getJSONObject(k).optString("content");
                    String action = fakeMosJSON.getJSONObject(k).optString("cmd");
                    int stateButton = fakeMosJSON.getJSONObject(k).optInt("state_button");
                    // The constructor takes the values in the order label, desc, cmd, content,
                    // which differs from the order they were read, so keep this argument order
                    // when editing.
                    DeeplinkButton deeplinkButton = new DeeplinkButton(label, desc1, action, client_code, stateButton);
                    // confirm is optional; without it the button keeps whatever confirm value
                    // DeeplinkButton starts with.
                    JSONObject confirmJSON = fakeMosJSON.getJSONObject(k).optJSONObject("confirm");
                    if (confirmJSON != null) {
                        String descConfirm = confirmJSON.optString("desc");
                        String labelConfirm = confirmJSON.optString("label");
                        String url = confirmJSON.optString("url");
                        ConfirmInfo confirmInfo = new ConfirmInfo(labelConfirm, descConfirm, url);
                        deeplinkButton.setConfirm(confirmInfo);
                    }
                    fake_mo.add(deeplinkButton);
                }
                packageInfo.setFakeMo(fake_mo);
            }
            packageInfos.add(packageInfo);
        }
        return packageInfos;
    }

    /**
     * Builds an AvnoInfo from the data object of the info reply. Scalar fields come first, then
     * the regular and hot package lists, then gifts. Last comes a branch on whether the account is
     * already a virtual-number account, which decides which intro or more-info content is read.
     */
    private AvnoInfo parseAvnoInfo(JSONObject datJsonObject) throws JSONException {
        AvnoInfo avnoInfo = new AvnoInfo();
        avnoInfo.setBalance(datJsonObject.optString("balance"));
        // active defaults to 1 when absent, unlike topup and the transfer flag, which default to
        // 0.
        avnoInfo.setActive(datJsonObject.optInt("active", 1));
        avnoInfo.setVirtualNumber(datJsonObject.optString("virtualNumber"));
        avnoInfo.setTopup(datJsonObject.optInt("topup", 0));
        // The transfer flag is read from the key is_tranfer exactly as spelled.
        avnoInfo.setTransfer(datJsonObject.optInt("is_tranfer", 0));
        JSONArray propsData = datJsonObject.optJSONArray("package");
        // Kept in a local variable so the non-virtual-number branch below can append a more_info
        // entry to the same list or create it.
        ArrayList<PackageInfo> packageInfos = null;
        if (propsData != null && propsData.length() != 0) {
            packageInfos = parsePackages(propsData, 0);
            avnoInfo.setPackages(packageInfos);
        }
        // Hot packages take their positions after the regular packages, using the regular list's
        // size as offset: with 5 regular packages, hot entry 0 gets position 5. This reads
        // getPackages() and so relies on the regular list having been set above.
        propsData = datJsonObject.optJSONArray("packageHot");
        if (propsData != null && propsData.length() != 0) {
            avnoInfo.setPackageHot(parsePackages(propsData, avnoInfo.getPackages().size()));
        }
        // Gifts become AvnoIntro items with no description, holding only the title, the deeplink
        // label and the deeplink URL. They are set only when the array is non-empty.
        propsData = datJsonObject.optJSONArray("gifts");
        ArrayList<AvnoIntro> gifts = new ArrayList<>();
        if (propsData != null && propsData.length() != 0) {
            for (int j = 0; j < propsData.length(); j++) {
                JSONObject jsonObject = propsData.getJSONObject(j);
                String title = jsonObject.optString("title");
                String labelAction = jsonObject.optString("deeplink_label");
                String deeplinkUrl = jsonObject.optString("deeplink");
                gifts.add(new AvnoIntro(title, null, labelAction, deeplinkUrl));
            }
            avnoInfo.setGifts(gifts);
        }
        // Accounts that are not yet virtual-number accounts get a more_info package card. Accounts
        // that are get more_info_avno texts plus the intro fields.
        if (!app.getAccountBusinessSafe().isAvno()) {
            JSONObject infoPackage = datJsonObject.optJSONObject("more_info");
            if (infoPackage != null) {
                String title = infoPackage.optString("title");
                String avatar = infoPackage.optString("avatar");
                String desc = infoPackage.optString("desc");
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                    // The more_info card is a PackageInfo with id -1, appended after the real
                    // packages, and it is added only when both title and desc are non-empty.
                    PackageInfo packageInfo = new PackageInfo(-1, title, desc, 0);
                    packageInfo.setAvatar(avatar);
                    // Creates and attaches the package list when the reply had no regular
                    // packages, so the card still appears.
                    if (packageInfos == null) {
                        packageInfos = new ArrayList<>();
                        avnoInfo.setPackages(packageInfos);
                    }
                    packageInfos.add(packageInfo);
                }
            }
        } else {
            // Each more_info_avno entry is kept only when it has both a title and a desc; entries
            // missing either are skipped silently.
            propsData = datJsonObject.optJSONArray("more_info_avno");
            if (propsData != null && propsData.length() > 0) {
                ArrayList<AvnoIntro> moreInfoAvnos = new ArrayList<>();
                for (int i = 0; i < propsData.length(); i++) {
                    JSONObject jsonObject = propsData.getJSONObject(i);
                    String title = jsonObject.optString("title");
                    String desc = jsonObject.optString("desc");
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                        moreInfoAvnos.add(new AvnoIntro(title, desc, null, null));
                    }
                }
                avnoInfo.setMoreInfoAvno(moreInfoAvnos);
            }
            // introPackage is always set, as an empty string when absent, while intro is set only
            // when the object exists.
            String introPackage = datJsonObject.optString("introPackage");
            JSONObject intro = datJsonObject.optJSONObject("intro");
            avnoInfo.setIntroPackage(introPackage);
            if (intro != null) {
                AvnoIntro avnoIntro = new AvnoIntro(intro.optString("title"), intro.optString("desc"),
                        intro.optString("label"), null);
                avnoInfo.setIntro(avnoIntro);
            }
        }
        return avnoInfo;
    }

    /**
     * Parses a JSON array that the server sends as a string inside the reply. An empty or
     * unparsable input gives an empty list, never null.
     */
    private ArrayList<AvnoNumber> parseNumberList(String listSearch) {
        ArrayList<AvnoNumber> avnoNumbers = new ArrayList<>();
        if (TextUtils.isEmpty(listSearch)) {
            return avnoNumbers;
        }
        try {
            // The listSearch and listSuggestion fields hold JSON array text rather than a nested
            // array, hence the second parse here.
            JSONArray jsonArray = new JSONArray(listSearch);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String virtualNumber = jsonObject.optString("virtualNumber");
                String totalPrice = jsonObject.optString("price");
                String warning = jsonObject.optString("alert");
                // Entries without a virtualNumber are dropped, so the result can be shorter than
                // the array.
                if (!TextUtils.isEmpty(virtualNumber)) {
                    AvnoNumber avnoNumber = new AvnoNumber(virtualNumber, totalPrice, warning);
                    avnoNumbers.add(avnoNumber);
                }
            }
        } catch (Exception e) {
            // A failure partway keeps the numbers parsed before it; the caller receives that
            // partial list.
            Logger.error(TAG, "JSONException", e);
        }
        return avnoNumbers;
    }

    /**
     * Searches virtual numbers matching keySearch for a given page. The reply is decrypted with
     * the account secret key, and listSearch is parsed into AvnoNumber items for onNumbers. A
     * successful reply with no numbers still reaches onNumbers with an empty list.
     */
    public void searchNumberAvno(String keySearch, NumberListCallback listener, int page) {

        if (!NetworkUtils.isConnected(app)) {
            listener.onError(-1, resources.getString(R.string.error_internet_disconnect));
            return;
        }

        // Cancels any search still in flight under the same tag before queuing, so fast typing
        // leaves only the latest search to answer.
        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AVNO_SEARCH");

        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.AVNO_SEARCH);
        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        long timestamp = TimeUtils.getCurrentTime();
        String msisdn = userInfo.getMsisdn();
        String clientType = "Android";
        String revision = AppConstants.revision;
        String languageCode = app.getAccountBusinessSafe().getLanguageCode();
        String countryCode = app.getAccountBusinessSafe().getCountryCode();
        String key = userInfo.getSecurityKey();
        // The security value is computed from this exact concatenation, so field order matters:
        // msisdn, search key, client type, revision, page, language, country, key, timestamp. The
        // page number is appended as decimal text.
        String baseString = msisdn + keySearch + clientType + revision + page + languageCode + countryCode + key + timestamp;
        String security = SecurityHelper.createSecurity(app, baseString, key);

        // A GET request carries its parameters in the query string built by ResfulString, so
        // everything is signed here, when the method is called.
        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", userInfo.getMsisdn());
        resfulString.addParam("virtual_number", keySearch);
        resfulString.addParam("clientType", clientType);
        resfulString.addParam("revision", revision);
        resfulString.addParam("page", String.valueOf(page));
        resfulString.addParam("languageCode", app.getAccountBusinessSafe().getLanguageCode());
        resfulString.addParam("countryCode", app.getAccountBusinessSafe().getCountryCode());
        resfulString.addParam("timestamp", String.valueOf(timestamp));
        resfulString.addParam("security", security);
        Logger.info(TAG, "searchNumberAVNO: " + resfulString.toString());


        StringRequest request = new StringRequest(Request.Method.GET, resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String dataEncrypt) {
                Logger.info(TAG, "searchNumberAVNO onResponse: " + dataEncrypt);
                // The whole body is decrypted before parsing, so any reply that does not decrypt
                // into JSON lands in the catch and gives the generic error.
                String dataDecrypt = SecurityHelper.decryptResponse(dataEncrypt, app.getAccountBusinessSafe().getSecretKey());
                Logger.info(TAG, "searchNumberAVNO decryptResponse: " + dataDecrypt);
                try {
                    JSONObject jsonObject = new JSONObject(dataDecrypt);
                    int code = jsonObject.optInt("code");
                    // desc falls back to the generic undefined-error message only when the key is
                    // absent.
                    String desc = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                    if (code == 200) {

                        // listSearch absent gives an empty string, which parseNumberList turns
                        // into an empty list.
                        String listSearch = jsonObject.optString("listSearch");
                        ArrayList<AvnoNumber> avnoNumbers = parseNumberList(listSearch);
                        if (avnoNumbers != null) {
                            listener.onNumbers(avnoNumbers);
                        } else {
                            listener.onError(-1, "");
                        }
                    } else {
                        listener.onError(-1, desc);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            // Network, timeout and HTTP failures from Volley all report -1 with the generic
            // message.
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        });

        VolleyHelper.getInstance(app).addRequest(request, "TAG_AVNO_SEARCH", false);
    }


    /**
     * Shared by searchNumberAvno and getSuggestNumberAvno: onNumbers gets the parsed list, and
     * onError gets -1 with either a server message or a local fallback.
     */
    public interface NumberListCallback {
        void onError(int code, String msg);

        void onNumbers(ArrayList<AvnoNumber> avnoNumbers);
    }

    /**
     * Posts the limited-call setting for a package and a contact on a given operator, then reports
     * the plain-JSON reply through ResultCallback. No decryption is done on this reply.
     */
    public void setCalledLimited(String packageId, String contact, String currOperator, ResultCallback listers) {

        if (!NetworkUtils.isConnected(app)) {
            // When offline this reports the generic undefined-error text rather than the
            // disconnect message that several other methods use.
            listers.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_SET_LIMITED");

        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.CALLOUT_SET_CALL_LIMITED);
        Logger.info(TAG, "setCalledLimited: " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "setCalledLimited onResponse: " + response);
                // An empty body counts as failure before any parsing is tried.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String desc = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                        if (code == 200) {
                            listers.onSuccess(desc);
                        } else {
                            listers.onFailure(-1, desc);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        listers.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
                    }
                } else {
                    listers.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
                    Logger.warn(TAG, "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listers.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            // Volley builds the POST form from this map when the request is sent, so the timestamp
            // and the account values reflect send time rather than call time.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTime();
                HashMap<String, String> params = new HashMap<>();
                UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
                int callout = app.getAccountBusinessSafe().getCallout();
                String msisdn = userInfo.getMsisdn();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                String key = userInfo.getSecurityKey();
                // Signing order: msisdn, packageId, callout flag, contact, operator, client type,
                // revision, language, country, key, timestamp. The same values must go into the
                // form for the signature to match what is sent.
                String baseString = msisdn + packageId + callout + contact + currOperator + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("packageId", packageId);
                params.put("contact", contact);
                params.put("callout", String.valueOf(callout));
                params.put("currOperator", currOperator);
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", app.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", app.getAccountBusinessSafe().getCountryCode());
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.debug(TAG, "params: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, "TAG_SET_LIMITED", false);
    }

    /**
     * Confirms an agency money transfer for an existing session id with an OTP. Code 200 goes to
     * SimpleCallback.onOther and every failure goes to onError with code 0.
     */
    public void transferMoneyAgency(String ssid, String otp, SimpleCallback callback) {

        if (!NetworkUtils.isConnected(app)) {
            callback.onError(-1, resources.getString(R.string.no_connectivity_check_again));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AGENCY_TRANSFER");

        // The endpoint path is appended to the file domain here rather than resolved through a URL
        // key.
        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/callout/tranferMoney";
        // Read once at call time and captured by both the response listener and getParams, so
        // decryption and signing use the same user's security key.
        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        Logger.info(TAG, "transferMoneyAgency: " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // This reply is decrypted with the user's security key, not the account secret
                    // key used by the number and info calls.
                    String dataDecrypt = SecurityHelper.decryptResponse(s, userInfo.getSecurityKey());
                    String desc = null;
                    if (!TextUtils.isEmpty(dataDecrypt)) {
                        JSONObject jsonObject = new JSONObject(dataDecrypt);
                        desc = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        // Only code 200 counts as success; returning here skips the
                        // fallback-message and error path below.
                        if (code == 200) {
                            callback.onOther(desc);
                            return;
                        }
                    }
                    // Covers an empty decrypted body, a missing desc and an empty desc, so onError
                    // always gets readable text.
                    if (TextUtils.isEmpty(desc)) {
                        desc = resources.getString(R.string.e601_error_but_undefined);
                    }
                    callback.onError(0, desc);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            // The signature and form both use the callout flag as read at send time; the same
            // value is read twice, once for the base string and once for the form.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                String key = userInfo.getSecurityKey();
                long timestamp = TimeUtils.getCurrentTime();
                String msisdn = userInfo.getMsisdn();
                int callout = app.getAccountBusinessSafe().getCallout();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                // Signing order: msisdn, callout, ssid, otp, client type, revision, language,
                // country, key, timestamp. changeOrResetPassAgency uses the same layout.
                String baseString = msisdn + callout + ssid + otp + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("callout", String.valueOf(app.getAccountBusinessSafe().getCallout()));
                params.put("ssid", ssid);
                params.put("otp", otp);
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", app.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", app.getAccountBusinessSafe().getCountryCode());
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                // Only the keys are logged, the OTP stays out of the log
                Logger.debug(TAG, "params: " + params.keySet());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, "TAG_AGENCY_TRANSFER", false);
    }

    /**
     * Registers or cancels a package: register chooses the register URL, otherwise the cancel URL,
     * and the same signed form goes to either one. The reply is read as plain JSON.
     */
    public void actionPackageAvno(boolean register, String packageId, PackageActionCallback callback) {
        if (!NetworkUtils.isConnected(app)) {
            callback.onError(-2, resources.getString(R.string.error_internet_disconnect));
            return;
        }
        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AVNO_ACTION_PACKAGE");
        String url;
        // Both branches share one cancel tag, so a register call cancels a pending cancel call and
        // the reverse.
        if (register) {
            url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.CALLOUT_REGISTER_PACKAGE);
        } else {
            url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.CALLOUT_CANCEL_PACKAGE);
        }
        Logger.info(TAG, "actionPackageAVNO: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // A non-200 code passes the server's desc, or the generic text when desc is
                    // missing, as code -1.
                    String desc = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                    if (code == 200) {
                        callback.onSuccess(desc);
                    } else {
                        callback.onError(-1, desc);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            // packageId is already a String, so String.valueOf only changes a null packageId into
            // the text null in the form.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTime();
                HashMap<String, String> params = new HashMap<>();
                UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
                int callout = app.getAccountBusinessSafe().getCallout();
                String msisdn = userInfo.getMsisdn();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                String key = userInfo.getSecurityKey();
                // Signing order: msisdn, packageId, callout, client type, revision, language,
                // country, key, timestamp.
                String baseString = msisdn + packageId + callout + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("packageId", String.valueOf(packageId));
                params.put("callout", String.valueOf(callout));
                params.put("revision", revision);
                params.put("clientType", clientType);
                params.put("languageCode", languageCode);
                params.put("countryCode", countryCode);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.debug(TAG, "params: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, "TAG_AVNO_ACTION_PACKAGE", false);
    }

    /**
     * onSuccess receives the server desc; onError receives -2 when offline and -1 for server or
     * parse failures.
     */
    public interface PackageActionCallback {
        void onSuccess(String message);

        void onError(int code, String message);
    }

    /**
     * Buys a package using an OTP and session id. When desc is missing it is filled in according
     * to the outcome, and the code decides between onSuccess with an ActionResult and onError with
     * 0 or -1.
     */
    public void buyPackageByOtp(String otp, String sessionId, String packageId, PackageCallback listener) {

        if (!NetworkUtils.isConnected(app)) {
            listener.onError(-2, resources.getString(R.string.error_internet_disconnect));
            return;
        }

        // The user info and the callout flag are read at call time. Only the timestamp inside
        // getParams is read when the request is sent.
        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        int callout = app.getAccountBusinessSafe().getCallout();
        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_BUY_PACKAGE_BY_OTP");

        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/avno/buyPackageByOTPCode";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataResponse) {
                Logger.info(TAG, "onResponse: " + dataResponse);
                try {
                    JSONObject jsonObject = new JSONObject(dataResponse);
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("desc");
                    // An empty desc becomes the OTP purchase success text on code 200 and the
                    // generic error text otherwise, so the message always matches the outcome.
                    if (TextUtils.isEmpty(desc)) {
                        if (code == 200) {
                            desc = resources.getString(R.string.buy_package_success_otp_avno);
                        } else {
                            desc = resources.getString(R.string.e601_error_but_undefined);
                        }
                    }
                    ActionResult actionResult = new ActionResult(code, desc);
                    // Code 0 is passed on as error code 0 so callers can tell it apart from other
                    // server codes, which all map to -1.
                    if (code == 200) {
                        listener.onSuccess(actionResult);
                    } else if (code == 0) {
                        listener.onError(0, desc);
                    } else {
                        listener.onError(-1, desc);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "VolleyError", e);
                    listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                String key = userInfo.getSecurityKey();
                long timestamp = TimeUtils.getCurrentTime();
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                String msisdn = userInfo.getMsisdn();
                String clientType = "Android";
                String revision = AppConstants.revision;
                // Signing order: msisdn, packageId, otp, session id, client type, revision,
                // language, country, key, timestamp. The callout flag is sent in the form but left
                // out of the signature.
                String baseString = msisdn + packageId + otp + sessionId + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("packageId", packageId);
                params.put("otp", otp);
                params.put("session_id", sessionId);
                params.put("callout", String.valueOf(callout));
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", languageCode);
                params.put("countryCode", countryCode);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                // Only the keys are logged, the OTP stays out of the log
                Logger.debug(TAG, "params: " + params.keySet());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, "TAG_BUY_PACKAGE_BY_OTP", false);
    }

    /**
     * onSuccess carries the server code and message in an ActionResult; onError carries -2
     * offline, 0 for server code 0 and -1 otherwise.
     */
    public interface PackageCallback {
        void onSuccess(ActionResult actionResult);

        void onError(int code, String message);
    }

    /**
     * Callback pair for reporting that a package was added to or removed from a list.
     */
    public interface PackageListCallback {
        void onPackageRemoved(PackageInfo packageInfo);

        void onPackageAdded(PackageInfo packageInfo);
    }


    /**
     * Buys a virtual number using an OTP and session id. The clear JSON code is checked first, and
     * only code 200 leads to decrypting the same body and reading an inner code. The inner code
     * decides between success, opening the payment site or an error.
     */
    public void registerAvnoNumber(BaseSlidingFragmentActivity activity, AvnoNumber avnoNumber, String otp, String sessionId, OtpResultCallback callback) {

        if (!NetworkUtils.isConnected(app)) {
            callback.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("AVNO_REGISTER");

        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/avno/buyVirtualNumberByOTPCode";
        Logger.info(TAG, "registerAVNONumber: " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataResponse) {
                Logger.info(TAG, "registerAVNONumber onResponse: " + dataResponse);
                try {
                    JSONObject jObject = new JSONObject(dataResponse);
                    // getInt throws when code is missing or not numeric, which sends the reply to
                    // the outer catch as -1.
                    int code = jObject.getInt("code");
                    if (code == 200) {
                        // The same body whose clear code was just read is decrypted with the
                        // account secret key to get the inner result.
                        String dataDecrypt = SecurityHelper.decryptResponse(dataResponse, app.getAccountBusinessSafe().getSecretKey());
                        Logger.info(TAG, "registerAVNONumber decryptResponse: " + dataDecrypt);
                        try {
                            JSONObject jsonObject = new JSONObject(dataDecrypt);
                            int errorCode = jsonObject.optInt("code");
                            String desc = jsonObject.optString("desc");
                            if (TextUtils.isEmpty(desc)) {
                                if (errorCode == 200) {
                                    desc = resources.getString(R.string.buy_package_success_otp_avno);
                                } else {
                                    desc = resources.getString(R.string.e601_error_but_undefined);
                                }
                            }
                            // On success the bought number is saved to the account before the
                            // callback runs, so callers see it already stored.
                            if (errorCode == 200) {
                                app.getAccountBusinessSafe().saveVirtualNumber(avnoNumber.getVirtualNumber());
                                callback.onSuccess(desc);
                            } else if (errorCode == 201) {
                                openPaymentWebsite(activity);
                            } else {
                                callback.onError(-1, desc);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                        }
                    } else if (code == 0) {
                        callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
                    } else {
                        callback.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                long timestamp = TimeUtils.getCurrentTime();
                HashMap<String, String> params = new HashMap<>();
                UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
                int callout = app.getAccountBusinessSafe().getCallout();
                String msisdn = userInfo.getMsisdn();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                String key = userInfo.getSecurityKey();
                // Signing order: msisdn, otp, session id, virtual number, current operator, client
                // type, revision, language, country, key, timestamp.
                String baseString = msisdn + otp + sessionId + avnoNumber.getVirtualNumber() + app.getAccountBusinessSafe().getCurrentOperator() + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("otp", otp);
                params.put("virtual_number", avnoNumber.getVirtualNumber());
                params.put("currOperator", app.getAccountBusinessSafe().getCurrentOperator());
                params.put("session_id", sessionId);
                params.put("callout", String.valueOf(callout));
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", app.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", app.getAccountBusinessSafe().getCountryCode());
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                // Only the keys are logged, the OTP stays out of the log
                Logger.debug(TAG, "params: " + params.keySet());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, TAG, false);
    }


    /**
     * onSuccess receives the decrypted desc or the OTP success text; onError receives -1, or 0
     * when the clear code is 0.
     */
    public interface OtpResultCallback {

        void onError(int code, String message);

        void onSuccess(String message);
    }

    /**
     * Changes or resets the agency password for a session id with an OTP. It works like
     * transferMoneyAgency but reports success through onChangePassSuccess.
     */
    public void changeOrResetPassAgency(String ssid, String otp, SimpleCallback callback) {

        if (!NetworkUtils.isConnected(app)) {
            callback.onError(-1, resources.getString(R.string.no_connectivity_check_again));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AGENCY_CHANGE_PASS");

        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/callout/changePass";
        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        Logger.info(TAG, "changeOrResetPassAgency: " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The encrypted reply is decrypted with the user's security key captured at
                    // call time.
                    String dataDecrypt = SecurityHelper.decryptResponse(s, userInfo.getSecurityKey());
                    String desc = null;
                    if (!TextUtils.isEmpty(dataDecrypt)) {
                        JSONObject jsonObject = new JSONObject(dataDecrypt);
                        desc = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        // Code 200 returns early with the server desc, which may be empty because
                        // no fallback applies on success.
                        if (code == 200) {
                            callback.onChangePassSuccess(desc);
                            return;
                        }
                    }

                    if (TextUtils.isEmpty(desc)) {
                        desc = resources.getString(R.string.e601_error_but_undefined);
                    }

                    callback.onError(0, desc);

                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                String key = userInfo.getSecurityKey();
                long timestamp = TimeUtils.getCurrentTime();
                String msisdn = userInfo.getMsisdn();
                int callout = app.getAccountBusinessSafe().getCallout();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                // Same signing layout as the transfer call: msisdn, callout, ssid, otp, client
                // type, revision, language, country, key, timestamp.
                String baseString = msisdn + callout + ssid + otp + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("callout", String.valueOf(app.getAccountBusinessSafe().getCallout()));
                params.put("ssid", ssid);
                params.put("otp", otp);
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", app.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", app.getAccountBusinessSafe().getCountryCode());
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                // Only the keys are logged, the OTP stays out of the log
                Logger.debug(TAG, "params: " + params.keySet());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, "TAG_AGENCY_CHANGE_PASS", false);
    }

    /**
     * Opens an agency session for a friend's number with a type, password, amount and note.
     * Success requires both code 200 and a non-empty ssid in the decrypted reply, and that ssid is
     * then passed to onCreateSessionSuccess.
     */
    public void createSessionAgency(String friendNumber, String type, String password, String amount, String note, SimpleCallback callback) {

        if (!NetworkUtils.isConnected(app)) {
            callback.onError(-1, resources.getString(R.string.no_connectivity_check_again));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AGENCY_CREATE_SESSION");

        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/callout/createSession";

        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        Logger.info(TAG, "createSessionAgency: " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String dataDecrypt = SecurityHelper.decryptResponse(response, userInfo.getSecurityKey());
                    String desc = null;
                    if (!TextUtils.isEmpty(dataDecrypt)) {
                        JSONObject jsonObject = new JSONObject(dataDecrypt);
                        desc = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            // A 200 reply without an ssid falls through to onError with the server
                            // desc, since the session cannot be used without it.
                            String ssid = jsonObject.optString("ssid");
                            if (!TextUtils.isEmpty(ssid)) {
                                callback.onCreateSessionSuccess(ssid);
                                return;
                            }
                        }
                    }

                    // Empty desc, empty decrypted body or missing ssid all end here with the
                    // generic text as the fallback.
                    if (TextUtils.isEmpty(desc)) {
                        desc = resources.getString(R.string.e601_error_but_undefined);
                    }

                    callback.onError(0, desc);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                String key = userInfo.getSecurityKey();
                long timestamp = TimeUtils.getCurrentTime();
                String msisdn = userInfo.getMsisdn();
                int callout = app.getAccountBusinessSafe().getCallout();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                // Signing order: msisdn, friend, callout, type, password, amount, note, client
                // type, revision, language, country, key, timestamp. All seven caller values take
                // part, so changing any one of them changes the signature.
                String baseString = msisdn + friendNumber + callout + type + password + amount + note + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("friend", friendNumber);
                params.put("callout", String.valueOf(app.getAccountBusinessSafe().getCallout()));
                params.put("type", type);
                params.put("password", password);
                params.put("amount", amount);
                params.put("note", note);
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", app.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", app.getAccountBusinessSafe().getCountryCode());
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                // Only the keys are logged, the password stays out of the log
                Logger.debug(TAG, "params: " + params.keySet());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, "TAG_AGENCY_CREATE_SESSION", false);
    }

    /**
     * Fetches a page of agency transfer history as a GET. It decrypts the reply, maps lst_his into
     * AgencyInfo items and hands the list to onHistory.
     */
    public void getHistoryAgency(int page, SimpleCallback callback) {

        if (!NetworkUtils.isConnected(app)) {
            callback.onError(-1, resources.getString(R.string.no_connectivity_check_again));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AGENCY_GET_HISTORY");

        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/callout/getHistory";

        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        // Signed at call time because the values go into the query string; a request that sits
        // long in the queue still carries this timestamp.
        String key = userInfo.getSecurityKey();
        long timestamp = TimeUtils.getCurrentTime();
        String msisdn = userInfo.getMsisdn();
        int callout = app.getAccountBusinessSafe().getCallout();
        String clientType = "Android";
        String revision = AppConstants.revision;
        String languageCode = app.getAccountBusinessSafe().getLanguageCode();
        String countryCode = app.getAccountBusinessSafe().getCountryCode();
        // Signing order: msisdn, callout, page, client type, revision, language, country, key,
        // timestamp.
        String baseString = msisdn + callout + page + clientType + revision + languageCode + countryCode + key + timestamp;
        String security = SecurityHelper.createSecurity(app, baseString, key);

        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", userInfo.getMsisdn());
        // The callout value is passed to addParam as an int here, while page is converted to a
        // string first.
        resfulString.addParam("callout", app.getAccountBusinessSafe().getCallout());
        resfulString.addParam("page", String.valueOf(page));
        resfulString.addParam("clientType", clientType);
        resfulString.addParam("revision", revision);
        resfulString.addParam("languageCode", app.getAccountBusinessSafe().getLanguageCode());
        resfulString.addParam("countryCode", app.getAccountBusinessSafe().getCountryCode());
        resfulString.addParam("timestamp", String.valueOf(timestamp));
        resfulString.addParam("security", security);
        Logger.info(TAG, "getHistoryAgency: " + resfulString.toString());

        StringRequest request = new StringRequest(Request.Method.GET, resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Decryption uses the user's security key captured when the method was called.
                    String dataDecrypt = SecurityHelper.decryptResponse(response, userInfo.getSecurityKey());
                    if (!TextUtils.isEmpty(dataDecrypt)) {
                        JSONObject jsonObject = new JSONObject(dataDecrypt);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            // A missing lst_his array counts as failure, but an empty one gives
                            // onHistory an empty list.
                            JSONArray jsonArray = jsonObject.optJSONArray("lst_his");
                            if (jsonArray != null) {
                                ArrayList<AgencyInfo> historyList = new ArrayList<>();
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                                        AgencyInfo agencyInfo = new AgencyInfo();
                                        agencyInfo.setId(jsonItem.optString("id"));
                                        // name, msisdn, amount, unit, last_avatar and created_date
                                        // are read with getString, so one item missing any of them
                                        // throws and fails the whole page; only id is optional.
                                        String name = jsonItem.getString("name");
                                        agencyInfo.setName(name);
                                        String phoneNumber = jsonItem.getString("msisdn");
                                        agencyInfo.setMsisdn(phoneNumber);
                                        // The server name is replaced by the local contact's name
                                        // when the number matches a contact whose name is not
                                        // empty.
                                        Contact contact = app.getContactBusiness().getContactByNumber(phoneNumber);
                                        if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                                            agencyInfo.setName(contact.getName());
                                        }
                                        agencyInfo.setAmount(jsonItem.getString("amount"));
                                        agencyInfo.setUnit(jsonItem.getString("unit"));
                                        agencyInfo.setLastAvatar(jsonItem.getString("last_avatar"));
                                        agencyInfo.setCreatedDate(jsonItem.getString("created_date"));
                                        historyList.add(agencyInfo);
                                    }
                                }
                                callback.onHistory(historyList);
                                return;
                            }
                        }
                    }
                    // Any path that did not return with history ends here: empty decryption, a
                    // non-200 code or a missing list.
                    callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onError(0, resources.getString(R.string.e601_error_but_undefined));
            }
        });
        VolleyHelper.getInstance(app).addRequest(request, "TAG_AGENCY_GET_HISTORY", false);
    }

    /**
     * Abstract class rather than interface so callers implement only onError and override the one
     * success hook their call uses; the other hooks do nothing by default.
     */
    public abstract static class SimpleCallback {
        public abstract void onError(int code, String message);

        public void onHistory(ArrayList<AgencyInfo> historyList) {
        }

        public void onChangePassSuccess(String message) {
        }

        public void onCreateSessionSuccess(String ssid) {
        }

        public void onOther(String message) {
        }
    }

    /**
     * Fetches the account's virtual-number info. After the clear code and then the decrypted code
     * are both 200, the data object is parsed into an AvnoInfo. That AvnoInfo is stored in the
     * account, delivered to the listener, and followed by the remaining callout time when the
     * reply carries one.
     */
    public void getInfoAvno(AvnoInfoCallback listener) {

        if (!NetworkUtils.isConnected(app)) {
            listener.onError(-2, resources.getString(R.string.error_internet_disconnect));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AVNO_GET_INFO");

        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.CALLOUT_GET_INFO);

        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        long timestamp = TimeUtils.getCurrentTime();
        String msisdn = userInfo.getMsisdn();
        int callout = app.getAccountBusinessSafe().getCallout();
        String clientType = "Android";
        String revision = AppConstants.revision;
        String languageCode = app.getAccountBusinessSafe().getLanguageCode();
        String countryCode = app.getAccountBusinessSafe().getCountryCode();
        String key = userInfo.getSecurityKey();
        // Signing order: msisdn, callout, client type, revision, language, country, key,
        // timestamp. The order of query parameters does not affect it; only this concatenation
        // order does.
        String baseString = msisdn + callout + clientType + revision + languageCode + countryCode + key + timestamp;
        String security = SecurityHelper.createSecurity(app, baseString, key);

        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", userInfo.getMsisdn());
        resfulString.addParam("clientType", clientType);
        resfulString.addParam("revision", revision);
        resfulString.addParam("timestamp", String.valueOf(timestamp));
        resfulString.addParam("security", security);
        resfulString.addParam("languageCode", app.getAccountBusinessSafe().getLanguageCode());
        resfulString.addParam("countryCode", app.getAccountBusinessSafe().getCountryCode());
        resfulString.addParam("callout", app.getAccountBusinessSafe().getCallout());
        Logger.info(TAG, "getInfoAVNO: " + resfulString.toString());

        StringRequest request = new StringRequest(Request.Method.GET, resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String dataEncrypt) {
                Logger.info(TAG, "getInfoAVNOV3 onResponse: " + dataEncrypt);
                try {
                    // The clear code is read as a string, so a numeric 200 and a string "200" both
                    // pass. Anything else skips decryption and reports the generic error.
                    if ("200".equals(new JSONObject(dataEncrypt).optString("code"))) {
                        // Decrypted with the account secret key; a result that is not JSON throws
                        // into the catch.
                        String dataDecrypt = SecurityHelper.decryptResponse(dataEncrypt, app.getAccountBusinessSafe().getSecretKey());
                        Logger.info(TAG, "getInfoAVNO decryptResponse: " + dataDecrypt);
                        JSONObject jsonObject = new JSONObject(dataDecrypt);
                        int code = jsonObject.optInt("code");
                        String desc = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                        if (code == 200) {
                            // A 200 reply without a data object reports the server desc with the
                            // server code when desc exists, or -1 with the generic text otherwise.
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            if (jsonObjectData != null) {
                                AvnoInfo avnoInfo = parseAvnoInfo(jsonObjectData);
                                // Stored in the account before the listener runs, so code reacting
                                // to onAvnoInfo can already read it from there.
                                app.getAccountBusinessSafe().setAvnoInfo(avnoInfo);
                                listener.onAvnoInfo(avnoInfo);
                                // Remaining callout time is handled after the listener and only
                                // when non-empty: it is saved under PREF_TIME_CALLOUT_REMAIN and
                                // posted as a SubTabCallEvent.
                                String balanceCallout = jsonObjectData.optString("balance_callout", "");
                                if (!TextUtils.isEmpty(balanceCallout)) {
                                    // Keep the remaining callout time and notify the mobile tab
                                    app.getPref().edit().putString("PREF_TIME_CALLOUT_REMAIN", balanceCallout).apply();
                                    TabMobileFragment.SubTabCallEvent event = new TabMobileFragment.SubTabCallEvent();
                                    event.setTimeRemain(balanceCallout);
                                    EventBus.getDefault().post(event);
                                }
                            } else if (jsonObject.has("desc")) {
                                String message = jsonObject.getString("desc");
                                listener.onError(code, message);
                            } else {
                                listener.onError(-1, desc);
                            }
                        } else {
                            listener.onError(-1, desc);
                        }
                    } else {
                        listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        });
        VolleyHelper.getInstance(app).addRequest(request, "TAG_AVNO_GET_INFO", false);
    }

    /**
     * Fetches suggested virtual numbers for a page and parses listSuggestion with the same parser
     * as the search. Unlike the search, an empty result is treated as an error with an empty
     * message.
     */
    public void getSuggestNumberAvno(NumberListCallback listener, int page) {

        if (!NetworkUtils.isConnected(app)) {
            listener.onError(-1, resources.getString(R.string.error_internet_disconnect));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AVNO_SUGGEST");

        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.AVNO_SUGGEST);

        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        long timestamp = TimeUtils.getCurrentTime();
        String msisdn = userInfo.getMsisdn();
        String clientType = "Android";
        String revision = AppConstants.revision;
        String languageCode = app.getAccountBusinessSafe().getLanguageCode();
        String countryCode = app.getAccountBusinessSafe().getCountryCode();
        String key = userInfo.getSecurityKey();
        // Signing order: msisdn, client type, revision, page, language, country, key, timestamp;
        // no search key takes part.
        String baseString = msisdn + clientType + revision + page + languageCode + countryCode + key + timestamp;
        String security = SecurityHelper.createSecurity(app, baseString, key);

        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", userInfo.getMsisdn());
        resfulString.addParam("clientType", clientType);
        resfulString.addParam("revision", revision);
        resfulString.addParam("languageCode", app.getAccountBusinessSafe().getLanguageCode());
        resfulString.addParam("countryCode", app.getAccountBusinessSafe().getCountryCode());
        resfulString.addParam("page", String.valueOf(page));
        resfulString.addParam("timestamp", String.valueOf(timestamp));
        resfulString.addParam("security", security);
        Logger.info(TAG, "getSuggestNumberAVNO: " + resfulString.toString());

        StringRequest request = new StringRequest(Request.Method.GET, resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String dataEncrypt) {
                Logger.info(TAG, "getSuggestNumberAVNO onResponse: " + dataEncrypt);
                String dataDecrypt = SecurityHelper.decryptResponse(dataEncrypt, app.getAccountBusinessSafe().getSecretKey());
                Logger.info(TAG, "getSuggestNumberAVNO decryptResponse: " + dataDecrypt);
                try {
                    JSONObject jsonObject = new JSONObject(dataDecrypt);
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                    if (code == 200) {

                        String listSearch = jsonObject.optString("listSuggestion");
                        ArrayList<AvnoNumber> avnoNumbers = parseNumberList(listSearch);
                        // An empty list, which parseNumberList also returns on bad input, goes to
                        // onError with -1 and an empty message, so callers must supply their own
                        // text.
                        if (avnoNumbers != null && !avnoNumbers.isEmpty()) {
                            listener.onNumbers(avnoNumbers);
                        } else {
                            listener.onError(-1, "");
                        }
                    } else {
                        listener.onError(-1, desc);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        });
        VolleyHelper.getInstance(app).addRequest(request, "TAG_AVNO_SUGGEST", false);
    }


    /**
     * Fetches savings detail for a date range and page. Gson maps the decrypted data object onto
     * SavingDetailModel, and every callback is guarded so a null listener is allowed.
     */
    public void getSavingDetail(String startDate, String endDate, int page, SavingDetailCallback listener) {

        if (!NetworkUtils.isConnected(app)) {
            // The listener may be null here and in every reply path; the request is still sent
            // when it is.
            if (listener != null) {
                listener.onError(-2, resources.getString(R.string.error_internet_disconnect));
            }
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_SAVING_DETAIL");

        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/callout/getSavingDetail";

        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        String msisdn = userInfo.getMsisdn();
        String key = userInfo.getSecurityKey();
        long timestamp = TimeUtils.getCurrentTime();
        int callout = app.getAccountBusinessSafe().getCallout();
        String clientType = "Android";
        String revision = AppConstants.revision;
        String languageCode = app.getAccountBusinessSafe().getLanguageCode();
        String countryCode = app.getAccountBusinessSafe().getCountryCode();
        // Signing order: msisdn, callout, start date, end date, page, client type, revision,
        // language, country, key, timestamp. The dates are signed exactly as passed.
        String baseString = msisdn + callout + startDate + endDate + page + clientType + revision + languageCode + countryCode + key + timestamp;
        String security = SecurityHelper.createSecurity(app, baseString, key);

        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", msisdn);
        resfulString.addParam("callout", app.getAccountBusinessSafe().getCallout());
        resfulString.addParam("startDate", startDate);
        resfulString.addParam("endDate", endDate);
        // Page is passed to addParam as an int here, unlike the other list calls, which convert it
        // to text first.
        resfulString.addParam("page", page);
        resfulString.addParam("clientType", clientType);
        resfulString.addParam("revision", revision);
        resfulString.addParam("languageCode", app.getAccountBusinessSafe().getLanguageCode());
        resfulString.addParam("countryCode", app.getAccountBusinessSafe().getCountryCode());
        resfulString.addParam("timestamp", String.valueOf(timestamp));
        resfulString.addParam("security", security);

        StringRequest request = new StringRequest(Request.Method.GET, resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String dataEncrypt) {
                try {
                    // The clear JSON code must be "200" as text before the same body is decrypted
                    // with the account secret key.
                    JSONObject objResponse = new JSONObject(dataEncrypt);
                    String errorCode = objResponse.optString("code");
                    if ("200".equals(errorCode)) {
                        String dataDecrypt = SecurityHelper.decryptResponse(dataEncrypt, app.getAccountBusinessSafe().getSecretKey());
                        Logger.info(TAG, "getSavingDetail decryptResponse: " + dataDecrypt);
                        JSONObject jsonObject = new JSONObject(dataDecrypt);
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");

                        if (jsonObjectData != null) {
                            if (listener != null) {
                                // Gson fills only the model fields whose names match keys in the
                                // data object; the others keep their defaults.
                                SavingDetailModel detail = new Gson().fromJson(jsonObjectData.toString(), SavingDetailModel.class);
                                listener.onSavingDetail(detail);
                            }
                        } else {
                            // A 200 reply without data gives onSavingDetail a null model rather
                            // than an error, so listeners must handle null.
                            if (listener != null) {
                                listener.onSavingDetail(null);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    if (listener != null) {
                        listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                if (listener != null) {
                    listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        });
        VolleyHelper.getInstance(app).addRequest(request, "TAG_SAVING_DETAIL", false);
    }


    /**
     * Fetches savings statistics for the current operator, with the same clear-code check,
     * decryption and Gson mapping as getSavingDetail. Unlike that method it needs a non-null
     * listener.
     */
    public void getSavingStatistic(SavingStatisticCallback listener) {

        if (!NetworkUtils.isConnected(app)) {
            listener.onError(-2, resources.getString(R.string.error_internet_disconnect));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_SAVING_STATISTIC");

        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/callout/getSavingStatistic";

        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
        String key = userInfo.getSecurityKey();
        long timestamp = TimeUtils.getCurrentTime();
        String msisdn = userInfo.getMsisdn();
        int callout = app.getAccountBusinessSafe().getCallout();
        // The current operator is read once for the signature and read again for the query; both
        // reads happen at call time.
        String currentOperator = app.getAccountBusinessSafe().getCurrentOperator();
        String clientType = "Android";
        String revision = AppConstants.revision;
        String languageCode = app.getAccountBusinessSafe().getLanguageCode();
        String countryCode = app.getAccountBusinessSafe().getCountryCode();
        String baseString = msisdn + callout + currentOperator + clientType + revision + languageCode + countryCode + key + timestamp;
        String security = SecurityHelper.createSecurity(app, baseString, key);

        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", userInfo.getMsisdn());
        resfulString.addParam("callout", app.getAccountBusinessSafe().getCallout());
        resfulString.addParam("currOperator", app.getAccountBusinessSafe().getCurrentOperator());
        resfulString.addParam("clientType", clientType);
        resfulString.addParam("revision", revision);
        resfulString.addParam("languageCode", app.getAccountBusinessSafe().getLanguageCode());
        resfulString.addParam("countryCode", app.getAccountBusinessSafe().getCountryCode());
        resfulString.addParam("timestamp", String.valueOf(timestamp));
        resfulString.addParam("security", security);

        StringRequest request = new StringRequest(Request.Method.GET, resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String dataEncrypt) {
                try {
                    JSONObject objResponse = new JSONObject(dataEncrypt);
                    String errorCode = objResponse.optString("code");
                    if ("200".equals(errorCode)) {
                        String dataDecrypt = SecurityHelper.decryptResponse(dataEncrypt, app.getAccountBusinessSafe().getSecretKey());
                        Logger.info(TAG, "getSavingStatistic decryptResponse: " + dataDecrypt);
                        JSONObject jsonObject = new JSONObject(dataDecrypt);
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        if (jsonObjectData != null) {
                            // A 200 reply with a data object becomes a SavingStatisticsModel; one
                            // without it gives onSavingStatistic a null model.
                            SavingStatisticsModel savingStatisticsModel = new Gson().fromJson(jsonObjectData.toString(), SavingStatisticsModel.class);
                            listener.onSavingStatistic(savingStatisticsModel);
                        } else {
                            listener.onSavingStatistic(null);
                        }
                    } else {
                        listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        });
        VolleyHelper.getInstance(app).addRequest(request, "TAG_SAVING_STATISTIC", false);
    }

    /**
     * onAvnoInfo receives the parsed model; onError receives -2 offline, the server code when the
     * server sent a desc without data, or -1.
     */
    public interface AvnoInfoCallback {
        void onAvnoInfo(AvnoInfo avnoInfo);

        void onError(int code, String message);
    }

    /**
     * onRemoved carries no data; onError carries -2 offline and -1 for server or parse failures.
     */
    public interface RemoveCardCallback {
        void onRemoved();

        void onError(int code, String message);
    }


    /**
     * Releases a virtual number for the current operator. The reply is read as plain JSON, and
     * code 200 counts as success.
     */
    public void deleteAvnoNumber(String virtualNumber, ResultCallback listener) {
        if (!NetworkUtils.isConnected(app)) {
            listener.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
            return;
        }
        VolleyHelper.getInstance(app).cancelPendingRequests("AVNO_ABORT");
        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.AVNO_ABORT);
        Logger.info(TAG, "deleteAVNONumber: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataEncrypt) {
                Logger.info(TAG, "deleteAVNONumber onResponse: " + dataEncrypt);
                try {
                    // The parameter is named dataEncrypt but is parsed as plain JSON without
                    // decryption.
                    JSONObject jsonObject = new JSONObject(dataEncrypt);
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                    if (code == 200) {
                        listener.onSuccess(desc);
                    } else {
                        listener.onFailure(-1, desc);
                    }
                } catch (Exception e1) {
                    Logger.error(TAG, "Exception", e1);
                    listener.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listener.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTime();
                HashMap<String, String> params = new HashMap<>();
                UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
                String msisdn = userInfo.getMsisdn();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                String key = userInfo.getSecurityKey();
                // Signing order: msisdn, virtual number, current operator, client type, revision,
                // language, country, key, timestamp.
                String baseString = msisdn + virtualNumber + app.getAccountBusinessSafe().getCurrentOperator() + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("virtual_number", virtualNumber);
                params.put("currOperator", app.getAccountBusinessSafe().getCurrentOperator());
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", app.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", app.getAccountBusinessSafe().getCountryCode());
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.debug(TAG, "params: " + params.toString());
                return params;
            }
        };
        // Queued under the class TAG, while the cancel above targets AVNO_ABORT.
        VolleyHelper.getInstance(app).addRequest(request, TAG, false);
    }


    /**
     * Sends a request to remove the identity card, with the type chosen by the unlock flag. The
     * reply is read as plain JSON and only code 200 leads to onRemoved.
     */
    public void removeIdentifyCard(boolean unlock, RemoveCardCallback listener) {

        if (!NetworkUtils.isConnected(app)) {
            listener.onError(-2, resources.getString(R.string.error_internet_disconnect));
            return;
        }

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AVNO_REMOVE_IC");

        // The endpoint comes from the image URL set rather than the file URL set used by the other
        // calls.
        String url = DomainManager.getInstance(app).getImageUrl(AppConstants.UrlKey.AVNO_REMOVE_IC);
        Logger.info(TAG, "removeIdentifyCard: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String resultResponse) {
                Logger.info(TAG, "onResponse: " + resultResponse);
                try {
                    JSONObject jsonObject = new JSONObject(resultResponse);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                    if (code == 200) {
                        listener.onRemoved();
                    } else {
                        listener.onError(-1, message);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTime();
                HashMap<String, String> params = new HashMap<>();
                UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
                String msisdn = userInfo.getMsisdn();
                String clientType = "Android";
                String key = userInfo.getSecurityKey();
                // A shorter signature than the other calls: msisdn, type, client type, key,
                // timestamp, with no revision, language or country. unlock true signs and sends 1,
                // false signs and sends 2.
                String baseString = msisdn + (unlock ? 1 : 2) + clientType + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("type", String.valueOf(unlock ? 1 : 2));
                params.put("clientType", clientType);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.debug(TAG, "params: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, "TAG_AVNO_REMOVE_IC", false);
    }

    /**
     * Registers the free-number package for a contact, taking the operator and number from the
     * Contact. The reply is read as plain JSON.
     */
    public void registerFreeNumberPackage(Contact contact, String packageId, ResultCallback listener) {

        if (!NetworkUtils.isConnected(app)) {
            listener.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
            return;
        }

        // Cancels under AVNO_REGISTER, the same tag registerAvnoNumber cancels, while the request
        // itself is queued under the class TAG.
        VolleyHelper.getInstance(app).cancelPendingRequests("AVNO_REGISTER");

        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.CALLOUT_REGISTER_FREE);
        Logger.info(TAG, "registerFreeNumberPackage: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataResponse) {
                Logger.info(TAG, "registerFreeNumberPackage onResponse: " + dataResponse);
                try {
                    JSONObject jObject = new JSONObject(dataResponse);
                    int code = jObject.optInt("code");
                    String desc = jObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                    if (code == 200) {
                        listener.onSuccess(desc);
                    } else {
                        listener.onFailure(-1, desc);
                    }
                } catch (Exception e1) {
                    Logger.error(TAG, "Exception", e1);
                    listener.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listener.onFailure(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                long timestamp = TimeUtils.getCurrentTime();
                HashMap<String, String> params = new HashMap<>();
                UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
                int callout = app.getAccountBusinessSafe().getCallout();
                // The operator sent is the contact's, not the account's current operator, and it
                // is read when the request is sent.
                String currOperator = contact.getOperator();
                String msisdn = userInfo.getMsisdn();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                String key = userInfo.getSecurityKey();
                // Signing order: msisdn, packageId, callout, contact number, contact operator,
                // client type, revision, language, country, key, timestamp.
                String baseString = msisdn + packageId + callout + contact.getNumber() + currOperator + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);
                params.put("msisdn", userInfo.getMsisdn());
                params.put("packageId", packageId);
                params.put("callout", String.valueOf(callout));
                params.put("contact", contact.getNumber());
                params.put("currOperator", currOperator);
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", app.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", app.getAccountBusinessSafe().getCountryCode());
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.debug(TAG, "params: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, TAG, false);
    }

    /**
     * Asks the server to create an OTP for a package. The reply uses result, error_msg and
     * session_id keys instead of code and desc, and the session id returned inside the
     * ActionResult is handed back to the caller.
     */
    public void createOtp(String packageId, PackageCallback listener) {

        if (!NetworkUtils.isConnected(app)) {
            listener.onError(-2, resources.getString(R.string.error_internet_disconnect));
            return;
        }

        UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();

        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_CREATE_OTP");

        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/avno/createOtp";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataResponse) {
                Logger.info(TAG, "onResponse: " + dataResponse);
                try {
                    JSONObject jsonObject = new JSONObject(dataResponse);
                    // Unlike the other calls, success here is read from result; a missing result
                    // gives 0 and takes the error path.
                    int code = jsonObject.optInt("result");
                    String desc = jsonObject.optString("error_msg");
                    String sessionId = jsonObject.optString("session_id");
                    // Without error_msg the message becomes the generic error text even on
                    // success, so successful callers should rely on the code and session id.
                    if (TextUtils.isEmpty(desc)) {
                        desc = resources.getString(R.string.e601_error_but_undefined);
                    }
                    ActionResult actionResult = new ActionResult(code, desc, sessionId);
                    if (code == 200) {
                        listener.onSuccess(actionResult);
                    } else {
                        listener.onError(-1, desc);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "VolleyError", e);
                    listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                String key = userInfo.getSecurityKey();
                long timestamp = TimeUtils.getCurrentTime();
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                String msisdn = userInfo.getMsisdn();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String baseString = msisdn + packageId + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                // The packageId argument is sent under the key packageIdOrVirtualNumber and signed
                // right after the msisdn.
                params.put("packageIdOrVirtualNumber", packageId);
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", languageCode);
                params.put("countryCode", countryCode);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.debug(TAG, "params: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, "TAG_CREATE_OTP", false);
    }

    /**
     * Posts the user's name and virtual number together with a de-duplicated contact list to the
     * broadcast endpoint. A loading dialog is shown during the request, and the plain-JSON reply
     * is reported with the server code passed through on failure.
     */
    public void requestBroadcastChangeNumberAvno(final ApplicationController app, final BaseSlidingFragmentActivity activity, final ArrayList<String> listContacts, final BroadcastCallback listener) {
        if (!NetworkUtils.isConnected(app)) {
            listener.onError(-2, resources.getString(R.string.no_connectivity_check_again));
            return;
        }

        // The dialog is shown before the request is queued and dismissed in both the response and
        // the Volley error paths.
        activity.showLoadingDialog(null, app.getString(R.string.waiting));

        // Re-reads resources from the passed application when the field is null; the constructor
        // normally sets it.
        if (resources == null) {
            resources = app.getResources();
        }

        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.BROADCAST_CHANGE_NUMBER_AVNO);
        Logger.debug(TAG, "requestBroadcastChangeNumberAVNO url: " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.debug(TAG, "onResponse:" + s);
                // Starts at -1 so a body that fails to parse reports -1; once parsed, the server's
                // own code is passed to onError.
                int code = -1;
                try {
                    // Dismissed first so the dialog closes even when parsing then throws.
                    activity.dismissLoadingDialog();

                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                    if (code == 200) {
                        listener.onSuccess(desc);
                    } else {
                        listener.onError(code, desc);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    listener.onError(code, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissLoadingDialog();
                listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Account data is read through the helper's own application field, which the
                // parameter named app shadows inside this class.
                UserInfo mUserInfo = AvnoHelper.this.app.getAccountBusinessSafe().getUserInfo();

                // A HashSet removes duplicate numbers but does not keep order: ["a","b","a"]
                // becomes a two-element JSON array in hash order, and the signature and form both
                // use that same text.
                HashSet<String> totalListFriends = new HashSet<>(listContacts);
                long timestamp = TimeUtils.getCurrentTime();
                JSONArray arrayNumber = new JSONArray();
                for (String number : totalListFriends)
                    arrayNumber.put(number);
                String listFriend = arrayNumber.toString();

                String msisdn = mUserInfo.getMsisdn();
                String name = mUserInfo.getName();
                String virtualNumber = mUserInfo.getVirtualNumber();
                String languageCode = AvnoHelper.this.app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = AvnoHelper.this.app.getAccountBusinessSafe().getCountryCode();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String key = mUserInfo.getSecurityKey();
                // Signing order: msisdn, name, virtual number, contacts JSON, client type,
                // revision, language, country, key, timestamp.
                String baseString = msisdn + name + virtualNumber + listFriend + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", mUserInfo.getMsisdn());
                params.put("name", mUserInfo.getName());
                params.put("virtual_number", mUserInfo.getVirtualNumber());
                params.put("contacts", listFriend);
                params.put("languageCode", AvnoHelper.this.app.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", AvnoHelper.this.app.getAccountBusinessSafe().getCountryCode());
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.debug(TAG, "requestBroadcastChangeNumberAVNO params: " + params.toString());
                return params;
            }
        };
        // Queued through the activity's application under DeepLinkCampaign, with no earlier
        // cancel, so repeated calls can run at the same time.
        VolleyHelper.getInstance((ApplicationController) activity.getApplication()).addRequest(request, "DeepLinkCampaign", false);

    }

    /**
     * onSuccess receives the server desc; onError receives -2 offline, the server code on refusal,
     * or -1.
     */
    public interface BroadcastCallback {
        void onSuccess(String message);

        void onError(int code, String message);
    }

    /**
     * Charges a scratch card by pincode and serial while a loading dialog shows. The reply is read
     * as plain JSON, and the result goes to PaymentCallback.
     */
    public void chargePaymentScratchCard(BaseSlidingFragmentActivity activity, String pincode, String serial, PaymentCallback listener) {

        if (!NetworkUtils.isConnected(app)) {
            listener.onError(-1, resources.getString(R.string.error_internet_disconnect));
            return;
        }
        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_AVNO_PAYMENT_SCRATCH_CARD");
        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.AVNO_PAYMENT_SCRATCH_CARD);
        Logger.info(TAG, "chargePaymentScratchCard: " + url);
        // Shown only after the connectivity check passes, so an offline call never opens the
        // dialog; both reply paths dismiss it.
        activity.showLoadingDialogRes("", R.string.loading);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.dismissLoadingDialog();
                Logger.info(TAG, "chargePaymentScratchCard onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                    if (code == 200) {
                        listener.onSuccess(desc);
                    } else {
                        listener.onError(-1, desc);
                    }
                } catch (Exception e1) {
                    Logger.error(TAG, "Exception", e1);
                    listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                activity.dismissLoadingDialog();
                listener.onError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTime();
                HashMap<String, String> params = new HashMap<>();
                UserInfo userInfo = app.getAccountBusinessSafe().getUserInfo();
                String msisdn = userInfo.getMsisdn();
                String clientType = "Android";
                String revision = AppConstants.revision;
                String languageCode = app.getAccountBusinessSafe().getLanguageCode();
                String countryCode = app.getAccountBusinessSafe().getCountryCode();
                String key = userInfo.getSecurityKey();
                // Signing order: msisdn, serial, pincode, client type, revision, language,
                // country, key, timestamp. The serial comes before the pincode here, whatever the
                // form order.
                String baseString = msisdn + serial + pincode + clientType + revision + languageCode + countryCode + key + timestamp;
                String security = SecurityHelper.createSecurity(app, baseString, key);

                params.put("msisdn", userInfo.getMsisdn());
                params.put("pincode", pincode);
                params.put("serial", serial);
                params.put("clientType", clientType);
                params.put("revision", revision);
                params.put("languageCode", app.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", app.getAccountBusinessSafe().getCountryCode());
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                // Only the keys are logged, the card pincode stays out of the log
                Logger.debug(TAG, "params: " + params.keySet());
                return params;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, TAG, false);
    }

    /**
     * Callback pair for a chosen fake_mo button or a chosen deeplink action, matching the two
     * lists parsePackages builds.
     */
    public interface DeeplinkCallback {

        void onFakeMoSelected(DeeplinkButton fakeMoSelected);

        void onDeeplinkSelected(AvnoAction action);
    }

    /**
     * Callback pair for a chosen package or a chosen gift, matching the PackageInfo and AvnoIntro
     * items parseAvnoInfo builds.
     */
    public interface PackageSelectCallback {
        void onPackageSelected(PackageInfo packageInfo);

        void onGiftSelected(AvnoIntro gift);
    }

    /**
     * onSuccess receives the server desc; onError receives -1 for offline, server and parse
     * failures alike.
     */
    public interface PaymentCallback {
        void onError(int code, String message);

        void onSuccess(String message);
    }

    /**
     * onSavingDetail may receive null when a 200 reply has no data; onError receives -2 offline or
     * -1.
     */
    public interface SavingDetailCallback {
        void onSavingDetail(SavingDetailModel savingDetailModel);

        void onError(int code, String message);
    }

    /**
     * onSavingStatistic may receive null when a 200 reply has no data; onError receives -2 offline
     * or -1.
     */
    public interface SavingStatisticCallback {

        void onSavingStatistic(SavingStatisticsModel savingStatisticsModel);

        void onError(int code, String message);
    }

    /**
     * Opens the payment page from the avno.payment.wapsite setting in a full-screen web view,
     * passing the encrypted account salt as the search query. registerAvnoNumber calls it on inner
     * code 201.
     */
    public void openPaymentWebsite(BaseSlidingFragmentActivity activity) {
        String urlTemplate = app.getSettingBusiness().getValue("avno.payment.wapsite");
        // The early return happens only when an activity exists to show the error; with a null
        // activity the method goes on to build and open the URL.
        if (TextUtils.isEmpty(urlTemplate) && activity != null) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        EncryptHelper encryptHelper = EncryptHelper.getInstance(app);
        // The value encrypted is the account's encrypt salt, and the result is URI-encoded before
        // it is appended.
        String encodeMsisdn = encryptHelper.encryptParam(app, app.getAccountBusinessSafe().getEncryptSalt());
        // Appended as a single search query parameter, so the template is expected to have no
        // query string of its own.
        String url = urlTemplate + "?search=" + Uri.encode(encodeMsisdn);
        Logger.info(TAG, "URL: " + url);

        // Both the application and the activity are passed; the activity may be null when reached
        // through the path above.
        DomainManager.openWebViewFullscreen(app, activity, url);
    }
}
