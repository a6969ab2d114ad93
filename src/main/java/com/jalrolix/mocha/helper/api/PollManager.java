/*
 * Manages chat polls on the client by sending signed HTTP requests that create, fetch, vote on,
 * change the status of, and add options to polls, and it keeps a map of parsed polls in memory
 * backed by a local poll table through PollDao. When a request succeeds, the data object in the
 * reply is parsed into a Poll. That object is written locally on an AsyncTask by insert, update,
 * or merge with the stored copy, and then the thread manager's notifyPollChanged tells views that
 * polls of a given type changed. Reads go through getCachedPoll, which answers from the map or
 * starts a database load that falls back to a server fetch. The remaining methods turn polls and
 * voter jids into display strings for chat threads, using string resources and contact names. The
 * map is shared by main and worker threads, and every access to it locks on the map itself.
 */
package com.jalrolix.mocha.helper.api;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.chat.SessionManager;
import app.database.dao.PollDao;
import app.util.Logger;
import api.callback.BaseApi;
import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.helper.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the get/post request builders, getDomainFile, getReengAccount and the application field
 * used below. Instances come only from getInstance.
 */
public class PollManager extends BaseApi {

    private static final String TAG = "i";

    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static PollManager instance;

    private ApplicationController appController;
    /**
     * Session captured once at construction. getVoterName compares jids against it, while the
     * other methods ask appController for the session again on each call.
     */
    private SessionManager sessionManager;
    /**
     * Resources captured once and used for every display string built in this class.
     */
    private Resources resources;

    /**
     * The most recent database load started by getCachedPoll. Starting a new load cancels this
     * one, so at most one lookup is pending, and a cancelled task's onPostExecute does not run.
     */
    private GetPollLocalTask loadTask;
    /**
     * Parsed polls keyed by poll id. HashMap is not thread-safe, and it is read and written from
     * both the main thread and AsyncTask workers, so every access here synchronizes on the map.
     */
    private HashMap<String, Poll> pollCache;


    /**
     * Private, so the only instance comes from getInstance. The session and resources are read
     * once here and the map starts empty.
     */
    private PollManager(ApplicationController context) {
        super(context);
        this.appController = context;
        this.sessionManager = appController.getAccountBusinessSafe();
        this.resources = appController.getResources();
        this.pollCache = new HashMap<>();
    }

    /**
     * synchronized makes two concurrent first calls create a single instance. The controller
     * passed on the first call is kept, and arguments from later calls are ignored.
     */
    public static synchronized PollManager getInstance(ApplicationController applicationController) {
        if (instance == null) {
            instance = new PollManager(applicationController);
        }
        return instance;
    }

