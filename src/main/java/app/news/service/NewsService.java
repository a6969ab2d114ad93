/*
 * Issues GET requests to the news backend. Each public method builds a path from its arguments,
 * appends it to a base URL that is read once at construction, attaches the caller's callback and
 * fires the request with build2. Both get overrides set a timeout of 60 on every builder.
 * configBuilder adds a fixed header set only while useDefaultParams is true. That flag is instance
 * state: readContent clears it and restores it after building, and several other methods set it to
 * true before they build.
 */
package app.news.service;

import androidx.annotation.NonNull;

import api.callback.BaseApi;
import api.callback.ResultCallback;

import core.AppConfig;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.module.news.request.CateRelateRequest;
import com.jalrolix.mocha.module.news.request.HomeEventRequest;
import com.jalrolix.mocha.module.news.request.NewsListRequest;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.newdetails.utils.CommonUtils;
import com.jalrolix.mocha.module.response.NewsContentResponse;

public class NewsService extends BaseApi {
    private String baseUrl;
    /**
     * configBuilder adds its headers only while this is true; it starts true, and readContent is
     * the only method that sets it false.
     */
    private boolean useDefaultParams = true;

    public NewsService(ApplicationController mApplication) {
        super(mApplication);
        // The domain is read only here, so every request from this instance uses the value
        // captured at construction.
        this.baseUrl = getDomainNetNews();
    }

    public String buildUrl(String path) {
        // Plain concatenation with no separator added, so the path must begin with "/", as the
        // endpoint paths here do: base B and path "/x" give "B/x".
        return baseUrl + path;
    }

    /**
     * Lấy danh sách HomeEvent
     */
    public void getHomeEvent(HomeEventRequest request, HttpCallback listener) {
        // Page and limit become path segments: page 1 and limit 20 give
        // "/Tinngan.svc/getHomeEvent/1/20".
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getHomeEvent/" + request.getPage() + "/" + request.getLimit());
        builder.setCallback(listener);
        builder.build2();
    }

    public void getMostView(NewsListRequest request, HttpCallback listener) {
        // Segments go in the order id, page, limit, timestamp; getCategoryNews uses the same
        // layout for its getMostView call.
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getMostView/" + request.getId() + "/" + request.getPage() + "/" + request.getLimit() + "/" + request.getTimestamp());
        builder.setCallback(listener);
        builder.build2();
    }

    /**
     * getNewsCanInterested
     */
    public void getNewsCanInterested(String read_news, HttpCallback listener) {
        // read_news is appended as is, as the last path segment.
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getNewsCanInterestedV5/" + read_news);
        builder.setCallback(listener);
        builder.build2();
    }

    @Override
    protected HttpRequest.RequestBuilder configBuilder(@NonNull HttpRequest.RequestBuilder builder) {
        // When the flag is set, adds the fixed credential, version, device, imei, msisdn, uuid and
        // platform headers; the builder goes to the base class either way.
        if (useDefaultParams) {
            // A null msisdn is sent as an empty header value rather than being left out.
            String userNumber = getReengAccountBusiness().getMsisdn() != null ?
                    getReengAccountBusiness().getMsisdn() : "";
            builder.addHeader("api_key", "YOUR_API_KEY");
            builder.addHeader("user", "tinngan");
            builder.addHeader("password", "YOUR_PASSWORD");
            builder.addHeader("version", "1.0.9");
            builder.addHeader("device", "0");
            builder.addHeader("imei", DeviceHelper.getDeviceIdForced(application, true));
            builder.addHeader("msisdn", userNumber);
            builder.addHeader("uuid", ListUtils.getUuid());
            builder.addHeader("Platform", "Mocha");
        }
        return super.configBuilder(builder);
    }

