/*
 * Implements the channel service on top of the video backend by building signed HTTP requests and
 * turning their JSON responses into Channel or ChannelStatistical objects for callbacks. Every
 * request follows the same path: take one timestamp, derive a domain parameter from the video
 * domain, sign the msisdn, domain, request fields, token and timestamp with the token as key, add
 * the same values as parameters, attach a callback, then call build2. Creating a new channel with
 * an image is a chain: the upload's response supplies the avatar path that createChannel then
 * signs and sends. parseChannel is the shared parser for entries of a "result" array.
 */
package app.video.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.callback.BaseApi;
import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.news.callback.ChannelCallback;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.ChannelStatistical;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelApiImpl extends BaseApi implements ChannelService {

    public ChannelApiImpl(ApplicationController application) {
        super(application);
    }

    /**
     * Sends a follow or unfollow for one channel and ignores the outcome; the response or failure
     * message is only logged, so callers get no confirmation.
     */
    @Override
    public void onFollowUpdated(String channelId, boolean follow) {
        String status = follow ? "FOLLOW" : "UNFOLLOW";
        // One timestamp is used for both the signature and the "timestamp" parameter, so the two
        // always carry the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String domainTemp = getDomainMochaVideo();
        // domainTemp is the base the request is sent to, while its converted form is what goes
        // into the signature and the "domain" parameter.
        String domain = BaseApi.convertDomainToDomainParam(domainTemp);
        // The signed string is the plain concatenation msisdn + domain + channelId + status +
        // token + timestamp, keyed by the token; reordering or adding a field changes the
        // resulting value, so it must stay in step with the parameters below.
        String security = SecurityHelper.encryptData(
                application,
                getReengAccountBusiness().getMsisdn() + domain
                        + channelId + status
                        + getReengAccountBusiness().getToken() + timestamp,
                getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder builder = this.post(domainTemp, "/onMediaBackendBiz/onmedia/video/userFollowChanel");
        builder.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        builder.addParam("domain", domain);
        builder.addParam("timestamp", timestamp);
        builder.addParam("channelid", channelId);
        builder.addParam("status", status);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.log("ChannelApiImpl", "onSuccess: " + response);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.log("ChannelApiImpl", "onFailure: " + message);
            }
        });
        // build2 comes last so every parameter and the callback are already set on the builder
        // when the request is built.
        builder.build2();
    }

    /**
     * Loads one channel's details and reports them through onChannelLoaded followed by
     * onLoadingComplete, or onChannelError followed by onLoadingComplete on failure.
     */
    @Override
    public void requestChannel(String channelId, ChannelCallback callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String domainTemp = getDomainMochaVideo();
        String domain = BaseApi.convertDomainToDomainParam(domainTemp);
        String security = SecurityHelper.encryptData(
                application,
                getReengAccountBusiness().getMsisdn() + domain
                        + channelId + getReengAccountBusiness().getToken() + timestamp,
                getReengAccountBusiness().getToken());


        HttpRequest.RequestBuilder builder = this.get(domainTemp, "/onMediaBackendBiz/onmedia/video/getInfoChannel");
        builder.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        builder.addParam("domain", domain);
        builder.addParam("timestamp", timestamp);
        builder.addParam("channelid", channelId);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                Logger.log("ChannelApiImpl", "onSuccess: " + response);
                // With no callback, nothing is parsed; the response has already been logged.
                if (callback == null) {
                    return;
                }
                Channel channelInfo = new Channel();
                try {
                    // The fields sit under an "InfoChannel" object; getJSONObject throws if it is
                    // absent, which lands in the catch below.
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("InfoChannel");
                    // This endpoint names the id and name "categoryid" and "categoryname", unlike
                    // the "id" and "name" keys read by parseChannel.
                    channelInfo.setId(jsonObject.optString("categoryid"));
                    channelInfo.setName(jsonObject.optString("categoryname"));
                    channelInfo.setNumFollow(jsonObject.optInt("numfollow"));
                    channelInfo.setUrlImage(jsonObject.optString("url_images"));
                    channelInfo.setUrlImageCover(jsonObject.optString("url_images_cover"));
                    // Only the value 1 means true; a missing key reads as 0 through optInt, so it
                    // gives false, as does any other number.
                    channelInfo.setFollow(jsonObject.optInt("is_follow") == 1 ? true : false);
                    channelInfo.setMyChannel(jsonObject.optInt("isMyChannel") == 1 ? true : false);
                    channelInfo.setDescription(jsonObject.optString("description"));
                    channelInfo.setLastPublishVideo(jsonObject.optLong("lastPublishVideo"));
                    channelInfo.setNumVideo(jsonObject.optInt("numVideo"));
                    channelInfo.setHasFilmGroup(jsonObject.optInt("hasFilmGroup"));
                    channelInfo.setCreatedDate(jsonObject.optString("createdDate"));
                    channelInfo.setIsOfficial(jsonObject.optInt("isOfficial"));
                    channelInfo.setTextTotalPoint(jsonObject.optString("totalPoint"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached even after a parse exception, so the callback then gets a Channel
                // holding only the fields set before the throw, possibly none, rather than an
                // error.
                callback.onChannelLoaded(channelInfo);
                callback.onLoadingComplete();

            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.log("ChannelApiImpl", "onFailure: " + message);
                if (callback == null) {
                    return;
                }
                callback.onChannelError(message);
                callback.onLoadingComplete();
            }
        });
        builder.build2();
    }

    /**
     * Fetches the current user's own channel for a ResultCallback, delivering null when the user
     * has none.
     */
    @Override
    public void onChannelsLoaded(@Nullable ResultCallback<Channel> callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String domainTemp = getDomainMochaVideo();
        String domain = BaseApi.convertDomainToDomainParam(domainTemp);
        // The signature here covers the client type and revision instead of a channel id: msisdn +
        // domain + "Android" + REVISION + token + timestamp.
        String security = SecurityHelper.encryptData(
                application,
                getReengAccountBusiness().getMsisdn() + domain
                        + "Android" + AppConstants.REVISION
                        + getReengAccountBusiness().getToken() + timestamp,
                getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder builder = this.get(domainTemp, "/onMediaBackendBiz/onmedia/video/getChannelOfUser");
        builder.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        builder.addParam("domain", domain);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                int errorCode = object.optInt("code");
                // The backend signals success through a "code" field of 200 in the body.
                if (errorCode == 200) {
                    JSONArray array = object.optJSONArray("result");
                    Channel channel = null;
                    // Only the first entry of "result" is used; for an empty array channel stays
                    // null and onResult receives null, so callers must handle a missing channel.
                    if (array.length() > 0) {
                        channel = parseChannel(array.getString(0));
                    }

                    if (callback != null) {
                        callback.onResult("", channel);
                    }
                } else {
                    // A non-200 code is routed through this callback's own onFailure, so the
                    // caller sees it as onError with the generic undefined-error text.
                    onFailure(application.getResources()
                            .getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                if (callback != null) callback.onError(errorMessage);
            }


            // onComplete is forwarded here separately from onResult and onError; when it fires
            // relative to them is up to HttpCallback.
            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) callback.onComplete();
            }
        });

        builder.build2();
    }

    /**
     * Parses one channel from a JSON string and never returns null: on a parse error it logs and
     * returns the Channel filled so far. Missing keys give "" for strings and 0 for numbers,
     * following org.json's opt defaults, so an empty object yields a Channel with empty id and
     * name and zero counts.
     */
    private Channel parseChannel(String jsonObject) {
        Channel channel = new Channel();
        try {
            JSONObject object = new JSONObject(jsonObject);
            channel.setId(object.optString("id"));
            channel.setName(object.optString("name"));
            channel.setUrlImage(object.optString("url_images"));
            channel.setUrlImageCover(object.optString("url_images_cover"));
            channel.setDescription(object.optString("description"));
            // For example is_follow 1 gives true, while 0, 2 or an absent key give false.
            channel.setFollow(object.optInt("is_follow") == 1);
            channel.setNumFollow(object.optInt("numfollow"));
            channel.setIsOfficial(object.optInt("isOfficial"));
            channel.setLastPublishVideo(object.optLong("lastPublishVideo"));
        } catch (Exception e) {
            Logger.d("ChannelApiImpl", "convertStringToChannelInfo", e);
        }

        return channel;
    }

    /**
     * Uploads the channel image first when requested, otherwise creates or edits
     * the channel without a new avatar.
     */
    @Override
    public void updateChannelFollow(boolean isAddNewChannel, Channel channelInfo, ChannelCallback callback) {
        // With isAddNewChannel false, createChannel gets an empty avatar path, so no image is
        // uploaded or sent.
        if (isAddNewChannel) {
            uploadChannelImage(channelInfo, callback);
        } else {
            createChannel("", channelInfo, callback);
        }
    }

    /**
     * Uploads the channel's image, then creates the channel with the image path
     * returned by the server.
     */
    private void uploadChannelImage(Channel channelInfo, ChannelCallback callback) {
        // Upload credentials and domain come from settings config, not from the account, and the
        // upload goes to this separate domain rather than the video domain.
        String user = application.getSettingBusiness().getConfig("video.upload.user");
        String pass = application.getSettingBusiness().getConfig("video.upload.pass");
        String domainUpload = application.getSettingBusiness().getConfig("video.upload.domain");

        HttpRequest.RequestBuilder builder = this.upload(domainUpload, "/serviceapi/upload/uploadLeadImage");
        // The channel's current urlImage is what is attached as the "uploadfile" part, so it is
        // expected to refer to the image file to send.
        builder.addFile("uploadfile", channelInfo.getUrlImage());
        builder.addParam("username", user);
        builder.addParam("password", pass);
        builder.addParam("msisdn", getReengAccountBusiness().getMsisdn());

        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.log("ChannelApiImpl", "onSuccess: " + response);

                // With no callback the upload's result is dropped and createChannel is never
                // called, so the chain stops here.
                if (callback == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("errorCode");
                    // Unlike the video endpoints, this upload service reports success as errorCode
                    // 0 rather than code 200.
                    if (errorCode == 0) {//0: success, error khac la loi
                        // Two values come back: "imagelead" is the server path that createChannel
                        // signs and sends as channelAvatar, and "imagelead_link" replaces urlImage
                        // on the caller's Channel object, which createChannel later copies onto
                        // the result.
                        String urlImageServer = jsonObject.optString("imagelead");
                        channelInfo.setUrlImage(jsonObject.optString("imagelead_link"));
                        createChannel(urlImageServer, channelInfo, callback);
                    } else {
                        callback.onChannelError(application.getResources().getString(R.string.e601_error_but_undefined));
                        callback.onLoadingComplete();
                    }
                } catch (Exception e) {
                    callback.onChannelError(application.getResources().getString(R.string.e601_error_but_undefined));
                    callback.onLoadingComplete();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.log("ChannelApiImpl", "onFailure: " + message);
                if (callback == null) {
                    return;
                }
                callback.onChannelError(message);
                callback.onLoadingComplete();
            }
        });
        builder.build2();
    }


    /*
     * Creates a new channel, or edits it when the channel already has an id.
     */
    private void createChannel(String urlImageServer, Channel channelInfo, ChannelCallback callback) {
        String channelAvatar = urlImageServer;
        // TextUtils.isEmpty treats null and "" alike, so a channel without an id is created ("0")
        // and one with any id is edited ("1").
        String isEdit = TextUtils.isEmpty(channelInfo.getId()) ? "0" : "1";
        String timestamp = String.valueOf(System.currentTimeMillis());
        String domainTemp = getDomainMochaVideo();
        String domain = BaseApi.convertDomainToDomainParam(domainTemp);
        // The avatar and isEdit flag are part of the signed string, so an empty avatar still
        // contributes an empty segment between description and isEdit.
        String security = SecurityHelper.encryptData(
                application,
                getReengAccountBusiness().getMsisdn() + domain
                        + channelInfo.getName() + channelInfo.getDescription()
                        + channelAvatar + isEdit + "Android" + AppConstants.REVISION
                        + getReengAccountBusiness().getToken() + timestamp,
                getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder builder = this.post(domainTemp, "/onMediaBackendBiz/onmedia/video/createChannel");
        builder.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        builder.addParam("domain", domain);
        builder.addParam("channelName", channelInfo.getName());
        builder.addParam("channelDesc", channelInfo.getDescription());
        builder.addParam("channelAvatar", channelAvatar);
        builder.addParam("isEdit", isEdit);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                Logger.log("ChannelApiImpl", "onSuccess: " + response);
                if (callback == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("code");
                    if (errorCode == 200) {
                        // getJSONArray and getString(0) throw when "result" is missing or empty;
                        // both cases fall to the catch and report the generic error.
                        JSONArray array = jsonObject.getJSONArray("result");
                        Channel channe = parseChannel(array.getString(0));
                        // The server's entry supplies id and counters such as isOfficial and
                        // lastPublishVideo, while image, name, description, follower count and
                        // point text are taken from the caller's Channel, and the result is always
                        // marked as the user's own channel.
                        channe.setUrlImage(channelInfo.getUrlImage());
                        channe.setMyChannel(true);
                        channe.setName(channelInfo.getName());
                        channe.setDescription(channelInfo.getDescription());
                        channe.setNumFollow(channelInfo.getNumFollow());
                        channe.setTextTotalPoint(channelInfo.getTextTotalPoint());
                        callback.onChannelLoaded(channe);
                    } else {
                        callback.onChannelError(application.getResources().getString(R.string.e601_error_but_undefined));
                        callback.onLoadingComplete();
                    }
                } catch (Exception e) {
                    callback.onChannelError(application.getResources().getString(R.string.e601_error_but_undefined));
                    callback.onLoadingComplete();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.log("ChannelApiImpl", "onFailure: " + message);
                if (callback == null) {
                    return;
                }
                callback.onChannelError(message);
                callback.onLoadingComplete();
            }
        });
        builder.build2();
    }

    /**
     * Loads statistics for the user's channel; the request signs and sends only account, client
     * and time fields, with no channel id among the parameters.
     */
    @Override
    public void loadChannelStatistics(String channelId, ResultCallback<ChannelStatistical> callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String domainTemp = getDomainMochaVideo();
        String domain = BaseApi.convertDomainToDomainParam(domainTemp);
        String security = SecurityHelper.encryptData(
                application,
                getReengAccountBusiness().getMsisdn() + domain
                        + "Android" + AppConstants.REVISION
                        + getReengAccountBusiness().getToken() + timestamp,
                getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder builder = this.get(domainTemp, "/onMediaBackendBiz/onmedia/video/getStatOfChannel");
        builder.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        builder.addParam("domain", domain);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                JSONObject object = new JSONObject(result);
                int errorCode = object.optInt("code");
                if (errorCode == 200) {
                    // "InfoChannel" is read as a string and parsed with Gson; when the key is
                    // missing optString gives "", for which Gson returns null, sending the flow to
                    // the generic-error branch below.
                    ChannelStatistical statistical = gson.fromJson(
                            object.optString("InfoChannel"),
                            ChannelStatistical.class);
                    if (statistical != null) {
                        if (callback != null) {
                            callback.onResult("", statistical);
                        }
                    } else {
                        // Both the null-statistics case and a non-200 code end in onFailure, so
                        // the caller only ever sees onResult with a non-null value or onError.
                        onFailure(application.getResources()
                                .getString(R.string.e601_error_but_undefined));
                    }
                } else {
                    onFailure(application.getResources()
                            .getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);

                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });

        builder.build2();
    }

    /**
     * Calls the same getChannelOfUser endpoint as onChannelsLoaded but reports through
     * ChannelCallback, and for an empty result passes an empty Channel instead of null.
     */
    @Deprecated
    @Override
    public void loadChannelLegacy(ChannelCallback callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String domainTemp = getDomainMochaVideo();
        String domain = BaseApi.convertDomainToDomainParam(domainTemp);
        String security = SecurityHelper.encryptData(
                application,
                getReengAccountBusiness().getMsisdn() + domain
                        + "Android" + AppConstants.REVISION
                        + getReengAccountBusiness().getToken() + timestamp,
                getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder builder = this.get(domainTemp, "/onMediaBackendBiz/onmedia/video/getChannelOfUser");
        builder.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        builder.addParam("domain", domain);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.log("ChannelApiImpl", "onSuccess: " + response);

                // A null callback skips parsing entirely, so onLoadingComplete below is also
                // skipped.
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    int errorCode = object.optInt("code");
                    if (errorCode == 200) {
                        Channel channel;
                        // "result" is fetched twice with getJSONArray; a missing array throws and
                        // is reported as the generic error.
                        if (object.getJSONArray("result").length() > 0) {
                            channel = parseChannel(object.getJSONArray("result").getString(0));
                        } else {
                            channel = new Channel();
                        }
                        callback.onChannelLoaded(channel);
                    } else {
                        callback.onChannelError(application.getResources().getString(R.string.e601_error_but_undefined));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onChannelError(application.getResources().getString(R.string.e601_error_but_undefined));
                }
                // Placed after the try/catch so onLoadingComplete follows both the loaded channel
                // and either error path.
                callback.onLoadingComplete();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.log("ChannelApiImpl", "onFailure: " + message);
                if (callback == null) {
                    return;
                }
                callback.onChannelError(message);
                callback.onLoadingComplete();
            }
        });
        builder.build2();
    }

    /**
     * Sends the same follow request as onFollowUpdated, but takes the channel id and status from
     * the Channel itself and hands the caller's HttpCallback the raw outcome instead of only
     * logging it.
     */
    public void submitFollowState(Channel channel, @NonNull HttpCallback callback) {
        String channelId = channel.getId();
        // The status reflects the follow flag already set on the Channel, so callers set isFollow
        // to the wanted state before calling.
        String status = channel.isFollow() ? "FOLLOW" : "UNFOLLOW";
        String timestamp = String.valueOf(System.currentTimeMillis());
        String domainTemp = getDomainMochaVideo();
        String domain = BaseApi.convertDomainToDomainParam(domainTemp);
        String security = SecurityHelper.encryptData(
                application,
                getReengAccountBusiness().getMsisdn() + domain
                        + channelId + status
                        + getReengAccountBusiness().getToken() + timestamp,
                getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder builder = this.post(domainTemp, "/onMediaBackendBiz/onmedia/video/userFollowChanel");
        builder.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        builder.addParam("domain", domain);
        builder.addParam("timestamp", timestamp);
        builder.addParam("channelid", channelId);
        builder.addParam("status", status);
        builder.addParam("security", security);
        // The callback is passed straight through, so parsing the response and handling failures
        // is left entirely to the caller.
        builder.setCallback(callback);
        builder.build2();
    }
}
