/*
 * Client for the video backend. Each public method builds a GET or POST request through the base
 * class's get, post or upload builders. It adds the account, domain, client and revision
 * parameters, plus a security value. That value is computed with the user secret over a fixed
 * concatenation of fields, and build2 then sends the request. Replies reach anonymous HttpCallback
 * subclasses, which parse the JSON with the static helpers into Video, Channel, Category and
 * AdsRegisterVip models and pass results, errors and completion to the caller. Some calls also
 * time themselves through LogUploader, fill CacheManager, or read and write local flags through
 * VideoDao.
 */
package app.video.api;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.callback.ApiCallback;
import api.callback.BaseApi;
import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.game.iq.http.HttpRequest.RequestBuilder;
import app.game.iq.http.ProgressCallback;
import app.news.callback.NewsListCallback;
import app.news.callback.VideoCallback;
import app.api.util.CacheManager;
import app.chat.SessionManager;
import app.database.dao.VideoDao;
import app.media.model.message.SaveOption;
import app.home.model.film.Film;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.SearchQueryHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.model.tab_video.AdSense;
import com.jalrolix.mocha.model.tab_video.AdsRegisterVip;
import com.jalrolix.mocha.model.tab_video.Category;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.ChannelStatistical;
import com.jalrolix.mocha.model.tab_video.FilmGroup;
import com.jalrolix.mocha.model.tab_video.Resolution;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.model.tab_video.VideoBannerItem;
import com.jalrolix.mocha.model.tab_video.VideoRevenue;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.MovieDetailPresenter;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementPresenterImpl;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelPresenterImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds no fields of its own. Each call reads the application, the account session, VIP state and
 * user secret fresh, so a change of account or VIP status shows up on the next request without
 * rebuilding this object.
 */
public class VideoApiImpl extends BaseApi implements VideoApi {

    /**
     * Hands the application to BaseApi; every method below reaches settings, resources, strings
     * and Gson through the application field it keeps.
     */
    public VideoApiImpl(ApplicationController application) {
        super(application);
    }

    /**
     * Builds a multipart upload of the video's local file and returns the built request. When
     * ListUtils.checkFilePath answers the string "false" for the original path, onFailure gets the
     * invalid-path message and null is returned without building anything, so callers must handle
     * a null request. A null callback is tolerated in that branch and is passed as is to
     * setCallback otherwise.
     */
    @Override
    public HttpRequest createVideoRequest(Video video, String channelId, ProgressCallback callback) {
        if(ListUtils.checkFilePath(video.getOriginalPath(),application.getApplicationContext(),false).equals("false")){
            if(callback != null) callback.onFailure(application.getString(R.string.invalid_file_path_for_upload));
            return null;
        }
        // Upload user, password and domain are read from settings on every call and passed through
        // unchanged, even when empty.
        String user = application.getSettingBusiness().getSetting("video.upload.user");
        String pass = application.getSettingBusiness().getSetting("video.upload.pass");
        String domain = application.getSettingBusiness().getSetting("video.upload.domain");
        String path = "/serviceapi/upload/uploadVideo";
        RequestBuilder builder = upload(domain, path);
        // Only this request sets a timeout. The value 180 is passed as a long, and its unit is
        // whatever RequestBuilder defines.
        builder.setTimeout(180L);
        // The fixed tag "uploadVideo" marks every upload request built here the same way.
        builder.setTag("uploadVideo");
        builder.addFile("uploadfile", video.getOriginalPath());
        builder.addParam("username", user);
        builder.addParam("password", pass);
        // The uploader is identified by the session JID, not by the UserInfo2 msisdn that
        // loadCategories uses.
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.setCallback(callback);
        return builder.build2();
    }

