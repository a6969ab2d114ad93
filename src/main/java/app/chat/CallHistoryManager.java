/*
 * Keeps the call history in memory as a list with new rows added at the front, backed by
 * CallHistoryDao, and tells registered ChangeListeners when it loads or changes. The singleton
 * starts the list with the newest stored row. initData then replaces it with every stored row on a
 * background thread. addCallHistory either merges a new detail into the front row or stores a new
 * row ahead of it. The loader and the insert task replace the list reference under listLock. The
 * class also sends three Volley requests that carry a security token made from account fields and
 * a timestamp: call-out balance, remaining subscription and marking a contact free.
 */
package app.chat;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.callhistory.CallHistory;
import com.jalrolix.mocha.database.model.callhistory.CallHistoryDetail;
import com.jalrolix.mocha.database.model.callhistory.ServiceInfo;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.database.dao.CallHistoryDao;
import app.util.Logger;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CallHistoryManager {
    private static final String TAG = "n";
    private static CallHistoryManager instance;
    private ApplicationController appController;
    private Resources resources;
    private CallHistoryDao database;// db callhistory
    /**
     * CopyOnWriteArrayList lets a listener add or remove itself while a notification loop is
     * running, because each loop walks a snapshot.
     */
    private CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * volatile so every thread reading the field sees the list that was last swapped in by the
     * loader thread or the insert task.
     */
    private volatile ArrayList<CallHistory> callHistory = new ArrayList<>();
    /**
     * Orders the full load against inserts. An insert that runs before the load is already in the
     * database, so getAllHistory returns it. One that runs after is put at the front of the loaded
     * list. Either way it ends up in the list.
     */
    private final Object listLock = new Object();
    private boolean loadingData = false;
    /**
     * Set only by the loader and never reset in this class, including by clearHistory. It gates
     * notifyDataChanged and makes initData return early.
     */
    private boolean dataLoaded = false;
    private InitDataThread initThread;

    /**
     * Get Instance
     */
    public static synchronized CallHistoryManager getInstance() {
        // Created lazily inside a synchronized method, so concurrent first calls still build just
        // one instance and one database read.
        if (instance == null) {
            instance = new CallHistoryManager(ApplicationController.getInstance());
        }
        return instance;
    }

    private CallHistoryManager(ApplicationController appController) {
        this.appController = appController;
        this.database = CallHistoryDao.getInstance(appController);
        this.resources = this.appController.getResources();
        // Starts the list with only the newest stored row so that inserts made before initData
        // finishes can still be compared against it in shouldInsertNewCall.
        loadLatestCall();
    }

    private void loadLatestCall() {
        CallHistory latestCall = database.getLastHistory();
        // A null result, as with an empty table, leaves the list empty, and the first insert then
        // always creates a new row.
        if (latestCall != null) {
            callHistory.add(latestCall);
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public synchronized void initData() {
        Logger.debug(TAG, "[perform] initData");
        // Starts the load at most once. A call made during loading or after it finished returns
        // here. synchronized stops two callers from both passing this check before loadingData is
        // set.
        if (isDataLoaded() || loadingData) {
            return;
        }
        loadingData = true;
        initThread = null;
        initThread = new InitDataThread();
        initThread.setPriority(Thread.NORM_PRIORITY);
        initThread.start();
    }

    private class InitDataThread extends Thread {
        @Override
        public void run() {
            long start = System.currentTimeMillis();
            loadingData = true;
            synchronized (listLock) {
                // Replaces the whole list, including the seeded row, with the database contents.
                callHistory = database.getAllHistory();
            }
            Logger.info(TAG, "[perform] initData take: " + (System.currentTimeMillis() - start));
            // Listeners get onLoadCompleted on this background thread and before dataLoaded is
            // set, so isDataLoaded() still returns false inside that callback.
            notifyLoadCompleted();
            loadingData = false;
            dataLoaded = true;
            initThread = null;
        }
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * onLoadCompleted comes from the loader thread. onDataChanged comes after an insert, through
     * onPostExecute on the main thread, and after deleteCall, on the caller's thread, but only
     * once loading has finished.
     */
    public interface ChangeListener {
        void onDataChanged();

        void onLoadCompleted();
    }

    /**
     * Thông báo dữ liệu lịch sử cuộc gọi thay đổi
     */
    private void notifyDataChanged() {
        // Changes made before the full load has finished are not announced. Listeners learn of
        // them through onLoadCompleted instead, since the loader reads everything back from the
        // database.
        if (!isDataLoaded()) {
            return;
        }
        if (listeners == null || listeners.isEmpty()) {
            Logger.info(TAG, "no listener call historyChanged");
        } else {
            for (ChangeListener listener : listeners) {
                listener.onDataChanged();
            }
        }
    }

    private void notifyLoadCompleted() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (ChangeListener listener : listeners) {
            listener.onLoadCompleted();
        }
    }

    /**
     * lấy lịch sử gọi mới nhất nếu có
     */
    private CallHistory getLatestCall() {
        // Index 0 holds the row most recently put at the front. Right after initData it holds
        // whatever getAllHistory placed first.
        return callHistory.isEmpty() ? null : callHistory.get(0);
    }

    /**
     * kiểm tra xem nên dùng lịch sử mới nhất hay insert 1 lịch sử mới
     */
    private boolean shouldInsertNewCall(CallHistory latest, CallHistoryDetail coming) {
        boolean result = true;
        // A different friend, or a latest row with no friend, always gets a new row. For the same
        // friend on the same day, a new row starts exactly when one of the two states is 3 and the
        // other is not. Latest 2 with coming 1 merges, latest 2 with coming 3 or latest 3 with
        // coming 1 starts a new row, and 3 with 3 merges.
        if (latest.getFriend() != null && latest.getFriend().equals(coming.getFriend())) {
            if (!TimeUtils.isSameDay(latest.getCallTime(), coming.getCallTime())) {
                // ko cùng ngày --> new call
                return true;
            }
            if (latest.getCallState() == 3
                    && coming.getCallState() != 3) {
                return true;
            }
            return !(latest.getCallState() == 3
                    || coming.getCallState() != 3);
        }
        return result;
    }

    public void addListener(ChangeListener listener) {
        // The contains check keeps a listener from being registered twice, so it is notified once
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearHistory() {
        // Empties only the in-memory list. Database rows and dataLoaded are left alone, so once a
        // load has completed, initData will not refill the list.
        callHistory = new ArrayList<>();
    }

    /**
     * Xóa 1 cuộc gọi trong lịch sử
     */
    public void deleteCall(CallHistory callHistory) {
        if (callHistory == null) {
            return;
        }
        // The row is deleted from the database first, then dropped from the list. The list removal
        // matches through the object's equality, not its id.
        database.deleteHistory(callHistory);
        if (!this.callHistory.isEmpty()) {
            this.callHistory.remove(callHistory);
        }

        // thông báo thay đổi dataset
        notifyDataChanged();
    }

    /**
     * Lấy danh sách lịch sử cuộc gọi
     */
    public ArrayList<CallHistory> getCallHistory() {
        // Returns the live list, not a copy. It is swapped out on insert, load or clear.
        return callHistory;
    }

    public CallHistory findCallById(long id) {
        // A linear scan of the in-memory list. Before initData completes, only the seeded newest
        // row can be found, and a negative id returns null straight away.
        if (id >= 0 && !callHistory.isEmpty()) {
            for (CallHistory call : callHistory) {
                if (call.getId() == id) {
                    return call;
                }
            }
        }
        return null;
    }

    public ArrayList<CallHistoryDetail> getCallDetails(long callHistoryId) {
        // Runs the database query on the calling thread and does not touch the in-memory list.
        return database.getDetailsOfHistory(callHistoryId);
    }

    /**
     * Xác định chiều rộng của item
     */
    public int getCallViewWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) appController.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        // getDimension returns pixels as a float and the cast truncates it. For example, a
        // 1080-pixel-wide screen and a 100.7-pixel dimension give 1080 - 100 = 980.
        int width = dm.widthPixels - (int)
                (resources.getDimension(R.dimen.call_div_size_enable_video));
        return width;
    }

    /**
     * request thời gian gọi ra còn lại
     */
    public void requestRemainTime() {
        // With an invalid account this returns without any callback or event.
        if (!appController.getAccountBusinessSafe().isValid()) {
            return;
        }
        VolleyHelper volleyHelper = VolleyHelper.getInstance(appController);
        // get_remain_call is also the tag requestRemainCall uses, both here and in addRequest.
        volleyHelper.cancelPendingRequests("get_remain_call");
        long timestamp = TimeUtils.getCurrentTime();

        int callout = appController.getAccountBusinessSafe().getCallOutState();
        String user_msisdn = appController.getAccountBusinessSafe().getMsisdn();
        // The security input joins msisdn, call-out state, client type, revision, language,
        // country, token and timestamp in that order with no separators. It must use the same
        // timestamp value that is sent as a parameter below.
        String security = user_msisdn + callout + "Android" + AppConstants.REVISION + appController.getAccountBusinessSafe().getLanguageCode() + appController.getAccountBusinessSafe().getCountryCode() + appController.getAccountBusinessSafe().getToken() + timestamp;
        String token = SecurityHelper.createToken(appController, security, appController.getAccountBusinessSafe().getToken());
        String url = DomainManager.getInstance(appController).getFileDomain() + "/ReengBackendBiz/callout/getBalance";
        ResfulString rf = new ResfulString(url);
        rf.addParam("msisdn", user_msisdn);
        rf.addParam("callout", callout);
        rf.addParam("languageCode", appController.getAccountBusinessSafe().getLanguageCode());
        rf.addParam("countryCode", appController.getAccountBusinessSafe().getCountryCode());
        rf.addParam("clientType", "Android");
        rf.addParam("revision", AppConstants.REVISION);
        rf.addParam("timestamp", String.valueOf(timestamp));
        rf.addParam("security", token);
        // The GET URL is taken from rf only after every parameter has been added.
        String encryptUrl = rf.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, encryptUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Logger.debug(TAG, "requestRemainTime onResponse : " + result);
                        try {
                            JSONObject response = new JSONObject(result);
                            // A missing code defaults to 0 and, like any code other than 200,
                            // leaves both the preference and the event untouched.
                            int errorCode = response.optInt("code", 0);
                            if (errorCode == 200) {
                                String remainTime = response.optString("balance", "");
                                if (!TextUtils.isEmpty(remainTime)) {
                                    // The balance is saved under PREF_TIME_CALLOUT_REMAIN and then
                                    // posted on the default EventBus as a SubTabCallEvent. An
                                    // empty or missing balance changes neither.
                                    appController.getSharedPreferences2().edit().putString("PREF_TIME_CALLOUT_REMAIN", remainTime).apply();
                                    TabMobileFragment.SubTabCallEvent event = new TabMobileFragment.SubTabCallEvent();
                                    event.setTimeRemain(remainTime);
                                    EventBus.getDefault().post(event);
                                }
                            }
                        } catch (Exception e) {
                            // A malformed body is only printed. No caller is told.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged. Nothing is retried or reported.
                Logger.error(TAG, "VolleyError", volleyError);
            }
        });
        volleyHelper.addRequest(stringRequest, "get_remain_call", false);
    }

    public void requestRemainCall(RemainCallback callBack) {
        if (!appController.getAccountBusinessSafe().isValid()) {
            // Unlike requestRemainTime, an invalid account is reported through the callback with
            // the generic error text.
            callBack.onError(resources.getString(R.string.e601_error_but_undefined));
            return;
        }
        VolleyHelper volleyHelper = VolleyHelper.getInstance(appController);
        volleyHelper.cancelPendingRequests("get_remain_call");
        long timestamp = TimeUtils.getCurrentTime();

        int callout = appController.getAccountBusinessSafe().getCallOutState();
        String user_msisdn = appController.getAccountBusinessSafe().getMsisdn();
        // A shorter security input than requestRemainTime uses: msisdn, call-out state, token and
        // timestamp.
        String security = user_msisdn + callout + appController.getAccountBusinessSafe().getToken() + timestamp;
        String token = SecurityHelper.createToken(appController, security, appController.getAccountBusinessSafe().getToken());
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.CALL_SUBSCRIPTION_GET_REMAIN);
        ResfulString rf = new ResfulString(url);
        rf.addParam("msisdn", user_msisdn);
        rf.addParam("callout", callout);
        rf.addParam("timestamp", String.valueOf(timestamp));
        rf.addParam("security", token);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, rf.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "requestGetCallOutRemain onResponse : " + response);
                        try {
                            JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                            // A missing code stays -1, so the response falls through to the error
                            // branch.
                            int errorCode = -1;
                            if (object.has("code")) {
                                errorCode = object.get("code").getAsInt();
                            }
                            JsonObject dataObject = null;
                            if (object.has("data")) {
                                dataObject = object.getAsJsonObject("data");
                            }
                            // Success needs both code 200 and a data object that Gson maps to
                            // ServiceInfo. Every other response, a parse exception and a network
                            // error all get the same generic error text.
                            if (errorCode == 200 && dataObject != null) {
                                ServiceInfo remainInfo = new Gson().fromJson(dataObject, ServiceInfo.class);
                                if (remainInfo != null) {
                                    callBack.onRemainReceived(remainInfo);
                                } else {
                                    callBack.onError(resources.getString(R.string.e601_error_but_undefined));
                                }
                            } else {
                                callBack.onError(resources.getString(R.string.e601_error_but_undefined));
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callBack.onError(resources.getString(R.string.e601_error_but_undefined));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "VolleyError", volleyError);
                callBack.onError(resources.getString(R.string.e601_error_but_undefined));
            }
        });
        volleyHelper.addRequest(stringRequest, "get_remain_call", false);
    }

    /**
     * Posts a contact, a name and a source for the signed-in account. callBack gets the server's
     * desc text on success or failure, or the generic message when desc is absent or the request
     * fails.
     */
    public void setUserFree(String phone, String contactName, String src, ResultListener callBack) {
        if (!appController.getAccountBusinessSafe().isValid()) {
            callBack.onError(resources.getString(R.string.e601_error_but_undefined));
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.CALL_SUBSCRIPTION_SET_FREE_FROM_CALLOUTGUIDE), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger logger = null;
                logger.info(TAG, "requestSetCallOutFromCalloutGuide" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing code becomes -1 and goes to onError together with desc.
                    int errorCode = object.optInt("code", -1);
                    String description = object.optString("desc", resources.getString(R.string.e601_error_but_undefined));
                    if (errorCode == 200) {
                        callBack.onSuccess(description);
                    } else {
                        callBack.onError(description);
                    }
                } catch (Exception e) {
                    callBack.onError(resources.getString(R.string.e601_error_but_undefined));
                    logger.logException(TAG, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger logger = null;
                logger.error(TAG, "VolleyError", volleyError);
                callBack.onError(resources.getString(R.string.e601_error_but_undefined));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timestamp = TimeUtils.getCurrentTime();
                UserInfo2 mUserInfo = appController.getAccountBusinessSafe().getUserInfo();
                int callout = appController.getAccountBusinessSafe().getCallOutState();
                String msisdn = mUserInfo.getMsisdn();
                // The security input joins msisdn, contact phone, contact name, call-out state,
                // source, operator, token and timestamp in that order. The same values go out as
                // separate parameters below.
                String security = msisdn + phone + contactName + callout + src + appController.getAccountBusinessSafe().getOperator() + mUserInfo.getToken() + timestamp;
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", mUserInfo.getMsisdn());
                params.put("contact", phone);
                params.put("callout", String.valueOf(callout));
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", SecurityHelper.createToken(appController, security, mUserInfo.getToken()));
                params.put("currOperator", appController.getAccountBusinessSafe().getOperator());
                params.put("src", src);
                params.put("contact_name", contactName);
                return params;
            }
        };

        // Nothing is cancelled under set_user_free first, so repeated calls queue separate
        // requests.
        VolleyHelper.getInstance(appController)
                .addRequest(stringRequest, "set_user_free", false);
    }

    /**
     * Used by setUserFree. Both methods receive display text: either the server's desc or a
     * generic error string.
     */
    public interface ResultListener {
        void onSuccess(String msg);

        void onError(String msg);
    }

    /**
     * Used by requestRemainCall. It gets either the parsed ServiceInfo or the generic error
     * string.
     */
    public interface RemainCallback {
        void onRemainReceived(ServiceInfo info);

        void onError(String msg);
    }

    /**
     * Wraps the call in a detail and hands it to an AsyncTask, so the database writes and the list
     * update happen off the caller's thread. Listeners hear of it later through onPostExecute.
     */
    public void addCallHistory(String friend,
                               String code,
                               int duration,
                               int isBlock,
                               boolean isVideo,
                               long callTime,
                               int callType) {
        // Only 1 or 2 come from here. Through this path, shouldInsertNewCall therefore merges into
        // the same day's row for the same friend unless that row has state 3.
        int call_state = isVideo ? 1 : 2;
        CallHistoryDetail detail = new CallHistoryDetail(friend, code, duration, isBlock, call_state,
                callTime, callType);
        InsertCallHistoryTask task = new InsertCallHistoryTask();
        task.execute(detail);
    }

    private class InsertCallHistoryTask extends AsyncTask<CallHistoryDetail, Void, Void> {

        @Override
        protected Void doInBackground(CallHistoryDetail... params) {
            // Only the first argument is read. addCallHistory always passes exactly one.
            CallHistoryDetail detailArg = params[0];

            synchronized (listLock) {
                // The latest row is read inside the lock, so a second insert waits and sees the
                // row the first one created.
                CallHistory callHistory = getLatestCall();
                if (callHistory == null || shouldInsertNewCall(callHistory, detailArg)) {
                    callHistory = new CallHistory(detailArg, 1); // 1 lần
                    // The database insert comes before the list swap, so a load that runs after
                    // this will find the row as well.
                    database.insertHistory(callHistory);
                    // the in-memory list is replaced by a copy holding the new entry
                    ArrayList<CallHistory> updated = new ArrayList<>(CallHistoryManager.this.callHistory);
                    updated.add(0, callHistory);
                    // Readers still holding the previous list from getCallHistory see it
                    // unchanged, because the new row goes into a fresh copy.
                    CallHistoryManager.this.callHistory = updated;
                    if (loadingData) {
                        Logger.debug(TAG, "insert callHistory when loading data ??");
                    }
                } else {
                    // The merge branch edits the existing row object in place and in the database.
                    // The list reference is not replaced here, yet listeners are still notified.
                    callHistory.updateFromDetail(detailArg);
                    database.updateHistory(callHistory);
                }
                // The detail takes the id of the row chosen above, so it is written only after
                // that row's insert or update.
                detailArg.setCallId(callHistory.getId());
                database.insertDetail(detailArg);
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so onDataChanged from inserts reaches
         * listeners there. It is still skipped while dataLoaded is false.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            //notify dataSet changed
            notifyDataChanged();
            super.onPostExecute(aVoid);
        }
    }
}
