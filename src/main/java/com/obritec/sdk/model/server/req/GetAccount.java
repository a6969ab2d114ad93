package com.obritec.sdk.model.server.req;

import com.obritec.sdk.BplusSdk;

/**
 * Account lookup by phone or external account id; with an OTP it is the login that completes a
 * forLoginOtp request. With neither phone nor id the server looks up the last account of this
 * merchant's user.
 */
public class GetAccount extends BaseRequest {
    public String phone;
    public String externalId;
    public String otp;
    public String otpId;

    public GetAccount() {
        super("GET_ACCOUNT");
    }

    public GetAccount(String phone) {
        this(phone, null);
    }

    public GetAccount(String phone, String externalId) {
        this("GET_ACCOUNT", phone, externalId);
    }

    public GetAccount(String phone, String externalId, String otp, String otpId) {
        this("LOGIN", phone, externalId);
        this.otp = otp;
        this.otpId = otpId;
    }

    private GetAccount(String cmd, String phone, String externalId) {
        super(cmd);
        this.phone = phone;
        this.externalId = externalId;
    }

    /**
     * Asks for a login OTP for the phone; the reply says whether one is needed (needOtp) and
     * carries its otpId.
     */
    public static GetAccount forLoginOtp(String phone, String externalId) {
        return new GetAccount("LOGIN_OTP", phone, externalId);
    }

    /**
     * Checks whether the phone has an account, for the user set with BplusSdk.setUserPhoneNumber.
     */
    public static GetAccount forSpecialCase(String phone) {
        GetAccount request = new GetAccount("CHECK_ACCOUNT", phone, null);
        request.externalId = BplusSdk.getExternalAccountId();
        return request;
    }
}