    /**
     * Reads the top-level object's "result" array into categories and skips elements that are not
     * objects. Any parse error is logged and returns the list built so far. This includes a
     * missing "result" array, which makes the length call fail. Callers therefore get an empty or
     * partial list, never null.
     */
    private static ArrayList<Category> parseCategoriesFromResult (String data) {
        ArrayList<Category> categoryList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject categoryObject = jsonArray.optJSONObject(i);
                if(categoryObject != null) {
                    Category category = parseCategory(categoryObject);
                    categoryList.add(category);
                }
            }
        } catch (Exception ex) {
            Logger.error("VideoApiImpl", ex);
        }
        return categoryList;
    }

    /**
     * Same loop as above, but the input is itself JSON array text. parseVideo feeds it the
     * "categories" value. When that key is absent, optString yields an empty string, the JSONArray
     * constructor throws, and an empty list comes back.
     */
    public static ArrayList<Category> parseCategoryList(String data) {
        ArrayList<Category> categories = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if(jsonObject != null) {
                    Category category = parseCategory(jsonObject);
                    categories.add(category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categories;
    }

    /**
     * Maps four string fields. optString turns absent keys into empty strings, so every field set
     * here is a non-null string.
     */
    private static Category parseCategory(@NonNull JSONObject jsonObject) {
        Category category = new Category();
        category.setId(jsonObject.optString("categoryid"));
        category.setName(jsonObject.optString("categoryname"));
        category.setContentType(jsonObject.optString("contentType"));
        category.setUrlImage(jsonObject.optString("url_images"));

        return category;
    }

    /**
     * Handles a whole response object. Videos come from its "result" array, and each is stamped
     * with the same object's "lastIdStr". Text that is not a JSON object, or one with no "result"
     * array, gives an empty list.
     */
    public static ArrayList<Video> parseVideoListResult(String data) {
        ArrayList<Video> videoList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray resultArray = jsonObject.optJSONArray("result");
            if (resultArray != null) {
                String lastId = jsonObject.optString("lastIdStr");
                videoList.addAll(parseVideos(resultArray, lastId));
            }
        } catch (Exception e) {
            Logger.error("VideoApiImpl", e);
        }
        return videoList;
    }

    /**
     * Each element is parsed inside its own try. One malformed entry is logged and dropped while
     * the others still appear, in server order. Elements that are not objects are skipped
     * silently.
     */
    public static ArrayList<Video> parseVideos(JSONArray jsonArray, String lastId) {
        ArrayList<Video> videoList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                try {
                    // Reads element i again rather than reusing jsonObject; both refer to the same
                    // object.
                    Video video = VideoApiImpl.parseVideo(jsonArray.optJSONObject(i));
                    // Every video from one response carries the same cursor value, e.g. a page of
                    // ten videos all hold the one lastIdStr.
                    video.setLastId(lastId);
                    videoList.add(video);
                } catch (Exception e) {
                    Logger.error("VideoApiImpl", e);
                }
            }
        }
        return videoList;
    }

    /**
     * Builds a Video from one server object, with fallbacks between alternative keys. Nested film
     * group, resolution and ad lists are decoded with the application's shared Gson. Absent keys
     * yield empty strings, zeros or null lists rather than errors. A nested value that is not
     * valid JSON can make Gson throw, and callers such as parseVideos catch that per item.
     */
    public static Video parseVideo(@NonNull JSONObject jsonObject) {
        Video video = new Video();
        video.setId(jsonObject.optString("id"));
        video.setTitle(jsonObject.optString("name"));
        video.setDescription(jsonObject.optString("description"));
        video.setSourceName(jsonObject.optString("SourceName"));
        // A positive durationS wins and is formatted by TimeUtils. When durationS is 0 or absent,
        // the preformatted "duration" string is stored as given.
        int durationS = jsonObject.optInt("durationS");
        if (durationS > 0)
            video.setDuration(TimeUtils.formatDuration(durationS));
        else
            video.setDuration(jsonObject.optString("duration"));
        video.setOriginalPath(jsonObject.optString("original_path"));
        video.setLink(jsonObject.optString("link"));
        video.setSourceType(jsonObject.optString("type"));
        // The key is read as "aspecRatio". optDouble yields NaN when it is absent or not numeric.
        video.setAspectRatio(jsonObject.optDouble("aspecRatio"));
        video.setImagePath(jsonObject.optString("image_path"));
        video.setImage_path_small(jsonObject.optString("image_path_small"));
        video.setImage_path_thump(jsonObject.optString("image_path_thump"));
        video.setTotalLike(jsonObject.optInt("total_like"));
        video.setTotalComment(jsonObject.optInt("total_comment"));
        video.setTotalShare(jsonObject.optInt("total_share"));
        video.setTotalView(jsonObject.optInt("total_view"));
        // When total_view is 0 or missing, isView is used instead; e.g. total_view 0 and isView 57
        // store 57.
        if (video.getTotalView() == 0)
            video.setTotalView(jsonObject.optInt("isView"));
        // is_like and is_share count as true for any non-zero value. isLive below must be exactly
        // 1, so an isLive of 2 is not live.
        video.setLike(jsonObject.optInt("is_like") != 0);
        video.setShare(jsonObject.optInt("is_share") != 0);
        video.setItemStatus(jsonObject.optInt("itemStatus"));
        video.setVideoType(jsonObject.optString("videoType"));
        video.setChapter(jsonObject.optString("chapter"));
        video.setUrlAds(jsonObject.optString("url_ADS"));
        video.setUrlAdsEnd(jsonObject.optString("url_ADS_End"));
        video.setCampaign(jsonObject.optString("campaign"));
        video.setIsPrivate(jsonObject.optInt("isPrivate"));
        video.setRecommendType(jsonObject.optString("recommendType"));
        video.setLive(jsonObject.optInt("isLive") == 1);

        // Gson returns null for the empty string that optString gives when "filmGroup" is absent.
        // In that case a bare FilmGroup holding only filmGroupsID is created. With neither key,
        // the film group stays null.
        String filmGroupsId = jsonObject.optString("filmGroupsID");
        Gson gson = ApplicationController.self().getGson();
        FilmGroup filmGroup = gson.fromJson(jsonObject.optString("filmGroup"), FilmGroup.class);
        if (filmGroup == null && ListUtils.isNotEmptyString(filmGroupsId)) {
            filmGroup = new FilmGroup();
            filmGroup.setGroupId(filmGroupsId);
        }
        video.setFilmGroup(filmGroup);

        // Channels arrive as JSON array text. Only the first parsed channel is kept, and a video
        // with an empty channel list keeps no channel.
        ArrayList<Channel> channels = VideoApiImpl.parseChannelList(jsonObject.optString("channels"));
        if (ListUtils.isNotEmpty(channels) && channels.get(0) != null) {
            video.setChannel(channels.get(0));
        }

        // A server resolution list gets an extra automatic entry at index 0 that points at the
        // original path, so two server entries become three with auto first. Live videos without a
        // list still get that single auto entry. Other videos without one keep no resolution list.
        ArrayList<Resolution> resolutionList = gson.fromJson(jsonObject.optString("list_resolution"),
               new TypeToken<ArrayList<Resolution>>() {}.getType());
        if (ListUtils.isNotEmpty(resolutionList)) {
            Resources resources = ApplicationController.self().getResources();
            resolutionList.add(0, new Resolution(resources.getString(R.string.auto_speed_video),
                    resources.getString(R.string.auto_speed_video),
                    video.getOriginalPath()));
            video.setListResolution(resolutionList);
        } else {
            if (video.isLive()) {
                resolutionList = new ArrayList<>();
                Resources resources = ApplicationController.self().getResources();
                resolutionList.add(0, new Resolution(resources.getString(R.string.auto_speed_video),
                        resources.getString(R.string.auto_speed_video),
                        video.getOriginalPath()));
                video.setListResolution(resolutionList);
            }
        }

        // A missing or empty adsense value makes Gson return null, which is stored as is, so the
        // ad list can be null.
        video.setListAds((ArrayList<AdSense>) gson.fromJson(jsonObject.optString("adsense"),
                new TypeToken<ArrayList<AdSense>>() {}.getType()));

        video.setShowAds(jsonObject.optInt("showAds"));

        video.setLogo(jsonObject.optString("logo"));
        video.setLogoPosition(jsonObject.optInt("logo_position"));
        // The key is read as "QuerryRecommendation", spelled that way.
        video.setQueryRecommendation(jsonObject.optString("QuerryRecommendation"));

        video.setStartLiveTime(jsonObject.optLong("startLiveTime"));
        video.setEndLiveTime(jsonObject.optLong("endLiveTime"));

        // As with channels, only the first category from the nested array text is attached.
        ArrayList<Category> categories = VideoApiImpl.parseCategoryList(jsonObject.optString("categories"));
        if (ListUtils.isNotEmpty(categories) && categories.get(0) != null) {
            video.setCategory(categories.get(0));
        }

        // publish_time falls back to DatePublish when it is 0 or absent; both are read as longs.
        video.setPublishTime(jsonObject.optLong("publish_time"));
        if (video.getPublishTime() == 0)
            video.setPublishTime(jsonObject.optLong("DatePublish"));

        return video;
    }

    /**
     * getString turns each nested object into its JSON text, which parseChannel then parses again.
     * Invalid or empty input returns an empty list. A failure partway through keeps the channels
     * already added.
     */
    public static ArrayList<Channel> parseChannelList(String data) {
        ArrayList<Channel> channels = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                Channel channel = parseChannel(jsonArray.getString(i));
                channels.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channels;
    }

    /**
     * Never returns null. Text that fails to parse is logged through printStackTrace and yields a
     * Channel with default fields. An empty name falls back to categoryname and an empty
     * url_images to url_avatar. is_follow counts only when it is exactly 1.
     */
    public static Channel parseChannel(String data) {
        Channel channel = new Channel();

        try {
            JSONObject jsonObject = new JSONObject(data);
            channel.setId(jsonObject.optString("id"));
            String name = jsonObject.optString("name");
            channel.setName(ListUtils.isEmptyString(name) ? jsonObject.optString("categoryname") : name);
            String urlImages = jsonObject.optString("url_images");
            channel.setUrlImage(ListUtils.isEmptyString(urlImages) ? jsonObject.optString("url_avatar") : urlImages);
            channel.setUrlImageCover(jsonObject.optString("url_images_cover"));
            channel.setDescription(jsonObject.optString("description"));
            channel.setFollow(jsonObject.optInt("is_follow") == 1);
            channel.setPackageAndroid(jsonObject.optString("package_android"));
            channel.setNumFollow(jsonObject.optInt("numfollow"));
            channel.setNumVideo(jsonObject.optInt("numVideo"));
            channel.setTypeChannel(jsonObject.optInt("type"));
            channel.setIsOfficial(jsonObject.optInt("isOfficial"));
            channel.setLastPublishVideo(jsonObject.optLong("lastPublishVideo"));
            channel.setTextTotalPoint(jsonObject.optString("totalPoint"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * Reads "listAds" from the response object when present; an absent key gives an empty list.
     * getJSONArray and getJSONObject throw on wrong types. The catch then returns whatever entries
     * were parsed before the failure.
     */
    private static ArrayList<AdsRegisterVip> parseAdsRegisterList(String data) {
        ArrayList<AdsRegisterVip> adsRegisterVipList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("listAds")) {
                JSONArray jsonArray = jsonObject.getJSONArray("listAds");
                for (int index = 0; index < jsonArray.length(); index++) {
                    adsRegisterVipList.add(parseAdsRegister(jsonArray.getJSONObject(index)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adsRegisterVipList;
    }

    /**
     * Maps fields one to one. numClick is stored as the dialog show count, and isSMS is passed on
     * as an int rather than a boolean.
     */
    private static AdsRegisterVip parseAdsRegister(JSONObject jsonObject) {
        AdsRegisterVip adsRegisterVip = new AdsRegisterVip();
        adsRegisterVip.setCategoryId(jsonObject.optString("categoryId"));
        adsRegisterVip.setTitle(jsonObject.optString("title"));
        adsRegisterVip.setContent(jsonObject.optString("content"));
        adsRegisterVip.setConfirmString(jsonObject.optString("confirmString"));
        adsRegisterVip.setCommand(jsonObject.optString("command"));
        adsRegisterVip.setSMS(jsonObject.optInt("isSMS"));
        adsRegisterVip.setSmsCommand(jsonObject.optString("smsCommand"));
        adsRegisterVip.setSmsCodes(jsonObject.optString("smsCodes"));
        adsRegisterVip.setTitleButton(jsonObject.optString("titleButton"));
        adsRegisterVip.setNumberShowDialog(jsonObject.optInt("numClick"));
        adsRegisterVip.setDeeplink(jsonObject.optString("deeplink"));
        return adsRegisterVip;
    }

    /**
     * Fetches a page of the channels the user follows and delivers them only to two presenter
     * callback types. The subscribe-channel callback gets the list alone. The channel-management
     * callback also gets the response's lastIdStr. Any other ApiCallback sees only onError and
     * onComplete. The account object from getReengAccount supplies msisdn and secret, unlike most
     * methods here, which use the session's JID and secret.
     */
    @Override
    public void loadCategories(int page, final ApiCallback apiCallback) {
        // The limit is fixed at 20, and the offset is the page argument itself, not page times
        // limit; page 2 sends offset "2".
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        final String offset = String.valueOf(page);
        final String limit = String.valueOf(20);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getChannelUserfollow";
        final UserInfo2 userInfo = getReengAccount();
        // Signed order is msisdn, domain param, limit, offset, client type, revision, secret,
        // timestamp, keyed by the secret. Reordering any piece gives a different security value.
        String security = SecurityHelper.generateSecurity(application, userInfo.getMsisdn() + domainPath + limit + offset
                + "Android" + AppConstants.REVISION + userInfo.getSecret() + timeStamp, userInfo.getSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("domain", domainPath);
        builder.addParam("limit", limit);
        builder.addParam("offset", offset);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                // A malformed body throws out of onSuccess, which is declared to throw. No
                // callback method is called from here in that case.
                JSONObject jsonObject = new JSONObject(result);
                String lastIdStr = jsonObject.optString("lastIdStr");
                // The "result" value is read as text and parsed again as an array, so a missing
                // key gives an empty list rather than an error.
                ArrayList<Channel> channelArrayList = VideoApiImpl.parseChannelList(jsonObject.optString("result"));
                if (apiCallback instanceof SubscribeChannelPresenterImpl.ChannelListCallback) {
                    ((SubscribeChannelPresenterImpl.ChannelListCallback) apiCallback).onChannelsLoaded (channelArrayList);
                }

                if (apiCallback instanceof ChannelManagementPresenterImpl.ChannelListCallback) {
                    ((ChannelManagementPresenterImpl.ChannelListCallback) apiCallback).onChannelsLoaded (lastIdStr,channelArrayList);
                }
            }

            @Override
            public void onFailure(String message) {
                // Runs the base handling first, then forwards the message unchanged.
                super.onFailure(message);
                if (apiCallback != null) {
                    apiCallback.onError(message);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (apiCallback != null) {
                    apiCallback.onComplete();
                }
            }
        });
        builder.build2();

    }

    /**
     * Loads a page of recommended videos and sends isFirst as "overwrite". The signature covers
     * only JID, domain param, limit, offset, secret and timestamp, in that order. overwrite, vip,
     * client type and revision travel unsigned. On success, the response's "title" and the parsed
     * list go to onResult.
     */
    @Override
    public void loadVideoList(String lastId, int offset, int limit, boolean isFirst, final ResultCallback<ArrayList<Video>> callback) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getListVideoRecommand";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath + limit + offset +
                        getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", String.valueOf(offset));
        // String.valueOf gives lowercase text, so isFirst true is sent as "true".
        builder.addParam("overwrite", String.valueOf(isFirst));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        // VIP state is read at call time and sent as "VIP" or "NOVIP"; the same choice recurs in
        // most requests below.
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                // The body is parsed here only for the title, then parsed again inside
                // parseVideoListResult.
                JSONObject jsonObject = new JSONObject(data);
                String title = jsonObject.optString("title");
                if (callback != null) {
                    callback.onResult(title, parseVideoListResult(data));
                }
            }

            // Unlike most callbacks in this class, onFailure and onCompleted here do not call the
            // base implementations.
            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        builder.build2();
    }

    /**
     * Sends a like or unlike action log for a film. The film is converted to a feed model, and its
     * URL, content and base64 row id go to WSOnMedia.logAppV6. The action is LIKE when
     * film.isLike() is true, otherwise UNLIKE. The reply and any Volley error are only written to
     * the log; the caller is told nothing.
     */
    @Override
    public void setErrorListener(Film film) {
        FeedModelOnMedia itemOnMedia = FeedModelOnMedia.convertMovieToFeedModelOnMedia(film);
        WSOnMedia rest = new WSOnMedia(application);
        rest.logAppV6(itemOnMedia.getFeedContent().getUrl(), "", itemOnMedia.getFeedContent(),
                film.isLike() ? FeedModelOnMedia.ActionLogApp.LIKE : FeedModelOnMedia.ActionLogApp.UNLIKE, "",
                itemOnMedia.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.debug("VideoApiImpl", "onResponse: " + s);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.warn("VideoApiImpl", "onErrorResponse: ");
                    }
                });
    }

    /**
     * Writes the video's watch-later state to the local database. bindVideoToUser calls this after
     * clearing that flag.
     */
    public void saveVideoLocal(Video video) {
        VideoDao.getInstance(application).updateWatchLater(video);
    }

    /**
     * Reads the saved flag from the local database; no network call.
     */
    @Override
    public boolean isVideoSaved(Video video) {
        return VideoDao.getInstance(application).isSaved(video);
    }

    /**
     * Answers from the local database's watch-later flag, the same flag saveVideoLocal writes.
     */
    @Override
    public boolean isVideoFavorite(Video video) {
        return VideoDao.getInstance(application).isWatchLater(video);
    }


    /**
     * Fetches one video's detail by page URL and sends the parsed video to onResult with an empty
     * title. A response code other than 200, a missing "video_detail" object, or a transport
     * failure all reach onError with the same generic e601 string, never the server text. Every
     * outcome also logs VIDEO_GET_DETAIL with the milliseconds elapsed since the request was
     * built.
     */
    @Override
    public void loadVideoDetail(String videoUrl, final ResultCallback<Video> callback) {
        // startTime serves both as the signed timestamp and as the base for the elapsed time
        // logged in each branch.
        final long startTime = System.currentTimeMillis();
        final String timeStamp = String.valueOf(startTime);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getVideoDetail";
        // Signed order is JID, domain param, videoUrl, secret, timestamp. recommendType, network
        // type, vip, client type and revision are sent unsigned.
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath + videoUrl +
                getReengAccountBusiness().getUserSecret() + timeStamp, getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("url", videoUrl);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        // Sent empty, unlike sendVideoAction, which sends the video's own recommendType to the
        // same endpoint.
        builder.addParam("recommendType", "");
        builder.addParam("networkType", NetworkUtils.getNetworkType(application));
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                // Elapsed milliseconds as text, e.g. a start at 1000 and a reply at 1350 log
                // "350".
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                JSONObject jsonObject = new JSONObject(data);
                // A missing code reads as 0 and takes the error branch below.
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    Video videoInfo = null;
                    JSONObject jsonVideoDetail = jsonObject.optJSONObject("video_detail");
                    if (jsonVideoDetail != null) {
                        videoInfo = parseVideo(jsonVideoDetail);
                        if (callback != null) {
                            callback.onResult("", videoInfo);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(application.getResources().getString(R.string.e601_error_but_undefined));
                        }
                    }
                    // Success is logged only when the parsed video has a non-empty original path.
                    // A detail without one logs VIDEO_DETAIL_NULL, although onResult has already
                    // fired.
                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getOriginalPath())) {
                        LogUploader.getInstance(application).addLog("VIDEO_GET_DETAIL", duration, timeStamp,
                                ResultCode.SUCCESS.getCode());
                    } else {
                        LogUploader.getInstance(application).addLog("VIDEO_GET_DETAIL", duration, timeStamp,
                                ResultCode.VIDEO_DETAIL_NULL.getCode());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(application.getResources().getString(R.string.e601_error_but_undefined));
                    }
                    // In this branch the server's own code is logged as the result code, e.g. code
                    // 500 is logged as "500".
                    LogUploader.getInstance(application).addLog("VIDEO_GET_DETAIL", duration, timeStamp,
                            code + "");
                }

            }

            @Override
            public void onFailure(String message) {
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onError(application.getResources().getString(R.string.e601_error_but_undefined));
                }
                // Every transport failure is logged as ERROR_TIMEOUT, whatever the message says.
                LogUploader.getInstance(application).addLog("VIDEO_GET_DETAIL", duration, timeStamp,
                        ResultCode.ERROR_TIMEOUT.getCode());
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        builder.build2();

    }

        /**
         * Requests the volumes of a film group. The parsed video list goes only to a
         * MovieDetailPresenter.VideoListCallback; other callback types receive just onError and
         * onComplete. The signed string places vip and filmGroupId right after the domain param,
         * then client type and revision. The network type is sent but not signed.
         */
        @Override
    public void fetchUserInfo(String filmGroupId, final ApiCallback callback) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getVolumeFilmGroups";

        String vip = getReengAccountBusiness().isVip() ? "VIP" : "NOVIP";
        String data = getReengAccountBusiness().getUserJid() + domainPath + vip + filmGroupId + "Android"
                + AppConstants.REVISION + getReengAccountBusiness().getUserSecret() + timeStamp;
        String security = SecurityHelper.generateSecurity(application, data, getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("vip", vip);
        builder.addParam("domain", domainPath);
        builder.addParam("networkType", NetworkUtils.getNetworkType(application));

        builder.addParam("filmGroupID", filmGroupId);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);

        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                // Converts the parsed object back to text and parses it again as a video list.
                // Text that is not a JSON object has already thrown on the line above, so
                // parseVideoListResult sees only valid objects.
                String data = object.toString();
                ArrayList<Video> videos = VideoApiImpl.parseVideoListResult(data);
                if (callback instanceof MovieDetailPresenter.VideoListCallback) {
                    ((MovieDetailPresenter.VideoListCallback) callback).onVideosLoaded(videos);
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                if (callback != null) {
                    callback.onError(error);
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
     * Posts metadata for a user video: title and description from the video, linkVideo as
     * itemvideo, categoryId, and isPostOnWall as postOnProfile "1" or "0". The literal "imagelead"
     * is both sent and signed. On code 200 the callback gets an empty list; otherwise it gets the
     * server's "desc". onEmpty follows in every branch. VIDEO_UPLOAD_INFO records elapsed time
     * with success, the server code, or ERROR_EXCEPTION.
     */
    @Override
    public void setVideoLike(final Video video, boolean isPostOnWall, String categoryId, String linkVideo, final VideoCallback callback) {
        final long startTime = System.currentTimeMillis();
        final String timeStamp = String.valueOf(startTime);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String urlImage = "imagelead";
        String path = "/onMediaBackendBiz/onmedia/video/createVideoUploadByUser";
        // Signed order is JID, domain param, title, description, the image literal, link,
        // category, client type, revision, secret, timestamp. A null title or description
        // concatenates as "null" here.
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid()
                        + domainPath + video.getTitle() + video.getDescription() + urlImage
                        + linkVideo + categoryId + "Android" + AppConstants.REVISION
                        + getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = post(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.addParam("domain", domainPath);
        builder.addParam("videoTitle", video.getTitle());
        builder.addParam("videoDesc", video.getDescription());
        builder.addParam("imagelead", "imagelead");
        builder.addParam("postOnProfile", isPostOnWall ? "1" : "0");
        builder.addParam("itemvideo", linkVideo);
        builder.addParam("categoryId", categoryId);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                Logger.debug("VideoApiImpl", "onSuccess: " + data);
                // With no callback, the body is not parsed and nothing is logged.
                if (callback == null) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        LogUploader.getInstance(application).addLog("VIDEO_UPLOAD_INFO", duration, timeStamp,
                                ResultCode.SUCCESS.getCode());
                        // An empty list signals success; no video from the response is handed
                        // over.
                        callback.onVideosLoaded(new ArrayList<>());
                    } else {
                        LogUploader.getInstance(application).addLog("VIDEO_UPLOAD_INFO", duration, timeStamp,
                                code + "");
                        // getString throws when "desc" is absent. Control then moves to the catch,
                        // which reports the generic e601 string and adds an ERROR_EXCEPTION log
                        // after the code log already written.
                        callback.onVideoError(jsonObject.getString("desc"));
                    }
                    callback.onEmpty();
                } catch (Exception ex) {
                    LogUploader.getInstance(application).addLog("VIDEO_UPLOAD_INFO", duration, timeStamp,
                            ResultCode.ERROR_EXCEPTION.getCode());
                    callback.onVideoError(application.getResources().getString(R.string.e601_error_but_undefined));
                    callback.onEmpty();
                }

            }
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                Logger.debug("VideoApiImpl", "onFailure: " + s);
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                if (callback == null) {
                    return;
                }
                callback.onVideoError(s);
                callback.onEmpty();
                LogUploader.getInstance(application).addLog("VIDEO_UPLOAD_INFO", duration, timeStamp,
                        ResultCode.ERROR_EXCEPTION.getCode());
            }
        });

        builder.build2();
    }

    /**
     * Posts linkChannel, categoryId and isFollow (as postOnProfile) to the create-by-link
     * endpoint, signed in that order after the domain param. Response handling mirrors
     * setVideoLike and is logged under VIDEO_UPLOAD_YOUTUBE. A transport failure, however, reports
     * the generic e601 string rather than the raw message, and logs ERROR_TIMEOUT.
     */
    @Override
    public void followChannel(String linkChannel, String categoryId, boolean isFollow, final VideoCallback callback) {
        final long startTime = System.currentTimeMillis();
        final String timeStamp = String.valueOf(startTime);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/createVideoByLinkYoutube";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath
                        + linkChannel + categoryId + "Android" + AppConstants.REVISION
                        + getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = post(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.addParam("domain", domainPath);
        builder.addParam("linkYoutube", linkChannel);
        builder.addParam("categoryId", categoryId);
        builder.addParam("postOnProfile", isFollow ? "1" : "0");
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                Logger.debug("VideoApiImpl", "onSuccess: " + s);
                if (callback == null) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // Here the callback is notified before the success log is written, the
                        // reverse of setVideoLike; the caller sees the same calls either way.
                        callback.onVideosLoaded(new ArrayList<Video>());
                        LogUploader.getInstance(application).addLog("VIDEO_UPLOAD_YOUTUBE", duration, timeStamp,
                                ResultCode.SUCCESS.getCode());
                    } else {
                        callback.onVideoError(jsonObject.getString("desc"));
                        LogUploader.getInstance(application).addLog("VIDEO_UPLOAD_YOUTUBE", duration, timeStamp,
                                code + "");
                    }
                    callback.onEmpty();
                } catch (Exception ex) {
                    callback.onVideoError(application.getResources().getString(R.string.e601_error_but_undefined));
                    callback.onEmpty();
                    LogUploader.getInstance(application).addLog("VIDEO_UPLOAD_YOUTUBE", duration, timeStamp,
                            ResultCode.ERROR_EXCEPTION.getCode());
                }

            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                Logger.debug("VideoApiImpl", "onFailure: " + s);
                if (callback == null) {
                    return;
                }
                callback.onVideoError(application.getResources().getString(R.string.e601_error_but_undefined));
                callback.onEmpty();
                LogUploader.getInstance(application).addLog("VIDEO_UPLOAD_YOUTUBE", duration, timeStamp,
                        ResultCode.ERROR_TIMEOUT.getCode());
            }
        });
        builder.build2();
    }

    /**
     * Loads home data from one response that carries both the VIP registration ads ("listAds") and
     * the categories ("result"). The callback gets a two-element list: index 0 holds the ads list
     * and index 1 the category list, and either may be empty. Each list is cached under its key,
     * or its entry is removed when empty, so an empty reply also clears the earlier cached data.
     */
    @Override
    public void loadHomeItems(@Nullable final ResultCallback<ArrayList<Object>> callback) {
        final long startTime = System.currentTimeMillis();
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getCategory";
        SessionManager sessionManager = getReengAccountBusiness();
        // Without a session or a user secret, the method returns before any request exists, and
        // the callback is never called, not even onComplete.
        if (sessionManager == null || !sessionManager.hasUserSecret()) {
            return;
        }
        UserInfo2 accountInfo = getReengAccount();
        // Signs only msisdn, domain param, secret and timestamp. gender, vip, client type and
        // revision are sent unsigned.
        String security = SecurityHelper.generateSecurity(application, accountInfo.getMsisdn() +
                        domainPath + accountInfo.getSecret() + timeStamp,
                accountInfo.getSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", accountInfo.getMsisdn());
        builder.addParam("domain", domainPath);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        // Appending "" turns whatever getGender returns into its text form.
        builder.addParam("gender", accountInfo.getGender() + "");
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                try {
                    ArrayList<Object> items = new ArrayList<>();
                    // Both parsers swallow their own errors and always return lists. The catch
                    // below is therefore reached only by failures in caching, in the callback, or
                    // in logging. If onResult itself throws, onError follows it.
                    ArrayList<AdsRegisterVip> adsRegisterVipArrayList = parseAdsRegisterList(data);
                    ArrayList<Category> categoryArrayList = parseCategoriesFromResult(data);
                    items.add(adsRegisterVipArrayList);
                    items.add(categoryArrayList);
                    // save cache categories
                    if (ListUtils.isEmpty(adsRegisterVipArrayList)) {
                        CacheManager.getInstance().remove("CACHE_ADS_REGISTER_VIPS");
                    } else {
                        CacheManager.getInstance().put("CACHE_ADS_REGISTER_VIPS", adsRegisterVipArrayList);
                    }
                    if (ListUtils.isEmpty(categoryArrayList)) {
                        CacheManager.getInstance().remove("CACHE_CATEGORIES");
                    } else {
                        CacheManager.getInstance().put("CACHE_CATEGORIES", categoryArrayList);
                    }
                    if (callback != null) {
                        callback.onResult("", items);
                    }
                    LogUploader.getInstance(application).addLog("VIDEO_GET_CATEGORY", duration, timeStamp,
                            ResultCode.SUCCESS.getCode());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(application.getResources().getString(R.string.e601_error_but_undefined));
                    }
                    LogUploader.getInstance(application).addLog("VIDEO_GET_CATEGORY", duration, timeStamp,
                            ResultCode.ERROR_EXCEPTION.getCode());
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onError(message);
                }
                LogUploader.getInstance(application).addLog("VIDEO_GET_CATEGORY", duration, timeStamp,
                        ResultCode.ERROR_TIMEOUT.getCode());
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
     * Loads a category page and returns a mixed list: banner items from "listBannerItems" first,
     * then the parsed videos, together with the response title. The signature covers JID, domain
     * param, category, limit, offset, lastId, secret and timestamp. type, vip, client type and
     * revision are unsigned. Success and transport failure are logged under
     * VIDEO_LIST_BY_CATEGORY.
     */
    @Override
    public void searchVideos(String categoryId, int offset, int limit, String lastId, String type,
                             @Nullable final ResultCallback<ArrayList<Object>> callback) {

        final long startTime = System.currentTimeMillis();
        final String timeStamp = String.valueOf(startTime);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getListVideoByCate/v1";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath
                        + categoryId + limit + offset + lastId + getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("categoryid", categoryId);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("timestamp", timeStamp);
        builder.addParam("lastIdStr", lastId);
        builder.addParam("type", type);
        builder.addParam("security", security);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                JSONObject jsonResult = new JSONObject(result);
                String title = jsonResult.optString("title");
                String listBannerItems = jsonResult.optString("listBannerItems");
                // A new Gson instance is used rather than the application's shared one. An absent
                // banner key gives an empty string, hence a null list, which the check below
                // skips.
                Gson gSon = new Gson();
                ArrayList<VideoBannerItem> bannerVideoList = gSon.fromJson(listBannerItems, new TypeToken<ArrayList<VideoBannerItem>>() {
                }.getType());
                ArrayList<Object> videoList = new ArrayList<>();
                if (bannerVideoList != null && !bannerVideoList.isEmpty()) {
                    videoList.addAll(bannerVideoList);
                }
                // Videos always follow banners, so consumers must check element types. For
                // example, two banners and three videos give five items, with VideoBannerItem at 0
                // and 1.
                videoList.addAll(parseVideoListResult(result));
                if (callback != null) {
                    callback.onResult(title, videoList);
                }
                LogUploader.getInstance(application).addLog("VIDEO_LIST_BY_CATEGORY", duration, timeStamp,
                        ResultCode.SUCCESS.getCode());
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onError(message);
                }
                LogUploader.getInstance(application).addLog("VIDEO_LIST_BY_CATEGORY", duration, timeStamp,
                        ResultCode.ERROR_TIMEOUT.getCode());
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
     * Loads film groups for a category as videos. The response's lastIdStr is passed as the first
     * onResult argument, the slot other methods use for a title. The signature includes
     * categoryId, limit, lastId, client type and revision, but not offset or vip.
     */
    @Override
    public void loadVideosByCategory(String categoryId, int offset, int limit, String lastId,
                                     @Nullable final ResultCallback<ArrayList<Video>> callback) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getListFilmGroups";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath
                        + categoryId + limit + lastId + "Android" + AppConstants.REVISION
                        + getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.addParam("categoryId", categoryId);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("lastIdStr", lastId);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                // This local shadows the lastId parameter; it holds the server's cursor from this
                // response.
                String lastId = jsonObject.optString("lastIdStr");
                if (callback != null) {
                    callback.onResult(lastId, VideoApiImpl.parseVideoListResult(response));
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (callback != null) {
                    callback.onError(message);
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
     * Posts a playback log record for the video to the logview endpoint without reporting back.
     * The callback only writes the outcome to the debug log. The record's fields come from the
     * video's current log state, so the video must be filled in before this call.
     */
    @Override
    public void addVideoToHistory(final Video video) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());

        // A logging domain from settings wins. An empty value or "-" falls back to the base video
        // domain. The DOMAIN parameter below is derived from whichever domain was chosen.
        String domain = application.getSettingBusiness().getSetting("domain.log.action.media");
        if (TextUtils.isEmpty(domain) || "-".equals(domain)) {
            domain = getDomainMochaVideo();
        }
        String path = "/onMediaBackendBiz/onmedia/video/logview";
        // Joins manufacturer, brand, model, surface name and the codec workaround flag with
        // dashes, e.g. "M-B-X1-S-false".
        String userAgent = Build.MANUFACTURER + "-" + Build.BRAND + "-" + Build.MODEL + "-"
                + video.getSurfaceName() + "-" + video.isCodecNeedsSetOutputSurfaceWorkaround();
        // The price is the constant "0", both signed and sent.
        final String price = "0";
        String cdr = "CDR";
        String mediaLink = video.getStartMediaUrl();
        // Signed order runs JID, timestamp, CDR, state, vip, source, channel, IP, user agent, id,
        // media link, page link, price, time log, revision, client type, network type, duration,
        // secret, timestamp. The timestamp appears twice. Volume, the lag, play, bandwidth and
        // network arrays, error text and live flag are sent unsigned.
        String data = getReengAccountBusiness().getUserJid()
                + timeStamp + cdr
                + video.getStateLog() + (getReengAccountBusiness().isVip() ? "VIP" : "NOVIP")
                + video.getFromSource() + "APP"
                + NetworkUtils.getIpAddress(true) + userAgent + video.getId() + mediaLink
                + video.getLink() + price + video.getTimeLog() + AppConstants.REVISION
                + "ANDROID" + NetworkUtils.getNetworkType(application)
                + video.getDuration() + getReengAccountBusiness().getUserSecret() + timeStamp;
        String security = SecurityHelper.generateSecurity(application, data, getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = post(domain, path);
        // The request tag is the video's state log value, as in updateWatchProgress.
        builder.setTag(video.getStateLog());
        builder.addParam("DATE", timeStamp);
        builder.addParam("CDR", cdr);
        builder.addParam("STATE", video.getStateLog());
        builder.addParam("MSISDN", getReengAccountBusiness().getUserJid());
        builder.addParam("VIP", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.addParam("SOURCE", video.getFromSource());
        builder.addParam("CHANNEL", "APP");
        builder.addParam("IP_ADDRESS", NetworkUtils.getIpAddress(true));
        builder.addParam("USER_AGENT", userAgent);
        builder.addParam("ID", video.getId());
        builder.addParam("MEDIA_LINK", mediaLink);
        builder.addParam("PAGE_LINK", video.getLink());
        builder.addParam("PRICE", price);
        builder.addParam("VOLUME", video.getVolume() + "");
        builder.addParam("TIME_LOG", video.getTimeLog());
        // Null or empty arrays and error text are sent as empty strings rather than omitted.
        builder.addParam("LAG_ARR", TextUtils.isEmpty(video.getLagArr()) ? "" : video.getLagArr());
        builder.addParam("PLAY_ARR", TextUtils.isEmpty(video.getPlayArr()) ? "" : video.getPlayArr());
        builder.addParam("BANDWIDTH_ARR", TextUtils.isEmpty(video.getBandwidthArr()) ? "" : video.getBandwidthArr());
        builder.addParam("NETWORK_ARR", TextUtils.isEmpty(video.getNetworkArr()) ? "" : video.getNetworkArr());
        builder.addParam("ERROR_DESC", TextUtils.isEmpty(video.getErrorDes()) ? "" : video.getErrorDes());
        builder.addParam("ADS_INFO", "");
        // The live flag is sent as "1" or "0".
        builder.addParam("isVideoLive", video.isLive()? "1" : "0");
        builder.addParam("cateId", video.getCategoryId());
        builder.addParam("RECOMMEND_TYPE", video.getRecommendType());
        builder.addParam("REVISION", AppConstants.REVISION);
        builder.addParam("CLIENT_TYPE", "ANDROID");
        builder.addParam("NETWORK_TYPE", NetworkUtils.getNetworkType(application));
        builder.addParam("duration", video.getDuration());
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.addParam("DOMAIN", BaseApi.convertDomainToDomainParam(domain));
        builder.setCallback(new HttpCallback() {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.debug("VideoApiImpl", "onFailure: " + message);
            }

            @Override
            public void onSuccess(String s) {
                Logger.debug("VideoApiImpl", "onSuccess: " + s);
            }
        });
        builder.build2();
    }

    /**
     * Posts a user report about a video with no callback attached, so neither success nor failure
     * reaches the caller. The reporter's display name comes from the account, or is empty when
     * there is none. In the signature, the domain param comes after reason, later than in the
     * other requests here. videoPath and vip are sent unsigned.
     */
    @Override
    public void reportVideoEvent(String videoId, String videoName, String videoLink, String videoPath,
                                  String reportId, String reason) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/report";
        // getReengAccount is called twice, and a null account sends an empty name.
        String name = getReengAccount() != null ? getReengAccount().getName() : "";
        String data = getReengAccountBusiness().getUserJid() + videoId + videoName + videoLink + reportId + reason
                + domainPath + getReengAccountBusiness().getUserSecret() + timeStamp;
        String security = SecurityHelper.generateSecurity(application, data,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = post(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("name", name);
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.addParam("domain", domainPath);
        // The network value comes from getConnectionType, while the other requests here use
        // getNetworkType.
        builder.addParam("networkType", NetworkUtils.getConnectionType(application));
        builder.addParam("videoId", videoId);
        builder.addParam("videoName", videoName);
        builder.addParam("videoLink", videoLink);
        builder.addParam("videoPath", videoPath);
        builder.addParam("reportId", reportId);
        builder.addParam("reason", reason);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.build2();

    }

    /**
     * Answers from the local database, not the network. The videos stored for channelId go to
     * onVideosLoaded, and then onEmpty marks the end. A null callback skips the query entirely.
     */
    @Override
    public void subscribeChannel(String channelId, VideoCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onVideosLoaded(VideoDao.getInstance(application).getVideoList(channelId));
        callback.onEmpty();
    }

    /**
     * Only updates the saved flag in the local database; no network call is made here.
     */
    @Override
    public void downloadVideo(Video video) {
        VideoDao.getInstance(application).updateSaved(video);
    }

    /**
     * Converts the video to a feed model and sends a like or unlike action log through WSOnMedia,
     * chosen by video.isLike(). The reply is only logged, and the local database is not touched.
     */
    @Override
    public void deleteVideo(Video video) {
        FeedModelOnMedia itemOnMedia = FeedModelOnMedia.convertVideoToFeedModelOnMedia(video);
        WSOnMedia rest = new WSOnMedia(application);
        rest.logAppV6(itemOnMedia.getFeedContent().getUrl(), "", itemOnMedia.getFeedContent(),
                video.isLike() ? FeedModelOnMedia.ActionLogApp.LIKE : FeedModelOnMedia.ActionLogApp.UNLIKE, "",
                itemOnMedia.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.debug("VideoApiImpl", "onResponse: " + s);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.warn("VideoApiImpl", "onErrorResponse: ");
                    }
                });
    }

    /**
     * Fetches a page of channels from the listTopMoneyUpload path, sending page as offset.
     * Channels come from data.listHotChannel, and onResult's first argument is always an empty
     * string. When "data" is absent, onResult gets null instead of a list, so callers must handle
     * a null list.
     */
    @Override
    public void loadChannelsPage(int page, int limit, ResultCallback<ArrayList<Channel>> callback) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/listTopMoneyUpload";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid()
                        + domainPath + limit + page + getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", String.valueOf(page));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                String lastId = "";
                JSONObject jsonObject = new JSONObject(result);
                // Reuses the variable for the nested "data" object; the outer object is no longer
                // needed.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    ArrayList<Channel> channelArrayList = VideoApiImpl.parseChannelList(jsonObject.optString("listHotChannel"));
                    if (callback != null ) {
                        callback.onResult(lastId, channelArrayList);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(lastId, null);
                    }
                }

            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        builder.build2();
    }

    /**
     * Fetches hot channels for a category and refreshes that category's cache. Both cache entries
     * for the category are removed first. A reply without "data", or a call with isLoadNew false,
     * therefore leaves the category uncached. The callback gets the response title and the list,
     * or an empty title and null when "data" is missing.
     */
    @Override
    public void loadChannelList(boolean isLoadNew, String categoryId, int offset, int limit, ResultCallback<ArrayList<Channel>> callback) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/listHotChannel";
        // Signed order is JID, domain param, limit, offset, secret, timestamp. categoryid is sent
        // but not signed.
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid()
                        + domainPath + limit + offset + getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.addParam("categoryid", categoryId);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                String title = jsonObject.optString("title");
                // Keys are prefixed with the category id; e.g. category "7" uses
                // "7_CACHE_GET_TOP_CHANNEL_BY_CATEGORY".
                CacheManager.getInstance().remove(categoryId + "_PREF_LAST_TIME_GET_TOP_CHANNEL_BY_CATEGORY");
                CacheManager.getInstance().remove(categoryId + "_CACHE_GET_TOP_CHANNEL_BY_CATEGORY");
                if (dataObject != null) {
                    String listHotChannel = dataObject.optString("listHotChannel");
                    ArrayList<Channel> channelArrayList = VideoApiImpl.parseChannelList(listHotChannel);
                    if (isLoadNew) {
                        // parseChannelList returns a list even for bad input. With isLoadNew true,
                        // an empty list is therefore cached along with the fetch time.
                        if (channelArrayList != null) {
                            // lưu vào cache
                            CacheManager.getInstance().put(categoryId + "_CACHE_GET_TOP_CHANNEL_BY_CATEGORY", channelArrayList);
                            // The fetch time is stored as epoch milliseconds in a long.
                            CacheManager.getInstance().put(categoryId + "_PREF_LAST_TIME_GET_TOP_CHANNEL_BY_CATEGORY", System.currentTimeMillis());
                        }
                    }
                    if (callback != null) {
                        callback.onResult(title, channelArrayList);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("", null);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        builder.build2();
    }

    /**
     * Loads newly published videos, 20 per page, with offset as the page. channelId is sent under
     * lastIdStr and is signed after limit and page. Results reach only a
     * SubscribeChannelPresenterImpl.VideoListCallback, together with the response's lastIdStr;
     * other callbacks get only onError and onComplete.
     */
    @Override
    public void fetchPlaylist(final String channelId, int offset, final ApiCallback callback) {

        final String timeStamp = String.valueOf(System.currentTimeMillis());
        final String page = String.valueOf(offset);
        final String limit = String.valueOf(20);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getVideoNewPublish";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath + limit + page +
                        channelId + "Android" + AppConstants.REVISION + getReengAccountBusiness().getUserSecret()
                        + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("lastIdStr", channelId);
        builder.addParam("limit", limit);
        builder.addParam("offset", page);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                String lastIdStr = jsonObject.optString("lastIdStr");
                // The object is converted back to text so parseVideoListResult can read "result"
                // and stamp each video with lastIdStr.
                ArrayList<Video> videoArrayList = VideoApiImpl.parseVideoListResult(jsonObject.toString());
                if (callback instanceof SubscribeChannelPresenterImpl.VideoListCallback) {
                    ((SubscribeChannelPresenterImpl.VideoListCallback)callback).onVideosLoaded(lastIdStr,videoArrayList);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (callback != null) {
                    callback.onError(message);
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
     * Refreshes the like, share and comment state of an existing video and returns that same Video
     * object, changed in place. Only the first timeline entry is read. When the array is empty or
     * that entry has no "content", this method sends no onResult or onError. The domain param is
     * neither sent nor signed here, and the fixed provider id is both signed and sent as type.
     */
    @Override
    public void refreshVideo(Video video, ResultCallback<Video> callback) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String path = "/onMediaBackendBiz/onmedia/getDetailUrl/v2";
        String providerId = "mocha";
        String data = getReengAccountBusiness().getUserJid() + video.getLink() + providerId +
                getReengAccountBusiness().getUserSecret() + timeStamp;
        String security = SecurityHelper.generateSecurity(application, data,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        // Tagged "getMovieInfo", a name shared by any other request given the same tag.
        builder.setTag("getMovieInfo");
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("url", video.getLink());
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.addParam("type", providerId);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray("listContentTimeline");
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject item = jsonArray.getJSONObject(0);
                    // isLike and isShare must be exactly 1 to count. The counts are read as longs
                    // from the nested content object, and missing counts become 0.
                    int isLike = item.optInt("isLike");
                    int isShare = item.optInt("isShare");
                    JSONObject content = item.optJSONObject("content");
                    if (content != null) {
                        long totalLike = content.optLong("like");
                        long totalShare = content.optLong("share");
                        long totalComment = content.optLong("comment");
                        video.setLike(isLike == 1);
                        video.setShare(isShare == 1);
                        video.setTotalLike(totalLike);
                        video.setTotalShare(totalShare);
                        video.setTotalComment(totalComment);
                        if (callback != null) {
                            callback.onResult("", video);
                        }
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
     * Loads the film groups of a channel with a fixed categoryId of "10". The signed string covers
     * categoryId, limit and lastIdStr, but not channelId or offset. The response's lastIdStr, not
     * the argument, is passed back as onResult's first value.
     */
    @Override
    public void loadTrendingVideos(String channelId, int offset, int limit, String lastIdStr, ResultCallback<ArrayList<Video>> callback) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        final String page = String.valueOf(offset);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getListFilmGroupsOfChannel";
        final String categoryId = String.valueOf(10);
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath + categoryId
                        + limit + lastIdStr + "Android"
                        + AppConstants.REVISION + getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.addParam("categoryId", categoryId);
        builder.addParam("channelId", channelId);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", page);
        builder.addParam("lastIdStr", lastIdStr);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                // This local shadows the lastIdStr parameter and holds the server's next cursor.
                String lastIdStr = jsonObject.optString("lastIdStr");
                ArrayList<Video> videoArrayList = VideoApiImpl.parseVideoListResult(jsonObject.toString());
                if (callback != null) {
                    callback.onResult(lastIdStr, videoArrayList);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (callback != null) {
                    callback.onError(message);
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
     * Posts an ad log record to the logads path without reporting back. position is sent as
     * ADS_POSITION and adsToken as ADS_TOKEN, alongside the device and network fields that
     * addVideoToHistory also sends. Domain choice and the log-only callback match
     * addVideoToHistory. MEDIA_LINK here is the original path rather than the start media URL.
     */
    @Override
    public void updateWatchProgress(Video video, int position, String adsToken) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = application.getSettingBusiness().getSetting("domain.log.action.media");
        if (TextUtils.isEmpty(domain) || "-".equals(domain)) {
            domain = getDomainMochaVideo();
        }
        String path = "/onMediaBackendBiz/onmedia/video/logads";
        String userAgent = Build.MANUFACTURER + "-" + Build.BRAND + "-" + Build.MODEL + "-"
                + video.getSurfaceName() + "-" + video.isCodecNeedsSetOutputSurfaceWorkaround();
        // Signed order is JID, timestamp, vip, IP, user agent, id, original path, link, revision,
        // client type, network type, position, duration, token, secret, timestamp. ADS_INFO and
        // SOURCE are sent unsigned.
        String data = getReengAccountBusiness().getUserJid() + timeStamp + (getReengAccountBusiness().isVip() ? "VIP" : "NOVIP")
                + NetworkUtils.getIpAddress(true) + userAgent + video.getId() + video.getOriginalPath()
                + video.getLink() + AppConstants.REVISION + "ANDROID"
                + NetworkUtils.getNetworkType(application) + position + video.getDuration() + adsToken
                + getReengAccountBusiness().getUserSecret() + timeStamp;
        String security = SecurityHelper.generateSecurity(application, data,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = post(domain, path);
        builder.setTag(video.getStateLog());
        builder.addParam("MSISDN", getReengAccountBusiness().getUserJid());
        builder.addParam("DATE", timeStamp);
        builder.addParam("VIP", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.addParam("IP_ADDRESS", NetworkUtils.getIpAddress(true));
        builder.addParam("USER_AGENT", userAgent);
        builder.addParam("ID", video.getId());
        builder.addParam("MEDIA_LINK", video.getOriginalPath());
        builder.addParam("PAGE_LINK", video.getLink());
        builder.addParam("DOMAIN", BaseApi.convertDomainToDomainParam(domain));
        builder.addParam("REVISION", AppConstants.REVISION);
        builder.addParam("CLIENT_TYPE", "ANDROID");
        builder.addParam("NETWORK_TYPE", NetworkUtils.getNetworkType(application));
        // Null or empty ad info is sent as an empty string.
        builder.addParam("ADS_INFO", TextUtils.isEmpty(video.getAdsInfo())? "" : video.getAdsInfo());
        builder.addParam("ADS_POSITION", position + "");
        builder.addParam("ADS_TOKEN", adsToken);
        builder.addParam("SOURCE", video.getFromSource());
        builder.addParam("duration", video.getDuration());
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.debug("VideoApiImpl", "onFailure: " + message);
            }

            @Override
            public void onSuccess(String s) {
                Logger.debug("VideoApiImpl", "onSuccess: " + s);
            }
        });
        builder.build2();
    }

    /**
     * Clears one local flag and persists it. When type equals SaveOption.LATER.VALUE, the
     * watch-later flag is set to false and written via saveVideoLocal. Any other type, null
     * included, clears the saved flag and writes it via downloadVideo.
     */
    @Override
    public void bindVideoToUser(String type, Video video) {
        if (SaveOption.LATER.VALUE.equals(type)) {
            video.setWatchLater(false);
            saveVideoLocal(video);
        } else {
            video.setSave(false);
            downloadVideo(video);
        }
    }

    /**
     * Fetches the categories offered for uploads and passes them to onCategoriesLoaded with null
     * as the second argument. There is no onCompleted override, so the callback gets only the
     * loaded categories or an error. Signed order is JID, domain param, client type, revision,
     * secret, timestamp, and vip is unsigned.
     */
    @Override
    public void setItemListener(final NewsListCallback callback) {
        final String timeStamp = System.currentTimeMillis() + "";
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getCategoryUpload";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid()
                        + domainPath + "Android" + AppConstants.REVISION
                        + getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                Logger.debug("VideoApiImpl", "getCategoryUpload --> onSuccess: " + result);
                if (callback != null) {
                    // parseCategoriesFromResult never throws, so a malformed body still yields
                    // onCategoriesLoaded with an empty list.
                    callback.onCategoriesLoaded(parseCategoriesFromResult(result), null);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Logger.debug("VideoApiImpl", "getCategoryUpload --> onFailure: " + message);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
        builder.build2();
    }

    /**
     * Sends the same detail request as loadVideoDetail, with video.getLink() as the url and the
     * video's recommendType, and registers it with the given CompositeDisposable. Results go
     * through VideoCallback: the parsed video arrives as a one-element list via onVideosLoaded.
     * Errors always carry the generic e601 string, and completion is reported as onEmpty.
     * VIDEO_GET_DETAIL logging follows the same rules as loadVideoDetail.
     */
    @Override
    public void sendVideoAction(CompositeDisposable session, final Video video, final VideoCallback callback) {
        final long startTime = System.currentTimeMillis();
        final String timeStamp = String.valueOf(startTime);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getVideoDetail";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath + video.getLink() +
                        getReengAccountBusiness().getUserSecret() + timeStamp, getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.setDisposable(session);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("url", video.getLink());
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        // recommendType is sent but not part of the signed string.
        builder.addParam("recommendType", video.getRecommendType());
        builder.addParam("networkType", NetworkUtils.getNetworkType(application));
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");

        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                JSONObject jsonObject = new JSONObject(data);
                // A missing code reads as 0, which reports the generic error and logs "0" as the
                // result code.
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    Video videoInfo = null;
                    JSONObject jsonVideoDetail = jsonObject.optJSONObject("video_detail");
                    if (jsonVideoDetail != null) {
                        videoInfo = parseVideo(jsonVideoDetail);
                        // A single detail is wrapped in a list so the same onVideosLoaded path
                        // serves list and detail callers.
                        ArrayList<Video> videoArrayList = new ArrayList<>();
                        videoArrayList.add(videoInfo);
                        if (callback != null) {
                            callback.onVideosLoaded(videoArrayList);
                        }
                    } else {
                        if (callback != null) {
                            callback.onVideoError(application.getResources().getString(R.string.e601_error_but_undefined));
                        }
                    }
                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getOriginalPath())) {
                        LogUploader.getInstance(application).addLog("VIDEO_GET_DETAIL", duration, timeStamp,
                                ResultCode.SUCCESS.getCode());
                    } else {
                        LogUploader.getInstance(application).addLog("VIDEO_GET_DETAIL", duration, timeStamp,
                                ResultCode.VIDEO_DETAIL_NULL.getCode());
                    }
                } else {
                    if (callback != null) {
                        callback.onVideoError(application.getResources().getString(R.string.e601_error_but_undefined));
                    }
                    LogUploader.getInstance(application).addLog("VIDEO_GET_DETAIL", duration, timeStamp,
                            code + "");
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onVideoError(application.getResources().getString(R.string.e601_error_but_undefined));
                }
                LogUploader.getInstance(application).addLog("VIDEO_GET_DETAIL", duration, timeStamp,
                        ResultCode.ERROR_TIMEOUT.getCode());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) {
                    // Completion maps to onEmpty, after any onVideosLoaded or onVideoError.
                    callback.onEmpty();
                }

            }
        });
        builder.build2();
    }

    /**
     * Runs a related-video search and returns the results with live videos removed. The query is
     * normalised by SearchQueryHelper before being signed and sent as q, and a null or empty
     * lastId becomes "". Results go to onVideosLoaded, failures pass the raw message to
     * onVideoError, completion maps to onEmpty, and VIDEO_GET_RELATE is logged.
     */
    @Override
    public void uploadVideo(CompositeDisposable session, String query, String videoType, final String videoUrl,
                             String categoryId, int page, int limit, String lastId,
                             String queryRecommendation, final VideoCallback callback) {
        final long startTime = System.currentTimeMillis();
        String keySearch = SearchQueryHelper.convertQuery(query);
        String lastIdStr = TextUtils.isEmpty(lastId) ? "" : lastId;
        final String timeStamp = String.valueOf(startTime);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/search/v1";
        // Signed order is JID, domain param, query, limit, page, lastId, video type, url, secret,
        // timestamp. qRec, category, source, network type and vip are sent unsigned.
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath
                        + keySearch + limit + page + lastIdStr + videoType + videoUrl + getReengAccountBusiness().getUserSecret()
                        + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.setDisposable(session);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("q", keySearch);
        // A null recommendation is sent as an empty string. Otherwise it is form-encoded, e.g. "a
        // b" becomes "a+b". If encoding threw, qRec would be left out of the request.
        try {
            builder.addParam("qRec",
                    queryRecommendation == null ? "" : URLEncoder.encode(queryRecommendation, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.warn("VideoApiImpl", "queryRecommendation: " + queryRecommendation);
        builder.addParam("video_type", videoType);
        builder.addParam("cateId", categoryId);
        builder.addParam("url", videoUrl);
        builder.addParam("offset", String.valueOf(page));
        builder.addParam("timestamp", timeStamp);
        builder.addParam("lastIdStr", lastIdStr);
        builder.addParam("source", "SUGGEST");
        builder.addParam("security", security);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("networkType", NetworkUtils.getNetworkType(application));
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");

        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception{
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                ArrayList<Video> videoArrayList = VideoApiImpl.parseVideoListResult(response);
                if (ListUtils.isNotEmpty(videoArrayList)) {
                    // Walking backwards keeps unvisited indices stable while removing. For [A,
                    // liveB, C], index 2 stays, index 1 is removed and index 0 stays, leaving [A,
                    // C]. Null entries are removed too.
                    for (int i = videoArrayList.size() - 1; i >= 0; i--) {
                        if (videoArrayList.get(i) == null || videoArrayList.get(i).isLive()) {
                            videoArrayList.remove(i);
                        }
                    }
                }
                if (callback != null) {
                    callback.onVideosLoaded(videoArrayList);
                }
                LogUploader.getInstance(application).addLog("VIDEO_GET_RELATE", duration, timeStamp,
                        ResultCode.SUCCESS.getCode());

            }

            @Override
            public void onFailure(String s) {
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onVideoError(s);
                }
                LogUploader.getInstance(application).addLog("VIDEO_GET_RELATE", duration, timeStamp,
                        ResultCode.ERROR_TIMEOUT.getCode());
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onEmpty();
                }

            }
        });
        // The path doubles as the tag, set before build2 so it is part of the built request.
        builder.setTag("/onMediaBackendBiz/onmedia/video/search/v1");
        builder.build2();
    }

    /**
     * Loads a page of a channel's videos. onResult receives the response's lastIdStr as its first
     * argument and the parsed list as its second. Signed order is JID, domain param, channelId,
     * limit, offset, lastId, secret, timestamp, while vip, client type and revision are unsigned.
     * Elapsed time and outcome are logged as VIDEO_LIST_BY_CHANNEL.
     */
    @Override
    public void loadRelatedVideos(String channelId, final int offset, final int limit, String lastId, final ResultCallback<ArrayList<Video>> callback) {
        final long startTime = System.currentTimeMillis();
        final String timeStamp = String.valueOf(startTime);
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getListVideoByChannel/v1";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainPath
                + channelId + limit + offset + lastId + getReengAccountBusiness().getUserSecret() + timeStamp, getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("channelid", channelId);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("timestamp", timeStamp);
        builder.addParam("lastIdStr", lastId);
        builder.addParam("security", security);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");

        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                JSONObject jsonObject = new JSONObject(data);
                // This local shadows the lastId parameter and carries the server's next cursor.
                String lastId = jsonObject.optString("lastIdStr");
                if (callback != null) {
                    callback.onResult(lastId, VideoApiImpl.parseVideoListResult(data));
                }
                LogUploader.getInstance(application).addLog("VIDEO_LIST_BY_CHANNEL", duration, timeStamp,
                        ResultCode.SUCCESS.getCode());
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onError(message);
                }
                LogUploader.getInstance(application).addLog("VIDEO_LIST_BY_CHANNEL", duration, timeStamp,
                        ResultCode.ERROR_TIMEOUT.getCode());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback == null) {
                    return;
                }
                callback.onComplete();
            }
        });
        builder.build2();
    }

    /**
     * Logs a click on the video's link through WSOnMedia.logClickLink, with the category currently
     * held by NewsReadingState. The reply and any Volley error are only written to the log.
     */
    @Override
    public void playVideo(Video video) {
        String from = video.getFromSource();
        // When isFromOnMedia is true, the source is replaced by "onmedia" whatever getFromSource
        // returned.
        if (video.isFromOnMedia()) {
            from = "onmedia";
        }
        WSOnMedia rest = new WSOnMedia(application);
        rest.logClickLink(video.getLink(),
                from,
                NewsReadingState.getInstance().getCategory(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.debug("VideoApiImpl", "callApiLogView response: " + s);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.error("VideoApiImpl", "VolleyError", volleyError);
                    }
                });
    }

    /**
     * Fetches per-video statistics filtered by videoName and delivers
     * ChannelStatistical.getVideoRevenue() to onResult with an empty title. Two cases go through
     * this callback's own onFailure: a code other than 200, and an "InfoChannel" that Gson turns
     * into null. The caller then sees onError with the generic e601 string, exactly as for a
     * transport failure. Signed order is JID, domain param, videoName, limit, page, client type,
     * revision, secret, timestamp.
     */
    @Override
    public void loadRevenueReport(String channelId, String videoName, final int page, final int limit, String type,
                                  final ResultCallback<ArrayList<VideoRevenue>> callback) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String domainPath = BaseApi.convertDomainToDomainParam(domain);
        String path = "/onMediaBackendBiz/onmedia/video/getStatOfVideo";
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid()
                        + domainPath + videoName + limit + page + "Android" + AppConstants.REVISION
                        + getReengAccountBusiness().getUserSecret() + timeStamp,
                getReengAccountBusiness().getUserSecret());
        RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainPath);
        builder.addParam("videoName", videoName);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", String.valueOf(page));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    String infoChannel = jsonObject.optString("InfoChannel");
                    // Uses the application's shared Gson; an absent "InfoChannel" gives an empty
                    // string and so a null result.
                    ChannelStatistical channelStatistical = application.getGson().fromJson(infoChannel, ChannelStatistical.class);
                    if (channelStatistical != null) {
                        if (callback != null) {
                            callback.onResult("", channelStatistical.getVideoRevenue());
                        }
                    } else {
                        // Calling onFailure directly reuses its forwarding to onError and also
                        // runs the base onFailure.
                        onFailure(application.getResources().getString(R.string.e601_error_but_undefined));
                    }
                } else {
                    onFailure(application.getResources().getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (callback != null) {
                    callback.onError(message);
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
}
