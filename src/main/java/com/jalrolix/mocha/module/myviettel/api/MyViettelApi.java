/*
 * Wraps backend endpoints for the signed-in account: number lists, commission totals, commission
 * detail and history, invitations, commission and data-package registration, an account check,
 * captcha fetching and online payment. Each public method builds a GET or POST request on the
 * domain read at construction. It adds the account msisdn, a millisecond timestamp, the platform,
 * the revision, the language and the country, plus a security value that SecurityHelper computes
 * from a method-specific concatenation and the token. Responses are parsed in onSuccess with
 * org.json and Gson and passed to a nullable ChallengeCallback as onResult(text, value). Transport
 * failures become onError with one generic localized message, and onCompleted is forwarded as
 * onComplete.
 */
package com.jalrolix.mocha.module.myviettel.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import api.callback.BaseApi;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.game.iq.http.HttpRequest.RequestBuilder;
import app.util.ListUtils;
import app.util.Logger;

import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.module.myviettel.model.CaptchaResponse;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;
import com.jalrolix.mocha.module.myviettel.model.DataChallengeListResponse;
import com.jalrolix.mocha.module.myviettel.model.MyViettelInfo;
import com.jalrolix.mocha.module.myviettel.model.PackageItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No method returns a value; results reach callers only through the ChallengeCallback each method
 * takes, and every use of that callback is guarded by a null check, so passing null just discards
 * the outcome.
 */
public class MyViettelApi extends BaseApi {
    /**
     * Used only by getDataByType, to log an element that fails to parse.
     */
    private final String TAG = "MyViettelApi";
    /**
     * Each path is relative to domainFile and, in every method except getDataByType, is also the
     * request tag. Editing a path therefore changes both the endpoint and the key that
     * HttpRequest.cancelByTag matches.
     */
    private String PATH_GET_MSISDN_LIST = "/ReengBackendBiz/myviettel/xhbh/v1/list/msisdn";
    private String PATH_GET_TOTAL_COMMISSION = "/ReengBackendBiz/myviettel/xhbh/v1/total/commission";
    private String PATH_INVITE_FOR_GAME = "/ReengBackendBiz/myviettel/xhbh/v1/invite";
    private String PATH_REGISTER_COMMISSION = "/ReengBackendBiz/myviettel/xhbh/v1/register";
    private String PATH_PAYMENT_ONLINE = "/ReengBackendBiz/myviettel/paymentOnlineV2ForMocha";
    private String PATH_REGISTER_DATA = "/ReengBackendBiz/myviettel/registerData";
    private String PATH_CHECK_KTTK = "/ReengBackendBiz/myviettel/checkKTTK";
    private String PATH_CAPTCHA = "/ReengBackendBiz/myviettel/getCaptcha";
    private String PATH_COMMISSION_DETAIL = "/ReengBackendBiz/myviettel/xhbh/v1/detail/commission";
    private String PATH_COMMISSION_HISTORY = "/ReengBackendBiz/myviettel/xhbh/v1/history";
    private String PATH_GET_DATA = "/ReengBackendBiz/myviettel/getDataByType";
    private String PATH_GET_DATA_PACKAGES = "/ReengBackendBiz/myviettel/xhbh/v1/data/package";
    /**
     * Field initializers run after super(...) returns, so getDomainFile() runs on a BaseApi that
     * already holds the application. The domain is read once per instance, so an existing instance
     * keeps using it even if it later changes.
     */
    private String domainFile = getDomainFile();

    /**
     * The application controller goes to BaseApi, which supplies the application, gson, get, post
     * and getReengAccountBusiness members used throughout this class.
     */
    public MyViettelApi() {
        super(ApplicationController.getInstance());
    }

