/*
 * Specialises the transfer sheet for a merchant payment. Target, amount, price and content come
 * from SessionStore's product. Sources are limited to the merchant's supported banks, and the OTP
 * and submit steps call the payment endpoints. The inherited sheet keeps the order of open, source
 * pick, PIN, OTP and submit, then calls deliverSuccess or deliverFailure, which here send a
 * BpPaymentResult through BplusSdk.
 */
package com.obritec.sdk.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.obritec.sdk.BpPaymentResult;
import com.obritec.sdk.BpProduct;
import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.data.session.SessionStore;
import com.obritec.sdk.item.BankItem;
import com.obritec.sdk.model.server.req.Payment;
import com.obritec.sdk.model.server.res.Account;
import com.obritec.sdk.model.server.res.Merchant;
import com.obritec.sdk.model.server.res.Otp;
import com.obritec.sdk.model.server.res.Rep;
import com.obritec.sdk.model.server.res.Transaction;
import com.obritec.sdk.network.ApiClient;
import com.obritec.sdk.types.LoginMethod;

import retrofit2.Call;

/**
 * Payment of SessionStore's product to the merchant, from the sources the merchant supports. Runs
 * the transfer sheet's steps with the payment requests; the result goes to the payMerchant
 * listener.
 */
class PaymentLauncher extends TransferLauncher {

    /**
     * Must be set in start before open runs, because open calls accepts, which reads it.
     */
    private Merchant merchant;

    private PaymentLauncher(@NonNull Context context) {
        super(context);
    }

    /**
     * Only the ACCOUNT method reaches this sheet, so method does not change it.
     */
    static void start(Context context, Merchant merchant, LoginMethod method, Account account) {
        PaymentLauncher sheet = new PaymentLauncher(context);
        sheet.merchant = merchant;
        sheet.open(account);
    }

    /**
     * The product is read again on every call, so each getter reflects whatever SessionStore holds
     * at that moment.
     */
    private BpProduct product() {
        return SessionStore.getProduct();
    }

    @Override
    int getTitleRes() {
        return R.string.bp_payment_long;
    }

    @Override
    String getTarget() {
        return product().getName();
    }

    @Override
    String getAmount() {
        return product().getFormattedPrice();
    }

    @Override
    String getPrice() {
        return product().getPrice();
    }

    @Override
    String getContent() {
        return product().getContent();
    }

    @Override
    boolean accepts(BankItem item) {
        // A null supportedBanks list lets every source through; otherwise only listed bank codes
        // pass. This replaces the base rule that excludes CBS; it does not add to it, so a listed
        // CBS source is accepted.
        return merchant.supportedBanks == null || merchant.supportedBanks.contains(item.bankCode);
    }

    @Override
    Call<Rep<Otp>> requestOtp(BankItem item, String pin) {
        return ApiClient.getService().requestPaymentOtp(Payment.forOtp(account.getPhone(), item, pin, product()));
    }

    @Override
    Call<Rep<Transaction>> submit(BankItem item, String pin, String otpValue, Otp otp) {
        return ApiClient.getService().submitPayment(Payment.forSubmit(account.getPhone(), item, pin, product(), otpValue, otp));
    }

    @Override
    void deliverSuccess(Transaction transaction, Otp otp) {
        // The fee reported to the listener comes from the OTP response, not from the transaction.
        BplusSdk.dispatchPaymentResult(new BpPaymentResult(transaction.originalRequestId, otp.transFee));
    }

    @Override
    void deliverFailure(int code, String message) {
        BplusSdk.dispatchPaymentResult(new BpPaymentResult(code, message));
    }
}
