/*
 * Builds and sends signed HTTP requests to a loyalty and self-care backend for the current
 * account. The calls cover OTP creation and validation, account, subscription and promotion
 * details, gift lists, point redemption and history, introductions, and province and district
 * lists. Each public method reads the account number and one millisecond timestamp, then
 * concatenates selected values into a string that SecurityHelper.createSecurity signs with the
 * account token. It then fills a GET or POST builder inherited from BaseApi, attaches the caller's
 * HttpCallback and executes it. Nothing is returned; responses reach the caller only through that
 * listener.
 */
package com.jalrolix.mocha.module.selfcare.loyalty;

import android.text.TextUtils;

import api.callback.BaseApi;

import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;

/**
 * The post and get builders, the application field, getReengAccountBusiness and
 * getDomainMochaVideo are inherited rather than defined here. Every request method relies on them.
 */
public class LoyaltyApi extends BaseApi{
    /**
     * This is the same object handed to super. Methods use it for the account number and current
     * language.
     */
    private ApplicationController applicationController;
    /**
     * Resolved once at construction, so a later change to the domain.loyalty setting is not seen
     * by an existing instance. It is used by every request except getPointTransferHistory.
     */
    private String baseUrl;

    public LoyaltyApi(ApplicationController application) {
        super(application);
        this.applicationController = application;
        String domain = application.getSettingBusiness().getConfig("domain.loyalty");
        // TextUtils.isEmpty is true for both null and an empty string, so a missing or blank
        // setting falls back to the built-in default host.
        baseUrl = TextUtils.isEmpty(domain) ? "https://superapp.example" : domain;
    }

