/*
 * Keeps a process-wide cache of the user's point balances and of the task, gift and history lists,
 * and wraps the signed HTTP calls that read and change them. getAccumulateDetail fetches
 * everything in one GET, fills the point fields and rebuilds the three lists through the parse
 * methods. The conversion calls trigger that same reload after a success. Results reach callers in
 * two ways: through the per-call callback interfaces, and through registered AccumulateListener
 * objects, which notifyListeners calls with false for an in-place point update and with true after
 * a full reload. Each request reloads the account from the app before it is built and signs its
 * fields with the user secret plus a millisecond timestamp.
 */
package com.jalrolix.mocha.helper;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.module.spoint.SpointActivity;
import com.jalrolix.mocha.restful.StringRequest;
import app.chat.SessionManager;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AccumulateManager {

    private static final String TAG = "c";

    /**
     * Called from notifyListeners. isDataChanged is true after a full reload of lists and
     * balances, and false when only the point string was updated from a conversion response.
     */
    public interface AccumulateListener {
        void onAccumulateChanged(boolean isDataChanged);
    }

    public interface DetailCallback {
        void onSuccess();
        void onError(int code, String errorMessage);
    }

    /**
     * Shared by both conversion calls. convertGiftPoint reports failures through onError. The
     * points-to-phone conversion reports server and parse failures through onFailureWithTransId,
     * and only the no-network case through onError(-2, null).
     */
    public interface ConvertCallback {
        void onSuccess(String message);

        void onError(int code, String errorMessage);
        void onFailureWithTransId(int code, String errorMessage, String transId);
    }

    public interface ReadSponsorCallback {
        void onSuccess(String message);
        void onError(int code, String errorMessage);
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AccumulateManager instance;
    private ApplicationController app;
    private Resources resources;
    /**
     * Copy-on-write, so notifyListeners iterates a snapshot while listeners add or remove
     * themselves inside onAccumulateChanged.
     */
    private CopyOnWriteArrayList<AccumulateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced from the app at the start of each request. The request builders read this field
     * rather than a local copy, so a body built later uses whatever account the latest request
     * loaded.
     */
    private SessionManager userInfo;

    /**
     * Balances are kept as the strings the server sends. Null means not loaded, and the getters
     * turn null or empty into "0".
     */
    private String point;
    private String vtPoint;
    /**
     * Null until the first successful detail fetch and again after clearData. getListByType hands
     * these lists out directly.
     */
    private ArrayList<AccumulatePointItem> tasks;
    private ArrayList<AccumulatePointItem> gifts;
    private ArrayList<AccumulatePointItem> history;

    private AccumulateManager(ApplicationController app) {
        this.app = app;
        this.resources = app.getResources();
        this.userInfo = app.getAccountBusinessSafe();
    }

    /**
     * Synchronized so two threads cannot create two instances. The app argument is only used on
     * the first call; later arguments are ignored.
     */
    public static synchronized AccumulateManager getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new AccumulateManager(app);
        }
        return instance;
    }

    /**
     * Flattens the nested listGifChange groups into one list. Each group adds a header item built
     * by hand, then its card, point and vtPoint entries in that order, all with pointType 1.
     * pointCount tells the kinds apart: 0 for cards, 2 for point gifts, 3 for vtPoint gifts, while
     * headers keep the default. For example, a group with two cards and one point gift yields four
     * items: header, card, card, point. A group lacking gif_type, title, balance or point_desc
     * makes the call throw, which getAccumulateDetail turns into onError(-1).
     */
    private ArrayList<AccumulatePointItem> parseGiftList(JsonObject data) throws Exception {
        ArrayList<AccumulatePointItem> giftList = new ArrayList<>();
        if (data.has("listGifChange")) {
            JsonArray list = data.getAsJsonArray("listGifChange");
            if (list != null && list.size() > 0) {
                int size = list.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    JsonObject obj = list.get(i).getAsJsonObject();

                    // Parse main AccumulatePointItem object
                    int type = obj.get("gif_type").getAsInt();
                    String title = obj.get("title").getAsString();
                    String balance = obj.get("balance").getAsString();
                    String point_desc = obj.get("point_desc").getAsString();
                    AccumulatePointItem itemType = new AccumulatePointItem();
                    itemType.setGiftType(type);
                    itemType.setTitle(title);
                    itemType.setBalance(balance);
                    itemType.setPointDesc(point_desc);

                    // label is optional, so it is read only when present.
                    if (obj.has("label")) {
                        String label_desc = obj.get("label").getAsString();
                        itemType.setLabel(label_desc);
                    }
                    itemType.setPointType(1);
                    giftList.add(itemType);

                    // Parse gift card list
                    if (obj.has("lst_gif_card")) {
                        JsonArray cardList = obj.getAsJsonArray("lst_gif_card");
                        if (cardList != null && cardList.size() > 0) {
                            int cardSize = cardList.size();
                            for (int j = 0; j < cardSize; j++) {
                                AccumulatePointItem card = gson.fromJson(cardList.get(j), AccumulatePointItem.class);
                                card.setPointType(1);
                                card.setPointCount(0);
                                giftList.add(card);
                            }
                        }
                    }

                    // Parse gift point list
                    if (obj.has("lst_gif_point")) {
                        JsonArray pointList = obj.getAsJsonArray("lst_gif_point");
                        if (pointList != null && pointList.size() > 0) {
                            int pointSize = pointList.size();
                            for (int j = 0; j < pointSize; j++) {
                                AccumulatePointItem point = gson.fromJson(pointList.get(j), AccumulatePointItem.class);
                                point.setPointType(1);
                                point.setPointCount(2);
                                giftList.add(point);
                            }
                        }
                    }

                    // Parse gift Viettel point list
                    if (obj.has("lst_gif_vtpoint")) {
                        JsonArray vtPointList = obj.getAsJsonArray("lst_gif_vtpoint");
                        if (vtPointList != null && vtPointList.size() > 0) {
                            int vtPointSize = vtPointList.size();
                            for (int j = 0; j < vtPointSize; j++) {
                                AccumulatePointItem vtPoint = gson.fromJson(vtPointList.get(j), AccumulatePointItem.class);
                                vtPoint.setPointType(1);
                                vtPoint.setPointCount(3);
                                giftList.add(vtPoint);
                            }
                        }
                    }
                }
            }
        }

        return giftList;
    }

    /**
     * Each listHis entry is mapped by Gson and tagged pointType 2, the value getListByType treats
     * as history. A missing or empty array yields an empty list rather than null.
     */
    private ArrayList<AccumulatePointItem> parseHistoryList(JsonObject data) throws Exception {
        ArrayList<AccumulatePointItem> historyList = new ArrayList<>();
        if (data.has("listHis")) {
            JsonArray list = data.getAsJsonArray("listHis");
            if (list != null && list.size() > 0) {
                int size = list.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    AccumulatePointItem history = gson.fromJson(list.get(i), AccumulatePointItem.class);
                    history.setPointType(2);
                    historyList.add(history);
                }
            }
        }
        return historyList;
    }

    /**
     * Maps listTask entries with pointType 0 and hides new INSTALLAPP tasks whose app is already
     * on the device, collecting their app ids instead. Other mission types, and INSTALLAPP tasks
     * in any other status, pass through unchanged.
     */
    private ArrayList<AccumulatePointItem> parseTaskList(JsonObject data) throws Exception {
        ArrayList<AccumulatePointItem> taskList = new ArrayList<>();
        ArrayList<String> installedAppList = new ArrayList<>();
        if (data.has("listTask")) {
            JsonArray list = data.getAsJsonArray("listTask");
            if (list != null && list.size() > 0) {
                int size = list.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    AccumulatePointItem task = gson.fromJson(list.get(i), AccumulatePointItem.class);
                    task.setPointType(0);
                    if ("INSTALLAPP".equals(task.getMissionType())
                            && "new".equals(task.getMissionStatus())) {
                        if (ListUtils.isAppInstalled(app, task.getAppId())) {
                            installedAppList.add(task.getAppId());
                        } else {
                            taskList.add(task);
                        }
                    } else {
                        taskList.add(task);
                    }
                }
            }
        }

        // Tasks whose app is already installed are reported to the server instead of shown
        if (!installedAppList.isEmpty()) {
            // Sent as a side effect of each parse that finds such tasks, so every detail fetch
            // repeats the report while the server still lists them as new. The result is only
            // logged.
            logAccumulate(AccumulatePointItem.MissionType.INSTALLED, installedAppList, new AccumulateManager.LogCallback() {
                @Override
                public void onLogSuccess(String message) {
                    Logger.debug(TAG, "onLogSuccess: " + message);
                }

                @Override
                public void onLogError(int code, String errorMessage) {
                    Logger.debug(TAG, "onLogError: " + code + " desc: " + errorMessage);
                }
            });
        }

        return taskList;
    }

    /**
     * Used after a successful conversion. It refetches the full detail and, on success, notifies
     * listeners with true. Failures are dropped silently, so listeners keep the values from the
     * earlier in-place update.
     */
    private void reloadAccumulate() {
        getAccumulateDetail(new DetailCallback() {
            @Override
            public void onSuccess() {
                notifyListeners(true);

                AnalyticsTracker.track(app, false);
            }

            @Override
            public void onError(int code, String errorMessage) {}
        });
    }

    public void removeListener(AccumulateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Reports a sponsor item as read. Server code 200 gives onSuccess with desc. Any other code
     * gives onError with the server's code and desc, and a missing code reads as 0 through optInt.
     * No network gives -2, and an unreadable body or transport error gives -1, both with the
     * generic error string. Cached balances and listeners are not touched.
     */
    public void requestReadSponsor(String id, ReadSponsorCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(app)) {
            callback.onError(-2, resources.getString(R.string.e601_error_but_undefined));
            return;
        }

        // Loaded before getParams runs, so the signature uses the current account.
        this.userInfo = app.getAccountBusinessSafe();

        String tag = "READ_SPONSOR_SUCCESS";
        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.SPONSOR_READ_SUCCESS);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "requestReadSponsorSuccess onResponse: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("desc");

                    if (code == 200) {
                        callback.onSuccess(desc);
                    } else {
                        callback.onError(code, desc);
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
            // Volley calls this when it builds the POST body, so the timestamp is taken at send
            // time. The signed string is jid + id + secret + timestamp in that order, so any
            // change to these fields or their order changes the signature.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                String rawData = userInfo.getUserJid() + id + userInfo.getUserSecret() + timestamp;
                String security = SecurityHelper.signRequest(app, rawData, userInfo.getUserSecret());
                map.put("msisdn", userInfo.getUserJid());
                map.put("id", String.valueOf(id));
                map.put("timestamp", String.valueOf(timestamp));
                map.put("security", security);

                return map;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, tag, false);
    }

    /**
     * After this, isLoaded returns false, the point getters return "0" and getListByType returns
     * null until the next successful fetch.
     */
    public void clearData() {
        this.point = null;
        this.vtPoint = null;
        this.tasks = null;
        this.gifts = null;
        this.history = null;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setVtPoint(String vtPoint) {
        this.vtPoint = vtPoint;
    }

    /**
     * Duplicate registrations are ignored, so a listener is called once per notification.
     */
    public void addListener(AccumulateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Redeems a gift item. On code 200 the caller gets onSuccess first. Then, if the response
     * carries point, the cached balance is replaced and listeners get false. Finally a full reload
     * runs, which sends true once it succeeds. Code 201 passes the server desc to onError. Any
     * other code, a parse error (-1), a transport error (-1) or no network (-2) passes null, so
     * the caller picks its own message.
     */
    public void convertGiftPoint(AccumulatePointItem item, ConvertCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(app)) {
            callback.onError(-2, null);
            return;
        }

        this.userInfo = app.getAccountBusinessSafe();

        String tag = TAG;
        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.ACCUMULATE_CONVERT);
        Logger.debug(tag, "convertGiftPoint: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "convertGiftPoint onResponse: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("desc");

                    if (code == 200) {
                        callback.onSuccess(desc);

                        if (jsonObject.has("point")) {
                            point = jsonObject.getString("point");
                            notifyListeners(false);
                        }
                        reloadAccumulate();
                    } else if (code == 201) {
                         callback.onError(code, desc);
                    } else {
                        callback.onError(code, null);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(-1, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onError(-1, null);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                // The signed string is jid + item id + "Android" + revision + secret + timestamp.
                // The secret is only signed, never posted.
                String rawData = userInfo.getUserJid() + item.getId() + "Android" + AppConstants.revision + userInfo.getUserSecret() + timestamp;
                String security = SecurityHelper.signRequest(app, rawData, userInfo.getUserSecret());
                map.put("msisdn", userInfo.getUserJid());
                map.put("id", String.valueOf(item.getId()));
                map.put("clientType", "Android");
                map.put("revision", AppConstants.revision);
                map.put("timestamp", String.valueOf(timestamp));
                map.put("security", security);

                return map;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, tag, false);
    }

    /**
     * The phone number is posted under the vtPoint key. Apart from no network, which goes to
     * onError(-2, null), every outcome goes through onFailureWithTransId: 201 with the server
     * desc, 202 as handled below, and other codes and parse or transport errors with null text.
     * Code 200 updates the cache and reloads exactly as convertGiftPoint does.
     */
    public void convertSpointToViettelPlus(String phone, AccumulatePointItem item, String otp, String transId, ConvertCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(app)) {
            callback.onError(-2, null);
            return;
        }

        this.userInfo = app.getAccountBusinessSafe();

        String tag = TAG;
        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/accumulate/convertPointToViettelAdd";
        Logger.debug(tag, "convertSpointToViettelPlus: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "convertGiftPoint onResponse: " + response);

                try {
                    // Parsed with Gson here, so a missing code or desc throws and ends in
                    // onFailureWithTransId(-1, null, null) instead of defaulting the way optInt
                    // does elsewhere.
                    JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                    int code = jsonObject.get("code").getAsInt();
                    String desc = jsonObject.get("desc").getAsString();

                    if (code == 200) {
                        callback.onSuccess(desc);

                        if (jsonObject.has("point")) {
                            point = jsonObject.get("point").getAsString();
                            notifyListeners(false);
                        }
                        reloadAccumulate();
                    } else if (code == 201) {
                        callback.onFailureWithTransId(code, desc, null);
                    } else if (code == 202) {
                        // On code 202, data.transId is passed back when it is present and
                        // non-empty; an absent data object or an empty id gives null. For example,
                        // {"code":202,"data":{"transId":"T1"}} delivers T1, while {"code":202}
                        // delivers null.
                        String trans_id = "";
                        if (jsonObject.has("data")){
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            trans_id = data.get("transId").getAsString();
                        }
                        if (TextUtils.isEmpty(trans_id)) {
                            if (callback != null) {
                                callback.onFailureWithTransId(code, desc, null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailureWithTransId(code, desc, trans_id);
                            }
                        }
                    } else {
                        callback.onFailureWithTransId(code, null, null);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onFailureWithTransId(-1, null, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onFailureWithTransId(-1, null, null);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                // The phone number takes the place the item id has in convertGiftPoint's signed
                // string.
                String rawData = userInfo.getUserJid() + phone + "Android" + AppConstants.revision + userInfo.getUserSecret() + timestamp;
                String security = SecurityHelper.signRequest(app, rawData, userInfo.getUserSecret());
                map.put("msisdn", userInfo.getUserJid());
                map.put("vtPoint", phone);
                map.put("clientType", "Android");
                map.put("revision", AppConstants.revision);
                map.put("timestamp", String.valueOf(timestamp));
                map.put("security", security);

                // otp and transId are optional. Empty or null values leave the key out of the
                // body, and neither is part of the signed string, so adding them does not change
                // security.
                if (!TextUtils.isEmpty(otp)){
                    map.put("otp", otp);
                }

                if (!TextUtils.isEmpty(transId)){
                    map.put("transId", transId);
                }
                return map;
            }
        };
        VolleyHelper.getInstance(app).addRequest(request, tag, false);
    }

    /**
     * Fetches balances and all three lists with one signed GET and replaces the cache in place.
     * Only callback is told, so a caller that wants listeners notified does it itself, as
     * reloadAccumulate does.
     */
    public void getAccumulateDetail(DetailCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(app)) {
            callback.onError(-2, null);
            return;
        }

        String requestTag = "ACCUMULATE_GET_DETAIL";

        VolleyHelper mVolleyHelper = VolleyHelper.getInstance(app);
        // VolleyHelper is asked to cancel any earlier request queued under this tag before the new
        // one is added under the same tag.
        mVolleyHelper.cancelPendingRequests(requestTag);

        this.userInfo = app.getAccountBusinessSafe();
        // Unlike the POST calls, the signature is computed once here, at call time, and travels in
        // the query string. Only jid and signature go through SecurityHelper.encode; revision and
        // languageCode are appended as they are.
        long timestamp = TimeUtils.getCurrentTimeMillis();
        String languageCode = userInfo.getDefaultLanguage();
        String rawData = userInfo.getUserJid() + "Android" + AppConstants.revision + languageCode + userInfo.getUserSecret() + timestamp;
        String security = SecurityHelper.signRequest(app, rawData, userInfo.getUserSecret());
        String url = DomainManager.getInstance(app).getFileDomain() + "/ReengBackendBiz/accumulate/getListAccumulate/v5?msisdn="
                + SecurityHelper.encode(userInfo.getUserJid())
                + "&clientType=Android"
                + "&revision=" + AppConstants.revision
                + "&languageCode=" + languageCode
                + "&timestamp=" + timestamp
                + "&security=" + SecurityHelper.encode(security);
        Logger.debug(TAG, "getAccumulateDetail: " + url);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.debug(TAG, "getAccumulateDetail onResponse: " + s);

                try {
                    JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();

                    // code stays -1 unless both code and data are present, so a 200 without data
                    // is handled as an error.
                    int code = -1;
                    if (jsonObject.has("code") && jsonObject.has("data")) {
                        code = jsonObject.get("code").getAsInt();
                    }

                    if (code == 200) {
                        JsonObject data = jsonObject.getAsJsonObject("data");

                        // A missing balance is stored as "0", so after any accepted 200 response
                        // point is non-null.
                        if (data.has("point")) {
                            point = data.get("point").getAsString();
                        } else {
                            point = "0";
                        }

                        if (data.has("vtPoint")) {
                            vtPoint = data.get("vtPoint").getAsString();
                        } else {
                            vtPoint = "0";
                        }

                        // Order matters on failure: if one of these throws, the fields assigned
                        // before it keep their new values, later ones keep the old ones, and the
                        // caller gets onError(-1).
                        tasks = parseTaskList(data);
                        gifts = parseGiftList(data);
                        history = parseHistoryList(data);

                        callback.onSuccess();
                    } else {
                        callback.onError(code, null);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(-1, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "VolleyError", volleyError);
                callback.onError(-1, null);
            }
        });
        VolleyHelper.getInstance(app).addRequest(req, requestTag, false);
    }

    /**
     * The index follows the pointType values set during parsing: 0 is tasks, 1 is gifts, and any
     * other value is history. Returns null before the first load.
     */
    public ArrayList<AccumulatePointItem> getListByType(int type) {
        if (type == 0) return  tasks;
        else if (type == 1) return gifts;
        else return history;
    }

    public String getPoint() {
        return TextUtils.isEmpty(point) ? "0" : point;
    }

    public String getVtPoint() {
        return TextUtils.isEmpty(vtPoint) ? "0" : vtPoint;
    }

    /**
     * Only point, tasks and gifts decide this; history is not checked.
     */
    public boolean isLoaded() {
        return point != null && tasks != null && gifts != null;
    }

    /**
     * Reports an action with a list of strings to the server. The payload is built by hand as JSON
     * text and encrypted with the user secret. That encrypted text is what gets signed and posted
     * under data. Outcomes mirror requestReadSponsor, delivered through LogCallback.
     */
    public void logAccumulate(AccumulatePointItem.MissionType actionType, ArrayList<String> infoList, LogCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(app)) {
            callback.onLogError(-2, resources.getString(R.string.e601_error_but_undefined));
            return;
        }

        this.userInfo = app.getAccountBusinessSafe();

        String url = DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.LOG_ACCUMULATE);
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.debug(TAG, "logAccumulate onResponse: " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("desc");

                    if (code == 200) {
                        callback.onLogSuccess(desc);
                    } else {
                        callback.onLogError(code, desc);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onLogError(-1, resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "VolleyError", volleyError);
                callback.onLogError(-1, resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                // For MissionType INSTALLED and ids a and b, the plain text becomes
                // {"action":"INSTALLED","info":["a","b"]}. A comma follows every element except
                // the last, and an empty list gives "info":[].
                StringBuilder builder = new StringBuilder();
                builder.append("[");
                for (int i = 0; i < infoList.size(); i++) {
                    builder.append("\"").append(infoList.get(i)).append("\"");
                    if (i != infoList.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append("]");
                String data = "{\"action\":\"" + actionType.name() + "\",\"info\":" + builder.toString() + "}";
                String encryptData = SecurityHelper.encrypt(app, data, userInfo.getUserSecret());
                String rawData = userInfo.getUserJid() + encryptData + "Android" + AppConstants.revision + userInfo.getUserSecret() + timestamp;
                String security = SecurityHelper.signRequest(app, rawData, userInfo.getUserSecret());
                map.put("msisdn", userInfo.getUserJid());
                map.put("data", encryptData);
                map.put("clientType", "Android");
                map.put("revision", AppConstants.revision);
                map.put("timestamp", String.valueOf(timestamp));
                map.put("security", security);

                return map;
            }
        };

        VolleyHelper.getInstance(app).addRequest(req, "TAG_LOG_ACCUMULATE", false);
    }

    /**
     * Starts SpointActivity through the base activity's startActivityOptional; no extras are
     * attached to the intent.
     */
    public void openSpointScreen(BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, SpointActivity.class);
        activity.startActivityOptional(intent, true);
    }

    /**
     * Runs each listener on the calling thread, in registration order. With no listeners it only
     * logs.
     */
    public void notifyListeners(boolean isDataChanged) {
        if (listeners != null && listeners.isEmpty() == false) {
            for (AccumulateListener listener : listeners) {
                listener.onAccumulateChanged(isDataChanged);
            }
        } else {
            Logger.debug(TAG, "no listener for AccumulateChanged");
        }
    }

    /**
     * Callback for logAccumulate; parseTaskList passes one that only logs the outcome.
     */
    public interface LogCallback {
        void onLogSuccess(String message);

        void onLogError(int code, String errorMessage);
    }
}
