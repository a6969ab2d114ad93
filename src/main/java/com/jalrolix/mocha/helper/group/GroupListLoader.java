/*
 * Fetches the current user's group list from the server, decrypts and parses it into ThreadModel
 * objects, and saves groups not yet known locally. fetchGroupList checks connectivity and the
 * account, cancels any pending request with the same tag, and sends a signed GET; its response is
 * decrypted with the current token and handed to parseGroupList. parseGroupList needs code "200",
 * builds one ThreadModel per entry and passes them to mergeGroups, which inserts only unseen
 * groups on a background executor before reporting success. Every failure reaches onError with
 * code -1 and a localized message.
 */
package com.jalrolix.mocha.helper.group;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListLoader {
    private static final String TAG = "a";
    private ApplicationController application;

    public GroupListLoader(ApplicationController app) {
        this.application = app;
    }

    /**
     * In every path here onSuccess receives null rather than the list, so callers must read the
     * groups back from the thread manager.
     */
    public interface GroupListCallback {
        void onSuccess(ArrayList<ThreadModel> list);

        void onError(int code, String message);
    }

    private void mergeGroups(ArrayList<ThreadModel> newGroups, GroupListCallback callback) {
        Logger.info(TAG, "mergeListGroup");

        // Keyed by draft text, which parseGroupList fills from the server's group "id".
        HashMap<String, ThreadModel> existingMap = new HashMap<>();
        for (ThreadModel thread : application.getThreadManager().getGroupThreads()) {
            existingMap.put(thread.getDraftText(), thread);
        }

        // Only groups not yet known locally are saved
        ArrayList<ThreadModel> needSave = new ArrayList<>();
        for (ThreadModel newGroup : newGroups) {
            if (!existingMap.containsKey(newGroup.getDraftText())) {
                // New groups get status -1 before saving; groups already known locally are left as
                // they are and not updated from the server data.
                newGroup.setGroupStatus(-1);
                needSave.add(newGroup);
                // Adding the new group to the map also drops repeats inside one response: if "g1"
                // appears twice, only the first copy is saved.
                existingMap.put(newGroup.getDraftText(), newGroup);
            }
        }

        if (!needSave.isEmpty()) {
            // insertThread and addThread run on the pool executor; onPostExecute then calls
            // onSuccess on the main thread once all groups are stored.
            new AsyncTask<ArrayList<ThreadModel>, Void, Void>() {
                @Override
                protected Void doInBackground(ArrayList<ThreadModel>[] params) {
                    for (ThreadModel threadModel : params[0]) {
                        application.getThreadManager().insertThread(threadModel);
                        application.getThreadManager().addThread(threadModel);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    callback.onSuccess(null);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, needSave);
        } else {
            callback.onSuccess(null);
        }
    }

    private void parseGroupList(String result, GroupListCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // The code is read as a string, so a numeric 200 in the JSON still matches "200".
            if (!TextUtils.isEmpty(code) && "200".equals(code)) {
                JSONArray jsonArray = jsonObject.optJSONArray("lst_result");
                ArrayList<ThreadModel> newGroups = new ArrayList<>();
                // If "lst_result" is absent, optJSONArray returns null and this loop throws; the
                // catch below turns that into onError, and a missing "lst_user" behaves the same
                // way.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String draftText = item.optString("id");
                    String groupName = item.optString("name");
                    String avatarUrl = item.optString("avatar");
                    String timeStamp = item.optString("last_active");

                    ThreadModel threadModel = new ThreadModel();
                    threadModel.setDraftText(draftText);
                    threadModel.setThreadName(groupName);
                    threadModel.setServerId(avatarUrl);
                    threadModel.setThreadType(1);
                    threadModel.setIsAvailable(true);

                    JSONArray userArray = item.optJSONArray("lst_user");
                    ArrayList<String> listMember = new ArrayList<>();
                    for (int j = 0; j < userArray.length(); j++) {
                        Logger.info(TAG, "id group: " + draftText);
                        JSONObject userItem = userArray.getJSONObject(j);
                        listMember.add(userItem.optString("msisdn"));
                    }

                    threadModel.setLastTime(TimeUtils.parseTime(timeStamp));
                    threadModel.setMembers(listMember);
                    newGroups.add(threadModel);
                }

                mergeGroups(newGroups, callback);
            } else {
                callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
        }
    }

    public void fetchGroupList(final GroupListCallback callback, int lastTimeStamp, int limit) {
        // Without a callback no request is sent.
        if (callback == null) return;
        if (!NetworkUtils.isConnectivityAvailable(application)) {
            callback.onError(-1, application.getResources().getString(R.string.no_connectivity_check_again));
            return;
        }

        // Cancels an earlier request with this tag before a new one is queued under the same tag
        // at the end.
        VolleyHelper.getInstance(application).cancelPendingRequests("GET_LIST_GROUP");

        UserInfo2 userInfo = application.getAccountBusinessSafe().getCurrentUser();
        if (userInfo == null || !application.getAccountBusinessSafe().isValidAccount()) {
            callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
            return;
        }

        // The same timestamp string goes out as a parameter and into the signed value, so both
        // must use this one variable.
        String currentTimeStamp = String.valueOf(System.currentTimeMillis());
        String phoneTimeStamp = userInfo.getMsisdn();
        String json = userInfo.getToken();
        String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.GET_LIST_GROUP);
        ResfulString myString = new ResfulString(url);
        myString.addParam("msisdn", userInfo.getMsisdn());
        myString.addParam("timestamp", currentTimeStamp);
        // The signed value concatenates phoneTimeStamp (the msisdn), json (the token) and the
        // timestamp, and is encrypted with the token as key.
        myString.addParam("security", SecurityHelper.encrypt(
                application, phoneTimeStamp + json + currentTimeStamp, userInfo.getToken()));
        StringRequest request = new StringRequest(
                Request.Method.GET,
                myString.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is decrypted with the account's current token; an empty
                        // result counts as failure.
                        String decodeData = SecurityHelper.decrypt(response,
                                application.getAccountBusinessSafe().getCurrentToken());
                        if (!TextUtils.isEmpty(decodeData)) {
                            parseGroupList(decodeData, callback);
                        } else {
                            callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
            }
        });

        VolleyHelper.getInstance(application).addRequestToQueue(request, "GET_LIST_GROUP", false);
    }
}