    /*
        * tao otp
        * */
    public void createOtp(HttpCallback listener,int type) {
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        // The timestamp is captured once and reused for both the signed text and the timestamp
        // parameter. Calling currentTimeMillis twice could make the two differ.
        String timestamp  = String.valueOf(System.currentTimeMillis());
        // The signed text is msisdn, type, language, "Android", revision, token and timestamp, in
        // that order, and the token also goes in as the second argument. The int type is appended
        // in decimal, so type 2 adds the character "2" right after the msisdn. These pieces mirror
        // the parameters below, so changing one side without the other makes them disagree.
        String security = SecurityHelper.createSecurity(application,
                msisdn + type + applicationController.getAccountBusinessSafe().getCurrentLanguage() +
                        "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        // Sent as POST, unlike the read-style calls below that use GET.
        HttpRequest.RequestBuilder requestBuilder = post(baseUrl, "/operatorApi/loyalty/createOTP");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("type", String.valueOf(type));
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        // The listener is attached before execute so the response has somewhere to go.
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /**
     * Fetches account details for the current number only; the other identifiers are sent empty.
     */
    public void getAccountInformation(HttpCallback listener) {
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        // Only the JID, client type, revision, token and timestamp are signed here. The
        // languageCode parameter is sent but not covered.
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() +
                        "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        // The path is spelled exactly as written here, and a request to a corrected spelling would
        // go to a different path.
        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, "/operatorApi/loyalty/getAccountInfomation");
        requestBuilder.addParam("msisdn", msisdn);
        // subId, idNo, custId and vtAccountId are always sent as empty strings, leaving msisdn as
        // the only account key supplied.
        requestBuilder.addParam("subId", "");
        requestBuilder.addParam("idNo", "");
        requestBuilder.addParam("custId", "");
        requestBuilder.addParam("vtAccountId", "");
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /**
     * Redeems points for the current number. pointAmount and dataType are passed through unchanged
     * and are not part of the signed text.
     */
    public void redeemPoint(HttpCallback listener,String pointAmount,String dataType) {
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() +
                        "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder requestBuilder = post(baseUrl, "/operatorApi/loyalty/redeemPoint");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("vtAccId", "");
        requestBuilder.addParam("subId", "");
        // Unlike the other calls, idNo carries the msisdn itself rather than an empty string.
        requestBuilder.addParam("idNo", msisdn);
        requestBuilder.addParam("custId", "");
        // The transfer type is fixed to "POINT", so this method cannot request any other kind of
        // transfer.
        requestBuilder.addParam("transferType", "POINT");
        requestBuilder.addParam("pointAmount", pointAmount);
        requestBuilder.addParam("datatype", dataType);
        requestBuilder.addParam("pointId", "");
        // staffUser and isSendSms are fixed to "1" on every call.
        requestBuilder.addParam("staffUser", "1");
        requestBuilder.addParam("isSendSms", "1");
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /*
    * lay danh sach qua
    * */
    public void getGiftInfo(HttpCallback listener,String type,String giftType) {
        // Gift lookup; type and giftType are sent but not signed.
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        // Here the language comes after revision, while createOtp puts it before "Android". Each
        // endpoint keeps its own order, so copying one signature into another method changes the
        // signed text.
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() +
                        "Android" + AppConstants.REVISION + applicationController.getAccountBusinessSafe().getCurrentLanguage() + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, "/operatorApi/loyalty/getGiftInfo");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("type", type);
        requestBuilder.addParam("giftType", giftType);
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /*
    * lay lich su doi diem
    * */
    public void getPointTransferHistory(HttpCallback listener,int offset,int limit,String type,String fromStartTime,String endTime) {
        // Paged history lookup: offset and limit select the page, and the two date strings bound
        // the range.
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        // Unlike every other call, the host comes from the inherited getDomainMochaVideo, so the
        // domain.loyalty setting and its fallback do not apply here.
        String domain = getDomainMochaVideo();
        // Only type is signed among the caller's arguments; offset, limit and both dates are sent
        // unsigned.
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() +type +
                        "Android" + AppConstants.REVISION + applicationController.getAccountBusinessSafe().getCurrentLanguage() + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder requestBuilder = get(domain, "/operatorApi/loyalty/getPointTransferHistory");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("subId", "");
        requestBuilder.addParam("idNo", "");
        requestBuilder.addParam("custId", "");
        // Dates are forwarded as the caller formatted them; no parsing or checking happens here.
        requestBuilder.addParam("fromDate", fromStartTime);
        requestBuilder.addParam("toDate", endTime);
        // Ints become decimal strings, so offset 20 with limit 10 sends "20" and "10".
        requestBuilder.addParam("offset", String.valueOf(offset));
        requestBuilder.addParam("limit", String.valueOf(limit));
        requestBuilder.addParam("type", type);
        requestBuilder.addParam("pointId", "");
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /**
     * Loads the home data for the current number, sending every other identifier and giftId as
     * empty strings.
     */
    public void getHome(HttpCallback listener) {
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() +
                        "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        // Sent as GET with the same fixed-order signature as getAccountInformation.
        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, "/operatorApi/loyalty/getHome");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("subId", "");
        requestBuilder.addParam("idNo", "");
        requestBuilder.addParam("custId", "");
        requestBuilder.addParam("vtAccountId", "");
        requestBuilder.addParam("giftId", "");
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /*
    * lay huong dan
    * */
    public void getIntroduction(HttpCallback listener,String type) {
        // Fetches introduction content for the given type. Type is signed directly after the JID,
        // and the language after revision.
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() +type +
                        "Android" + AppConstants.REVISION + applicationController.getAccountBusinessSafe().getCurrentLanguage() + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, "/operatorApi/loyalty/getIntroduction");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("type", type);
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

      /**
       * Reads the account through ApplicationController.getInstance rather than the stored field.
       * The signed text is JID, device info, provinceId, token and timestamp, with no client type
       * or revision.
       */
      public void getDistricts(String provinceId,HttpCallback listener) {
        String timestamp = "" + System.currentTimeMillis();
        ApplicationController mApplication = ApplicationController.getInstance();
        // getCurrentAccount must return an account, because a null result would throw
        // NullPointerException at getJidNumber.
        UserInfo2 userInfo = mApplication.getAccountBusinessSafe().getCurrentAccount();
        String security = SecurityHelper.createSecurity(mApplication, userInfo.getJidNumber() + SelfCareUtils.getDeviceInfo() + provinceId +
        userInfo.getToken() + timestamp, userInfo.getToken());
        // Same host as the loyalty calls, but under the selfcare path.
        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, "/operatorApi/selfcare/wsGetDistricts");
        // The msisdn parameter comes from SelfCareUtils.getCurrentMsisdn, not from the JID that
        // was signed.
        requestBuilder.addParam("msisdn", SelfCareUtils.getCurrentMsisdn());
        requestBuilder.addParam("provinceId", provinceId);
        // The language parameter is filled with getDeviceInfo, the same value placed in the
        // signature. There is no languageCode parameter on this call.
        requestBuilder.addParam("language", SelfCareUtils.getDeviceInfo());
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("security", security);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    //ws lay provinces
    public void getProvinces(HttpCallback listener) {
        // Same flow as getDistricts without a province filter. The signed text is JID, device
        // info, token and timestamp.
        String timestamp = "" + System.currentTimeMillis();
        ApplicationController mApplication = ApplicationController.getInstance();
        // As in getDistricts, a null current account would throw at getJidNumber.
        UserInfo2 userInfo = mApplication.getAccountBusinessSafe().getCurrentAccount();
        String security = SecurityHelper.createSecurity(mApplication, userInfo.getJidNumber() + SelfCareUtils.getDeviceInfo() +
                userInfo.getToken() + timestamp, userInfo.getToken());
        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, "/operatorApi/selfcare/wsGetProvinces");
        requestBuilder.addParam("msisdn", SelfCareUtils.getCurrentMsisdn());
        requestBuilder.addParam("language", SelfCareUtils.getDeviceInfo());
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("security", security);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /**
     * mainAccount is sent as a parameter but left out of the signed text.
     */
    public void referProductBccsCustomer(HttpCallback listener, String MainAccount) {
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        // The signature covers only the JID, client type, revision, token and timestamp.
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() + "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        // Sent as POST to the loyalty host resolved in the constructor.
        HttpRequest.RequestBuilder requestBuilder = post(baseUrl, "/operatorApi/loyalty/referProductBccsCustomer");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("mainAccount", MainAccount);
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /**
     * Requests subscriber groups for one account with a fixed page size of 10.
     */
    public void getListSubcriberGroup(HttpCallback listener, String vtAccID) {
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        // The left operand is already a String, so 10 is appended as text rather than added. For
        // example, a vtAccID of "77" contributes "7710" to the signed string.
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() +
                        vtAccID + 10 + applicationController.getAccountBusinessSafe().getCurrentLanguage() +
                        "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, "/operatorApi/loyalty/getListSubcriberGroup");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("vtAccountId", vtAccID);
        requestBuilder.addParam("timestamp", timestamp);
        // This limit must stay equal to the 10 in the signature above so the signed text matches
        // what is sent.
        requestBuilder.addParam("limit", String.valueOf(10));
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /**
     * Promotion lookup that sends the same empty identifiers as getAccountInformation.
     */
    public void getOperatorPromotion(HttpCallback listener) {
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        // The signature omits the language, although languageCode is sent.
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() +
                        "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, "/operatorApi/loyalty/getOperatorPromotion");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("subId", "");
        requestBuilder.addParam("idNo", "");
        requestBuilder.addParam("custId", "");
        requestBuilder.addParam("vtAccountId", "");
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /**
     * Subscription details need only msisdn plus the shared timestamp, language and client fields.
     */
    public void getSubcribeInformation(HttpCallback listener) {
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber() +
                        "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        // The path spelling is kept as written; it differs from the method name.
        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, "/operatorApi/loyalty/getSubcribeInfomation");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }

    /**
     * Submits an OTP for checking. mainAccont, sId and otp are all signed, in that order, before
     * the language.
     */
    public void validateOtp(HttpCallback listener,String mainAccont,String sId,String otp) {
        String msisdn = applicationController.getAccountBusinessSafe().getJidNumber();
        String timestamp  = String.valueOf(System.currentTimeMillis());
        String security = SecurityHelper.createSecurity(application,
                getReengAccountBusiness().getJidNumber()
                        +mainAccont+sId+otp+applicationController.getAccountBusinessSafe().getCurrentLanguage()+
                        "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        // Sent as POST. The account goes out under the parameter name "subcriber", and sId goes
        // out as "sid".
        HttpRequest.RequestBuilder requestBuilder = post(baseUrl, "/operatorApi/loyalty/validateOTP");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("subcriber", mainAccont);
        requestBuilder.addParam("sid", sId);
        // The OTP travels both as a plain parameter and inside the signed text, so any change to
        // its format must be applied to both.
        requestBuilder.addParam("otp", otp);
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("languageCode", applicationController.getAccountBusinessSafe().getCurrentLanguage());
        requestBuilder.addParam("security", security);
        // Detail Information
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.setCallback(listener);
        requestBuilder.execute();
    }
}
