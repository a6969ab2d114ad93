/*
 * Builds the two requests of a gift: both factories go through one private constructor for the
 * fields they share, and gift then sets the fields that only the second step carries.
 */
package com.obritec.sdk.model.server.req;

/**
 * Lucky-money gift from the sender's source: giftOtp asks for the OTP, gift sends it with the OTP
 * and the ids from that reply.
 */
public class Gift extends BaseRequest {
    public String phone;
    public String bankCode;
    public String source;
    public String pin;
    public String orderId;
    public String amount;
    public String referenceId;
    public String accountBenName;
    public String otp;
    public String otpId;
    public String originalRequestId;

    /**
     * Private so that every Gift comes from a factory with its command set; accountBenName, otp,
     * otpId and originalRequestId stay null here.
     */
    private Gift(String cmd, String phone, String bankCode, String source, String pin, String orderId, String amount,
                 String referenceId) {
        super(cmd);
        this.phone = phone;
        this.bankCode = bankCode;
        this.source = source;
        this.pin = pin;
        this.orderId = orderId;
        this.amount = amount;
        this.referenceId = referenceId;
    }

    public static Gift giftOtp(String phone, String bankCode, String source, String pin, String orderId, String amount,
                               String referenceId) {
        return new Gift("GIFT_OTP", phone, bankCode, source, pin, orderId, amount, referenceId);
    }

    public static Gift gift(String phone, String bankCode, String source, String pin, String orderId, String amount,
                            String referenceId, String accountBenName, String otp, String otpId, String originalRequestId) {
        // Unlike Payment and Transfer, the ids come in one by one rather than being read from an
        // Otp object, so the caller copies them over itself.
        Gift gift = new Gift("GIFT", phone, bankCode, source, pin, orderId, amount, referenceId);
        gift.accountBenName = accountBenName;
        gift.otp = otp;
        gift.otpId = otpId;
        gift.originalRequestId = originalRequestId;
        return gift;
    }
}
