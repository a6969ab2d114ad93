package com.obritec.sdk.model.server.res;

/**
 * Reply to an OTP request: the ids to send back with the OTP, the beneficiary name and the fee.
 */
public class Otp {
    public String otpId;
    public String originalRequestId;
    public String accountBenName;
    public Long transFee;
}
