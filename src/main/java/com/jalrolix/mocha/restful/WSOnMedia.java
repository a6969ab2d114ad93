/*
 * Client for the onmedia backend. Every public call funnels into send, which signs the call's
 * parameter values, sends them as a GET query or a POST form to the onmedia domain, and queues the
 * request in Volley under a tag. Replies come back as strings. Calls that want objects wrap their
 * listener with parse, which reads the reply into one model class with Gson, or read the JSON by
 * hand when the reply mixes several parts. Network failures are logged by send and, like parse
 * failures, passed to the caller's error listener or callback when one is given.
 */
package com.jalrolix.mocha.restful;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedContent;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.RestAllNotifyModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.callback.ResultCallback;
import app.chat.SessionManager;
import app.listener.FeedCallback;
import app.util.Logger;

/**
 * The onmedia (social feed) service: feeds, comments, likes and shares, notifications, friend
 * suggestions and action logs. Every call carries the user's number, a timestamp and a
 * signature of its values (SecurityHelper.generateSecurity with the user's secret).
 */
public class WSOnMedia {
    private static final String TAG = WSOnMedia.class.getSimpleName();
    /**
     * The path prefix between the domain and each call's path, as in
     * domain/onMediaBackendBiz/onmedia/getFeeds.
     */
    private static final String BASE = "/onMediaBackendBiz/onmedia/";
    private final ApplicationController application;
    private final Gson gson = new Gson();

    public WSOnMedia(Context context) {
        // The cast needs the application object to be an ApplicationController; the context is
        // kept only through it.
        application = (ApplicationController) context.getApplicationContext();
    }

    /**
     * Read on each send, so every signed request uses the current number and secret.
     */
    private SessionManager account() {
        return application.getAccountBusinessSafe();
    }

    /**
     * Sends a signed request: keyValues are the call's own parameters (name, value, ...), signed
     * in order between the number and the secret.
     */
    private void send(int method, String path, String tag, Response.Listener<String> listener,
                      Response.ErrorListener errorListener, String... keyValues) {
        String msisdn = account().getUserJid();
        String secret = account().getUserSecret();
        // Milliseconds since the epoch; the same string is both signed and sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature input is the number, then each call value in argument order, then the
        // secret and the timestamp; names are not signed. For example, number N, lastRowId 12,
        // type 3, secret S and timestamp T give N123ST, so reordering keyValues changes the
        // signature.
        StringBuilder data = new StringBuilder(msisdn == null ? "" : msisdn);
        // Starting at 1 and stepping by 2 picks out the values. A null value signs as empty, which
        // matches how addParam and setParams send it.
        for (int i = 1; i < keyValues.length; i += 2) data.append(keyValues[i] == null ? "" : keyValues[i]);
        data.append(secret).append(timestamp);
        // The secret both ends the signed string and is passed as the key.
        String security = SecurityHelper.generateSecurity(application, data.toString(), secret);
        String url = DomainManager.getInstance(application).getOnMediaDomain() + BASE + path;
        // Every failure is logged with its path before it reaches the caller's listener, which may
        // be null.
        Response.ErrorListener onError = error -> {
            Logger.error(TAG, path + ": " + error);
            if (errorListener != null) errorListener.onErrorResponse(error);
        };
        Response.Listener<String> onResponse = response -> {
            if (listener != null) listener.onResponse(response);
        };
        StringRequest request;
        // GET puts the parameters into the URL in a fixed order: msisdn, the call's pairs,
        // timestamp, security. Any other method is sent as a POST form with the same fields.
        if (method == Request.Method.GET) {
            ResfulString rest = new ResfulString(url);
            rest.addParam("msisdn", msisdn);
            // The condition i + 1 < length drops an unpaired trailing name, just as the signing
            // loop leaves it out.
            for (int i = 0; i + 1 < keyValues.length; i += 2) rest.addParam(keyValues[i], keyValues[i + 1]);
            rest.addParam("timestamp", timestamp);
            rest.addParam("security", security);
            request = new StringRequest(Request.Method.GET, rest.toString(), onResponse, onError);
        } else {
            request = new StringRequest(Request.Method.POST, url, onResponse, onError);
            request.setParams("msisdn", msisdn);
            for (int i = 0; i + 1 < keyValues.length; i += 2) request.setParams(keyValues[i], keyValues[i + 1]);
            request.setParams("timestamp", timestamp);
            request.setParams("security", security);
        }
        VolleyHelper.getInstance(application).addRequest(request, tag, false);
    }

