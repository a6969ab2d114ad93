/*
 * Builds and sends signed HTTP requests to the self-care carrier API, one public method per
 * endpoint, and hands each outcome to the caller's Volley listener or error listener. Each method
 * reads the logged-in UserInfo2 at call time and takes System.currentTimeMillis() as a timestamp.
 * It concatenates the msisdn, call-specific values, the user's secret key and that timestamp into
 * rawString, and SecurityHelper.generateSecurity turns it into the "security" value. That value
 * travels with timestamp, clientType, revision and language. Reads are GET GsonRequests decoded
 * into a response class; actions are POST StringRequests that return the raw body. The base URL
 * comes from getBaseUrl on every call, and the subscriber type from shared preferences.
 */
package com.jalrolix.mocha.module.selfcare.loyalty;

import android.content.Context;
import android.text.TextUtils;

import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.request.AbstractKeengRequest;
import com.jalrolix.mocha.module.selfcare.model.ServiceType;
import com.jalrolix.mocha.module.selfcare.network.restpaser.AbsResultData;
import com.jalrolix.mocha.module.selfcare.network.restpaser.HistoryResponse;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestAirTimeInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestCheckCardInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestRechargeHistory;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCAccountData;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCBanner;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCPackageDetail;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCPostageDetail;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCStore;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCSubContentModel;
import com.jalrolix.mocha.module.selfcare.network.restpaser.UserInformationResponse;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.jalrolix.mocha.restful.GsonRequest;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Holds no request state of its own: each method re-reads user info, config and preferences when
 * it runs, so a changed login, domain or subscriber type affects the next call without rebuilding
 * the object. Dispatch goes through executeGsonRequest and executeStringRequest inherited from
 * AbstractKeengRequest, with the endpoint path passed as the second argument; sendPersonalInfo is
 * the one method that queues through VolleyHelper instead.
 */
