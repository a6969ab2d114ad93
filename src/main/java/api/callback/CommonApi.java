/*
 * Builds and sends signed HTTP requests for several features: a main-tab ads list, a fake MO send,
 * package info, a client location lookup and report, and call-report uploads. Each method reads
 * account values such as msisdn, token, country and language. It joins them with a timestamp as
 * input to SecurityHelper.buildSecurity, attaches the same values as parameters and starts the
 * request with build2. Results arrive asynchronously through HttpCallback. The ads and location
 * results are written to CacheManager rather than returned. Two boolean flags are set before a
 * request and cleared in its onCompleted, so a second ads or location request cannot start while
 * one is pending. A successful location lookup chains into sendLocation.
 */
package api.callback;

import android.text.TextUtils;

import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest.RequestBuilder;
import app.api.util.CacheManager;
import com.app.core.model.ClientLocation;
import app.home.model.PackagesResponse;
import app.home.model.banner.AdsMainTab;
import app.util.ListUtils;
import app.util.Logger;

import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.crypto.CryptoHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Callers normally reach this through getInstance, so the two loading flags are shared. The
 * constructor is public, and any separately built instance has its own flags.
 */
public class CommonApi extends BaseApi {

    /**
     * Set by getMyLocation just before it sends the lookup and cleared in that request's
     * onCompleted. While it is true, getMyLocation returns without sending anything.
     */
    private boolean loadingLocation = false;
    /**
     * Set at the start of loadAdsMainTab and cleared in its onCompleted. While it is true, further
     * loadAdsMainTab calls return immediately.
     */
    private boolean loadingAds = false;

    private static CommonApi instance;

