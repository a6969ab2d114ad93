/*
 * Sends the signed requests of the money module to the backend and hands each raw reply to the
 * caller's HttpCallback without parsing it. Every public method reads the current account and
 * builds a message from the phone number, client type, revision, any signed request fields, the
 * token and a fresh timestamp. It then sends SecurityHelper's output for that message as the
 * security parameter. Requests are built through the overridden get and post, which add the
 * mocha-api header, and are executed at once.
 */
package com.jalrolix.mocha.module.umoney.api;

import api.callback.BaseApi;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.module.umoney.request.TopUpRequest;
import com.jalrolix.mocha.module.umoney.request.UmoneyRegisterRequest;

public class UmoneyApi extends BaseApi {
    /**
     * Kept as the concrete ApplicationController because the get and post overrides read the
     * account's mocha-api value through it.
     */
    private ApplicationController applicationController;
    /**
     * Base URL taken once from BaseApi.getDomainFile in the constructor; every request built here
     * goes to it.
     */
    private String domainFile;

    public UmoneyApi(ApplicationController application) {
        super(application);
        domainFile = getDomainFile();
        this.applicationController = application;
    }

    /**
     * GET on the info path carrying only the common signed parameters; userInfo is dereferenced
     * directly, so a current account must exist before this or any other method here is called.
     */
    public void getUmoneyInfo(HttpCallback httpCallback) {
        UserInfo2 userInfo = application.getAccountBusinessSafe().getCurrentAccount();
        String timestamp = System.currentTimeMillis() + "";
        // For msisdn M, revision R, token T and timestamp 1000 the signed message is
        // MAndroidRT1000; the same timestamp string is also sent as the timestamp parameter, so
        // both must come from this one variable.
        String message = userInfo.getMsisdn() + "Android" + AppConstants.REVISION + userInfo.getToken() + timestamp;
        String uri = "/ReengBackendBiz/umoney/info";
        HttpRequest.RequestBuilder builder = get(domainFile, uri);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("timestamp", timestamp);
        // The token is passed as the second argument to SecurityHelper and also sits inside the
        // message; it is never sent as a parameter of its own.
        builder.addParam("security", SecurityHelper.encryptData(application, message, userInfo.getToken()));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("languageCode", getReengAccountBusiness().getCurrentLanguage());
        builder.setCallback(httpCallback);
        builder.execute();
    }

    /**
     * Same signed GET as getUmoneyInfo, differing only in the path.
     */
    public void getBccsInfo(HttpCallback httpCallback) {
        UserInfo2 userInfo = application.getAccountBusinessSafe().getCurrentAccount();
        String timestamp = System.currentTimeMillis() + "";
        String message = userInfo.getMsisdn() + "Android" + AppConstants.REVISION + userInfo.getToken() + timestamp;
        String uri = "/ReengBackendBiz/umoney/bccs/info";
        HttpRequest.RequestBuilder builder = get(domainFile, uri);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", SecurityHelper.encryptData(application, message, userInfo.getToken()));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("languageCode", getReengAccountBusiness().getCurrentLanguage());
        builder.setCallback(httpCallback);
        builder.execute();
    }

    /**
     * Same signed GET again, on the balance path.
     */
    public void getBalance(HttpCallback httpCallback) {
        UserInfo2 userInfo = application.getAccountBusinessSafe().getCurrentAccount();
        String timestamp = System.currentTimeMillis() + "";
        String message = userInfo.getMsisdn() + "Android" + AppConstants.REVISION + userInfo.getToken() + timestamp;
        String uri = "/ReengBackendBiz/umoney/balance";
        HttpRequest.RequestBuilder builder = get(domainFile, uri);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", SecurityHelper.encryptData(application, message, userInfo.getToken()));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("languageCode", getReengAccountBusiness().getCurrentLanguage());
        builder.setCallback(httpCallback);
        builder.execute();
    }

