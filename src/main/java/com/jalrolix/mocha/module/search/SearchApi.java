/*
 * Builds one GET request per search source: signed video and channel queries, movies, a grouped
 * music index, news and tiin. Each request goes through send, which tags it, may cancel the older
 * request under that tag, and converts the body with a per-source parser. Errors and completion
 * pass straight to the ResultCallback. Video, channel and music use offsets for paging, while news
 * and tiin use page numbers.
 */
package com.jalrolix.mocha.module.search;

import android.text.TextUtils;

import api.callback.BaseApi;
import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.home.model.film.Film;
import app.video.api.VideoApiImpl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestSearchSuggest;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.response.NewsListResponse;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The searches of the global search screen, one per source. Each request is tagged by its source;
 * with cancelPrevious the source's request still running for an older key is dropped first. The
 * key is passed back as the code of the result.
 */
public class SearchApi extends BaseApi {

    /**
     * A parser may throw on malformed JSON; send does not catch it, so the exception leaves
     * onSuccess.
     */
    private interface Parser<T> {
        T parse(String data) throws Exception;
    }

    public SearchApi() {
        super(ApplicationController.getInstance());
    }

    public void searchVideos(String key, int limit, int offset, ResultCallback<ArrayList<Video>> callback, boolean cancelPrevious) {
        // Video and channel searches share the signing but use separate tags, so cancelling one
        // never drops the other.
        send(signedVideoSearch("/onMediaBackendBiz/onmedia/video/search/v1", key, limit, offset), "SEARCH_VIDEO", key,
                cancelPrevious, VideoApiImpl::parseVideoListResult, callback);
    }

    public void searchChannels(String key, int limit, int offset, ResultCallback<ArrayList<Channel>> callback, boolean cancelPrevious) {
        send(signedVideoSearch("/onMediaBackendBiz/onmedia/channel/search/v1", key, limit, offset), "SEARCH_CHANNEL", key,
                cancelPrevious, VideoApiImpl::parseChannelList, callback);
    }

    public void searchMovies(String key, int limit, int offset, ResultCallback<ArrayList<Film>> callback, boolean cancelPrevious) {
        HttpRequest.RequestBuilder builder = get(getDomainKeengMovies(), "/MoviesWSRestful/ws/search");
        builder.addParam("query", key);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", String.valueOf(offset));
        // If "data" is absent, optString gives an empty string, and Gson returns null for empty
        // input, so the callback gets a null list.
        send(builder, "SEARCH_MOVIE", key, cancelPrevious,
                data -> new Gson().<ArrayList<Film>>fromJson(new JSONObject(data).optString("data"), new TypeToken<ArrayList<Film>>() {
                }.getType()), callback);
    }

    /**
     * Songs or MVs ("song" / "video") from the music search index, which answers grouped by type:
     * the docs of that type's group, paged within the group.
     */
    public void searchMusic(String key, int limit, int offset, String type, ResultCallback<ArrayList<SearchModel>> callback, boolean cancelPrevious) {
        HttpRequest.RequestBuilder builder = musicQuery(key);
        builder.addParam("fq", "type:" + type);
        builder.addParam("group", "true");
        builder.addParam("group.field", "type");
        builder.addParam("group.offset", String.valueOf(offset));
        builder.addParam("group.limit", String.valueOf(limit));
        // The tag includes the type, so a new song search cancels only older song searches and not
        // MV searches.
        send(builder, "SEARCH_MUSIC_" + type, key, cancelPrevious, data -> {
            // The filter already restricts the type, but the answer is still grouped. The group
            // whose value equals the type is picked, and an empty list is returned when none
            // matches.
            for (RestSearchSuggest.Group group : musicGroups(data)) {
                if (type.equals(group.groupValue) && group.doclist != null && group.doclist.docs != null) {
                    return group.doclist.docs;
                }
            }
            return new ArrayList<SearchModel>();
        }, callback);
    }

    /**
     * The music hits of the given types, grouped by type.
     */
    public void searchMusicSuggest(String key, int limit, String types, ResultCallback<ArrayList<RestSearchSuggest.Group>> callback, boolean cancelPrevious) {
        HttpRequest.RequestBuilder builder = musicQuery(key);
        // The types string is placed after "type:" as given, so the caller writes the filter
        // expression for several types.
        builder.addParam("fq", "type:" + types);
        builder.addParam("group", "true");
        builder.addParam("group.field", "type");
        builder.addParam("group.limit", String.valueOf(limit));
        // No group.offset is sent, so each group always returns its first limit hits.
        send(builder, "SEARCH_MUSIC_SUGGEST", key, cancelPrevious, this::musicGroups, callback);
    }