    /**
     * listMsisdn is sent as one string and is also part of the security input, placed between the
     * account msisdn and the token. With msisdn "A", listMsisdn "L", token "T" and timestamp
     * "123", the input is "ALT123".
     */
    public void getMsisdnList(String listMsisdn, @Nullable ChallengeCallback<ArrayList<String>> callback) {
        // The timestamp is read once, so the value sent as the timestamp parameter is the same one
        // that goes into the security input.
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = get(domainFile, PATH_GET_MSISDN_LIST);

        String timeStampS = String.valueOf(timeStamp);
        String msisdn = getReengAccountBusiness().getMsisdn();
        // Despite the variable name, this holds the REVISION constant; it is sent under
        // "revision", while "clientType" always gets the literal "Android".
        String clientType = AppConstants.REVISION;
        String token = getReengAccountBusiness().getToken();
        // The pieces are concatenated without separators, in a fixed order. Reordering them or
        // adding a piece changes the resulting security value.
        String security = SecurityHelper.createSecurity(application, msisdn + listMsisdn + token + timeStampS, token);

        request.addParam("listMsisdn", listMsisdn);
        request.addParam("msisdn", msisdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                // A body that is not a JSON object makes the JSONObject constructor throw.
                // onSuccess declares throws Exception, so the exception leaves this method and
                // callback.onResult is not reached.
                JSONObject object = new JSONObject(data);
                int errorCode = object.optInt("errorCode");
                String message = object.optString("message");
                // optString returns "" for a missing key, so an absent or empty message is
                // replaced with the generic error text before it reaches the caller.
                if (TextUtils.isEmpty(message)) {
                    message = application.getString(R.string.e601_error_but_undefined);
                }
                // If listIsdn is missing, optString yields "" and Gson returns null for empty
                // input, so the callback can receive a null list. A value that is not a JSON array
                // makes Gson throw.
                ArrayList<String> msisdnList = gson.fromJson(object.optString("listIsdn"), new TypeToken<ArrayList<String>>() {
                }.getType());
                if (callback != null) {
                    callback.onResult(message, msisdnList);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                // onComplete is forwarded on its own, separately from onResult and onError, so
                // callers should not rely on it to tell them which of those ran.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        // Tagging with the path lets HttpRequest.cancelByTag(PATH_GET_MSISDN_LIST) find this
        // request.
        request.setTag(PATH_GET_MSISDN_LIST);
        // Called last, after the callback, the timeout and the tag are set on the builder.
        request.build2();
    }

    /**
     * Takes no arguments because the only number involved is the account's own. It is sent both as
     * msisdn_a and as msisdn.
     */
    public void getTotalCommission(@Nullable ChallengeCallback<String> callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = get(domainFile, PATH_GET_TOTAL_COMMISSION);

        String timeStampS = String.valueOf(timeStamp);
        String isdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String token = getReengAccountBusiness().getToken();
        // The account number appears twice because both msisdn_a and msisdn carry it: for "A",
        // token "T" and timestamp "9", the input is "AAT9".
        String security = SecurityHelper.createSecurity(application, isdn + isdn + token + timeStampS, token);

        request.addParam("msisdn_a", isdn);
        request.addParam("msisdn", isdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                // The key is read exactly as spelled, "totalCommision", and the value is passed on
                // as text. If the key is missing, the caller gets "".
                String totalCommission = object.optString("totalCommision");
                if (callback != null) {
                    // The first argument is the raw response body, not a server message as in
                    // getMsisdnList.
                    callback.onResult(data, totalCommission);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_GET_TOTAL_COMMISSION);
        request.build2();
    }

    /**
     * Takes a raw ChallengeCallback, and its result value is the integer errorCode, not a parsed
     * model.
     */
    public void inviteMsisdn(String msisdnB, String dataPackage, @Nullable ChallengeCallback callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = post(domainFile, PATH_INVITE_FOR_GAME);

        String timeStampS = String.valueOf(timeStamp);
        String isdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String token = getReengAccountBusiness().getToken();
        // The order is account number twice, then msisdnB, then dataPackage, then token and
        // timestamp. For "A", "B", "P", "T" and "9", the input is "AABPT9".
        String security = SecurityHelper.createSecurity(application, isdn + isdn + msisdnB + dataPackage + token + timeStampS, token);

        request.addParam("msisdn_a", isdn);
        request.addParam("msisdn_b", msisdnB);
        // The package is sent under the all-lowercase key "datapackage".
        request.addParam("datapackage", dataPackage);
        request.addParam("msisdn", isdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                // A missing errorCode becomes 0 through optInt, so the caller cannot tell an
                // absent code from an explicit 0.
                int errorCode = object.optInt("errorCode");
                String message = object.optString("message");
                if (callback != null) {
                    // Unlike getMsisdnList and registerCommission, an empty message is passed
                    // through as "" with no fallback text.
                    callback.onResult(message, errorCode);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_INVITE_FOR_GAME);
        request.build2();
    }

    /**
     * carCode is sent as "cardcode". sid and captcha are sent as given; this method does not read
     * them from getCaptcha's result.
     */
    public void payOnline(String carCode, String captcha, String sid, String receiveMsisdn, @Nullable ChallengeCallback<Boolean> callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = post(domainFile, PATH_PAYMENT_ONLINE);

        String timeStampS = String.valueOf(timeStamp);
        String msisdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String clientTypeValue = "Android";
        String token = getReengAccountBusiness().getToken();
        // Unlike the xhbh endpoints, the security input here puts the platform and the revision
        // right after the msisdn. It then continues with card code, captcha, sid, receiving
        // number, token and timestamp, in that order.
        String security = SecurityHelper.createSecurity(application, msisdn + clientTypeValue + clientType + carCode + captcha + sid + receiveMsisdn + token + timeStampS, token);

        request.addParam("cardcode", carCode);
        request.addParam("captcha", captcha);
        request.addParam("sid", sid);
        request.addParam("receiveMsisdn", receiveMsisdn);
        request.addParam("msisdn", msisdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                // The human-readable text comes from "desc" rather than "message" for this
                // endpoint, with the same generic fallback when it is empty.
                String message = object.optString("desc");
                if (TextUtils.isEmpty(message)) {
                    message = application.getString(R.string.e601_error_but_undefined);
                }
                String code = object.optString("code");
                // Success means the code text is exactly "200". A JSON number 200 also yields
                // "200" through optString, while "0", "500" or a missing code give false.
                boolean success = ("200".equals(code));
                if (callback != null) {
                    callback.onResult(message, success);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_PAYMENT_ONLINE);
        request.build2();
    }


    /**
     * Registers the signed-in account itself. Its security input is built the same way as
     * getTotalCommission's.
     */
    public void registerCommission(@Nullable ChallengeCallback<Boolean> callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = post(domainFile, PATH_REGISTER_COMMISSION);

        String timeStampS = String.valueOf(timeStamp);
        String isdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String token = getReengAccountBusiness().getToken();
        String security = SecurityHelper.createSecurity(application, isdn + isdn + token + timeStampS, token);

        request.addParam("msisdn_a", isdn);
        request.addParam("msisdn", isdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                int errorCode = object.optInt("errorCode");
                String message = object.optString("message");
                if (TextUtils.isEmpty(message)) {
                    message = application.getString(R.string.e601_error_but_undefined);
                }
                if (callback != null) {
                    // Both 0 and 1 count as success. For example, errorCode 2 gives false, while a
                    // missing errorCode reads as 0 through optInt and so gives true.
                    callback.onResult(message, (errorCode == 0 || errorCode == 1));
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_REGISTER_COMMISSION);
        request.build2();
    }

    /**
     * Takes a raw ChallengeCallback whose value is the whole response body string. Callers that
     * need more than the message must parse that body themselves.
     */
    public void registerDataPackage(String type, String packCode, @Nullable ChallengeCallback callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = post(domainFile, PATH_REGISTER_DATA);

        String timeStampS = String.valueOf(timeStamp);
        String msisdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String clientTypeValue = "Android";
        String token = getReengAccountBusiness().getToken();
        // The input is msisdn, "Android", revision, type, packCode, token and timestamp. For "A",
        // revision "R", type "X", pack "P", token "T" and time "9", that is "AAndroidRXPT9".
        String security = SecurityHelper.createSecurity(application, msisdn + clientTypeValue + clientType + type + packCode + token + timeStampS, token);

        request.addParam("type", type);
        request.addParam("pack_code", packCode);
        request.addParam("msisdn", msisdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                // The message comes from "desc", falling back to the generic error text when it is
                // empty.
                String message = object.optString("desc");
                if (TextUtils.isEmpty(message)) {
                    message = application.getString(R.string.e601_error_but_undefined);
                }
                if (callback != null) {
                    callback.onResult(message, data);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_REGISTER_DATA);
        request.build2();
    }

    /**
     * GET with only the common parameters. Its security input has the same shape as getCaptcha's:
     * msisdn, platform, revision, token and timestamp.
     */
    public void checkKttk(@Nullable ChallengeCallback<MyViettelInfo> callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = get(domainFile, PATH_CHECK_KTTK);

        String timeStampS = String.valueOf(timeStamp);
        String msisdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String clientTypeValue = "Android";
        String token = getReengAccountBusiness().getToken();
        String security = SecurityHelper.createSecurity(application, msisdn + clientTypeValue + clientType + token + timeStampS, token);

        request.addParam("msisdn", msisdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                // When "data" is an object, optString returns its JSON text, which Gson maps to
                // MyViettelInfo. When "data" is missing, the text is "" and Gson returns null.
                MyViettelInfo myViettelInfo = gson.fromJson(object.optString("data"), MyViettelInfo.class);
                if (myViettelInfo != null) {
                    // "desc" sits beside "data" at the top level, so it is copied onto the model.
                    // That step is skipped when the model is null.
                    myViettelInfo.setDesc(object.optString("desc"));
                }
                if (callback != null) {
                    // The caller gets the raw body plus the model, which may be null.
                    callback.onResult(data, myViettelInfo);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_CHECK_KTTK);
        request.build2();
    }

    /**
     * Its request is built exactly like checkKttk's; only the path and the parsed model type
     * differ.
     */
    public void getCaptcha(@Nullable ChallengeCallback<CaptchaResponse> callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = get(domainFile, PATH_CAPTCHA);

        String timeStampS = String.valueOf(timeStamp);
        String msisdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String clientTypeValue = "Android";
        String token = getReengAccountBusiness().getToken();
        String security = SecurityHelper.createSecurity(application, msisdn + clientTypeValue + clientType + token + timeStampS, token);

        request.addParam("msisdn", msisdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                // Null when "data" is absent, because optString gives "" and Gson returns null for
                // empty input.
                CaptchaResponse captchaResponse = gson.fromJson(object.optString("data"), CaptchaResponse.class);
                if (callback != null) {
                    callback.onResult(data, captchaResponse);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_CAPTCHA);
        request.build2();
    }

    /**
     * startDate and endDate are longs, sent as their decimal text. msisdn_check is set to the
     * account's own number.
     */
    public void getCommissionDetail(long startDate, long endDate, @Nullable ChallengeCallback<DataChallengeListResponse> callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = get(domainFile, PATH_COMMISSION_DETAIL);

        String timeStampS = String.valueOf(timeStamp);
        String msisdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String token = getReengAccountBusiness().getToken();
        // String + long appends the decimal form: for "A", start 100, end 200, token "T" and time
        // "9", the input is "AA100200T9".
        String security = SecurityHelper.createSecurity(application, msisdn + msisdn + startDate + endDate + token + timeStampS, token);

        request.addParam("msisdn_check", msisdn);
        request.addParam("startDate", String.valueOf(startDate));
        request.addParam("endDate", String.valueOf(endDate));
        request.addParam("msisdn", msisdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                int errorCode = object.optInt("errorCode");
                String message = object.optString("message");
                // Missing totals read as 0 through optInt. The commission key is read exactly as
                // spelled, "totalCommisions", and as an int.
                int totalRecords = object.optInt("totalRecords");
                int totalCommission = object.optInt("totalCommisions");
                // The list can be null when "invitations" is missing, and it is stored that way in
                // the response object.
                ArrayList<CommissionItem> commissionItems = gson.fromJson(object.optString("invitations"), new TypeToken<ArrayList<CommissionItem>>() {
                }.getType());

                // Bundles the list and both totals, so the caller gets one object plus the server
                // message.
                DataChallengeListResponse listResponse = new DataChallengeListResponse();
                listResponse.setCommissionItems(commissionItems);
                listResponse.setTotalCommission(totalCommission);
                listResponse.setTotalRecords(totalRecords);

                if (callback != null) {
                    callback.onResult(message, listResponse);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_COMMISSION_DETAIL);
        request.build2();
    }

    /**
     * Paged history: limit and offset select the page and status filters the entries. All three,
     * along with both dates, are part of the security input.
     */
    public void getCommissionHistory(long startDate, long endDate, int limit, int offset, int status, @Nullable ChallengeCallback<DataChallengeListResponse> callback) {
        long timeStamp = System.currentTimeMillis();

        // Asks HttpRequest to cancel requests carrying this path as their tag, the same tag set
        // below, before the new request is built.
        HttpRequest.cancelByTag(PATH_COMMISSION_HISTORY);
        RequestBuilder request = get(domainFile, PATH_COMMISSION_HISTORY);

        String timeStampS = String.valueOf(timeStamp);
        String isdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String token = getReengAccountBusiness().getToken();
        // The numbers are appended as decimal text in parameter order. For start 1, end 2, limit
        // 20, offset 0, status 3, token "T" and time "9", the input is "AA122003T9".
        String security = SecurityHelper.createSecurity(application, isdn + isdn + startDate + endDate + limit + offset + status + token + timeStampS, token);

        request.addParam("msisdn_check", isdn);
        request.addParam("startDate", String.valueOf(startDate));
        request.addParam("endDate", String.valueOf(endDate));
        request.addParam("limit", String.valueOf(limit));
        request.addParam("offset", String.valueOf(offset));
        request.addParam("status", String.valueOf(status));
        request.addParam("msisdn", isdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                int errorCode = object.optInt("errorCode");
                String message = object.optString("message");
                int totalRecords = object.optInt("totalRecords");
                // Parsed the same way as in getCommissionDetail. Missing counts become 0, and a
                // missing "invitations" gives a null list.
                int totalCommission = object.optInt("totalCommisions");
                ArrayList<CommissionItem> commissionItems = gson.fromJson(object.optString("invitations"), new TypeToken<ArrayList<CommissionItem>>() {
                }.getType());

                DataChallengeListResponse listResponse = new DataChallengeListResponse();
                listResponse.setCommissionItems(commissionItems);
                listResponse.setTotalCommission(totalCommission);
                listResponse.setTotalRecords(totalRecords);

                if (callback != null) {
                    callback.onResult(message, listResponse);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_COMMISSION_HISTORY);
        request.build2();
    }
    /**
     * loginType is sent as "type" and is part of the security input. The result is a list of
     * PackageItem built element by element.
     */
    public void getDataByType(String loginType, @Nullable ChallengeCallback<ArrayList<PackageItem>> callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = get(domainFile, PATH_GET_DATA);

        String timeStampS = String.valueOf(timeStamp);
        String msisdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String clientTypeValue = "Android";
        String token = getReengAccountBusiness().getToken();
        // Same shape as registerDataPackage's input, but without a package code: msisdn,
        // "Android", revision, type, token and timestamp.
        String security = SecurityHelper.createSecurity(application, msisdn + clientTypeValue + clientType + loginType + token + timeStampS, token);

        request.addParam("type", loginType);
        request.addParam("msisdn", msisdn);
        request.addParam("timestamp", timeStampS);
        // The same "Android" literal as the other methods, passed through a local variable here.
        request.addParam("clientType", clientTypeValue);
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                // The list starts empty and is passed on even when "data" is missing or not an
                // array, so callers get an empty list rather than null.
                ArrayList<PackageItem> items = new ArrayList<>();
                JSONObject object = new JSONObject(data);
                JSONArray array = object.optJSONArray("data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // optString turns an object element into its JSON text, so each element
                        // can be parsed separately.
                        String s = array.optString(i);
                        if (ListUtils.isNotEmpty(s)) {
                            // Each element gets its own try block: one malformed element is logged
                            // and skipped, while the remaining elements are still added.
                            try {
                                PackageItem item = gson.fromJson(s, PackageItem.class);
                                if (item != null) {
                                    items.add(item);
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(data, items);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        // No tag is set here, so HttpRequest.cancelByTag has no path tag to match for this
        // request.
        request.setTimeout(30L);
        request.build2();
    }

    /**
     * isdn is the other party's number, sent as msisdn_b, while msisdn stays the signed-in
     * account.
     */
    public void getDataPackages(String isdn, @Nullable ChallengeCallback<DataChallengeListResponse> callback) {
        long timeStamp = System.currentTimeMillis();
        RequestBuilder request = get(domainFile, PATH_GET_DATA_PACKAGES);

        String timeStampS = String.valueOf(timeStamp);
        String msisdn = getReengAccountBusiness().getMsisdn();
        String clientType = AppConstants.REVISION;
        String token = getReengAccountBusiness().getToken();
        // Order: account msisdn, then isdn, then token and timestamp. For "A", "B", "T" and "9",
        // the input is "ABT9".
        String security = SecurityHelper.createSecurity(application, msisdn + isdn + token + timeStampS, token);

        request.addParam("msisdn_b", isdn);
        request.addParam("msisdn", msisdn);
        request.addParam("timestamp", timeStampS);
        request.addParam("clientType", "Android");
        request.addParam("revision", clientType);
        request.addParam("security", security);
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject object = new JSONObject(data);
                int errorCode = object.optInt("errorCode");
                String message = object.optString("message");
                // "dataPackages" is parsed into CommissionItem objects and placed in the same list
                // slot the commission methods use. It is null when the key is missing.
                ArrayList<CommissionItem> dataPackages = gson.fromJson(object.optString("dataPackages"), new TypeToken<ArrayList<CommissionItem>>() {
                }.getType());

                DataChallengeListResponse listResponse = new DataChallengeListResponse();
                listResponse.setCommissionItems(dataPackages);
                // Only errorCode 0 sets success; a missing errorCode also reads as 0 through
                // optInt. The totals are left unset here, unlike in the commission methods.
                listResponse.setSuccess(errorCode == 0);

                if (callback != null) {
                    callback.onResult(message, listResponse);
                }
            }

            @Override
            public void onFailure(String data) {
                if (callback != null) {
                    callback.onError(application.getString(R.string.e601_error_but_undefined));
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        request.setTimeout(30L);
        request.setTag(PATH_GET_DATA_PACKAGES);
        request.build2();
    }
}