    /**
     * Adapts a typed listener to the string listener that send expects. A Gson exception and a
     * null result, such as from an empty body, both become a VolleyError for the error listener,
     * so the typed listener only sees a parsed object.
     */
    private <T> Response.Listener<String> parse(Class<T> type, Response.Listener<T> listener,
                                                Response.ErrorListener errorListener) {
        return response -> {
            T result;
            try {
                result = gson.fromJson(response, type);
            } catch (Exception e) {
                Logger.error(TAG, "parse " + type.getSimpleName(), e);
                if (errorListener != null) errorListener.onErrorResponse(new VolleyError(e));
                return;
            }
            if (result == null) {
                if (errorListener != null) errorListener.onErrorResponse(new VolleyError("empty response"));
            } else if (listener != null) {
                listener.onResponse(result);
            }
        };
    }

    // region feeds
    public void getFeedOnMedia(String lastRowId, int type, Response.Listener<RestAllFeedsModel> listener,
                               Response.ErrorListener errorListener) {
        // Feeds, timelines, a single feed and notification feeds all parse to RestAllFeedsModel.
        // The FeedsCallback variants pass onFeedsLoaded as the typed listener.
        send(Request.Method.GET, "getFeeds", TAG + "getFeeds", parse(RestAllFeedsModel.class, listener, errorListener),
                errorListener, "lastRowId", lastRowId, "type", String.valueOf(type));
    }

    public void getUserTimeLine(String msisdn, String lastRowId, Response.Listener<RestAllFeedsModel> listener,
                                Response.ErrorListener errorListener) {
        send(Request.Method.GET, "getUserTimeline", TAG + "getUserTimeline", parse(RestAllFeedsModel.class, listener, errorListener),
                errorListener, "friendMsisdn", msisdn, "lastRowId", lastRowId);
    }

    public void getFeedById(String rowId, FeedCallback.FeedsCallback callback, Response.ErrorListener errorListener) {
        send(Request.Method.GET, "getFeedById", TAG + "getFeedById",
                parse(RestAllFeedsModel.class, callback::onFeedsLoaded, errorListener), errorListener, "rowId", rowId);
    }

    public void getFeedNotify(FeedCallback.FeedsCallback callback, Response.ErrorListener errorListener, String rowId) {
        send(Request.Method.GET, "getFeedNotify", TAG + "getFeedNotify",
                parse(RestAllFeedsModel.class, callback::onFeedsLoaded, errorListener), errorListener, "rowId", rowId);
    }

    /** The feed of a link; for metadata (title, image) the server only reads the page. */
    public void getDetailUrl(FeedCallback.FeedsCallback callback, Response.ErrorListener errorListener, String url,
                             boolean getMetaData) {
        // The same request as getMetaData, parsed as a feed; with getMetaData false the type sent
        // is mocha.
        getMetaData(url, parse(RestAllFeedsModel.class, callback::onFeedsLoaded, errorListener), errorListener, getMetaData);
    }

    public void getMetaData(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            boolean getMetaData) {
        // The url is part of the tag, so requests for different links are queued under different
        // tags.
        send(Request.Method.GET, "getDetailUrl/v2", TAG + "getDetailUrl:" + url, listener, errorListener,
                "url", url, "type", getMetaData ? "GetMetadata" : "mocha");
    }

    public void getContentDiscovery(Response.Listener<String> listener, Response.ErrorListener errorListener, int page) {
        // The raw string reply goes to the listener; page is the only call value.
        send(Request.Method.GET, "getDiscovery", TAG + "getDiscovery", listener, errorListener, "page", String.valueOf(page));
    }

    public void getImageDetail(String imageId, String ownerMsisdn, String itemType, FeedCallback.ContentCallback callback,
                               Response.ErrorListener errorListener) {
        send(Request.Method.GET, "getImageDetail", TAG + "getImageDetail",
                parse(RestAllFeedContent.class, callback::onContentLoaded, errorListener), errorListener,
                "imageId", imageId, "owner", ownerMsisdn, "itemType", itemType);
    }
    // endregion

