/*
 * Base for HTTP API clients: it creates GET, POST and file-upload request builders and passes each
 * one through configBuilder, which adds three values read from the session manager and a uuid from
 * ListUtils as headers. The domain getters query DomainManager. getDetailUrl builds a signed GET
 * request on one of those domains. Its ResultCallback overload wraps the HttpCallback overload and
 * parses the reply into RestAllFeedsModel.
 */
package api.callback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.chat.SessionManager;
import app.util.ListUtils;
import app.util.Logger;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.api.SecurityHelper;

import java.net.URL;
import java.util.Map;

public class BaseApi {
    /**
     * These hold the same names as two of the headers set in configBuilder.
     */
    public static final String MOCHA_API = "mocha-api";
    public static final String UUID = "uuid";
    protected final ApplicationController application;
    protected final Gson gson;

    public BaseApi(ApplicationController application) {
        this.application = application;
        this.gson = application.getGson();
    }

    /**
     * Null or empty input gives an empty string; otherwise java.net.URL reduces it to its host and
     * drops scheme, port and path. If URL rejects the string, for example when it has no scheme,
     * the fallback strips only ports 8080 and 8088 and an http or https prefix, so host:8080/path
     * becomes host/path.
     */
    public static String convertDomainToDomainParam(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        } else {
            try {
                URL url = new URL(domain);
                return url.getHost();
            } catch (Exception e) {
                Logger.logException("BaseApi", e);
                return domain.replace(":8080", "").replace(":8088", "").replace("http://", "").replace("https://", "");
            }
        }
    }

    /**
     * Changes and returns the same builder so calls can chain; the session values are read again
     * from the session manager on every call.
     */
    protected HttpRequest.RequestBuilder configBuilder(@NonNull HttpRequest.RequestBuilder builder) {
        builder.addHeader("mocha-api", this.getReengAccountBusiness().getMochaApi());
        builder.addHeader("languageCode", this.getReengAccountBusiness().getLanguage());
        builder.addHeader("countryCode", this.getReengAccountBusiness().getCountryCode());
        builder.addHeader("uuid", ListUtils.getUuid());
        return builder;
    }

    /**
     * The default is used only when the key is absent or maps to null. The cast is unchecked, so a
     * value of another type is not caught here and fails only where the caller uses it as T.
     */
    protected <T> T getParam(Map<String, Object> params, String attr, T defaultValue) {
        Object obj = params.get(attr);
        return obj != null ? (T) obj : defaultValue;
    }

    protected UserInfo2 getReengAccount() {
        return this.getReengAccountBusiness().getUser();
    }

    protected SessionManager getReengAccountBusiness() {
        return this.application.getSessionManager();
    }

    /**
     * In the URL overloads the factory receives only the URL, so the application is set as context
     * before the common headers are added.
     */
    protected HttpRequest.RequestBuilder get(String url) {
        HttpRequest.RequestBuilder builder = HttpRequest.newGet(url);
        builder.setContext(this.application);
        return this.configBuilder(builder);
    }

    protected HttpRequest.RequestBuilder post(String url) {
        HttpRequest.RequestBuilder builder = HttpRequest.newPost(url);
        builder.setContext(this.application);
        return this.configBuilder(builder);
    }

    protected HttpRequest.RequestBuilder upload(String url) {
        HttpRequest.RequestBuilder builder = HttpRequest.newFile(url);
        builder.setContext(this.application);
        return this.configBuilder(builder);
    }

    /**
     * The host and path overloads hand the application to the factory directly, so no setContext
     * call follows.
     */
    protected HttpRequest.RequestBuilder get(String host, String path) {
        return this.configBuilder(HttpRequest.newGet(this.application, host, path));
    }

    protected HttpRequest.RequestBuilder post(String host, String path) {
        return this.configBuilder(HttpRequest.newPost(this.application, host, path));
    }

    protected HttpRequest.RequestBuilder upload(String host, String path) {
        return this.configBuilder(HttpRequest.newFile(this.application, host, path));
    }

    protected HttpRequest.RequestBuilder get(String host, String path, String extra) {
        HttpRequest.RequestBuilder builder = HttpRequest.newGet(this.application, host, path);
        return this.configBuilder(builder);
    }

    /**
     * Each domain getter queries DomainManager on every call; nothing is cached here.
     */
    public String getDomainFile() {
        return DomainManager.getInstance(application).getFileDomain();
    }

    public String getDomainKeengMovies() {
        return DomainManager.getInstance(application).getKmovies_domain();
    }

    public String getDomainKeengMusic() {
        return DomainManager.getInstance(application).getKmusicDomain();
    }

    public String getDomainKeengMusicSearch() {
        return DomainManager.getInstance(application).getKmusicSearchDomain();
    }

    public String getDomainMochaVideo() {
        return DomainManager.getInstance(application).getMcVideoDomain();
    }

    public String getDomainNetNews() {
        return DomainManager.getInstance(application).getNetnewsDomain();
    }

    public String getDomainOnMedia() {
        return DomainManager.getInstance(application).getOnMediaDomainV1();
    }

    public String getDomainTiin() {
        return DomainManager.getInstance(application).getTiinDomain();
    }

    /**
     * The signature is SecurityHelper.encryptData over the user JID, URL, type word, user secret
     * and millisecond timestamp, joined in that order, with the user secret also passed as the
     * second argument. The timestamp and type word are sent as parameters too, so they must match
     * the signed values.
     */
    public void getDetailUrl(String url, boolean isGetMetaData, HttpCallback callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String security = SecurityHelper.encryptData(application, new StringBuilder()
                .append(getReengAccountBusiness().getUserJid())
                .append(url)
                .append(isGetMetaData ? "GetMetadata" : "mocha")
                .append(getReengAccountBusiness().getUserSecret())
                .append(timestamp).toString(), getReengAccountBusiness().getUserSecret());
        HttpRequest.RequestBuilder builder = get(getDomainMochaVideo(), "/onMediaBackendBiz/onmedia/getDetailUrl/v2");
        // The tag embeds the URL, so each looked-up URL gets its own tag.
        builder.setTag("getDetailUrl:" + url);
        builder.addParam("msisdn", getReengAccountBusiness().getUserJid());
        builder.addParam("url", url);
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", security);
        builder.addParam("type", isGetMetaData ? "GetMetadata" : "mocha");
        builder.setCallback(callback);
        builder.build2();
    }

    /**
     * Adapter overload: a parsed RestAllFeedsModel is reported with an empty code, and a null
     * callback drops every event.
     */
    public void getDetailUrl(String url, boolean isGetMetaData, ResultCallback<RestAllFeedsModel> callback) {
        getDetailUrl(url, isGetMetaData, new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                try {
                    Gson gson = new Gson();
                    RestAllFeedsModel info = gson.fromJson(data, RestAllFeedsModel.class);
                    if (callback != null) {
                        callback.onResult("", info);
                    }
                } catch (Exception e) {
                    // Parse failures, and any JSONException thrown by the caller's onResult,
                    // become the generic undefined-error string and go through onFailure, so the
                    // caller receives onError instead of an exception.
                    onFailure(application.getString(R.string.e601_error_but_undefined));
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
    }
}
