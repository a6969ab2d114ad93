/*
 * Builds and sends GET requests to the Tiin news service. The base address is read once per
 * instance from getDomainTiin. Each public fetch method passes it, with a fixed path, to the
 * two-argument or three-argument get override, which adds the account number, the login status and
 * a timeout of 60 to the request. The fetch method then adds its own query parameters, mostly read
 * from an ItemBounds, attaches the caller's HttpCallback and calls build2. The response reaches
 * the caller only through that callback.
 */
package com.jalrolix.mocha.module.tiin.api;

import api.callback.BaseApi;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest.RequestBuilder;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.layout.ItemBounds;

public class TiinApi extends BaseApi {

    /**
     * Field initializers run after the BaseApi constructor returns, so getDomainTiin is called
     * once per instance at construction; a later change to the domain does not reach an instance
     * already made.
     */
    private String baseUrl = getDomainTiin();

    public TiinApi(ApplicationController app) {
        super(app);
    }

    /**
     * The part is appended with no separator added, so a part of /tiinapi/mocha/article yields
     * baseUrl followed directly by that path.
     */
    public String getFullUrl(String part) {
        return baseUrl + part;
    }

    // Every request carries the account number (if any) and the login status
    @Override
    protected RequestBuilder get(String service) {
        // Starts from the builder the base class makes, then adds the shared parameters; the other
        // two get overrides repeat the same steps, so a change to these parameters has to be made
        // in all three.
        RequestBuilder requestBuilder = super.get(service);
        String myNumber = getReengAccountBusiness().getMsisdn();
        // msisdn is left out, not sent empty, when the account has no number.
        if (myNumber != null) {
            requestBuilder.addParam("msisdn", myNumber);
        }
        // loginStatus is always sent: 0 when the account is not logged in, 1 otherwise.
        if (getReengAccountBusiness().isNotLoggedIn())
            requestBuilder.addParam("loginStatus", "0");
        else requestBuilder.addParam("loginStatus", "1");
        requestBuilder.setTimeout(60L);
        return requestBuilder;
    }

    @Override
    protected RequestBuilder get(String service, String parameter) {
        RequestBuilder requestBuilder = super.get(service, parameter);
        String myNumber = getReengAccountBusiness().getMsisdn();
        if (myNumber != null) {
            requestBuilder.addParam("msisdn", myNumber);
        }
        if (getReengAccountBusiness().isNotLoggedIn())
            requestBuilder.addParam("loginStatus", "0");
        else requestBuilder.addParam("loginStatus", "1");
        requestBuilder.setTimeout(60L);
        return requestBuilder;
    }

    @Override
    protected RequestBuilder get(String service, String parameter, String tag) {
        // Delegates to the two-argument base get, not this class's override, then adds the shared
        // parameters itself plus the tag, so the result matches the two-argument form with a tag
        // set.
        RequestBuilder requestBuilder = super.get(service, parameter);
        String myNumber = getReengAccountBusiness().getMsisdn();
        if (myNumber != null) {
            requestBuilder.addParam("msisdn", myNumber);
        }
        if (getReengAccountBusiness().isNotLoggedIn())
            requestBuilder.addParam("loginStatus", "0");
        else requestBuilder.addParam("loginStatus", "1");
        requestBuilder.setTag(tag);
        requestBuilder.setTimeout(60L);
        return requestBuilder;
    }

    /**
     * Only this fetch passes a tag, so it goes through the three-argument get; the article id
     * comes from position.getPosition().
     */
    public void getArticle(HttpCallback callback, ItemBounds position, String tag) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/article", tag);
        requestBuilder.addParam("id", position.getPosition());
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    public void getArticleByUrl(HttpCallback callback, String url) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/GetDetailByUrl");
        requestBuilder.addParam("url", url);
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    /**
     * ItemBounds fields map to query parameters as depth to id, bottom to num, right to page and
     * duration to unixTime; every fetch below that sends page and num reads them from right and
     * bottom.
     */
    public void getCategories(HttpCallback callback, ItemBounds itemBounds) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/category");
        requestBuilder.addParam("id", itemBounds.getDepth());
        requestBuilder.addParam("num", itemBounds.getBottom());
        requestBuilder.addParam("page", itemBounds.getRight());
        requestBuilder.addParam("unixTime", itemBounds.getDuration());
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    public void getHashtagDetail(HttpCallback callback, String page, String hashtag) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/HashtagDetailV2");
        requestBuilder.addParam("page", page);
        requestBuilder.addParam("tag", hashtag);
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    /**
     * Sends only the shared parameters that get adds.
     */
    public void getHomePage(HttpCallback callback) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/homepagev2");
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    public void getHotTopicArticles(HttpCallback callback, ItemBounds itemBounds) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/hottopicarticles.aspx");
        requestBuilder.addParam("id", itemBounds.getDepth());
        requestBuilder.addParam("page", itemBounds.getRight());
        requestBuilder.addParam("num", itemBounds.getBottom());
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    public void getHotTopics(HttpCallback callback, ItemBounds itemBounds) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/hotTopic");
        requestBuilder.addParam("page", itemBounds.getRight());
        requestBuilder.addParam("num", itemBounds.getBottom());
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    /**
     * getMostViewed uses the same mapping: top is sent as pid and left as cid, beside page and
     * num.
     */
    public void getLatestNews(HttpCallback callback, ItemBounds itemBounds) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/latestNews");
        requestBuilder.addParam("pid", itemBounds.getTop());
        requestBuilder.addParam("cid", itemBounds.getLeft());
        requestBuilder.addParam("page", itemBounds.getRight());
        requestBuilder.addParam("num", itemBounds.getBottom());
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    public void getMostViewed(HttpCallback callback, ItemBounds itemBounds) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/mostview");
        requestBuilder.addParam("pid", itemBounds.getTop());
        requestBuilder.addParam("cid", itemBounds.getLeft());
        requestBuilder.addParam("page", itemBounds.getRight());
        requestBuilder.addParam("num", itemBounds.getBottom());
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    public void getRelated(HttpCallback callback, ItemBounds itemBounds) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/related");
        requestBuilder.addParam("id", itemBounds.getPosition());
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    public void getSiblings(HttpCallback callback, ItemBounds itemBounds) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/siblings");
        requestBuilder.addParam("id", itemBounds.getDepth());
        requestBuilder.addParam("page", itemBounds.getRight());
        requestBuilder.addParam("num", itemBounds.getBottom());
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }

    public void getThematic(HttpCallback callback, ItemBounds itemBounds) {
        RequestBuilder requestBuilder = get(baseUrl, "/tiinapi/mocha/thematic");
        requestBuilder.addParam("id", itemBounds.getPosition());
        requestBuilder.addParam("page", itemBounds.getRight());
        requestBuilder.addParam("num", itemBounds.getBottom());
        requestBuilder.setCallback(callback);
        requestBuilder.build2();
    }
}