    private ArrayList<RestSearchSuggest.Group> musicGroups(String data) {
        RestSearchSuggest result = new Gson().fromJson(data, RestSearchSuggest.class);
        // A missing level anywhere in grouped.type.groups yields an empty list, so a non-empty
        // body never produces null.
        return result != null && result.grouped != null && result.grouped.type != null && result.grouped.type.groups != null
                ? result.grouped.type.groups : new ArrayList<>();
    }

    public void searchNews(String key, int limit, int page, ResultCallback<ArrayList<NewsItem>> callback, boolean cancelPrevious) {
        HttpRequest.RequestBuilder builder = get(getDomainNetNews(), "/Tinngan.svc/search");
        builder.addParam("keyword", key);
        builder.addParam("page", String.valueOf(page));
        builder.addParam("limit", String.valueOf(limit));
        send(builder, "SEARCH_NEWS", key, cancelPrevious, data -> {
            NewsListResponse response = new Gson().fromJson(data, NewsListResponse.class);
            return response != null && response.getItems() != null ? response.getItems() : new ArrayList<>();
        }, callback);
    }

    public void searchTiin(String key, int limit, int page, ResultCallback<ArrayList<TiinArticle>> callback, boolean cancelPrevious) {
        HttpRequest.RequestBuilder builder = get(getDomainTiin(), "/tiinapi/mocha/search");
        builder.addParam("keyword", key);
        builder.addParam("page", String.valueOf(page));
        builder.addParam("num", String.valueOf(limit));
        send(builder, "SEARCH_TIIN", key, cancelPrevious,
                data -> new Gson().<ArrayList<TiinArticle>>fromJson(new JSONObject(data).optString("data"), new TypeToken<ArrayList<TiinArticle>>() {
                }.getType()), callback);
    }

    /**
     * The video server's search, signed like its other requests: msisdn, domain, key, limit,
     * offset, secret and timestamp.
     */
    private HttpRequest.RequestBuilder signedVideoSearch(String path, String key, int limit, int offset) {
        // Computed once, so the signed string and the timestamp parameter carry the same value.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        String domainParam = BaseApi.convertDomainToDomainParam(domain);
        // limit and offset are appended as decimal text, not summed, because the concatenation is
        // already a String. For key "abc", limit 10 and offset 0 the middle reads "abc100". Any
        // change to the sent values must be mirrored here to keep the signature matching.
        String security = SecurityHelper.generateSecurity(application, getReengAccountBusiness().getUserJid() + domainParam
                + key + limit + offset + getReengAccountBusiness().getUserSecret() + timeStamp, getReengAccountBusiness().getUserSecret());
        HttpRequest.RequestBuilder builder = get(domain, path);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("domain", domainParam);
        builder.addParam("q", key);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("source", "SEARCH");
        builder.addParam("timestamp", timeStamp);
        builder.addParam("security", security);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        return builder;
    }

    private HttpRequest.RequestBuilder musicQuery(String key) {
        // fl limits the fields returned, and sort ranks by score and then by listen count.
        HttpRequest.RequestBuilder builder = get(DomainManager.getInstance(application).getKeengMediaUrl(AppConstants.ServiceEndpoint.MEDIA2_SEARCH_SUGGESTION));
        builder.addParam("q", key);
        builder.addParam("wt", "json");
        builder.addParam("fl", "id,score,listen_no,type,full_name,full_singer,image");
        builder.addParam("sort", "score desc,listen_no desc");
        return builder;
    }

    private <T> void send(HttpRequest.RequestBuilder builder, String tag, String key, boolean cancelPrevious,
                          Parser<T> parser, ResultCallback<T> callback) {
        // Cancel runs before the new builder is tagged, so only older requests under this tag are
        // dropped.
        if (cancelPrevious) {
            HttpRequest.cancelByTag(tag);
        }
        builder.setTag(tag);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                if (callback != null) {
                    // An empty body gives a null result without calling the parser; the key goes
                    // back with it.
                    callback.onResult(key, TextUtils.isEmpty(data) ? null : parser.parse(data));
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onError(error);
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
}