    public CommonApi() {
        super(ApplicationController.self());
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static CommonApi getInstance() {
        if (instance == null) {
            instance = new CommonApi();
        }
        return instance;
    }

    /**
     * Fetches the main-tab ads popup list and caches it under PREF_LIST_ADS_MAIN_TAB. Nothing is
     * returned to the caller; readers take the list from CacheManager after the request finishes.
     */
    public void loadAdsMainTab() {
        // The flag is cleared only in onCompleted, so calls keep returning here until the pending
        // request completes or setLoadingAds(false) is called.
        if (loadingAds) return;
        loadingAds = true;

        String domainFile = getDomainFile();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String msisdn = getReengAccountBusiness().getMsisdn();

        // Example: an account whose isVip() is false sends "NOVIP" both in the signature input and
        // in the vip parameter.
        String vip = "NOVIP";
        if (getReengAccountBusiness().isVip()) {
            vip = "VIP";
        }
        // Defaults apply when there is no profile: gender "" and birthday "0". With a profile
        // whose birthday is null, the check below turns birthday into "".
        String genderAccount = "";
        String birthdayAccount = "0";
        final UserInfo2 userProfile = getReengAccount();
        if (userProfile != null) {
            genderAccount = String.valueOf(getReengAccount().getGender());
            birthdayAccount = getReengAccount().getBirthday();
        }
        if (birthdayAccount == null) {
            birthdayAccount = "";
        }

        String clientType = "Android";
        String revision = AppConstants.REVISION;
        String countryCode = getReengAccountBusiness().getCountryCode();
        String language = getReengAccountBusiness().getLanguage();
        String token = getReengAccountBusiness().getToken();

        // The derived domain value is used twice, in the signature input and as the domain
        // parameter, so both always carry the same string.
        String domainParam = BaseApi.convertDomainToDomainParam(domainFile);

        // The signature input joins the parameter values in a fixed order, keyed with the token.
        // Adding, removing or reordering a parameter here changes the value sent as security.
        String security = SecurityHelper.buildSecurity(application, msisdn + domainParam
                + vip + genderAccount + birthdayAccount + clientType + revision + countryCode + language
                + token + timestamp, token);

        // This uses the two-argument get, domain plus path, unlike loadInfo which passes one
        // joined URL.
        RequestBuilder request = get(domainFile, "/ReengBackendBiz/data/maintab/popup");
        request.addParam("msisdn", msisdn);
        request.addParam("domain", domainParam);
        request.addParam("vip", vip);
        request.addParam("gender", genderAccount);
        request.addParam("birthday", birthdayAccount);
        request.addParam("clientType", clientType);
        request.addParam("revision", revision);
        request.addParam("countryCode", countryCode);
        request.addParam("languageCode", language);
        request.addParam("security", security);
        request.addParam("timestamp", timestamp);
        request.setCallback(new HttpCallback() {
            @Override
            public void onCompleted() {
                // Runs whatever the outcome, which is what lets a later loadAdsMainTab call send
                // again.
                loadingAds = false;
            }

            @Override
            public void onSuccess(String response) throws Exception {
                // The fetch time is stored and the old list removed before the body is parsed. If
                // the response has no data object, the cache is left with no list at all.
                CacheManager.getInstance().put("PREF_LAST_TIME_GET_ADS_MAIN_TAB_DATA", System.currentTimeMillis());
                CacheManager.getInstance().remove("PREF_LIST_ADS_MAIN_TAB");
                // Marks the application for a forced update whenever any successful response
                // arrives, even one without data.
                application.setForceUpdate(true);
                JSONObject object = new JSONObject(response).optJSONObject("data");
                if (object != null) {
                    String listAdsMaintab = object.optString("listAdsMaintab");
                    // optString returns "" when listAdsMaintab is absent, and Gson returns null
                    // for empty input. The value cached below can therefore be null.
                    ArrayList<AdsMainTab> adsMainTabs = gson.fromJson(listAdsMaintab, new TypeToken<ArrayList<AdsMainTab>>() {
                    }.getType());
                    Logger.info("CommonApi", "getAdsMainTab: " + adsMainTabs);
                    CacheManager.getInstance().put("PREF_LIST_ADS_MAIN_TAB", adsMainTabs);
                }
            }

            @Override
            public void onFailure(String exception) {
            }
        });
        request.build2();
    }

    /**
     * Posts a fake MO command and hands the caller's callback straight to the request, so the
     * caller handles the response.
     */
    public void sendFakeMo(HttpCallback callback, String channel, String cmd, String id) {
        // msisdn and token come from getAccountBusinessSafe's user info, while country and
        // language come from getReengAccountBusiness.
        final UserInfo2 userInfo = application.getAccountBusinessSafe().getUserInfo();
        String timestamp = System.currentTimeMillis() + "";
        String countryCode = getReengAccountBusiness().getCountryCode();
        String language = getReengAccountBusiness().getLanguage();
        String msisdn = userInfo.getMsisdn();
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        String token = userInfo.getToken();
        RequestBuilder request = post(getDomainFile(), "/ReengBackendBiz/fakemo/send/v4");
        request.setCallback(callback);
        request.addParam("id", id);
        request.addParam("msisdn", userInfo.getMsisdn());
        request.addParam("cmd", cmd);
        request.addParam("channel", channel);
        request.addParam("clientType", clientType);
        request.addParam("revision", revision);
        request.addParam("countryCode", countryCode);
        request.addParam("languageCode", language);
        request.addParam("timestamp", timestamp);
        // The id parameter is sent but is not part of the signature input. The other parameter
        // values are joined in the order shown, with token and timestamp last.
        String security = SecurityHelper.buildSecurity(application, msisdn + cmd + channel + clientType + revision
                + countryCode + language + token + timestamp, userInfo.getToken());
        request.addParam("security", security);
        request.build2();
    }

    /**
     * Fetches package info and reports to the optional callback. It receives the response's label
     * and result list on success, the message on failure, and onComplete when the request ends.
     */
    public void loadInfo(ResultCallback<ArrayList<PackagesResponse.PackageList>> callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String msisdn = getReengAccountBusiness().getMsisdn();
        String revision = AppConstants.REVISION;
        String countryCode = getReengAccountBusiness().getCountryCode();
        String language = getReengAccountBusiness().getLanguage();
        String operator = getReengAccountBusiness().getOperator();
        String token = getReengAccountBusiness().getToken();
        // The signature order (operator before Android, language before country) differs from the
        // order the parameters are added. Only this concatenation order determines the security
        // value.
        String security = SecurityHelper.buildSecurity(application, msisdn + operator + "Android"
                + revision + language + countryCode + token + timestamp, token);
        // The domain and path are joined into one string here instead of being passed separately.
        RequestBuilder request = get(getDomainFile() + "/ReengBackendBiz/data/getInfo");
        request.addParam("msisdn", msisdn);
        request.addParam("currOperator", operator);
        request.addParam("clientType", "Android");
        request.addParam("revision", revision);
        request.addParam("languageCode", language);
        request.addParam("countryCode", countryCode);
        request.addParam("timestamp", timestamp);
        request.addParam("security", security);
        // The same security value is sent both as a query parameter and as a request header.
        request.addHeader("security", security);
        request.setCallback(new HttpCallback() {
            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                // The whole response body is mapped onto PackagesResponse. Its label and result
                // fields are passed to onResult as they come.
                PackagesResponse packagesResponse = gson.fromJson(response, PackagesResponse.class);
                if (callback != null) {
                    callback.onResult(packagesResponse.getLabelExtend(), packagesResponse.getResult());
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
        request.build2();
    }

    /**
     * Looks up the client's IP and country from a settings-configured endpoint, caches them, then
     * reports them through sendLocation. It returns early with no application or while a lookup is
     * pending.
     */
    public void getMyLocation() {
        if (application == null) {
            return;
        }
        Logger.debug("CommonApi", "getMyLocation isLoadingLocation: " + loadingLocation);
        if (loadingLocation) {
            return;
        }
        // The endpoint comes from the api.location.get setting. When it is empty, no request is
        // made and the flag stays false.
        String domain = application.getSettingBusiness().getValue("api.location.get");
        if (ListUtils.isNotEmpty(domain)) {
            loadingLocation = true;
            RequestBuilder request = get(domain);
            request.addParam("clientType", "mocha_app");
            request.setCallback(new HttpCallback() {
                @Override
                public void onCompleted() {
                    loadingLocation = false;
                }

                @Override
                public void onFailure(String exception) {
                    // Cached IP and country are dropped only when the network is up. A failure
                    // while offline keeps the last known values.
                    if (NetworkUtils.isNetworkAvailable(application)) {
                        CacheManager.getInstance().remove("PREF_CLIENT_IP");
                        CacheManager.getInstance().remove("PREF_CLIENT_COUNTRY_CODE");
                    }
                }

                @Override
                public void onSuccess(String response) throws Exception {
                    // Cleared before parsing, so a decrypt or JSON error caught below leaves both
                    // entries removed rather than stale.
                    CacheManager.getInstance().remove("PREF_CLIENT_IP");
                    CacheManager.getInstance().remove("PREF_CLIENT_COUNTRY_CODE");
                    try {
                        if (ListUtils.isNotEmpty(response)) {
                            String secureKey = application.getSettingBusiness().getValue("secure.location.get");
                            // The body is encrypted. It is decrypted with the key from the
                            // secure.location.get setting before being parsed as JSON.
                            String tmpDecrypt = CryptoHelper.decrypt(response, secureKey);
                            Logger.info("CommonApi", "getMyLocation tmpDecrypt: " + tmpDecrypt);
                            JSONObject jsonObject = new JSONObject(tmpDecrypt);
                            JSONObject objDes = jsonObject.optJSONObject("data");
                            if (objDes != null) {
                                String ipv4 = objDes.optString("ipAddress");
                                String countryCode = objDes.optString("countryCode");
                                String countryName = objDes.optString("countryName");
                                CacheManager.getInstance().put("PREF_CLIENT_IP", ipv4);
                                CacheManager.getInstance().put("PREF_CLIENT_COUNTRY_CODE", countryCode);
                                ClientLocation clientLocation = new ClientLocation();
                                clientLocation.setCountryCode(countryCode);
                                clientLocation.setCountryName(countryName);
                                clientLocation.setIpv4(ipv4);
                                // Only the country code, country name and IPv4 are set. The other
                                // location fields stay unset and reach sendLocation as null.
                                sendLocation(clientLocation);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("CommonApi", e);
                    }
                }
            });
            request.build2();
        } else {
            loadingLocation = false;
        }
    }

    /**
     * Posts the location to the POST_LOCATION URL, signed with account values, with no handling of
     * the reply.
     */
    private void sendLocation(ClientLocation clientLocation) {
        if (application == null) {
            return;
        }
        Logger.debug("CommonApi", "sendMyLocation");
        String domain = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.POST_LOCATION);
        long timeStamp = System.currentTimeMillis();
        String msisdn = getReengAccountBusiness().getMsisdn();
        String token = getReengAccountBusiness().getToken();
        // created_at and timestamp are both derived from the same instant, one formatted and one
        // as milliseconds.
        String createdAt = TimeUtils.formatDate(timeStamp);
        String countryCode = clientLocation.getCountryCode();
        String countryName = clientLocation.getCountryName();
        // Null optional fields become "" for the signature input only. The parameters below pass
        // the getters' values directly.
        String city = clientLocation.getCity() == null ? "" : clientLocation.getCity();
        String postal = clientLocation.getPostal() == null ? "" : clientLocation.getPostal();
        String latitude = clientLocation.getLatitude() == null ? "" : clientLocation.getLatitude();
        String longitude = clientLocation.getLongitude() == null ? "" : clientLocation.getLongitude();
        String IPv4 = clientLocation.getIpv4();
        String state = clientLocation.getState() == null ? "" : clientLocation.getState();
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        // The signature input covers every location field, then created_at, client type, revision,
        // token and the millisecond timestamp, in this order.
        String security = SecurityHelper.buildSecurity(application, msisdn + countryCode + countryName + city
                + postal + latitude + longitude + IPv4 + state + createdAt + clientType + revision
                + token + timeStamp, token);
        RequestBuilder request = post(domain);
        request.addParam("msisdn", msisdn);
        request.addParam("country_code", clientLocation.getCountryCode());
        request.addParam("country_name", clientLocation.getCountryName());
        request.addParam("city", clientLocation.getCity());
        request.addParam("postal", clientLocation.getPostal());
        request.addParam("latitude", clientLocation.getLatitude());
        request.addParam("longitude", clientLocation.getLongitude());
        request.addParam("IPv4", clientLocation.getIpv4());
        request.addParam("state", clientLocation.getState());
        request.addParam("created_at", createdAt);
        request.addParam("clientType", clientType);
        request.addParam("revision", revision);
        request.addParam("timestamp", String.valueOf(timeStamp));
        request.addParam("security", security);
        // All three handlers are empty, so success and failure of the report have no effect here.
        request.setCallback(new HttpCallback() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onSuccess(String response) throws Exception {
            }

            @Override
            public void onFailure(String exception) {
            }
        });
        request.build2();
    }

    /**
     * Lets other code reset or set the location guard, for example to allow a new lookup while one
     * is still marked pending.
     */
    public void setLoadingLocation(boolean loadingLocation) {
        this.loadingLocation = loadingLocation;
    }

    /**
     * Lets other code reset or set the ads guard used by loadAdsMainTab.
     */
    public void setLoadingAds(boolean loadingAds) {
        this.loadingAds = loadingAds;
    }

    /**
     * Uploads an encrypted call report. An empty contentEncrypt sends nothing.
     */
    public void uploadCallReport(String contentEncrypt, String caller, String callee, String sessionId, boolean isCaller, String type) {
        if (TextUtils.isEmpty(contentEncrypt)) {
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String msisdn = application.getAccountBusinessSafe().getMsisdn();
        String clientType = "Android";
        String revision = AppConstants.REVISION;
        String token = application.getAccountBusinessSafe().getToken();
        // isCaller is concatenated as "true" or "false", the same text sent in is_caller. The
        // whole encrypted content is part of the signature input.
        String security = SecurityHelper.buildSecurity(application, msisdn + caller + callee
                + sessionId + clientType + isCaller + type + contentEncrypt + revision + token + timestamp, application.getAccountBusinessSafe().getToken());
        RequestBuilder request = post(getDomainFile(), "/ReengBackendBiz/call_logger/webrtc_dump");
        request.addParam("msisdn", application.getAccountBusinessSafe().getMsisdn());
        request.addParam("caller", caller);
        request.addParam("callee", callee);
        request.addParam("session", sessionId);
        request.addParam("clientType", clientType);
        request.addParam("is_caller", String.valueOf(isCaller));
        request.addParam("call_type", type);
        request.addParam("data", contentEncrypt);
        request.addParam("revision", revision);
        request.addParam("security", security);
        request.addParam("timestamp", timestamp);
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                Logger.info("uploadCallReport", response);
            }

            @Override
            public void onFailure(String exception) {
                super.onFailure(exception);
                Logger.info("uploadCallReport", exception);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        });
        // Labels the request with a tag so it can be identified apart from other requests.
        request.setTag("TAG_UPLOG_REPORT_CALL");
        request.build2();
    }
}
