/*
 * Builds the two registration requests; forSubmit repeats the same phone, name and ID number along
 * with the OTP.
 */
package com.obritec.sdk.model.server.req;

import com.obritec.sdk.model.server.res.Otp;

/**
 * Opens a wallet account for the phone: forOtp asks for the OTP, forSubmit registers with it.
 */
public class Register extends BaseRequest {
    public String phone;
    public String fullName;
    public String idNumber;
    public String otp;
    public String otpId;

    /**
     * Private so the command is always one of the two set by the factories.
     */
    private Register(String cmd, String phone, String fullName, String idNumber) {
        super(cmd);
        this.phone = phone;
        this.fullName = fullName;
        this.idNumber = idNumber;
    }

    public static Register forOtp(String phone, String fullName, String idNumber) {
        return new Register("REGISTER_OTP", phone, fullName, idNumber);
    }

    /**
     * Only otpId is taken from reply, unlike Payment and Transfer, which also send
     * originalRequestId; reply must not be null.
     */
    public static Register forSubmit(String phone, String fullName, String idNumber, String otp, Otp reply) {
        Register request = new Register("REGISTER", phone, fullName, idNumber);
        request.otp = otp;
        request.otpId = reply.otpId;
        return request;
    }
}
