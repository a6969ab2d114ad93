/*
 * Declares each payment-server operation as a POST to the same relative path, postData, under the
 * base URL chosen in ApiClient.init. Because the path never differs, operations can only be told
 * apart by their request bodies, which SignedConverterFactory turns into signed forms from each
 * request object's public fields. Every method returns a Rep envelope that callers pass to
 * ApiClient.unwrap.
 */
package com.obritec.sdk.network;

import com.obritec.sdk.model.server.req.Active;
import com.obritec.sdk.model.server.req.DefaultBank;
import com.obritec.sdk.model.server.req.FeeRequest;
import com.obritec.sdk.model.server.req.GetAccount;
import com.obritec.sdk.model.server.req.GetMerchant;
import com.obritec.sdk.model.server.req.Gift;
import com.obritec.sdk.model.server.req.Payment;
import com.obritec.sdk.model.server.req.Register;
import com.obritec.sdk.model.server.req.Transfer;
import com.obritec.sdk.model.server.res.Account;
import com.obritec.sdk.model.server.res.FeeResponse;
import com.obritec.sdk.model.server.res.Merchant;
import com.obritec.sdk.model.server.res.Otp;
import com.obritec.sdk.model.server.res.Rep;
import com.obritec.sdk.model.server.res.Transaction;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PaymentApi {


    /**
     * getAccount, getAccountList and getAccountInfo send the same GetAccount type to the same
     * path, so only its field values separate the three requests.
     */
    @POST("postData")
    Call<Rep<Account>> getAccount(@Body GetAccount getAccount);

    @POST("postData")
    Call<Rep<Account>> getAccountList(@Body GetAccount getAccount);

    @POST("postData")
    Call<Rep<Void>> setDefaultBank(@Body DefaultBank defaultBank);

    @POST("postData")
    Call<Rep<Merchant>> getMerchant(@Body GetMerchant accountRequest);

    @POST("postData")
    Call<Rep<Account>> getAccountInfo(@Body GetAccount getAccount);

    /**
     * The OTP request and the submission take the same Payment type; the same pairing holds for
     * Register, Gift and Transfer below.
     */
    @POST("postData")
    Call<Rep<Otp>> requestPaymentOtp(@Body Payment payment);

    @POST("postData")
    Call<Rep<Transaction>> submitPayment(@Body Payment payment);

    @POST("postData")
    Call<Rep<Void>> registerAccount(@Body Register register);

    @POST("postData")
    Call<Rep<Otp>> requestRegisterOtp(@Body Register register);

    @POST("postData")
    Call<Rep<Transaction>> sendGift(@Body Gift gift);

    @POST("postData")
    Call<Rep<Void>> activateAccount(@Body Active active);

    @POST("postData")
    Call<Rep<Otp>> requestGiftOtp(@Body Gift gift);

    @POST("postData")
    Call<Rep<FeeResponse>> getFee(@Body FeeRequest feeRequest);

    @POST("postData")
    Call<Rep<Otp>> requestTransferOtp(@Body Transfer transfer);

    @POST("postData")
    Call<Rep<Transaction>> submitTransfer(@Body Transfer transfer);

}
