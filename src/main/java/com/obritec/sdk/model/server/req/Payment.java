/*
 * Builds both payment requests from the chosen source and the product; the private constructor
 * copies the shared fields and forSubmit adds the OTP fields from the first reply.
 */
package com.obritec.sdk.model.server.req;

import com.obritec.sdk.BpProduct;
import com.obritec.sdk.item.BankItem;
import com.obritec.sdk.model.server.res.Otp;

/**
 * Payment of a merchant's product from the buyer's source: forOtp asks for the OTP, forSubmit
 * pays with the OTP and the ids from that reply.
 */
public class Payment extends BaseRequest {
    public String phone;
    public String bankCode;
    public String source;
    public String accountNumber;
    public String referenceId;
    public String pin;
    public String orderId;
    public String amount;
    public String productName;
    public String content;
    public String otp;
    public String otpId;
    public String originalRequestId;

    /**
     * from and product must not be null; the source's bank code, source, number and reference id
     * go as they are, and amount is the product's price text.
     */
    private Payment(String cmd, String phone, BankItem from, String pin, BpProduct product) {
        super(cmd);
        this.phone = phone;
        this.bankCode = from.bankCode;
        this.source = from.source;
        this.accountNumber = from.accountNumber;
        this.referenceId = from.referenceId;
        this.pin = pin;
        this.orderId = product.getOrderId();
        this.amount = product.getPrice();
        this.productName = product.getName();
        this.content = product.getContent();
    }

    public static Payment forOtp(String phone, BankItem from, String pin, BpProduct product) {
        return new Payment("PAYMENT_OTP", phone, from, pin, product);
    }

    /**
     * reply must not be null; the typed OTP goes with the otpId and originalRequestId taken from
     * reply, while a forOtp request leaves these three fields null.
     */
    public static Payment forSubmit(String phone, BankItem from, String pin, BpProduct product, String otp, Otp reply) {
        Payment request = new Payment("PAYMENT", phone, from, pin, product);
        request.otp = otp;
        request.otpId = reply.otpId;
        request.originalRequestId = reply.originalRequestId;
        return request;
    }
}
