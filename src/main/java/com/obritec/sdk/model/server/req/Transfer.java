/*
 * Builds both transfer requests from the sender's source and a BpTransfer; the private constructor
 * copies the shared fields and forSubmit adds the OTP fields from the first reply.
 */
package com.obritec.sdk.model.server.req;

import com.obritec.sdk.BpTransfer;
import com.obritec.sdk.item.BankItem;
import com.obritec.sdk.model.server.res.Otp;

/**
 * Transfer from the sender's source to a phone or to a bank account: forOtp asks for the OTP,
 * forSubmit sends the transfer with the OTP and the ids from that reply.
 */
public class Transfer extends BaseRequest {
    public String phone;
    public String bankCode;
    public String source;
    public String accountNumber;
    public String referenceId;
    public String pin;
    public String orderId;
    public String amount;
    public String content;
    public String receiverPhone;
    public String receiverAccount;
    public String receiverBankCode;
    public String receiverName;
    public String otp;
    public String otpId;
    public String originalRequestId;

    /**
     * from and transfer must not be null; amount is the transfer's price text, and receiverPhone
     * is always copied, even for a bank transfer.
     */
    private Transfer(String cmd, String phone, BankItem from, String pin, BpTransfer transfer) {
        super(cmd);
        this.phone = phone;
        this.bankCode = from.bankCode;
        this.source = from.source;
        this.accountNumber = from.accountNumber;
        this.referenceId = from.referenceId;
        this.pin = pin;
        this.orderId = transfer.getOrderId();
        this.amount = transfer.getPrice();
        this.content = transfer.getContent();
        this.receiverPhone = transfer.getPhone();
        // Without a target the three receiver bank fields stay null, so the request names only a
        // receiver phone; with one, the account, the bank code and the target's bank user name are
        // sent.
        if (transfer.getTarget() != null) {
            this.receiverAccount = transfer.getBankAccount();
            this.receiverBankCode = transfer.getBankCode();
            this.receiverName = transfer.getTarget().getBankUsername();
        }
    }

    public static Transfer forOtp(String phone, BankItem from, String pin, BpTransfer transfer) {
        return new Transfer("TRANSFER_OTP", phone, from, pin, transfer);
    }

    /**
     * reply must not be null; its otpId and originalRequestId go with the typed OTP.
     */
    public static Transfer forSubmit(String phone, BankItem from, String pin, BpTransfer transfer, String otp, Otp reply) {
        Transfer request = new Transfer("TRANSFER", phone, from, pin, transfer);
        request.otp = otp;
        request.otpId = reply.otpId;
        request.originalRequestId = reply.originalRequestId;
        return request;
    }
}