    /**
     * POST whose signature also covers seven request fields, appended in the order amount, roleId,
     * actionNote, pancode, pincode, msisdnReceiv, accountId; a null field enters the message as
     * the text null through string concatenation.
     */
    public void topUp(HttpCallback httpCallback, TopUpRequest request) {
        UserInfo2 userInfo = application.getAccountBusinessSafe().getCurrentAccount();
        String timestamp = System.currentTimeMillis() + "";
        // The security value covers every signed request field, the token and the timestamp
        String message = userInfo.getMsisdn() + "Android" + AppConstants.REVISION +
                request.getAmount() + request.getRoleId() + request.getActionNote() + request.getPancode() + request.getPincode() +
                request.getMsisdnReceiv() + request.getAccountId() + userInfo.getToken() + timestamp;
        String uri = "/ReengBackendBiz/umoney/topup";
        HttpRequest.RequestBuilder builder = post(domainFile, uri);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", SecurityHelper.encryptData(application, message, userInfo.getToken()));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("amount", request.getAmount());
        builder.addParam("roleId", request.getRoleId());
        builder.addParam("actionNote", request.getActionNote());
        builder.addParam("pancode", request.getPancode());
        builder.addParam("pincode", request.getPincode());
        builder.addParam("msisdnReceiv", request.getMsisdnReceiv());
        builder.addParam("accountId", request.getAccountId());
        builder.addParam("languageCode", getReengAccountBusiness().getCurrentLanguage());
        // serviceType, subType and languageCode are sent but are not part of the signed message,
        // so changing them leaves the security value unchanged.
        builder.addParam("serviceType", request.getServiceType());
        builder.addParam("subType", request.getSubType());
        builder.setCallback(httpCallback);
        builder.execute();
    }


    /**
     * Signed POST for registration; serviceCode and gender are ints, appended in decimal to the
     * message and turned into text with + "" for the parameters.
     */
    public void register(HttpCallback httpCallback, UmoneyRegisterRequest request) {
        UserInfo2 userInfo = application.getAccountBusinessSafe().getCurrentAccount();
        String timestamp = System.currentTimeMillis() + "";
        // The signature covers serviceCode, birthday, gender, paperType and paperNum in that
        // order; name, transDesc, countryCode and languageCode are sent unsigned.
        String message = userInfo.getMsisdn() + "Android" + AppConstants.REVISION +
                request.getServiceCode() + request.getBirthday() + request.getGender() + request.getPaperType() + request.getPaperNum() + userInfo.getToken() + timestamp;
        String uri = "/ReengBackendBiz/umoney/reg";
        HttpRequest.RequestBuilder builder = post(domainFile, uri);
        builder.addParam("msisdn", userInfo.getMsisdn());
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", SecurityHelper.encryptData(application, message, userInfo.getToken()));
        builder.addParam("clientType", "Android");
        builder.addParam("revision", AppConstants.REVISION);
        builder.addParam("serviceCode", request.getServiceCode() + "");
        builder.addParam("name", request.getName());
        builder.addParam("birthday", request.getBirthday());
        builder.addParam("gender", request.getGender() + "");
        builder.addParam("paperType", request.getPaperType());
        builder.addParam("paperNum", request.getPaperNum());
        builder.addParam("transDesc", request.getTransDesc());
        // The country code is a fixed literal here, not taken from the request object.
        builder.addParam("countryCode", "LA");
        builder.addParam("languageCode", getReengAccountBusiness().getCurrentLanguage());
        builder.setCallback(httpCallback);
        builder.execute();
    }

    /**
     * Every GET built in this class carries the mocha-api header, read from the account when the
     * request is built, so a changed value applies from the next request on.
     */
    @Override
    protected HttpRequest.RequestBuilder get(String domain, String uri) {
        HttpRequest.RequestBuilder builder = super.get(domain, uri);
        builder.addHeader("mocha-api", applicationController.getAccountBusinessSafe().getMochaApi());
        return builder;
    }

    /**
     * POST counterpart of get, adding the same header the same way.
     */
    @Override
    protected HttpRequest.RequestBuilder post(String domain, String uri) {
        HttpRequest.RequestBuilder builder = super.post(domain, uri);
        builder.addHeader("mocha-api", applicationController.getAccountBusinessSafe().getMochaApi());
        return builder;
    }
}