    /**
     * Lấy danh sách tin theo chuyên mục
     */
    public void getCategoryNews(NewsListRequest request, HttpCallback listener) {
        // Id 3000 is sent to the most-viewed endpoint with 0 in place of the id, so id 3000, page
        // 2, limit 10 and timestamp 0 give "/Tinngan.svc/getMostView/0/2/10/0"; any other id goes
        // to getCateList with the same segment layout.
        if (request.getId() == 3000) {
            HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getMostView/0/" + request.getPage() + "/" + request.getLimit() + "/" + request.getTimestamp());
            builder.setCallback(listener);
            builder.build2();
        } else {
            HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getCateList/" + request.getId() + "/" +
                    request.getPage() + "/" + request.getLimit() + "/" + request.getTimestamp());
            builder.setCallback(listener);
            builder.build2();
        }
    }

    /**
     * Lấy danh sách Event
     */
    public void getEventView(NewsListRequest request, HttpCallback listener) {
        // Unlike the category calls, no timestamp segment is sent.
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getEventView/" + request.getId() + "/" + request.getPage() + "/" + request.getLimit());
        builder.setCallback(listener);
        builder.build2();
    }

    /**
     * Lấy danh sách getListNewsOfSource
     */
    public void getListNewsOfSource(NewsListRequest request, HttpCallback listener) {
        // Same id, page and limit layout as getEventView, with no timestamp.
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getListNewsOfSource/" + request.getId() + "/" + request.getPage() + "/" + request.getLimit());
        builder.setCallback(listener);
        builder.build2();
    }

    /**
     * getCategory
     */
    public void getCategory(HttpCallback listener) {
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getCategory");
        builder.setCallback(listener);
        builder.build2();
    }

    @Override
    protected HttpRequest.RequestBuilder get(String api) {
        // Each builder from the base class gets a timeout of 60 before it is returned.
        HttpRequest.RequestBuilder builder = super.get(api);
        builder.setTimeout(60);
        return builder;
    }

    /**
     * Lấy chi tiết bài viết
     */
    public void getContent(NewsItem item, HttpCallback listener) {
        // The flag is set here so this request is built with it on, whatever its previous value.
        useDefaultParams = true;
        HttpRequest.RequestBuilder builder = get(baseUrl,
                "/Tinngan.svc/getContent/" + item.getCategoryId() + "/" +
                        item.getSourceId() + "/" + item.getId());
        builder.setCallback(listener);
        builder.build2();
    }

    public void readContent(String url, ResultCallback<NewsContentResponse> apiListener) {
        // The content read sends no default headers; the flag is set back to true once the request
        // is built.
        useDefaultParams = false;
        HttpRequest.RequestBuilder builder = get(baseUrl, "/api/news/read-content");
        // The url is encrypted and then rewritten: every "/" becomes "_" and every "+" becomes
        // "-", so "ab/c+d" turns into "ab_c-d". The "+" needs escaping because replaceAll takes a
        // regex. If encrypt returns null, null is passed on as the url param.
        String encryptLink = CommonUtils.encrypt(url);
        if (encryptLink != null) {
            encryptLink = encryptLink.replaceAll("/", "_");
            encryptLink = encryptLink.replaceAll("\\+", "-");
        }

        // Both values go through addParam rather than into the path, unlike the other endpoints
        // here.
        builder.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        builder.addParam("url", encryptLink);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onCompleted() {
                if (apiListener != null) {
                    apiListener.onComplete();
                }
            }

            @Override
            public void onFailure(String error) {
                // The listener gets only a generic localized message. The raw error and the url go
                // to the app log and to an error report tagged NEWS_DETAIL, even when there is no
                // listener.
                String errorMsg;
                if (apiListener != null) {
                    errorMsg = application.getString(R.string.e601_error_but_undefined);
                    apiListener.onError(errorMsg);
                }
                errorMsg = "News detail error:" + error + " | " + url;
                AppConfig.getInstance().log(errorMsg);
                ReportHelper.reportError(ApplicationController.getInstance(), "NEWS_DETAIL", errorMsg);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                // The parsed response reaches the listener, with an empty string as the first
                // argument, even when it carries an error. In that case the raw body and the url
                // are also logged and reported.
                NewsContentResponse response = gson.fromJson(result, NewsContentResponse.class);
                if (apiListener != null) {
                    apiListener.onResult("", response);
                }
                if (response.getError() != null) {
                    String errorMsg = "News detail error:" + result + " | " + url;
                    AppConfig.getInstance().log(errorMsg);
                    ReportHelper.reportError(ApplicationController.getInstance(), "NEWS_DETAIL", errorMsg);
                }
            }
        });
        builder.build2();
        // Restores the flag so that later calls such as getHomeEvent, which do not set it
        // themselves, again carry the default headers.
        useDefaultParams = true;
    }

    public void getNewsHome(HttpCallback listener) {
        // The appended empty string changes nothing, so the path ends at getNewsHomeV5.
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getNewsHomeV5" + "");
        builder.setCallback(listener);
        builder.build2();
    }

    /**
     * Lấy danh sách get List Relate Read News
     */
    public void getListRelateReadNews(NewsItem item, int page, long weight, HttpCallback listener) {
        // Page and weight come from the arguments, not from a request object: category 5, item 9,
        // page 1 and weight 0 give "/Tinngan.svc/getListRelateReadNews/5/9/1/0".
        useDefaultParams = true;
        HttpRequest.RequestBuilder builder = get(baseUrl,
                "/Tinngan.svc/getListRelateReadNews/" + item.getCategoryId() + "/" +
                        item.getId() + "/" + page + "/" + weight);
        builder.setCallback(listener);
        builder.build2();
    }

    /**
     * Lấy danh sách getListCateRelate
     */
    public void getListCateRelate(NewsItem item, int page, long weight, HttpCallback listener) {
        useDefaultParams = true;
        // Same segment layout as getListRelateReadNews, sent to the getListCateRelate endpoint.
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getListCateRelate/" + item.getCategoryId() + "/" +
                item.getId() + "/" + page + "/" + weight);
        builder.setCallback(listener);
        builder.build2();
    }

    /**
     * Lấy danh sách getListCateRelateEvent
     */
    public void getListCateRelateEvent(CateRelateRequest request, HttpCallback listener) {
        useDefaultParams = true;
        // The event id sits between category and page; the Old and OldCM variants below leave it
        // out.
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getListCateRelateEvent/" + request.getCategoryId() + "/" +
                request.getEventId() + "/" + request.getPage() + "/" + request.getLimit() + "/" + request.getTimestamp());
        builder.setCallback(listener);
        builder.build2();
    }

    /**
     * Lấy danh sách getListCateRelateOld
     */
    public void getListCateRelateOld(CateRelateRequest request, HttpCallback listener) {
        useDefaultParams = true;
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getListCateRelateOld/" + request.getCategoryId() +
                "/" + request.getPage() + "/" + request.getLimit() + "/" + request.getTimestamp());
        builder.setCallback(listener);
        builder.build2();
    }

    /**
     * Lấy danh sách getListCateRelateOldCM
     */
    public void getListCateRelateOldCM(CateRelateRequest request, HttpCallback listener) {
        useDefaultParams = true;
        // Differs from getListCateRelateOld only in the endpoint name.
        HttpRequest.RequestBuilder builder = get(baseUrl, "/Tinngan.svc/getListCateRelateOldCM/" + request.getCategoryId() +
                "/" + request.getPage() + "/" + request.getLimit() + "/" + request.getTimestamp());
        builder.setCallback(listener);
        builder.build2();
    }

    @Override
    protected HttpRequest.RequestBuilder get(String baseUrl, String api) {
        // Same timeout of 60 as the one-argument get; every public method here uses this
        // two-argument form.
        HttpRequest.RequestBuilder builder = super.get(baseUrl, api);
        builder.setTimeout(60);
        return builder;
    }
}