public class SelfCareRestService extends AbstractKeengRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The context goes to AbstractKeengRequest, and HttpClientFactory.init() runs on every
     * construction, before any request method of the new instance can be called.
     */
    public SelfCareRestService(Context context) {
        super(context);
        HttpClientFactory.init();
    }

    // Subscriber type stored in preferences, 1 when not set.
    private int getSubType() {
        return ApplicationController.self().getSharedPreferences2().getInt("SC_SUB_TYPE", 1);
    }

    /**
     * Fetches usage history for graphing, decoded into HistoryResponse. serviceType.toString() is
     * both signed and sent as postType, so the enum's string form is what the request carries.
     * subId is sent but not signed.
     */
    public void getPostageGraph(ServiceType serviceType, String subId, Response.Listener<HistoryResponse> listener, Response.ErrorListener errorListener) {
        // Cancels requests held by KeengRequestManager under this endpoint path before building a
        // new one. The same path string is the tag given to executeGsonRequest below, so a
        // repeated call does not leave an older graph request pending beside the new one.
        KeengRequestManager.getInstance().cancelRequests("/carrierApi/selfcare/wsGetPostageForGraph");
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String timestamp = System.currentTimeMillis() + "";
        // Signed order is msisdn, language, postType, secret key, timestamp. The security value
        // depends on this exact order, so moving or adding a field here changes the signature even
        // when the URL parameters stay the same.
        String rawString = userInfo.getMsisdn() + SelfCareUtils.getDeviceInfo() + serviceType.toString() + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsGetPostageForGraph");
        // The signature uses the account msisdn from UserInfo2, while the msisdn parameter comes
        // from SelfCareUtils.getCurrentMsisdn(). The two sources are read separately, and most GET
        // methods below follow the same pattern.
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("postType", serviceType.toString())
                .addParam("subType", getSubType())
                .addParam("subId", subId)
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<HistoryResponse> request = new GsonRequest<>(Request.Method.GET, url.toString(), HistoryResponse.class,
                null, listener, errorListener);
        // Every GsonRequest in this class carries the mocha-api header taken from the account
        // business at call time.
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetPostageForGraph");
    }

    /**
     * Unlike the methods that call getSubType(), this one signs and sends the subType the caller
     * passes, so the preference value plays no part here. It cancels earlier requests under its
     * own path first, as getPostageGraph does.
     */
    public void getSubMainInfo(int subType, Response.Listener<UserInformationResponse> listener, Response.ErrorListener errorListener) {
        KeengRequestManager.getInstance().cancelRequests("/carrierApi/selfcare/wsGetSubMainInfo");
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String timestamp = System.currentTimeMillis() + "";
        // The literals "Android" and AppConstants.REVISION are signed here as well as sent as
        // clientType and revision. Changing either sent value without the signed one, or the
        // reverse, makes them differ. An int subType is appended as decimal digits, so subType 2
        // contributes "2".
        String rawString = userInfo.getMsisdn() + "Android" + AppConstants.REVISION + subType +
                userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsGetSubMainInfo");
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("subType", subType)
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<UserInformationResponse> request = new GsonRequest<>(Request.Method.GET, url.toString(), UserInformationResponse.class,
                null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetSubMainInfo");
    }

    /**
     * Sends a recharge for desIsdn using a card serial and returns the raw response body.
     * Parameters are attached with setParams rather than the URL query. No earlier recharge is
     * cancelled first, so each call sends its own request.
     */
    public void doRecharge(String desIsdn, String serial, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // Signed order is msisdn, desIsdn, serial, secret key, timestamp. A null desIsdn or serial
        // is concatenated as the text "null", because Java string concatenation renders null that
        // way.
        String rawString = userInfo.getMsisdn() + desIsdn + serial + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsDoRecharge");
        StringRequest request = new StringRequest(Request.Method.POST, url.toString(),
                listener, errorListener);
        request.setParams("msisdn", SelfCareUtils.getCurrentMsisdn());
        request.setParams("serial", serial);
        request.setParams("desIsdn", desIsdn);
        request.setParams("language", SelfCareUtils.getDeviceInfo());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);

        executeStringRequest(request, "/carrierApi/selfcare/wsDoRecharge");
    }

    /**
     * Subscribes to or otherwise acts on a service identified by serviceCode. actionType is signed
     * and sent as given.
     */
    public void doActionService(String serviceCode, int actionType, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // Here actionType comes before serviceCode in the signed string, the reverse of the
        // AirTime methods. With actionType 2 and serviceCode "A" this signs "...2A...", whereas
        // doActionServiceAirTimeCredit would sign "...A2...".
        String rawString = userInfo.getMsisdn() + actionType + serviceCode + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsDoActionService");
        // Although the request is a POST, every value goes into the URL query through
        // ResfulString. subType is the fixed string "1" rather than getSubType(), and channel is
        // the fixed "SuperApp". Only msisdn, actionType, serviceCode, secret key and timestamp are
        // signed.
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("serviceCode", serviceCode)
                .addParam("actionType", actionType)
                .addParam("subType", "1")
                .addParam("channel", "SuperApp")
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        StringRequest request = new StringRequest(Request.Method.POST, url.toString(), listener, errorListener);
        executeStringRequest(request, "/carrierApi/selfcare/wsDoActionService");
    }

    /**
     * The signature covers only msisdn, secret key and timestamp, because the request carries no
     * caller-supplied values. The remaining fields are the common ones, sent through setParams.
     */
    public void resetPasswordIshare(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString = userInfo.getMsisdn() + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsResetPasswordIshare");
        StringRequest request = new StringRequest(Request.Method.POST, url.toString(),
                listener, errorListener);
        request.setParams("msisdn", SelfCareUtils.getCurrentMsisdn());
        request.setParams("language", SelfCareUtils.getDeviceInfo());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);

        executeStringRequest(request, "/carrierApi/selfcare/wsResetPasswordIshare");
    }

    /**
     * Transfers amount to receiveIsdn, authorised by password, and returns the raw response body.
     * The password is sent as a request parameter and is also part of the signed string.
     */
    public void ishare(String receiveIsdn, String amount, String password, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // Signed order is msisdn, receiveIsdn, password, amount, secret key, timestamp. This
        // differs from the order of the setParams calls below; only this concatenation order
        // affects the security value.
        String rawString = userInfo.getMsisdn() + receiveIsdn + password + amount + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsIshare");
        StringRequest request = new StringRequest(Request.Method.POST, url.toString(),
                listener, errorListener);
        request.setParams("msisdn", SelfCareUtils.getCurrentMsisdn());
        request.setParams("receiveIsdn", receiveIsdn);
        request.setParams("amount", amount);
        request.setParams("password", password);
        request.setParams("language", SelfCareUtils.getDeviceInfo());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);

        executeStringRequest(request, "/carrierApi/selfcare/wsIshare");
    }

    /**
     * Submits email, carrier, job and msisdnSub and reports the result as a parsed AbsResultData.
     * The method builds its own request subclass so that it can parse the body itself and build
     * parameters lazily. The final arguments are needed because the anonymous classes capture
     * them.
     */
    public void sendPersonalInfo(final String email, final String carrier, final String job, final String msisdnSub, final Response.Listener<AbsResultData> listener, final Response.ErrorListener errorListener) {
        // Cancels requests held under this path in KeengRequestManager before queuing a new one.
        // The new request is queued through VolleyHelper below rather than executeStringRequest.
        KeengRequestManager.getInstance().cancelRequests("/carrierApi/selfcare/personal/info");
        final ApplicationController app = ApplicationController.self();
        // The wrapping listener parses the string body into AbsResultData before calling the
        // caller's listener. The caller therefore never sees the raw string, and a parse failure
        // surfaces through errorListener.
        StringRequest request = new StringRequest(Request.Method.POST, getBaseUrl() + "/carrierApi/selfcare/personal/info", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The full response body is written to the debug log under the tag "WSSCRestful"
                // before parsing.
                Logger.debug("WSSCRestful", "onResponse: " + response);
                Gson gson = new Gson();
                // Gson returns null for an empty body, and that null is passed on to listener as
                // is. Malformed JSON is reported to errorListener.
                AbsResultData result;
                try {
                    result = gson.fromJson(response, AbsResultData.class);
                } catch (JsonParseException e) {
                    errorListener.onErrorResponse(new VolleyError(e));
                    return;
                }
                listener.onResponse(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors pass through to the caller's errorListener unchanged.
                errorListener.onErrorResponse(error);
            }
        }) {
            // Parameters are built when the request asks for them, not when sendPersonalInfo runs.
            // The timestamp, user info and signature therefore reflect that later moment, and a
            // new timestamp and signature are made each time getParams is invoked.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                String timestamp = System.currentTimeMillis() + "";
                UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
                // Only carrier and job, besides msisdn, the literals, secret key and timestamp,
                // are signed; email and msisdnSub are sent unsigned. A null carrier or job is
                // concatenated as "null" in the signed string, while the map stores the null
                // itself.
                String rawString = userInfo.getMsisdn() + "Android" + AppConstants.REVISION + carrier + job +
                        userInfo.getSecretKey() + timestamp;
                String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", SelfCareUtils.getCurrentMsisdn());
                params.put("carrier", carrier);
                params.put("msisdnSub", msisdnSub);
                params.put("email", email);
                params.put("job", job);
                params.put("language", SelfCareUtils.getDeviceInfo());
                params.put("timestamp", timestamp);
                params.put("clientType", "Android");
                params.put("revision", AppConstants.REVISION);
                params.put("security", security);
                return params;
            }
        };
        // Queued directly with VolleyHelper under the endpoint path as tag, which matches the
        // string cancelled at the top of the method.
        VolleyHelper.getInstance(app).addRequest(request, "/carrierApi/selfcare/personal/info", false);
    }

    /**
     * Acts on an air-time credit service. Unlike doActionService, the msisdn parameter here is the
     * account msisdn from UserInfo2, the same value that is signed, and parameters go through
     * setParams rather than the URL.
     */
    public void doActionServiceAirTimeCredit(String serviceCode, int actionType, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // serviceCode is signed before actionType. With serviceCode "A" and actionType 2 this
        // yields "...A2...", so the two arguments cannot be reordered here without changing the
        // security value.
        String rawString = userInfo.getMsisdn() + serviceCode + actionType + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsDoActionServiceAirTimeCredit");
        StringRequest request = new StringRequest(Request.Method.POST, url.toString(),
                listener, errorListener);
        request.setParams("msisdn", userInfo.getMsisdn());
        request.setParams("serviceCode", serviceCode);
        request.setParams("actionType", actionType);
        request.setParams("language", SelfCareUtils.getDeviceInfo());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);

        executeStringRequest(request, "/carrierApi/selfcare/wsDoActionServiceAirTimeCredit");
    }

    /**
     * Same parameters, signing order and msisdn source as doActionServiceAirTimeCredit; only the
     * endpoint path differs.
     */
    public void doActionServiceAirTimeData(String serviceCode, int actionType, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString = userInfo.getMsisdn() + serviceCode + actionType + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsDoActionServiceAirTimeData");
        StringRequest request = new StringRequest(Request.Method.POST, url.toString(),
                listener, errorListener);
        request.setParams("msisdn", userInfo.getMsisdn());
        request.setParams("serviceCode", serviceCode);
        request.setParams("actionType", actionType);
        request.setParams("language", SelfCareUtils.getDeviceInfo());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);

        executeStringRequest(request, "/carrierApi/selfcare/wsDoActionServiceAirTimeData");
    }

    /**
     * Takes no caller input and returns the raw body. The msisdn parameter and the signed msisdn
     * both come from UserInfo2. Unlike most POST methods here, this one also sets the mocha-api
     * header.
     */
    public void addDayToAccount(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A long timestamp is used here, but string concatenation renders it as the same decimal
        // digits as the String form used elsewhere, so the signed text matches the sent value.
        long timestamp = System.currentTimeMillis();
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString = userInfo.getMsisdn() + "Android" + AppConstants.REVISION + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsAddDayToAccount");
        StringRequest request = new StringRequest(Request.Method.POST, url.toString(),
                listener, errorListener);
        request.setParams("msisdn", userInfo.getMsisdn());
        request.setParams("language", SelfCareUtils.getDeviceInfo());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeStringRequest(request, "/carrierApi/selfcare/wsAddDayToAccount");
    }

    /**
     * Looks up a card by cardNo, decoded into RestCheckCardInfo. The signature starts with
     * SelfCareUtils.getCurrentMsisdn() rather than the UserInfo2 msisdn, so here the signed and
     * sent msisdn come from the same source.
     */
    public void viewCardInfo(String cardNo, Response.Listener<RestCheckCardInfo> listener, Response.ErrorListener errorListener) {
        long timestamp = System.currentTimeMillis();
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // Signed order is current msisdn, "Android", revision, cardNo, secret key, timestamp;
        // clientType and revision are signed with the same literals that are sent.
        String rawString = SelfCareUtils.getCurrentMsisdn() + "Android" + AppConstants.REVISION + cardNo + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsViewCardInfo");
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("cardNo", cardNo)
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestCheckCardInfo> request = new GsonRequest<>(Request.Method.GET, url.toString(), RestCheckCardInfo.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsViewCardInfo");
    }

    /**
     * Takes no caller input and returns the raw body. It signs the current msisdn from
     * SelfCareUtils together with the clientType and revision literals, and sets the mocha-api
     * header like addDayToAccount.
     */
    public void clearRefillError(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        long timestamp = System.currentTimeMillis();
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString = SelfCareUtils.getCurrentMsisdn() + "Android" + AppConstants.REVISION + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        ResfulString url = new ResfulString(getBaseUrl() + "/carrierApi/selfcare/wsClearRefillError");
        StringRequest request = new StringRequest(Request.Method.POST, url.toString(), listener, errorListener);
        request.setParams("msisdn", SelfCareUtils.getCurrentMsisdn());
        request.setParams("language", SelfCareUtils.getDeviceInfo());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeStringRequest(request, "/carrierApi/selfcare/wsClearRefillError");
    }

    /**
     * Fetches account balances for the logged-in user, decoded into RestSCAccountData. subType
     * from getSubType() is sent but not signed; the signature is only msisdn, secret key and
     * timestamp.
     */
    public void getAccountsDetail(Response.Listener<RestSCAccountData> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString =
                userInfo.getMsisdn() + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetAccountsDetail";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("subType", getSubType())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCAccountData> request = new GsonRequest<>(Request.Method.GET, url.toString(), RestSCAccountData.class
                , null, listener, errorListener);

        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetAccountsDetail");
    }

    /**
     * Fetches air-time details for a balance type, decoded into RestAirTimeInfo. typeBalance is
     * signed after the language value, so the device language setting is part of the signature.
     */
    public void getInfoAirTime(int typeBalance, Response.Listener<RestAirTimeInfo> listener,
                               Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString =
                userInfo.getMsisdn() + SelfCareUtils.getDeviceInfo() + typeBalance +
                        userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetInfoAirTime";
        ResfulString url = new ResfulString(reqUrl);
        // The query key is the lowercase "typebalance", while the Java parameter is typeBalance;
        // the key string is what reaches the server.
        url.addParam("typebalance", typeBalance)
                .addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestAirTimeInfo> request = new GsonRequest<>(Request.Method.GET, url.toString(), RestAirTimeInfo.class
                , null, listener, errorListener);

        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetInfoAirTime");
    }

    /**
     * Fetches a page of recharge history for subId between startDate and endDate, decoded into
     * RestRechargeHistory. Both dates are appended to the signed string and the URL as decimal
     * digits of the long values.
     */
    public void getRefillHistoryInfo(String subId, long startDate, long endDate, int pageNum, int pageSize, Response.Listener<RestRechargeHistory> listener,
                                     Response.ErrorListener errorListener) {
        // The caller's page index is zero-based and the request uses one-based pages: pageNum 0
        // becomes 1, both signed and sent. The increment must stay before rawString is built, or
        // the signature and the pageNum parameter would differ.
        pageNum += 1;
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // Signed order is msisdn, subId, pageNum, pageSize, startDate, endDate, secret key,
        // timestamp. With pageNum 1 and pageSize 20, the digits "120" appear back to back in the
        // signed text.
        String rawString = userInfo.getMsisdn() + subId + pageNum + pageSize +
                startDate + endDate + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetRefillHistoryInfo";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("subId", subId)
                .addParam("startDate", startDate)
                .addParam("endDate", endDate)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);
        GsonRequest<RestRechargeHistory> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestRechargeHistory.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetRefillHistoryInfo");
    }

    /**
     * Fetches banners, decoded into RestSCBanner.
     */
    public void getBanner(Response.Listener<RestSCBanner> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // The signed string places the fixed text "100" between msisdn and secret key; it does not
        // contain the offset or limit sent below, so changing those query values leaves the
        // signature unchanged.
        String rawString =
                userInfo.getMsisdn() + "100" + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetBanner";
        ResfulString url = new ResfulString(reqUrl);
        // The first page of banners is requested: offset "0" and limit 10.
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("offset", "0")
                .addParam("limit", 10)
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCBanner> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCBanner.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetBanner");
    }

    /**
     * Fetches one service by serviceCode, decoded into RestSCRecommentPackage. Only msisdn,
     * serviceCode, secret key and timestamp are signed; subId is sent but not signed.
     */
    public void getServiceDetail(String serviceCode, Response.Listener<RestSCRecommentPackage> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString =
                userInfo.getMsisdn() + serviceCode + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetServiceDetail";
        ResfulString url = new ResfulString(reqUrl);
        // subId is the id of SelfCareUtils.getSubList() when it returns non-null, and the empty
        // string otherwise, so the parameter is still present when no sub list is set.
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("subId", SelfCareUtils.getSubList() != null ? SelfCareUtils.getSubList().getId() : "")
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("serviceCode", serviceCode)
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCRecommentPackage> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCRecommentPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetServiceDetail");
    }

    /**
     * Fetches the services in one group, decoded into RestSCRecommentPackage. It builds the same
     * parameter set as getServiceDetail but signs and sends serviceGroupId in place of
     * serviceCode, with the same empty-string subId fallback.
     */
    public void getServicesByGroup(String serviceGroupId, Response.Listener<RestSCRecommentPackage> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString =
                userInfo.getMsisdn() + serviceGroupId + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetServicesByGroup";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("subId", SelfCareUtils.getSubList() != null ? SelfCareUtils.getSubList().getId() : "")
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("serviceGroupId", serviceGroupId)
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCRecommentPackage> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCRecommentPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetServicesByGroup");
    }

    /**
     * Fetches one data package by packageCode, decoded into RestSCPackageDetail. The signature
     * covers msisdn, packageCode, secret key and timestamp.
     */
    public void getDataPackageInfo(String packageCode, Response.Listener<RestSCPackageDetail> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString =
                userInfo.getMsisdn() + packageCode + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetDataPackageInfo";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("packageCode", packageCode)
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCPackageDetail> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCPackageDetail.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetDataPackageInfo");
    }

    /**
     * Fetches a page of postage detail between startDate and endDate for postType, sorted by sort,
     * decoded into RestSCPostageDetail.
     */
    public void getPostageDetailInfo(long startDate, long endDate, int postType, int pageNum,
                                     int pageSize, String sort, Response.Listener<RestSCPostageDetail> listener,
                                     Response.ErrorListener errorListener) {
        // As in getRefillHistoryInfo, a zero-based page index becomes one-based before it is
        // signed and sent: pageNum 0 goes out as 1.
        pageNum += 1;
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // getSubType() is read here for the signature and again for the subType parameter. Both
        // reads use the same preference key with default 1, so they give the same value unless the
        // preference changes between the two reads. A null sort is signed as the text "null".
        String rawString =
                userInfo.getMsisdn() + getSubType() + startDate + endDate + postType
                        + pageNum + pageSize + sort + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetPostageDetailInfo";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("startDate", startDate)
                .addParam("endDate", endDate)
                .addParam("postType", postType)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .addParam("sort", sort)
                .addParam("subType", getSubType())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCPostageDetail> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCPostageDetail.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetPostageDetailInfo");
    }

    /**
     * Fetches every data package, decoded into RestSCRecommentPackage. It sends only the common
     * parameters, so the signature is msisdn, secret key and timestamp.
     */
    public void getAllDataPackages(Response.Listener<RestSCRecommentPackage> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString =
                userInfo.getMsisdn() + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetAllDataPackages";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCRecommentPackage> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCRecommentPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetAllDataPackages");
    }

    /**
     * Fetches the services currently in use, decoded into RestSCRecommentPackage, with only the
     * common parameters.
     */
    public void getCurrentUsedServices(Response.Listener<RestSCRecommentPackage> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString =
                userInfo.getMsisdn() + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetCurrentUsedServices";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCRecommentPackage> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCRecommentPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetCurrentUsedServices");
    }

    /**
     * Sends the same request as getCurrentUsedServices: same path, parameters, header and response
     * type. Each call still gets its own timestamp and signature, and it is executed under the
     * same path string.
     */
    public void getCurrentUsedServicesAlt(Response.Listener<RestSCRecommentPackage> listener, Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString =
                userInfo.getMsisdn() + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetCurrentUsedServices";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCRecommentPackage> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCRecommentPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetCurrentUsedServices");
    }

    /**
     * Fetches details for one service by serviceCode. The path and response type,
     * RestSCPackageDetail, differ from getServiceDetail, and it sends no subId.
     */
    public void getServiceDetailInfo(String serviceCode, Response.Listener<RestSCPackageDetail> listener,
                                     Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        String rawString = userInfo.getMsisdn() + serviceCode + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());
        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetServiceDetailInfo";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("serviceCode", serviceCode)
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCPackageDetail> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCPackageDetail.class, null,
                listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetServiceDetailInfo");
    }

    /**
     * Finds stores by province, district and coordinates, decoded into RestSCStore. All four
     * location values are strings, so the caller decides their formatting, and that exact text is
     * both signed and sent.
     */
    public void findStoreByAddr(String provinceId, String districtId, String latitude, String longitude,
                                Response.Listener<RestSCStore> listener,
                                Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // Signed order is msisdn, language, longitude, latitude, districtId, provinceId, secret
        // key, timestamp. This is the reverse of the order in which the location parameters are
        // added to the URL; only this order affects the security value.
        String rawString = userInfo.getMsisdn() + SelfCareUtils.getDeviceInfo() + longitude + latitude
                + districtId + provinceId + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsFindStoreByAddr";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("latitude", latitude)
                .addParam("longitude", longitude)
                .addParam("provinceId", provinceId)
                .addParam("districtId", districtId)
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);

        GsonRequest<RestSCStore> request = new GsonRequest<>(Request.Method.GET, url.toString(),
                RestSCStore.class, null,
                listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsFindStoreByAddr");
    }

    /**
     * Fetches sub-account info for the current subscriber type, decoded into
     * RestSCSubContentModel.
     */
    public void getSubAccountInfo(Response.Listener<RestSCSubContentModel> listener,
                                  Response.ErrorListener errorListener) {
        String timestamp = System.currentTimeMillis() + "";
        ApplicationController app = ApplicationController.self();
        UserInfo2 userInfo = app.getAccountBusinessSafe().getUserInfo();
        // The subscriber type from preferences is signed between msisdn and secret key. With the
        // default of 1, the signed text is msisdn, then "1", then secret key, then timestamp.
        String rawString = userInfo.getMsisdn() + getSubType() + userInfo.getSecretKey() + timestamp;
        String security = SecurityHelper.generateSecurity(app, rawString, userInfo.getSecretKey());

        String reqUrl = getBaseUrl() + "/carrierApi/selfcare/wsGetSubAccountInfo";
        ResfulString url = new ResfulString(reqUrl);
        url.addParam("msisdn", SelfCareUtils.getCurrentMsisdn())
                .addParam("language", SelfCareUtils.getDeviceInfo())
                .addParam("subType", getSubType())
                .addParam("timestamp", timestamp)
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("security", security);
        GsonRequest<RestSCSubContentModel> request = new GsonRequest<>(Request.Method.GET, url.toString(), RestSCSubContentModel.class,
                null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusinessSafe().getMochaApi());
        executeGsonRequest(request, "/carrierApi/selfcare/wsGetSubAccountInfo");
    }

    /**
     * Every endpoint URL is this value followed by a path starting with "/". The configured domain
     * is used as it stands, so it is expected to carry its scheme and no trailing slash.
     */
    private String getBaseUrl() {
        String domain = ApplicationController.self().getSettingBusiness().getConfig("domain.selfcare");
        // TextUtils.isEmpty is true for both null and the empty string, so a missing or blank
        // "domain.selfcare" setting falls back to the built-in host.
        return TextUtils.isEmpty(domain) ? "https://selfcare-api.example" : domain;
    }
}
