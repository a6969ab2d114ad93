/*
 * Builds and sends GET requests to the Keeng music service for songs, videos, albums, playlists,
 * singers, topics, top hits, ranks, lyrics, the music home page and search suggestions. Most
 * public methods take one of two paths. The first builds a URL with ResfulString, wraps it in a
 * Volley GsonRequest or StringRequest, adds a shared header set and adds it to the
 * KeengRequestManager queue. The second uses the BaseApi RequestBuilder from get(domain, ...),
 * whose headers come from the configBuilder override, and turns the raw response into a model for
 * a ResultCallback. The base domain is read once in the constructor and shared by both paths,
 * while getTopSongs and searchSong take their URLs from DomainManager and use VolleyHelper's queue
 * instead.
 */
package com.jalrolix.mocha.module.keeng.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllPlaylist;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllTopic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestMusicHome;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestPlaylist;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestString;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestTopicModel;
import com.jalrolix.mocha.module.keeng.utils.KeengUtilities;
import com.jalrolix.mocha.restful.GsonRequest;
import com.jalrolix.mocha.restful.ResfulSearchQueryObj;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.RestTopModel;
import com.jalrolix.mocha.restful.StringRequest;

import api.callback.ApiCallback;
import api.callback.BaseApi;
import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.game.iq.http.HttpRequest.RequestBuilder;
import app.util.ListUtils;
import app.util.Logger;

public class KeengApi extends BaseApi {
    /**
     * Shared by every request queued through addToQueue and addToQueueWithTag. With Volley's
     * DefaultRetryPolicy the timeout grows by timeout times multiplier on each retry, so a
     * multiplier of 1.0 doubles it: 15000 ms for the first attempt, then 30000 ms, then 60000 ms,
     * for at most three attempts in all.
     */
    private final RetryPolicy retryPolicy =
            new DefaultRetryPolicy(15 * 1000, 2, 1.0F);

    /**
     * Base address placed in front of every endpoint path by buildUrl and passed to get(...) in
     * the request*Detail methods. The shown code assigns it only in the constructor, so a domain
     * change made later is not seen by an existing instance.
     */
    private String domain;

    public KeengApi() {
        super(ApplicationController.getInstance());
        // The domain must be set before any request method runs, because buildUrl and get(domain,
        // ...) read this field directly.
        domain = getDomainKeengMusic();
    }

    /**
     * Headers for the Volley path, kept identical to those added by the StringRequest overload and
     * by configBuilder so both request paths send the same identity. The values are read again on
     * every call, so a change to the account's msisdn or country code shows up in the next
     * request.
     */
    private <T> void addCommonHeaders(GsonRequest<T> request) {
        request.setHeader("device_id", DeviceHelper.getDeviceId(application));
        request.setHeader("country_code", getReengAccountBusiness().getCountryCode());
        // The language_code header takes its value from KeengUtilities.getCurrentUserToken(), as
        // it stands.
        request.setHeader("language_code", KeengUtilities.getCurrentUserToken());
        request.setHeader("session_token", "");
        request.setHeader("user_id", "0");
        request.setHeader("version", "1.0.9");
        request.setHeader("revision", String.valueOf(14));
        request.setHeader("msisdn", getReengAccountBusiness().getMsisdn());
        request.setHeader("mocha-api", getReengAccountBusiness().getMochaApi());
        request.setHeader("uuid", ListUtils.getUuid());
    }

    /**
     * Same header set as the GsonRequest overload. It is a separate method because StringRequest
     * and GsonRequest are separate classes, each with its own setHeader, so adding or changing a
     * header means editing both overloads and configBuilder.
     */
    private void addCommonHeaders(StringRequest request) {
        request.setHeader("device_id", DeviceHelper.getDeviceId(application));
        request.setHeader("country_code", getReengAccountBusiness().getCountryCode());
        request.setHeader("language_code", KeengUtilities.getCurrentUserToken());
        request.setHeader("session_token", "");
        request.setHeader("user_id", "0");
        request.setHeader("version", "1.0.9");
        request.setHeader("revision", String.valueOf(14));
        request.setHeader("msisdn", getReengAccountBusiness().getMsisdn());
        request.setHeader("mocha-api", getReengAccountBusiness().getMochaApi());
        request.setHeader("uuid", ListUtils.getUuid());
    }