    // region comments, likes, shares
    /** Comments of a feed or replies of a comment, after lastRowId. */
    public void getListComment(String rowId, String lastRowId, FeedCallback.ActionsCallback callback, String tag,
                               boolean isReply) {
        // The reply is read by hand because it mixes comments, the users who liked them, an
        // optional parent comment and a total count.
        send(Request.Method.GET, "getListComment", tag, response -> {
            try {
                JSONObject object = new JSONObject(response);
                // A missing code counts as -1, and any code but 200 fails with the server's desc.
                int code = object.optInt("code", -1);
                if (code != 200) {
                    callback.onActionFailed(code, object.optString("desc"));
                    return;
                }
                ArrayList<FeedAction> actions = listOf(object.optJSONArray("data"), FeedAction.class);
                // A missing userLikes array gives an empty list through listOf rather than null.
                ArrayList<UserInfo> users = listOf(object.optJSONArray("userLikes"), UserInfo.class);
                JSONObject parent = object.optJSONObject("parentComment");
                // Null is passed on when the reply has no parentComment.
                FeedAction parentAction = parent == null ? null : gson.fromJson(parent.toString(), FeedAction.class);
                callback.onActionsLoaded(actions, users, parentAction, object.optLong("totalComment"));
            } catch (Exception e) {
                Logger.error(TAG, "getListComment", e);
                callback.onActionFailed(-1, e.getMessage());
            }
        }, error -> callback.onActionFailed(-1, error.toString()),
                "rowId", rowId, "lastRowId", lastRowId, "isReply", isReply ? "1" : "0");
    }