    /**
     * Fetches one poll with a GET request. On code 200 with a data object, the poll is parsed,
     * stored through saveLocalPoll (which notifies with type), and handed to callback. Any other
     * reply calls onError with an empty message. callback may be null: GetPollLocalTask and
     * updateLocalPoll pass null only to refresh local storage.
     */
    public void findPollById(String pollId, ResultCallback<Poll> callback, int type) {
        // One timestamp string feeds both the signature and the timestamp parameter, so they
        // always match.
        String ts = String.valueOf(System.currentTimeMillis());
        String url = getDomainFile() + "/ReengBackendBiz/poll/find/byId/v2";
        UserInfo2 userInfo = getReengAccount();
        // The signed string joins the values sent below, in the same order, plus the secret key,
        // which is also passed as the key. Changing a parameter value without changing this
        // concatenation makes the two disagree.
        String security = SecurityHelper.generateSecurity(application, userInfo.getMsisdn() + pollId + "Android" + AppConstants.REVISION + userInfo.getSecretKey() + ts, userInfo.getSecretKey());

        HttpRequest.RequestBuilder builder = get(url);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("pollId", pollId);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", ts);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                // optInt yields 0 when code is missing or not numeric. For example, {"code":200}
                // becomes "200", and a body with no code becomes "0".
                String code = jsonObject.optInt("code") + "";
                JSONObject object = jsonObject.optJSONObject("data");
                if ("200".equals(code) && object != null) {
                    Poll poll = parsePoll(object);
                    // Stores the server's raw data object, not toJson(poll), so pin, close and
                    // enableAddVote, which toJson omits, are kept in the stored JSON.
                    saveLocalPoll(poll.getId(), object.toString(), type);
                    if (callback != null) {
                        callback.onResult("", poll);
                    }

                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
        builder.build2();
    }

    /**
     * Sends the option ids the user now selects and the ids selected before, each as a JSON array;
     * for example, switching from o1 to o2 sends ["o2"] and ["o1"]. On success, the reply is
     * merged into the stored poll with addMore false, so cached options missing from the reply
     * lose the current user from their voters.
     */
    public void votePoll(String pollId, ArrayList<String> optionNewIds, ArrayList<String> optionOldIds, ResultCallback<Poll> callback, int type) {
        String ts = String.valueOf(System.currentTimeMillis());
        String url = getDomainFile() + "/ReengBackendBiz/poll/vote/v2";
        UserInfo2 userInfo = getReengAccount();
        // The Gson output for a list is a JSON array string, and the same string goes into both
        // the signature and the parameter.
        String optionNew = ApplicationController.self().getGson().toJson(optionNewIds);
        String optionOld = ApplicationController.self().getGson().toJson(optionOldIds);
        String security = SecurityHelper.generateSecurity(application,
                userInfo.getMsisdn()
                        + pollId
                        + optionNew
                        + optionOld
                        + "Android"
                        + AppConstants.REVISION
                        + userInfo.getSecretKey()
                        + ts,
                userInfo.getSecretKey());

        HttpRequest.RequestBuilder builder = post(url);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("pollId", pollId);
        builder.addParam("optionNewIds", optionNew);
        builder.addParam("optionOldIds", optionOld);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", ts);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.optInt("code") + "";
                JSONObject object = jsonObject.optJSONObject("data");
                if ("200".equals(code) && object != null) {
                    Poll poll = parsePoll(object);
                    // The poll type given by the caller is forwarded so the later notification, or
                    // the re-fetch if nothing is stored, targets the same views.
                    updateLocalPoll(poll.getId(), object.toString(), type,
                            appController.getAccountBusinessSafe().getUserJid(), false);
                    callback.onResult("", poll);

                } else if (!"0".equals(code)) {
                    if (callback != null) {
                        callback.onError(code);
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
        builder.build2();
    }

    /**
     * Changes a poll's status on the server; isPinned is sent as statusType. After the reply is
     * saved, status 1 makes the poll the thread's draft notification, and status 0 clears the
     * draft content when the draft belongs to this poll. Any other value, such as 2, leaves the
     * thread untouched.
     */
    public void setPollStatus(ThreadModel threadModel, String pollId, int isPinned, ResultCallback<Poll> callback) {
        String ts = String.valueOf(System.currentTimeMillis());
        String url = getDomainFile() + "/ReengBackendBiz/poll/setStatusPoll/v1";
        UserInfo2 userInfo = getReengAccount();
        String security = SecurityHelper.generateSecurity(application,
                userInfo.getMsisdn()
                        + pollId
                        + isPinned
                        + "Android"
                        + AppConstants.REVISION
                        + userInfo.getSecretKey()
                        + ts,
                userInfo.getSecretKey());

        HttpRequest.RequestBuilder builder = post(url);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("pollId", pollId);
        // Sent in decimal; the signature above uses the same int concatenated into the string, so
        // both read, for example, "1".
        builder.addParam("statusType", String.valueOf(isPinned));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", ts);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                Logger.info(TAG, "onResponse: createPoll: " + data);
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.optInt("code") + "";
                JSONObject object = jsonObject.optJSONObject("data");
                if ("200".equals(code) && object != null) {
                    Poll poll = parsePoll(object);
                    // -1 is passed as the type, so a successful save calls notifyPollChanged(-1).
                    saveLocalPoll(poll.getId(), object.toString(), -1);
                    // For status 1, a TYPE_VOTE PushNotification is built with the poll title as
                    // content, the creator as title and the poll id as target. It becomes the
                    // thread's draft, and the thread is saved through the thread manager.
                    if (isPinned == 1) {
                        PushNotification notification = new PushNotification();
                        notification.setContent(poll.getTitle());
                        notification.setTitle(poll.getCreator());
                        notification.setTarget(poll.getId());
                        notification.setType(PushNotification.NotificationType.TYPE_VOTE.VALUE);
                        threadModel.setDraft(notification);
                        appController.getThreadManager().updateThread(threadModel);

                    } else if (isPinned == 0 && threadModel.getDraft() != null && poll.getId().equals(threadModel.getDraft().getId())) {
                        // Reached only when isPinned is 0, the thread has a draft, and that
                        // draft's id equals the poll id. Only the draft content is set to empty
                        // before the thread is saved.
                        threadModel.setDraftContent("");
                        appController.getThreadManager().updateThread(threadModel);
                    }

                    callback.onResult("", poll);

                } else if (!"0".equals(code)) {
                    if (callback != null) {
                        callback.onError(code);
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
        builder.build2();
    }

    /**
     * Creates a poll in a group. options go out as a JSON array, the flag and date arguments are
     * passed through as strings, and isPinned is sent in decimal as pin. The reply is handled like
     * setPollStatus: it is stored with type -1, then the thread's draft is set or cleared
     * according to isPinned.
     */
    public void createPoll(ThreadModel threadModel, String question, ArrayList<String> options, String choice, String isAnonymous,
                           String enableAddVote, String expireAt, int isPinned, ResultCallback<Poll> callback) {
        // The group id is read from the thread's draft text, and that value is both signed and
        // sent as groupId.
        String groupId = threadModel.getDraftText();
        String ts = String.valueOf(System.currentTimeMillis());
        String url = getDomainFile() + "/ReengBackendBiz/poll/create/v2";
        UserInfo2 userInfo = getReengAccount();
        String optionList = application.getGson().toJson(options);
        // The concatenation order here must follow the values listed; for example, choice comes
        // after expireAt and before the options JSON.
        String security = SecurityHelper.generateSecurity(application,
                userInfo.getMsisdn()
                        + groupId
                        + question
                        + isAnonymous
                        + enableAddVote
                        + expireAt
                        + choice
                        + optionList
                        + "Android"
                        + AppConstants.REVISION
                        + userInfo.getSecretKey()
                        + ts,
                userInfo.getSecretKey());

        HttpRequest.RequestBuilder builder = post(url);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("groupId", groupId);
        builder.addParam("title", question);
        builder.addParam("anonymous", isAnonymous);
        builder.addParam("enableAddVote", enableAddVote);
        builder.addParam("expireAt", expireAt);
        builder.addParam("choice", choice);
        builder.addParam("options", optionList);
        builder.addParam("pin", String.valueOf(isPinned));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", ts);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                Logger.info(TAG, "onResponse: createPoll: " + data);
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.optInt("code") + "";
                JSONObject object = jsonObject.optJSONObject("data");
                if ("200".equals(code) && object != null) {
                    Poll pollResponse = parsePoll(object);
                    // The reply is saved before the thread draft is touched, so the poll is stored
                    // even if updating the thread fails afterwards.
                    saveLocalPoll(pollResponse.getId(), object.toString(), -1);

                    if (isPinned == 1) {
                        PushNotification notification = new PushNotification();
                        notification.setContent(pollResponse.getTitle());
                        notification.setTitle(pollResponse.getCreator());
                        notification.setTarget(pollResponse.getId());
                        notification.setType(PushNotification.NotificationType.TYPE_VOTE.VALUE);
                        threadModel.setDraft(notification);
                        appController.getThreadManager().updateThread(threadModel);

                    } else if (isPinned == 0 && threadModel.getDraft() != null && pollResponse.getId().equals(threadModel.getDraft().getId())) {
                        threadModel.setDraftContent("");
                        appController.getThreadManager().updateThread(threadModel);
                    }

                    callback.onResult("", pollResponse);

                } else if (!"0".equals(code)) {
                    if (callback != null) {
                        callback.onError(code);
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
        builder.build2();
    }

    /**
     * Adds newOptions to an existing poll. The current options go out as a JSON array under
     * options, and the new ones under newOptions. On success, the reply is merged with addMore
     * true: its options are appended to the stored poll's options, and pin and close are replaced.
     */
    public void addMoreOptions(String groupId, String pollId, ArrayList<String> oldOptions, ArrayList<String> newOptions, ResultCallback<Poll> callback) {
        String ts = String.valueOf(System.currentTimeMillis());
        String url = getDomainFile() + "/ReengBackendBiz/poll/addMore/V2";
        UserInfo2 userInfo = getReengAccount();
        String oldOptionList = application.getGson().toJson(oldOptions);
        String newOptionList = application.getGson().toJson(newOptions);
        String security = SecurityHelper.generateSecurity(application,
                userInfo.getMsisdn()
                        + pollId
                        + groupId
                        + oldOptionList
                        + newOptionList
                        + "Android"
                        + AppConstants.REVISION
                        + userInfo.getSecretKey()
                        + ts,
                userInfo.getSecretKey());

        HttpRequest.RequestBuilder builder = post(url);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("pollId", pollId);
        builder.addParam("groupId", groupId);
        builder.addParam("options", oldOptionList);
        builder.addParam("newOptions", newOptionList);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", ts);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.optInt("code") + "";
                JSONObject object = jsonObject.optJSONObject("data");
                if ("200".equals(code) && object != null) {
                    Poll poll = parsePoll(object);
                    // A type of -1 means notifyPollChanged(-1) on success, or a re-fetch with type
                    // -1 when nothing is stored locally.
                    updateLocalPoll(poll.getId(), object.toString(), -1,
                            appController.getAccountBusinessSafe().getUserJid(), true);
                    callback.onResult("", poll);

                } else if (!"0".equals(code)) {
                    if (callback != null) {
                        callback.onError(code);
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
        builder.build2();
    }

    /**
     * Builds a Poll from one JSON object, using defaults for missing keys: choice 1, anonymous 0,
     * enableAddVote 0, createdAt set to the parse time, expireAt 0, pin -1, close -1, and empty
     * strings for id, title and creator. Every entry of options must be a JSON object; otherwise
     * getJSONObject throws JSONException to the caller.
     */
    private Poll parsePoll(JSONObject object) throws JSONException {
        Poll poll = new Poll();
        poll.setId(object.optString("id", ""));
        poll.setTitle(object.optString("title", ""));
        poll.setCreator(object.optString("creator", ""));
        poll.setChoice(object.optInt("choice", 1));
        poll.setAnonymous(object.optInt("anonymous", 0));
        poll.setEnableAddVote(object.optInt("enableAddVote", 0));
        // Because a missing createdAt takes the current time, parsing the same JSON twice can give
        // different createdAt values.
        poll.setCreatedAt(object.optLong("createdAt", System.currentTimeMillis()));
        poll.setExpireAt(object.optLong("expireAt", 0L));
        poll.setSelectedIds(parseSelectedOptionIds(object));
        poll.setPin(object.optInt("pin", -1));
        poll.setClose(object.optInt("close", -1));

        JSONArray arrayOption = object.optJSONArray("options");
        // A missing or empty options array leaves the poll with whatever option list a new Poll
        // starts with.
        if (arrayOption != null && arrayOption.length() > 0) {
            int size = arrayOption.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = arrayOption.getJSONObject(i);
                PollOption pollOption = new PollOption();
                pollOption.fromJson(jsonObject);
                poll.addOption(pollOption);
            }
        }
        return poll;
    }

    /**
     * Writes the fields kept in the local table. enableAddVote, pin and close are not written, so
     * parsing this output with parsePoll gives them 0, -1 and -1. options and selected are added
     * only when non-empty; each selected id is wrapped as {"optionId": id}, the shape
     * parseSelectedOptionIds reads.
     */
    public String toJson(Poll poll) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", poll.getId());
        jsonObject.put("title", poll.getTitle());
        jsonObject.put("creator", poll.getCreator());
        jsonObject.put("choice", poll.getChoice());
        jsonObject.put("anonymous", poll.getAnonymous());
        jsonObject.put("createdAt", poll.getCreatedAt());
        jsonObject.put("expireAt", poll.getExpireAt());

        ArrayList<PollOption> options = poll.getOptions();
        //Create option json
        if (options.size() > 0) {
            JSONArray arrayOption = new JSONArray();
            for (int i = 0; i < options.size(); i++) {
                // Each option's own toJson output is used, so parsePoll's PollOption.fromJson must
                // read that same shape.
                arrayOption.put(options.get(i).toJson());
            }
            jsonObject.put("options", arrayOption);
        }

        //Create selected json
        ArrayList<String> selectedIds = poll.getSelectedIds();
        if (selectedIds.size() > 0) {
            JSONArray arraySelected = new JSONArray();
            for (int i = 0; i < selectedIds.size(); i++) {
                JSONObject selected = new JSONObject();
                selected.put("optionId", selectedIds.get(i));
                arraySelected.put(selected);
            }
            jsonObject.put("selected", arraySelected);
        }

        return jsonObject.toString();
    }

    /**
     * Turns [{"optionId":"a"},{"optionId":"b"}] into ["a","b"]. An entry without optionId adds an
     * empty string, and a missing or empty array gives an empty list. A non-object entry throws
     * JSONException.
     */
    private ArrayList<String> parseSelectedOptionIds(JSONObject jsonObject) throws JSONException {
        JSONArray arraySelected = jsonObject.optJSONArray("selected");
        ArrayList<String> pollIds = new ArrayList<>();

        if (arraySelected != null && arraySelected.length() > 0) {
            for (int i = 0, size = arraySelected.length(); i < size; i++) {
                JSONObject selected = arraySelected.getJSONObject(i);
                String optionId = selected.optString("optionId");
                pollIds.add(optionId);
            }
        }
        return pollIds;
    }

    /**
     * Returns the chat text for a poll status change. Status 0 uses poll_unpinned_survey, 1 uses
     * poll_pinned_survey, 2 uses poll_pushed_to_top_msg and 3 uses poll_closed_survey, each with
     * one name argument. Any other status returns an empty string.
     */
    public String buildPinnedMessage(int status, String senderJid, String senderName, Poll poll) {
        String text = "";
        switch (status) {
            case 0:
                // When the sender is the current user, the localized "you" string is used instead
                // of looking up a name.
                if (appController.getAccountBusinessSafe().getUserJid().equals(senderJid)) {
                    String you = appController.getResources().getString(R.string.you);
                    text = String.format(appController.getResources().getString(R.string.poll_unpinned_survey), you);
                } else {
                    // Lookup order is saved contact, then stranger info, then the senderName
                    // argument. A contact is used even when its name is empty, which overrides a
                    // non-empty senderName and leads to the jid below.
                    Contact contact = appController.getContactBusiness().getContactByNumber(senderJid);
                    if (contact != null) {
                        senderName = contact.getName();
                    } else {
                        StrangerInfo strangerInfo = appController.getContactBusiness().getStrangerInfo(senderJid);
                        if (strangerInfo != null) {
                            senderName = strangerInfo.getName();
                        }
                    }

                    // Example: no contact, no stranger, and senderName null or empty, so the jid
                    // itself is put into the text.
                    String name = !TextUtils.isEmpty(senderName)
                            ? senderName
                            : senderJid;
                    text = String.format(appController.getResources().getString(R.string.poll_unpinned_survey), name);
                }
                break;
            case 1:
                // Same name resolution as case 0, formatted with the pinned text.
                if (appController.getAccountBusinessSafe().getUserJid().equals(senderJid)) {
                    String you = appController.getResources().getString(R.string.you);
                    text = String.format(appController.getResources().getString(R.string.poll_pinned_survey), you);
                } else {
                    Contact contact = appController.getContactBusiness().getContactByNumber(senderJid);
                    if (contact != null) {
                        senderName = contact.getName();
                    } else {
                        StrangerInfo strangerInfo = appController.getContactBusiness().getStrangerInfo(senderJid);
                        if (strangerInfo != null) {
                            senderName = strangerInfo.getName();
                        }
                    }

                    String name = !TextUtils.isEmpty(senderName)
                            ? senderName
                            : senderJid;
                    text = String.format(appController.getResources().getString(R.string.poll_pinned_survey), name);
                }
                break;
            case 2:
                // Same name resolution as case 0, formatted with the pushed-to-top text.
                if (appController.getAccountBusinessSafe().getUserJid().equals(senderJid)) {
                    String you = appController.getResources().getString(R.string.you);
                    text = String.format(appController.getResources().getString(R.string.poll_pushed_to_top_msg), you);
                } else {
                    Contact contact = appController.getContactBusiness().getContactByNumber(senderJid);
                    if (contact != null) {
                        senderName = contact.getName();
                    } else {
                        StrangerInfo strangerInfo = appController.getContactBusiness().getStrangerInfo(senderJid);
                        if (strangerInfo != null) {
                            senderName = strangerInfo.getName();
                        }
                    }

                    String name = !TextUtils.isEmpty(senderName)
                            ? senderName
                            : senderJid;
                    text = String.format(appController.getResources().getString(R.string.poll_pushed_to_top_msg), name);
                }
                break;
            case 3:
                // Same name resolution as case 0, formatted with the closed text.
                if (appController.getAccountBusinessSafe().getUserJid().equals(senderJid)) {
                    String you = appController.getResources().getString(R.string.you);
                    text = String.format(appController.getResources().getString(R.string.poll_closed_survey), you);
                } else {
                    Contact contact = appController.getContactBusiness().getContactByNumber(senderJid);
                    if (contact != null) {
                        senderName = contact.getName();
                    } else {
                        StrangerInfo strangerInfo = appController.getContactBusiness().getStrangerInfo(senderJid);
                        if (strangerInfo != null) {
                            senderName = strangerInfo.getName();
                        }
                    }

                    String name = !TextUtils.isEmpty(senderName)
                            ? senderName
                            : senderJid;
                    text = String.format(appController.getResources().getString(R.string.poll_closed_survey), name);
                }
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Get Poll in cached or db
     */
    public Poll getCachedPoll(String pollKey, int type) {
        // Returns a poll only if it is already in memory. Otherwise it returns null at once and
        // loads the poll in the background; when that load ends, notifyPollChanged(type) prompts
        // views to ask again, and a database miss becomes findPollById. An empty or null key
        // returns null without loading.
        if (TextUtils.isEmpty(pollKey)) {
            return null;
        }
        //get from cache
        synchronized (pollCache) {
            // A hit returns the stored object itself, so every caller shares, and can change, the
            // cached instance.
            if (!pollCache.isEmpty() && pollCache.containsKey(pollKey)) {
                return pollCache.get(pollKey);
            }
        }
        //get from local database
        if (loadTask != null) {
            // Cancelling means only the latest key is looked up. For example, asking for p1 and
            // then p2 in quick succession can drop p1's load, and no notification comes for p1
            // until it is requested again.
            loadTask.cancel(true);
        }
        loadTask = new GetPollLocalTask(type);
        // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of queueing
        // behind them on the serial default executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pollKey);
        return null;
    }

    /**
     * Update lại Poll nhờ vào 1 Poll được parse từ server và tối ưu Poll đang cache lẫn trong database
     */
    @SuppressLint("StaticFieldLeak")
    public void updateLocalPoll(String pollId, String pollJson, int typePoll, String userJid, boolean addMore) {
        // Merges a server reply into the stored poll on a worker thread. The stored copy comes
        // from the map if present, otherwise from PollDao. It is merged by mergePollOptions,
        // written back as toJson, and put into the map only after the database update succeeds.
        // Success notifies with typePoll; any failure, including no stored copy or unparsable
        // JSON, triggers a fresh server fetch with no callback.
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                String pollId = strings[0];
                String pollJson = strings[1];
                // parsePollJson returns null for JSON it cannot parse, which ends the task with
                // false and leads to the re-fetch.
                Poll pollUpdate = parsePollJson(pollJson);

                if (TextUtils.isEmpty(pollId) || pollUpdate == null) {
                    return false;
                }

                Poll dbPoll = null;
                // The database read runs while the map lock is held, so other threads that touch
                // the cache wait for it.
                synchronized (pollCache) {
                    //get from cache
                    if (!pollCache.isEmpty() && pollCache.containsKey(pollId)) {
                        dbPoll = pollCache.get(pollId);
                        if (dbPoll != null) {
                            // The merge changes the cached object in place, so the map already
                            // holds the merged poll even if the database write below fails.
                            dbPoll = mergePollOptions(userJid, pollUpdate, dbPoll, addMore);
                        }
                    } else {
                        // get data from db
                        dbPoll = PollDao.getInstance(appController).getPoll(pollId);
                        if (dbPoll != null) {
                            dbPoll = mergePollOptions(userJid, pollUpdate, dbPoll, addMore);
                        }
                    }
                }

                if (dbPoll != null) {
                    //update db
                    try {
                        // Any exception from toJson or the update leaves result false, which leads
                        // to a re-fetch in onPostExecute.
                        result = PollDao.getInstance(appController).updatePoll(dbPoll.getId(), toJson(dbPoll));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result) {
                        // update poll cached
                        synchronized (pollCache) {
                            pollCache.put(pollId, dbPoll);
                        }
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread. The fallback findPollById stores the
                // fresh poll through saveLocalPoll, which inserts it when missing and then
                // notifies with the same type.
                if (result) {
                    //Notify to view if poll is update in local success
                    appController.getThreadManager().notifyPollChanged(typePoll);

                } else {
                    //Support case if poll not exist in local, we will call to server poll
                    findPollById(pollId, null, typePoll);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pollId, pollJson);
    }

    /**
     * Tối ưu Poll nhờ vào 1 Poll đang cache lẫn trong database và 1 Poll tạm thời được parse từ server
     *
     * @param currentUserJid bị xóa khỏi danh sách voter của các option không có trong poll mới (khi addMore = false)
     * @param newPoll        poll từ server
     * @param cachePoll      poll từ cache hoặc db
     * @param addMore        true: thêm các option của poll mới vào poll đang cache
     * @return cachePoll sau khi cập nhật
     */
    public Poll mergePollOptions(String currentUserJid, Poll newPoll, Poll cachePoll, boolean addMore) {
        // With addMore false, the cached list keeps its order and length. Each cached option is
        // replaced by the server option with the same id, and options the server did not return
        // are kept but lose currentUserJid from their voters. Example: cached [A,B,C] and server
        // [A,C] give [server A, B without the user, server C]. Server [A,D] gives [server A, B and
        // C without the user], and D is dropped. pin and close always come from newPoll.
        if (addMore) {
            if (newPoll.getOptions() != null) {
                // The whole option list of newPoll is handed to addOptions; title, selected ids
                // and other cached fields stay unchanged here as in the other branch.
                cachePoll.addOptions(newPoll.getOptions());
            }
        } else {
            CopyOnWriteArrayList<PollOption> pollOptions = new CopyOnWriteArrayList<>();
            ArrayList<PollOption> refreshOptions = newPoll.getOptions();

            // kết hợp select/vote và isUnVote của poll mới từ Server với kết quả đã cache trước đó.
            for (PollOption option : cachePoll.getOptions()) {
                boolean isOptionIdMatched = false;
                PollOption cachedOption = option;

                for (PollOption refreshOption : refreshOptions) {
                    // The first server option with a matching id wins. The search is linear, so
                    // the merge costs cached times server comparisons.
                    if (refreshOption.getId().equals(cachedOption.getId())) {
                        pollOptions.add(refreshOption);
                        isOptionIdMatched = true;
                        break;
                    }
                }

                if (!isOptionIdMatched) {
                    // remove(Object) on the voter list drops only the first occurrence of the jid
                    // and leaves the list unchanged if the jid is absent.
                    cachedOption.getVoters().remove(currentUserJid);
                    pollOptions.add(cachedOption);
                }
            }

            cachePoll.setOptions(new ArrayList<>(pollOptions));
        }

        cachePoll.setPin(newPoll.getPin());
        cachePoll.setClose(newPoll.getClose());

        return cachePoll;
    }


    /**
     * Format danh sách tên người đã vote trong Poll
     *
     * @param selectedVoters danh sách UserJid đã vote trong Poll.
     * @param count          Tổng số lượng selectCount
     */
    private String formatSelectedNames(ArrayList<String> selectedVoters, int count) {
        // count is the total number of voters, while selectedVoters may hold fewer ids, and at
        // most two ids are named. Examples: count 1 gives "X". count 2 with two ids gives "X and
        // y". count 5 with two ids gives "X, Y and 3 others". count 3 with one id gives "X and 2
        // others". count 0 or an empty list gives an empty string.
        if (count > 0 && selectedVoters.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(getVoterName(selectedVoters.get(0), true));
            if (count >= 2) {
                if (selectedVoters.size() > 1) {
                    // The second name is resolved with firstLetter false, so the current user
                    // appears as a lower-case "you" in the middle of the sentence.
                    String secondName = getVoterName(selectedVoters.get(1), false);
                    if (count == 2) {
                        builder.append(" ").append(resources.getString(R.string.text_and)).append(" ").append(secondName);
                    } else {
                        builder.append(", ").append(secondName).append(" ")
                                .append(resources.getString(R.string.text_and)).append(" ").append(count - 2).append(" ");
                        // The singular onmedia_other is chosen only when exactly one voter is left
                        // unnamed, for example count 3 with two named voters.
                        if (count - 2 == 1) {
                            builder.append(resources.getString(R.string.onmedia_other));
                        } else {
                            builder.append(resources.getString(R.string.onmedia_others));
                        }
                    }
                } else {
                    builder.append(" ").append(resources.getString(R.string.text_and)).append(" ").append(count - 1).append(" ");
                    if (count - 1 == 1) {
                        builder.append(resources.getString(R.string.onmedia_other));
                    } else {
                        builder.append(resources.getString(R.string.onmedia_others));
                    }
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Resolves a jid to a display name. The current user becomes the "you" string, lower-cased
     * when firstLetter is false. Otherwise it returns a saved contact's name, then a non-empty
     * stranger name, and finally the jid itself. A contact wins even with an empty name, unlike a
     * stranger.
     */
    private String getVoterName(String id, boolean firstLetter) {
        if (id.equals(sessionManager.getUserJid())) {
            return firstLetter ? resources.getString(R.string.you) : resources.getString(R.string.you).toLowerCase();
        }
        Contact contact = appController.getContactBusiness().getContactByNumber(id);
        if (contact != null) {
            return contact.getName();
        }
        StrangerInfo stranger = appController.getContactBusiness().getStrangerInfo(id);
        if (stranger != null && !TextUtils.isEmpty(stranger.getName())) {
            return stranger.getName();
        }
        return id;
    }

    /**
     * Build nội dung thay đổi hiển thị lên thread chat khi có action trong poll.
     */
    public String buildPollMessageContent(Poll updatePoll, String fromJid, boolean isSelfChange, boolean isAddVote) {
        // Chooses one of four texts, checked in order: no options gives the un-vote text,
        // isAddVote lists every option, choice 1 describes the first option, and otherwise every
        // option is joined. In the un-vote and multi-choice cases, an anonymous poll (anonymous
        // not 0) shows poll_anonymous even for the user's own change. The add-option and
        // single-choice cases show "you" for own changes.
        Logger.info(TAG, "getContentMessageActionPoll: " + updatePoll.toString());
        // For the user's own change, this is the "you" string as stored, not lower-cased;
        // otherwise it is the name from getVoterName.
        String senderName = isSelfChange ? resources.getString(R.string.you) : getVoterName(fromJid, true);

        if (updatePoll.getOptions() == null || updatePoll.getOptions().isEmpty()) {
            if (updatePoll.getAnonymous() == 0) {
                return String.format(resources.getString(R.string.poll_msg_un_vote), senderName);
            } else {
                return String.format(resources.getString(R.string.poll_msg_un_vote),
                        resources.getString(R.string.poll_anonymous));
            }
        } else if (isAddVote) {
            // multiOption becomes true once a separator is appended. For example, options [X,Y]
            // give "X, Y" and the multi-item format, while a single option gives "X" and the
            // single-item format.
            boolean multiOption = false;
            ArrayList<PollOption> listOption = updatePoll.getOptions();
            StringBuilder formatedSelectedOption = new StringBuilder();
            for (int i = 0; i < listOption.size(); i++) {
                formatedSelectedOption.append(listOption.get(i).getContent());
                if (listOption.size() > 1 && i < listOption.size() - 1) {
                    formatedSelectedOption.append(", ");
                    multiOption = true;
                }
            }
            if (isSelfChange) {
                if (!multiOption) {
                    return String.format(resources.getString(R.string.poll_msg_add_item_vote),
                            resources.getString(R.string.you), formatedSelectedOption.toString());
                } else {
                    return String.format(resources.getString(R.string.poll_msg_add_multi_item_vote),
                            resources.getString(R.string.you), formatedSelectedOption.toString());
                }

            } else {
                if (updatePoll.getAnonymous() == 0) {
                    if (!multiOption) {
                        return String.format(resources.getString(R.string.poll_msg_add_item_vote),
                                senderName, formatedSelectedOption.toString());
                    } else {
                        return String.format(resources.getString(R.string.poll_msg_add_multi_item_vote),
                                senderName, formatedSelectedOption.toString());
                    }

                } else {
                    if (!multiOption) {
                        return String.format(resources.getString(R.string.poll_msg_add_item_vote),
                                resources.getString(R.string.poll_anonymous), formatedSelectedOption.toString());
                    } else {
                        return String.format(resources.getString(R.string.poll_msg_add_multi_item_vote),
                                resources.getString(R.string.poll_anonymous), formatedSelectedOption.toString());
                    }
                }
            }
        } else if (updatePoll.getChoice() == 1) {
            // 1 lua chon
            PollOption option = updatePoll.getOptions().get(0);
            // Only the first option is read. For another user's change on a non-anonymous poll,
            // names come from that option's voter list and selectCount; for example, selectCount 4
            // with two voter ids gives "X, Y and 2 others".
            if (isSelfChange) {
                return String.format(resources.getString(R.string.poll_msg_content),
                        resources.getString(R.string.you), option.getContent());
            } else {
                ArrayList<String> listVoter = option.getVoters();
                int count = option.getSelectCount();
                if (updatePoll.getAnonymous() == 0) {
                    String voterName = formatSelectedNames(listVoter, count);
                    return String.format(resources.getString(R.string.poll_msg_content), voterName, option.getContent());
                } else {
                    return String.format(resources.getString(R.string.poll_msg_content),
                            resources.getString(R.string.poll_anonymous), option.getContent());
                }
            }
        } else {
            // nhieu lua chon
            if (updatePoll.getAnonymous() == 0) {
                // The sender's name is used here, not the options' voter lists, followed by the
                // option texts joined by joinOptionTexts.
                return String.format(resources.getString(R.string.poll_multi_msg_content),
                        senderName, joinOptionTexts(updatePoll.getOptions()));
            } else {
                return String.format(resources.getString(R.string.poll_multi_msg_content),
                        resources.getString(R.string.poll_anonymous), joinOptionTexts(updatePoll.getOptions()));
            }
        }
    }

    /**
     * Joins option contents with ", "; for example, X, Y, Z gives "X, Y, Z". One option gives its
     * content alone, and null or an empty list gives an empty string.
     */
    private String joinOptionTexts(ArrayList<PollOption> options) {
        if (options == null || options.isEmpty()) {
            return "";
        }
        StringBuilder formatSelectedOption = new StringBuilder();
        formatSelectedOption.append(options.get(0).getContent());
        if (options.size() > 1) {
            for (int i = 1, size = options.size(); i < size; i++) {
                formatSelectedOption.append(", ").append(options.get(i).getContent());
            }
        }
        return formatSelectedOption.toString();
    }

    /**
     * Loads one poll from PollDao off the main thread. On a hit, the poll is put in the map and
     * views are notified with type. On a miss, it is fetched from the server, and a successful
     * reply is stored through saveLocalPoll and notified with the same type.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetPollLocalTask extends AsyncTask<String, Void, Poll> {

        String pollId;
        int type;

        public GetPollLocalTask(int type) {
            this.type = type;
        }

        @Override
        protected Poll doInBackground(String... values) {
            // The id is kept in a field so that onPostExecute, on the main thread, can pass it to
            // findPollById.
            pollId = values[0];
            return PollDao.getInstance(appController).getPoll(pollId);
        }

        @Override
        protected void onPostExecute(Poll response) {
            super.onPostExecute(response);
            if (response != null) {
                Logger.debug(TAG, "GetPollObjectLocalAsynctask success");
                synchronized (pollCache) {
                    // Keyed by the loaded poll's own id rather than by the requested key.
                    pollCache.put(response.getId(), response);
                }
                appController.getThreadManager().notifyPollChanged(type);
            } else {
                Logger.debug(TAG, "GetPollObjectLocalAsynctask from network");
                findPollById(pollId, null, type);
            }
        }
    }

    /**
     * Stores a poll's raw JSON off the main thread: it updates the row when the poll is in the map
     * or already in the database, and inserts it otherwise. Only after a successful write is the
     * map refreshed with the parsed JSON and the thread manager notified with type; a failed write
     * changes nothing in the map and sends no notification. An empty id returns false.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveLocalPoll(String pollId, String pollJson, int type) {
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                String pollId = strings[0];
                String pollJson = strings[1];
                if (TextUtils.isEmpty(pollId)) {
                    return false;
                }

                boolean cached;
                synchronized (pollCache) {
                    // A map hit skips the database existence query. The lock is released before
                    // the database write, so the map may change in between.
                    cached = !pollCache.isEmpty() && pollCache.containsKey(pollId);
                }
                if (cached) {
                    boolean result = PollDao.getInstance(appController).updatePoll(pollId, pollJson);
                    if (result) {
                        putCachedPoll(pollId, parsePollJson(pollJson));
                    }
                    return result;
                }

                if (PollDao.getInstance(appController).exists(pollId)) {
                    boolean result = PollDao.getInstance(appController).updatePoll(pollId, pollJson);
                    if (result) {
                        putCachedPoll(pollId, parsePollJson(pollJson));
                    }
                    return result;
                }

                // Reached when the poll is neither in the map nor in the table; this is the only
                // path that creates a row.
                boolean result = PollDao.getInstance(appController).insertPoll(pollId, pollJson);
                if (result) {
                    putCachedPoll(pollId, parsePollJson(pollJson));
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    appController.getThreadManager().notifyPollChanged(type);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pollId, pollJson);
    }

    /**
     * Lưu Poll vào cache và db.
     */
    public void cacheLocalPoll(String pollId, String pollJson) {
        // Runs on the caller's thread, unlike saveLocalPoll. The parsed poll goes into the map
        // first, then the row is inserted without checking whether it already exists. The insert
        // result is ignored and no notification is sent.
        Poll pollParse = parsePollJson(pollJson);
        putCachedPoll(pollId, pollParse);
        PollDao.getInstance(appController).insertPoll(pollId, pollJson);
    }

    /**
     * Writes to the map under its lock; used by saveLocalPoll and cacheLocalPoll.
     */
    private void putCachedPoll(String pollId, Poll poll) {
        synchronized (pollCache) {
            pollCache.put(pollId, poll);
        }
    }

    /**
     * Parses raw poll JSON with parsePoll. Any failure, such as malformed text or a non-object
     * options entry, is logged and null is returned, so callers check for null.
     */
    public Poll parsePollJson(String json) {
        Poll poll = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            poll = parsePoll(jsonObject);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return poll;
    }
}