    /**
     * Untagged path: headers are added first and the request then goes to addToQueue, which gives
     * it a timestamp tag and turns caching off.
     */
    private <T> void enqueueGsonRequest(GsonRequest<T> request) {
        addCommonHeaders(request);
        addToQueue(request);
    }

    /**
     * Tagged path used by most endpoint methods. The tag passed in is the endpoint path, so all
     * pending requests for one endpoint share a tag and can be cancelled together by that path.
     */
    private <T> void enqueueGsonRequestWithTag(GsonRequest<T> request, String tag) {
        addCommonHeaders(request);
        addToQueueWithTag(request, tag);
    }

    /**
     * Used only by fetchUrl. A StringRequest gets the same headers and goes to the tagged,
     * cacheable queue like the Gson requests.
     */
    private <T> void enqueueStringRequestWithTag(StringRequest request, String tag) {
        addCommonHeaders(request);
        addToQueueWithTag(request, tag);
    }

    /**
     * Gives each request a tag built from the current time in milliseconds, so a fixed tag can't
     * cancel it. Two requests queued in the same millisecond share a tag. Caching is turned off
     * here, so every call goes to the network.
     */
    private <T> void addToQueue(Request<T> request) {
        // prepareRequest runs before the tag, cache flag and retry policy are set, so the values
        // set below override any of the same settings it may apply.
        ListUtils.prepareRequest(request);
        request.setTag("TAG_REQUEST" + System.currentTimeMillis());
        request.setShouldCache(false);
        request.setRetryPolicy(retryPolicy);
        KeengRequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Tagged counterpart of addToQueue. A null or empty tag falls back to the fixed tag
     * "KeengApi", so those requests can be cancelled as one group.
     */
    private <T> void addToQueueWithTag(Request<T> request, String tag) {
        ListUtils.prepareRequest(request);
        request.setTag(TextUtils.isEmpty(tag) ? "KeengApi" : tag);

        // TODO: Đoạn này để xem logic, cần xét cụ thể lại chỗ nào cache và không cache
        if (request.getMethod() != Request.Method.POST) {
            // Every Gson request built in this class uses GET, so each request that reaches this
            // method from them ends up cacheable. A StringRequest from fetchUrl is cached unless
            // it reports POST.
            request.setShouldCache(true);
        }

        // Retry policy and queue are the same as in addToQueue. Only the tag and caching differ
        // between the two paths.
        request.setRetryPolicy(retryPolicy);
        KeengRequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Fetches one page of a singer's items, with id, type, page and num passed through unchanged
     * as parameters. It goes through the untagged queue, so unlike getSingerList this request is
     * not cached and can't be cancelled by its endpoint path.
     */
    public void getSingerDetail(long id, int type, int page, int num, Response.Listener<RestAllModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getSingerDetail"));
        resfulString.addParam("id", id);
        resfulString.addParam("type", type);
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        // The header map argument is null, and the shared headers are added afterwards in
        // enqueueGsonRequest.
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequest(gsonRequest);
    }

    /**
     * Paged singer list, parsed as RestAllTopic. page and num are sent unchecked, so the range
     * rules are whatever the server applies.
     */
    public void getSingerList(int page, int num, Response.Listener<RestAllTopic> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getSingerList"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllTopic.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getSingerList");
    }

    /**
     * Song detail through the BaseApi builder path, with headers supplied by configBuilder. Unlike
     * getSongRequest, it also sends msisdn as a query parameter and reports results through a
     * ResultCallback instead of Volley listeners.
     */
    public HttpRequest requestSongDetail(long id, String identify, @Nullable ResultCallback<RestModel> callback) {
        RequestBuilder request = get(domain, "/KeengWSRestful/ws/common/getSong");
        // The id takes priority over identify. For example, id = 42 with identify "abc" sends only
        // id=42, and id = 0 with identify "abc" sends only identify. If id is 0 or less and
        // identify is empty, neither is sent and the request carries only Platform and msisdn.
        if (id > 0) {
            request.addParam("id", String.valueOf(id));
        } else if (ListUtils.isNotEmpty(identify) ) {
            request.addParam("identify", identify);
        }
        request.addParam("Platform", "Mocha");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                // The body is parsed only when a callback exists, so a null callback means the
                // response is dropped without parsing. onSuccess is declared to throw, so a parse
                // error propagates out of this method.
                if (callback != null) {
                    RestModel restModel = gson.fromJson(response, RestModel.class);
                    callback.onResult("", restModel);
                }
            }

            @Override
            public void onFailure(String message) {
                // The server's failure message is discarded and a fixed localized error string is
                // passed on instead. ResultCallback is assigned to ApiCallback here, which shows
                // it is a subtype of ApiCallback, and onError and onComplete come from that type.
                ApiCallback apiCallback = callback;
                if (apiCallback != null) {
                    apiCallback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                ApiCallback apiCallback = callback;
                if (apiCallback != null) {
                    apiCallback.onComplete();
                }
            }
        });
        // The timeout and tag are set on the builder, and build2 then produces the HttpRequest
        // that is returned. The caller gets a handle to the request, for example to keep it or
        // cancel it.
        request.setTimeout(15L);
        request.setTag("TAG_GET_SONG_DETAIL");
        return request.build2();
    }

    /**
     * Volley variant of song detail with the same id-over-identify rule. The request is queued
     * before it is returned, so the returned object serves only as a handle, for example for
     * Volley's cancel().
     */
    public GsonRequest getSongRequest(long id, String identify, final Response.Listener<RestModel> listener, Response.ErrorListener errorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getSong"));
        if (id > 0) {
            resfulString.addParam("id", id);
        }else if (!TextUtils.isEmpty(identify)) {
            resfulString.addParam("identify", identify);
        }
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestModel.class, null, listener, errorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getSong");
        return gsonRequest;
    }

    /**
     * Paged list of hot songs, queued and cached under its endpoint path.
     */
    public void getHotSongList(int page, int num, Response.Listener<RestAllModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getListSongHot"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getListSongHot");
    }

    /**
     * Paged list of new songs. The endpoint path doubles as the cancel tag, so a change to the
     * path also changes the tag.
     */
    public void getNewSongList(int page, int num, Response.Listener<RestAllModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getListSongNewV4"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getListSongNewV4");
    }

    /**
     * Paged list of top-hit charts, parsed as RestAllTopic rather than RestAllModel because the
     * items are charts, not songs.
     */
    public void getTophitList(int page, int num, Response.Listener<RestAllTopic> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getListTophit"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllTopic.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getListTophit");
    }

    /**
     * Items of one top-hit chart. The id, type, page and num values are forwarded to the server
     * unchanged.
     */
    public void getTophitDetail(long id, int type, int page, int num, Response.Listener<RestAllModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getTophitDetail"));
        resfulString.addParam("id", id);
        resfulString.addParam("type", type);
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getTophitDetail");
    }

    /**
     * Unlike the other list methods, this takes its URL from DomainManager instead of buildUrl,
     * adds no shared headers and no Platform parameter, and uses VolleyHelper's queue. The limit
     * argument is sent as the num parameter.
     */
    public GsonRequest getTopSongs(int limit, int page, Response.Listener<RestTopModel> listener, Response.ErrorListener errorListener) {
        ResfulString resfulString = new ResfulString(DomainManager.getInstance(application).getKeengServiceUrl(AppConstants.ServiceEndpoint.SERVICE_GET_TOP_SONG));
        resfulString.addParam("num", limit);
        resfulString.addParam("page", page);
        // Logs the full URL with its parameters at debug level.
        Logger.d("KeengApi", "params: "+resfulString);
        GsonRequest request = new GsonRequest<>(Request.Method.GET,
                resfulString.toString() , RestTopModel.class, null, listener, errorListener);
        // Caching is set directly here because this request bypasses addToQueueWithTag, which is
        // where the other methods get their cache flag.
        request.setShouldCache(true);
        VolleyHelper.getInstance(application).addRequest(request, "TAG_GET_TOP_SONG", true);
        return request;
    }

    /**
     * Items of one topic, sent through the untagged, uncached queue in the same way as
     * getSingerDetail.
     */
    public void getTopicDetail(long id, int type, int page, int num, Response.Listener<RestAllModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getTopicDetail"));
        resfulString.addParam("id", id);
        resfulString.addParam("type", type);
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequest(gsonRequest);
    }

    /**
     * Paged list of hot topics, parsed as RestAllTopic.
     */
    public void getHotTopicList(int page, int num, Response.Listener<RestAllTopic> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getListTopicHot"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllTopic.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getListTopicHot");
    }

    /**
     * Video detail through the BaseApi builder path. It follows requestSongDetail step by step,
     * with the same id-over-identify rule, the same fixed error string and the same null-callback
     * handling; only the endpoint and the tag differ.
     */
    public HttpRequest requestVideoDetail(long id, String identify, @Nullable ResultCallback<RestModel> callback) {
        RequestBuilder request = get(domain, "/KeengWSRestful/ws/common/getVideo");
        if (id > 0) {
            request.addParam("id", String.valueOf(id));
        } else if (ListUtils.isNotEmpty(identify) ) {
            request.addParam("identify", identify);
        }
        request.addParam("Platform", "Mocha");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                // With no callback the response is neither parsed nor delivered.
                if (callback != null) {
                    RestModel restModel = gson.fromJson(response, RestModel.class);
                    callback.onResult("", restModel);
                }
            }

            @Override
            public void onFailure(String message) {
                // The message argument is not used, so callers always see the same localized error
                // whatever the server returned.
                ApiCallback apiCallback = callback;
                if (apiCallback != null) {
                    apiCallback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                ApiCallback apiCallback = callback;
                if (apiCallback != null) {
                    apiCallback.onComplete();
                }
            }
        });
        // The timeout value is passed as given to the builder, and the fixed tag is shared by
        // every video-detail request made through this method.
        request.setTimeout(15L);
        request.setTag("TAG_GET_VIDEO_DETAIL");
        return request.build2();
    }

    /**
     * Volley variant of video detail. It is queued before it is returned, and the endpoint path is
     * used as the tag.
     */
    public GsonRequest getVideoRequest(long id, String identify, final Response.Listener<RestModel> listener, Response.ErrorListener errorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getVideo"));
        if (id > 0) {
            resfulString.addParam("id", id);
        }else if (!TextUtils.isEmpty(identify)) {
            resfulString.addParam("identify", identify);
        }
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestModel.class, null, listener, errorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getVideo");
        return gsonRequest;
    }

    /**
     * Paged list of hot videos, parsed as RestAllModel.
     */
    public void getHotVideoList(int page, int num, Response.Listener<RestAllModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getListVideoHot"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getListVideoHot");
    }

    /**
     * Paged list of new videos, cached under its endpoint path.
     */
    public void getNewVideoList(int page, int num, Response.Listener<RestAllModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getListVideoNewV4"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getListVideoNewV4");
    }

    /**
     * Hook on the BaseApi builder that adds the same header keys as the two addCommonHeaders
     * overloads, in a different order, before passing the builder to the base implementation. Any
     * header change here should be copied to those overloads so both paths stay identical.
     */
    @Override
    protected HttpRequest.RequestBuilder configBuilder(@NonNull HttpRequest.RequestBuilder builder) {
        builder.addHeader("device_id", DeviceHelper.getDeviceId(application));
        builder.addHeader("country_code", getReengAccountBusiness().getCountryCode());
        builder.addHeader("language_code", KeengUtilities.getCurrentUserToken());
        builder.addHeader("version", "1.0.9");
        builder.addHeader("revision", String.valueOf(14));
        builder.addHeader("session_token", "");
        builder.addHeader("user_id", "0");
        builder.addHeader("msisdn", getReengAccountBusiness().getMsisdn());
        builder.addHeader("mocha-api", getReengAccountBusiness().getMochaApi());
        builder.addHeader("uuid", ListUtils.getUuid());

        // The base implementation runs after these headers are added, so its own configuration is
        // applied to a builder that already carries them.
        return super.configBuilder(builder);
    }

    /**
     * Album detail through the BaseApi builder path, using the same id-over-identify rule and
     * callback handling as requestSongDetail.
     */
    public HttpRequest requestAlbumDetail(long id, String identify, @Nullable ResultCallback<RestModel> callback) {
        RequestBuilder request = get(domain, "/KeengWSRestful/ws/common/getAlbumInfo");
        if (id > 0) {
            request.addParam("id", String.valueOf(id));
        } else if (ListUtils.isNotEmpty(identify) ) {
            request.addParam("identify", identify);
        }
        request.addParam("Platform", "Mocha");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                // Parsing happens only when a callback is present. The empty first argument to
                // onResult matches the other request*Detail methods.
                if (callback != null) {
                    RestModel restModel = gson.fromJson(response, RestModel.class);
                    callback.onResult("", restModel);
                }
            }

            @Override
            public void onFailure(String message) {
                ApiCallback apiCallback = callback;
                if (apiCallback != null) {
                    apiCallback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                ApiCallback apiCallback = callback;
                if (apiCallback != null) {
                    apiCallback.onComplete();
                }
            }
        });
        // The fixed tag groups every album-detail request made through this method.
        request.setTimeout(15L);
        request.setTag("TAG_GET_ALBUM_DETAIL");
        return request.build2();
    }

    /**
     * Paged list of hot albums, queued and cached under its endpoint path.
     */
    public void getHotAlbumList(int page, int num, Response.Listener<RestAllModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getListAlbumHotV1"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getListAlbumHotV1");
    }

    /**
     * Volley variant of album detail. Unlike getSongRequest and getVideoRequest it returns
     * nothing, so the caller can cancel it only by the endpoint-path tag.
     */
    public void getAlbumRequest(long id, String identify, int type, final Response.Listener<RestModel> listener, Response.ErrorListener errorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getAlbumInfo"));
        // The id wins when it is positive; otherwise a non-empty identify is sent; otherwise
        // neither is sent.
        if (id > 0) {
            resfulString.addParam("id", id);
        }else if (!TextUtils.isEmpty(identify)) {
            resfulString.addParam("identify", identify);
        }
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestModel.class, null, listener, errorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getAlbumInfo");
    }

    /**
     * Paged list of new albums, parsed as RestAllModel.
     */
    public void getNewAlbumList(int page, int num, Response.Listener<RestAllModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getListAlbumNewV4"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getListAlbumNewV4");
    }

    /**
     * Plain string concatenation with no separator added, which is why every endpoint passed in
     * starts with "/". If domain were null, Java would produce a URL that begins with the text
     * "null".
     */
    public String buildUrl(String endpoint) {
        return domain + endpoint;
    }

    /**
     * Home-page content, which takes no paging parameters, parsed as RestMusicHome.
     */
    public void getHomeMusic(Response.Listener<RestMusicHome> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getHomeV5"));
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestMusicHome.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getHomeV5");
    }

    /**
     * Paged list of hot playlists, parsed as RestAllPlaylist.
     */
    public void getHotPlaylistList(int page, int num, Response.Listener<RestAllPlaylist> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getListPlaylistHotV1"));
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllPlaylist.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getListPlaylistHotV1");
    }

    /**
     * Fetches any URL as plain text. A null or empty URL is ignored silently, and neither listener
     * is called in that case.
     */
    public void fetchUrl(String url, Response.Listener<String> onSuccessListener, Response.ErrorListener onErrorListener) {
        if(!TextUtils.isEmpty(url)) {
            StringRequest stringRequest = new StringRequest(url, onSuccessListener, onErrorListener);
            // The URL itself is the tag, so a pending fetch can be cancelled by passing the same
            // URL string.
            enqueueStringRequestWithTag(stringRequest, url);
        }
    }

    /**
     * Basic singer record by id, parsed as RestTopicModel.
     */
    public void getSingerInfo(long id, Response.Listener<RestTopicModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getSinger"));
        resfulString.addParam("id", id);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestTopicModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getSinger");
    }

    /**
     * Basic top-hit chart record by id, parsed as RestTopicModel.
     */
    public void getTophitInfo(long id, Response.Listener<RestTopicModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getTophit"));
        resfulString.addParam("id", id);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestTopicModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getTophit");
    }

    /**
     * Basic topic record by id, using the same model and flow as getSingerInfo.
     */
    public void getTopicInfo(long id, Response.Listener<RestTopicModel> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getTopic"));
        resfulString.addParam("id", id);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestTopicModel.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getTopic");
    }

    /**
     * Lyric for a song id, parsed into RestString.
     */
    public void getLyric(long id, Response.Listener<RestString> onSuccessListener, Response.ErrorListener onErrorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getLyric"));
        resfulString.addParam("id", id);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestString.class, null, onSuccessListener, onErrorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getLyric");
    }

    /**
     * Playlist detail through the BaseApi builder path. Unlike the other three request*Detail
     * methods, it parses the response as RestPlaylist instead of RestModel.
     */
    public HttpRequest requestPlaylistDetail(long id, String identify, @Nullable ResultCallback<RestPlaylist> callback) {
        RequestBuilder request = get(domain, "/KeengWSRestful/ws/common/getPlaylistInfoV1");
        if (id > 0) {
            request.addParam("id", String.valueOf(id));
        } else if (ListUtils.isNotEmpty(identify) ) {
            request.addParam("identify", identify);
        }
        request.addParam("Platform", "Mocha");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                if (callback != null) {
                    // gson here and application in onFailure are members this class inherits
                    // rather than declares.
                    RestPlaylist restModel = gson.fromJson(response, RestPlaylist.class);
                    callback.onResult("", restModel);
                }
            }

            @Override
            public void onFailure(String message) {
                ApiCallback apiCallback = callback;
                if (apiCallback != null) {
                    apiCallback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                ApiCallback apiCallback = callback;
                if (apiCallback != null) {
                    apiCallback.onComplete();
                }
            }
        });
        // The fixed tag is shared by every playlist-detail request made through this method.
        request.setTimeout(15L);
        request.setTag("TAG_GET_PLAYLIST_DETAIL");
        return request.build2();
    }


    /**
     * Volley variant of playlist detail with the same id-over-identify rule. Like getAlbumRequest
     * it returns nothing, so it can be cancelled only by the endpoint-path tag.
     */
    public void getPlaylistRequest(long id, String identify, int type, final Response.Listener<RestPlaylist> listener, Response.ErrorListener errorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getPlaylistInfoV1"));
        if (id > 0) {
            resfulString.addParam("id", id);
        }else if (!TextUtils.isEmpty(identify)) {
            resfulString.addParam("identify", identify);
        }
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestPlaylist.class, null, listener, errorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getPlaylistInfoV1");
    }

    /**
     * Paged ranking of items. itemType and rankType are sent as item_type and rank_type. The
     * request is returned after it is queued, so the caller can cancel it.
     */
    public GsonRequest<RestAllModel> getRankDetail(int itemType, int rankType, int page, int num, final Response.Listener<RestAllModel> listener, Response.ErrorListener errorListener) {
        ResfulString resfulString = new ResfulString(buildUrl("/KeengWSRestful/ws/common/getRankDetail"));
        resfulString.addParam("item_type", itemType);
        resfulString.addParam("rank_type", rankType);
        resfulString.addParam("page", page);
        resfulString.addParam("num", num);
        resfulString.addParam("Platform", "Mocha");

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), RestAllModel.class, null, listener, errorListener);
        enqueueGsonRequestWithTag(gsonRequest, "/KeengWSRestful/ws/common/getRankDetail");
        return gsonRequest;
    }


    /**
     * Search suggestions, with the URL taken from DomainManager's media URL instead of buildUrl.
     * The request asks the server for JSON with the listed fields, grouped by type with at most 10
     * items per group and sorted by score, then listen_no, both descending. No shared headers are
     * added, and the request goes to VolleyHelper's queue under a fixed tag.
     */
    public void searchSong(String query, Response.Listener<ResfulSearchQueryObj> listener, Response.ErrorListener errorListener) {
        String urlBase =  DomainManager.getInstance(application).getKeengMediaUrl(AppConstants.ServiceEndpoint.MEDIA2_SEARCH_SUGGESTION);
        ResfulString resfulString = new ResfulString(urlBase, true);
        // The query is passed to ResfulString as given; any empty-query check is left to the
        // caller.
        resfulString.addParam("q", query);
        resfulString.addParam("wt", "json");
        resfulString.addParam("fl", "id,score,listen_no,type,full_name,full_singer,image");
        resfulString.addParam("indent", Boolean.TRUE);
        resfulString.addParam("group", Boolean.TRUE);
        resfulString.addParam("qt", "artistAutoComplete");
        resfulString.addParam("group.field", "type");
        resfulString.addParam("group.limit", 10);
        resfulString.addParam("sort", "score desc,listen_no desc");
        // Logs the full search URL, including the user's query text, at info level.
        Logger.i("KeengApi","url getSearchSong: "+resfulString.toString());
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, resfulString.toString(), ResfulSearchQueryObj.class, null, listener, errorListener);
        VolleyHelper.getInstance(application).addRequest(gsonRequest, "TAG_SEARCH_SONG", false);
    }
}
