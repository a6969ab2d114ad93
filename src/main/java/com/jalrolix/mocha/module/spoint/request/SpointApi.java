/*
 * Sends signed requests to the spoint backend to convert spoint, list accumulate points, fetch
 * history, generate a captcha and change a gift. Each method reads the current account and joins
 * msisdn, client type, revision, the current time, the token and, in some methods, the language or
 * spoint into a security string. It encrypts that string with the token as key and sends it along
 * with the plain values. The same time string goes into both the signature and the timestamp
 * parameter, so the server can rebuild the signed string. Request builders come from BaseApi
 * through get and post, and the callback receives the raw reply.
 */
package com.jalrolix.mocha.module.spoint.request;

import api.callback.BaseApi;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.api.SecurityHelper;

public class SpointApi extends BaseApi {
    /**
     * Read once when the object is built, after the BaseApi constructor has run, so every request
     * from this instance uses the same domain.
     */
    private String domainFile = getDomainFile();

    public SpointApi(ApplicationController applicationController) {
        super(applicationController);
    }

    /**
     * The signed string includes spoint but not id, sid or captcha. For example, msisdn "555" and
     * spoint 12 start it as "55512", because the values are joined with no separator.
     */
    public void convertSpoint(HttpCallback callback, int spoint, long id, String sid, String cfa) {
        UserInfo2 userInfo = application.getReengAccountBusiness().getCurrentAccount();
        long timestamp = System.currentTimeMillis();
        // Milliseconds since the epoch, as a decimal string.
        String time = "" + timestamp;
        String msisdn = userInfo.getMsisdn();
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        String token = userInfo.getToken();
        // Signed payload: the same values, in the same order, as the server checks
        String securityStr = msisdn + spoint + clientType + revision + token + time;
        String security = SecurityHelper.encrypt(application, securityStr, userInfo.getToken());

        HttpRequest.RequestBuilder requestBuilder = post(domainFile, "/ReengBackendBiz/accumulate/spointplus/convert");
        requestBuilder.setCallback(callback);
        requestBuilder.putParameter("msisdn", userInfo.getMsisdn());
        requestBuilder.putParameter("spoint", String.valueOf(spoint));
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("id", String.valueOf(id));
        requestBuilder.putParameter("sid", sid);
        // The cfa argument is sent under the parameter name captcha.
        requestBuilder.putParameter("captcha", cfa);
        requestBuilder.putParameter("revision", revision);
        requestBuilder.putParameter("timestamp", time);
        requestBuilder.putParameter("security", security);
        requestBuilder.execute();
    }

    /**
     * pointType is sent as given and is not signed. This signature adds the language code between
     * revision and token.
     */
    public void getPointList(HttpCallback callback, String pointType) {
        UserInfo2 userInfo = application.getReengAccountBusiness().getCurrentAccount();
        long timestamp = System.currentTimeMillis();
        String time = "" + timestamp;
        String msisdn = userInfo.getMsisdn();
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        String languageCode = getReengAccountBusiness().getCurrentLanguage();
        String token = userInfo.getToken();
        String securityStr = msisdn + clientType + revision + languageCode + token + time;
        String security = SecurityHelper.encrypt(application, securityStr, userInfo.getToken());

        HttpRequest.RequestBuilder requestBuilder = get(domainFile, "/ReengBackendBiz/accumulate/v6/list/accumulate");
        requestBuilder.putParameter("msisdn", userInfo.getMsisdn());
        requestBuilder.putParameter("pointType", pointType);
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("revision", revision);
        requestBuilder.putParameter("languageCode", getReengAccountBusiness().getCurrentLanguage());
        requestBuilder.putParameter("timestamp", time);
        requestBuilder.putParameter("security", security);
        requestBuilder.setCallback(callback);
        requestBuilder.execute();
    }

    /**
     * Signed the same way as getPointList. The int pointType and transType are sent as decimal
     * strings and are not part of the signature.
     */
    public void getHistory(HttpCallback callback, int pointType, int transType) {
        UserInfo2 userInfo = application.getReengAccountBusiness().getCurrentAccount();
        long timestamp = System.currentTimeMillis();
        String time = "" + timestamp;
        String msisdn = userInfo.getMsisdn();
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        String languageCode = getReengAccountBusiness().getCurrentLanguage();
        String token = userInfo.getToken();
        String securityStr = msisdn + clientType + revision + languageCode + token + time;
        String security = SecurityHelper.encrypt(application, securityStr, userInfo.getToken());

        HttpRequest.RequestBuilder requestBuilder = get(domainFile, "/ReengBackendBiz/accumulate/history");
        requestBuilder.setCallback(callback);
        requestBuilder.putParameter("msisdn", userInfo.getMsisdn());
        requestBuilder.putParameter("pointType", String.valueOf(pointType));
        requestBuilder.putParameter("transType", String.valueOf(transType));
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("revision", revision);
        requestBuilder.putParameter("languageCode", getReengAccountBusiness().getCurrentLanguage());
        requestBuilder.putParameter("timestamp", time);
        requestBuilder.putParameter("security", security);
        requestBuilder.execute();
    }

    /**
     * Signed without the language code, like changeGift, and isReferesh is always sent as "1".
     */
    public void getCaptcha(HttpCallback callback, String sid) {
        UserInfo2 userInfo = application.getReengAccountBusiness().getCurrentAccount();
        long timestamp = System.currentTimeMillis();
        String time = "" + timestamp;
        String msisdn = userInfo.getMsisdn();
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        String token = userInfo.getToken();
        String securityStr = msisdn + clientType + revision + token + time;
        String security = SecurityHelper.encrypt(application, securityStr, userInfo.getToken());

        HttpRequest.RequestBuilder requestBuilder = post(domainFile, "/ReengBackendBiz/captcha/gen");
        requestBuilder.setCallback(callback);
        requestBuilder.putParameter("isReferesh", "1");
        requestBuilder.putParameter("sid", sid);
        requestBuilder.putParameter("msisdn", userInfo.getMsisdn());
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("revision", revision);
        requestBuilder.putParameter("timestamp", time);
        requestBuilder.putParameter("security", security);
        requestBuilder.execute();
    }

    /**
     * id is sent as a decimal string and is not part of the signed string.
     */
    public void changeGift(HttpCallback callback, long id) {
        UserInfo2 userInfo = application.getReengAccountBusiness().getCurrentAccount();
        long timestamp = System.currentTimeMillis();
        String time = "" + timestamp;
        String msisdn = userInfo.getMsisdn();
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        String token = userInfo.getToken();
        String securityStr = msisdn + clientType + revision + token + time;
        String security = SecurityHelper.encrypt(application, securityStr, userInfo.getToken());

        HttpRequest.RequestBuilder requestBuilder = post(domainFile, "/ReengBackendBiz/accumulate/spointplus/gift/change");
        requestBuilder.setCallback(callback);
        requestBuilder.putParameter("msisdn", userInfo.getMsisdn());
        requestBuilder.putParameter("id", String.valueOf(id));
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("revision", revision);
        requestBuilder.putParameter("timestamp", time);
        requestBuilder.putParameter("security", security);
        requestBuilder.execute();
    }

    // GET requests of this API use a 60 second timeout
    @Override
    protected HttpRequest.RequestBuilder get(String domain, String path) {
        HttpRequest.RequestBuilder builder = super.get(domain, path);
        builder.setTimeout(60L);
        return builder;
    }

    /**
     * Returns the base builder unchanged, so POST requests do not get the timeout that get sets.
     */
    @Override
    protected HttpRequest.RequestBuilder post(String domain, String path) {
        return super.post(domain, path);
    }
}