    /**
     * Builds the ArrayList type at run time with TypeToken, because the type argument T is erased.
     * A null array or a null parse result gives an empty list, never null.
     */
    private <T> ArrayList<T> listOf(JSONArray array, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) return list;
        List<T> parsed = gson.fromJson(array.toString(), TypeToken.getParameterized(ArrayList.class, type).getType());
        if (parsed != null) list.addAll(parsed);
        return list;
    }

    /** Who liked (isLike) or shared a feed, a page at a time. */
    public void getLikeOrShare(String contentId, int page, FeedCallback.FeedActionCallback callback,
                               Response.ErrorListener errorListener, boolean isLike) {
        // isLike picks the path; both kinds share one tag and the RestAllFeedAction model.
        send(Request.Method.GET, isLike ? "getListLike" : "getListShare", TAG + "getLikeOrShare",
                parse(RestAllFeedAction.class, callback::onFeedActionLoaded, errorListener), errorListener,
                "rowId", contentId, "page", String.valueOf(page));
    }

    /** Likes of a web page, and whether the page is blacklisted. */
    public void getLikeTitle(String url, FeedCallback.FeedActionCallback callback, Response.ErrorListener errorListener) {
        send(Request.Method.GET, "getLikeUrl", TAG + "getLikeUrl",
                parse(RestAllFeedAction.class, callback::onFeedActionLoaded, errorListener), errorListener, "url", url);
    }

    /**
     * Logs an action of the user on a link or a feed (like, share, comment, post, delete). The
     * content goes as JSON; rowIdCmt is the comment acted on, rowId the feed.
     */
    public void logAppV6(String url, String rowIdCmt, FeedContent content, FeedModelOnMedia.ActionLogApp action,
                         String status, String rowId, String tags, FeedModelOnMedia.ActionFrom from,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A null action is sent as empty and a null from as onmedia. The content is sent as its
        // Gson JSON, and that JSON is also part of the signature.
        send(Request.Method.POST, "logAppV6", TAG + "logAppV6", listener, errorListener,
                "url", url, "rowIdCmt", rowIdCmt, "action", action == null ? "" : action.name(),
                "content", content == null ? "" : gson.toJson(content), "status", status, "rowId", rowId,
                "tags", tags, "from", from == null ? FeedModelOnMedia.ActionFrom.onmedia.name() : from.name());
    }

    public void logActionApp(String url, String rowIdCmt, FeedContent content, FeedModelOnMedia.ActionLogApp action,
                             String status, String rowId, String tags, FeedModelOnMedia.ActionFrom from,
                             ResultCallback<String> callback) {
        // Turns the raw reply into ResultCallback calls. Code 200 gives onResult with "200" and
        // the full reply, while any other code or bad JSON gives onError. onComplete follows on
        // every path, including network errors.
        logAppV6(url, rowIdCmt, content, action, status, rowId, tags, from, response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.optInt("code", -1) == 200) callback.onResult("200", response);
                else callback.onError(object.optString("desc"));
            } catch (Exception e) {
                callback.onError(e.getMessage());
            } finally {
                callback.onComplete();
            }
        }, error -> {
            callback.onError(error.toString());
            callback.onComplete();
        });
    }

    public void logClickLink(String url, String source, String category, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        send(Request.Method.POST, "logClickLink", TAG + "logClickLink", listener, errorListener,
                "url", url, "source", source, "category", category);
    }

    public void logClickTabWap(String tabId, Response.Listener<String> listener) {
        // There is no error listener, so a failure is only logged by send.
        send(Request.Method.POST, "logClickTabWap", TAG + "logClickTabWap", listener, null, "tabId", tabId);
    }

    public void uploadAlbumToOnMedia(ArrayList<String> imageUrls, String type, Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {
        // The image URLs go as one JSON array string, such as ["a.jpg","b.jpg"], and that string
        // is the value signed.
        send(Request.Method.POST, "uploadAlbum", TAG + "uploadAlbum", listener, errorListener,
                "images", new JSONArray(imageUrls).toString(), "type", type);
    }

    public void reportViolation(FeedModelOnMedia feed, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A feed without content reports an empty url; the feed itself must not be null.
        String url = feed.getFeedContent() == null ? "" : feed.getFeedContent().getUrl();
        send(Request.Method.POST, "reportViolation", TAG + "reportViolation", listener, errorListener,
                "rowId", feed.getBase64RowId(), "url", url);
    }
    // endregion

    // region friends and notifications
    public void unFollowFriend(String friendMsisdn, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(Request.Method.POST, "unfollow", TAG + "unfollow", listener, errorListener, "friendMsisdn", friendMsisdn);
    }

    public void unfollowOfficialAndDelete(String officialMsisdn, String rowId, Response.Listener<String> listener,
                                          Response.ErrorListener errorListener) {
        // The official account is sent under the name friendMsisdn, together with the feed's
        // rowId.
        send(Request.Method.POST, "unfollowAndDelete", TAG + "unfollowAndDelete", listener, errorListener,
                "friendMsisdn", officialMsisdn, "rowId", rowId);
    }

    public void getListSuggestFriend(FeedCallback.UsersCallback callback, int page) {
        // Code 200 passes the users and the reply's title. Any other code, bad JSON or a network
        // error goes to onUsersError, with -1 for the last two.
        send(Request.Method.GET, "relationship/suggest/ct", TAG + "suggestFriend", response -> {
            try {
                JSONObject object = new JSONObject(response);
                int code = object.optInt("code", -1);
                if (code == 200) callback.onUsersLoaded(listOf(object.optJSONArray("data"), UserInfo.class), object.optString("title"));
                else callback.onUsersError(code, object.optString("desc"));
            } catch (Exception e) {
                callback.onUsersError(-1, e.getMessage());
            }
        }, error -> callback.onUsersError(-1, error.toString()), "page", String.valueOf(page));
    }

    public void getListNotify(String lastRowId, FeedCallback.NotificationsCallback callback, Response.ErrorListener errorListener) {
        // Notifications parse to RestAllNotifyModel for the callback's onNotificationsLoaded.
        send(Request.Method.GET, "getListNotify", TAG + "getListNotify",
                parse(RestAllNotifyModel.class, callback::onNotificationsLoaded, errorListener), errorListener,
                "lastRowId", lastRowId);
    }

    public void getNumberNotify(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // With no call parameters, only the number, the secret and the timestamp are signed.
        send(Request.Method.GET, "getNumberNotify", TAG + "getNumberNotify", listener, errorListener);
    }

    /** Marks notifications of a type (or one, by row id) as seen. */
    public void resetNotify(String rowId, String type, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // An empty or null type becomes "all" before signing, so the signed and sent values match.
        if (TextUtils.isEmpty(type)) type = "all";
        send(Request.Method.POST, "resetNotify", TAG + "resetNotify", listener, errorListener, "rowId", rowId, "type", type);
    }
    // endregion
}
