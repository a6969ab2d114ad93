/*
 * Holds the SDK's configuration and its one pending request in static fields, and starts the
 * transfer, register, merchant payment and gift flows. A caller first gives the SDK key, merchant
 * key and access code through an init overload and may set the user's phone or external account
 * ID. The caller then calls one entry point, which stores the result listener and its payload in
 * SessionStore and passes a request code to LoginDialog. The result comes back through a dispatch
 * method, which calls the listener once and then drops it along with the stored product and pay
 * target. Only one listener is held, so a new request replaces the previous listener.
 */
package com.obritec.sdk;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.obritec.sdk.data.session.SessionStore;
import com.obritec.sdk.dialog.LoginDialog;
import com.obritec.sdk.model.server.req.GetAccount;
import com.obritec.sdk.network.ApiClient;
import com.obritec.sdk.util.DebugFlags;
import com.obritec.sdk.util.InputValidator;

import java.io.IOException;
import java.util.Date;

public class BplusSdk {
    private static String sdkKey;
    private static boolean debug;
    /**
     * Defaults to true, and no init overload resets it.
     */
    private static boolean canceledOnTouchOutside = true;
    private static String userPhoneNumber = "";
    private static String externalAccountId;

    /**
     * Code of the most recently started request. It stays Error.UNKNOWN (-1) until startRequest
     * first runs, and init does not reset it.
     */
    private static int requestCode = Error.UNKNOWN;

    /**
     * Timeout in seconds, reset to 300 by init. isTimedOut multiplies it by 1000 to compare it
     * with milliseconds.
     */
    private static int timeOut = 300;
    /**
     * Epoch milliseconds at which the current request started. init sets it to 0, so isTimedOut
     * returns true until a request starts.
     */
    private static long initTime = 0;
    private static String merchantSecureKey;
    private static String accessCode;
    private static ResultListener listener;

    /**
     * Codes handed to ResultListener.failed. Dispatch methods send only SUCCESS to success, and
     * every other code, PENDING included, goes to failed. No code 4 is defined.
     */
    @Keep
    public static final class Error {
        public static final int UNKNOWN = -1;
        public static final int PENDING = 0;
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;
        public static final int TIMEOUT_SERVER = 3;
        public static final int TIMEOUT_CLIENT = 5;
    }

    /**
     * Nulls the listener, product and pay target, so a later dispatch finds no listener and
     * returns without calling anything.
     */
    private static void clearCallback() {
        SessionStore.setProduct(null);
        listener = null;
        SessionStore.setPayTarget(null);
    }

    @Keep
    public static boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    @Keep
    public static void setCanceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
    }

    /**
     * Checks the three credentials in order, and on the first empty one clears the pending
     * callback before throwing, so the listener just set is not kept for a request that never
     * started. Only when all three pass does it stamp initTime, initialize ApiClient with the init
     * debug flag and open LoginDialog.
     */
    private static void startRequest(Context context, int requestCode) {
        if (InputValidator.isEmpty(sdkKey)) {
            clearCallback();
            throw new RuntimeException("BplusSdk is not initialized. Please init the SDK using BplusSdk.init() first.");
        }
        if (InputValidator.isEmpty(merchantSecureKey)) {
            clearCallback();
            throw new RuntimeException("No merchant key provided.");
        }

        if (InputValidator.isEmpty(accessCode)) {
            clearCallback();
            throw new RuntimeException("No merchant access code provided.");
        }

        BplusSdk.initTime = new Date().getTime();
        ApiClient.init(context, BplusSdk.debug);
        BplusSdk.requestCode = requestCode;
        LoginDialog.open(context, requestCode);
    }

    @Keep
    public static void transfer(Context context, BpTransfer tf, ResultListener<BpTransferResult> listener) {
        BplusSdk.listener = listener;
        SessionStore.setTransfer(tf);
      
        // Each entry point stores its listener and payload before calling startRequest, and each
        // passes its own request code: 256 here, then 135, 147 and 194 in the methods below.
        startRequest(context, 256);
    }

    @Keep
    public static void register(Context context, ResultListener<String> listener) {
        BplusSdk.listener = listener;
      
        startRequest(context, 135);
    }

    @Keep
    public static void payMerchant(Context context, BpProduct pr, ResultListener<BpPaymentResult> listener) {
        BplusSdk.listener = listener;
        SessionStore.setProduct(pr);
       
        startRequest(context, 147);
    }

    @Keep
    public static void gift(Context context, BpGift gift, ResultListener<BpTransferResult> listener) {
        BplusSdk.listener = listener;
        SessionStore.setGift(gift);
      
        startRequest(context, 194);
    }

    @Keep
    public static void init(String sdkKey) {
        init(sdkKey, false);
    }

    @Keep
    public static void init(String sdkKey, String key, String code) {
        // init(sdkKey, false) must run first because it resets merchantSecureKey to an empty
        // string. A key set before it would be lost.
        init(sdkKey, false);
        setMerchantSecureKey(key);
        setAccessCode(code);
    }

    @Keep
    public static void init(String sdkKey, String key, String code, boolean debug) {
        init(sdkKey, debug);

        setMerchantSecureKey(key);
        setAccessCode(code);
    }
    
    @Keep
    public static void init(String sdkKey, boolean debug) {
        BplusSdk.sdkKey = sdkKey;
        BplusSdk.debug = debug;

        // Resets the session, phone, timeout and start time, and empties the merchant key. The
        // access code, external account ID and canceledOnTouchOutside keep their values.
        SessionStore.clear();
        BplusSdk.userPhoneNumber = "";
        BplusSdk.timeOut = 300;
        BplusSdk.initTime = 0;
        merchantSecureKey = "";
    }
    /**
     * After this, startRequest throws the not-initialized error until init runs again. accessCode
     * and externalAccountId are not cleared.
     */
    @Keep
    public static void destroy(){
        SessionStore.clear();
        listener = null;
        userPhoneNumber = null;
        sdkKey = null;
        merchantSecureKey = null;
    }

    @Keep
    public static void enableDebug(boolean enable) {
        // Takes effect only when init was given debug true. Otherwise DebugFlags is left as it is.
        if (debug) {
            DebugFlags.debug = enable;
        }
    }
    
    @Keep
    public static void setExternalAccountId(String externalAccountId) {
        // The argument must not be null, since equals is called on it. A new ID sets the phone
        // number to null and clears the session, while passing the current ID changes nothing.
        if (!externalAccountId.equals(BplusSdk.externalAccountId)) {
            BplusSdk.externalAccountId = externalAccountId;
            BplusSdk.userPhoneNumber = null;
            SessionStore.clear();
        }
    }

    @Keep
    public static void setUserPhoneNumber(String phone) {
        // An empty phone clears both the phone and the external ID but leaves the session as it
        // is.
        if (InputValidator.isEmpty(phone)) {
            BplusSdk.userPhoneNumber = null;
            BplusSdk.externalAccountId = null;
            return;
        }
        String nPhone = InputValidator.normalizePhone(phone);
        // Length is measured after normalization, so 10 to 12 normalized characters are accepted.
        // A 9-character result throws here and a 13-character one throws below.
        if (nPhone.length() < 10) {
            throw new RuntimeException("Phone too short (under 10 char)");
        }
        if (nPhone.length() > 12) {
            throw new RuntimeException("Phone too long (over 12 char)");
        }
        // Phone and external ID are kept mutually exclusive. A different number nulls the ID and
        // clears the session, while the same number keeps both.
        if (!nPhone.equals(BplusSdk.userPhoneNumber)) {
            BplusSdk.userPhoneNumber = nPhone;
            BplusSdk.externalAccountId = null;

            SessionStore.clear();
        }
    }

    public static boolean isTimedOut() {
        // With timeOut 300 the limit is 300000 ms, so a request started at time t counts as timed
        // out from t + 300000 onward.
        return new Date().getTime() - initTime >= timeOut * 1000;
    }

    @Keep
    public static void setTimeOut(int timeOut) {
        BplusSdk.timeOut = timeOut;
    }

    public static String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    @Keep
    public static void setMerchantSecureKey(String merchantSecureKey) {
        BplusSdk.merchantSecureKey = merchantSecureKey;
    }
    
    @Keep
    public static void setAccessCode(String accessCode) {
        BplusSdk.accessCode = accessCode;
    }

    public static void notifyTransferResult(@NonNull BpTransferResult result) {
        // Delivers at most once per request, because clearCallback nulls the listener and any
        // later call returns here.
        if (listener == null) return;

        if (result.code == Error.SUCCESS) {
            listener.success(result);
        } else {
            listener.failed(result.code, result.message);
        }

        clearCallback();
    }

    public static void dispatchTransferResult(@NonNull BpTransferResult result) {
        // Follows the same rule as notifyTransferResult: success only for Error.SUCCESS, failed
        // with the result's code and message otherwise, then the callback is cleared.
        if (listener == null) return;

        if (result.code == Error.SUCCESS) {
            listener.success(result);
        } else {
            listener.failed(result.code, result.message);
        }

        clearCallback();
    }

    public static void dispatchPaymentResult(@NonNull BpPaymentResult result) {
        // Follows the same once-only delivery rule, with a payment result in place of a transfer
        // result.
        if (listener == null) return;

        if (result.code == Error.SUCCESS) {
            listener.success(result);
        } else {
            listener.failed(result.code, result.message);
        }

        clearCallback();
    }

    /**
     * Result of a register request (listener of BplusSdk.register): on success the message is
     * the registered phone. Same delivery rule as the other dispatch methods.
     */
    public static void dispatchRegisterResult(int code, @NonNull String message) {
        if (listener == null) return;

        if (code == Error.SUCCESS) {
            listener.success(message);
        } else {
            listener.failed(code, message);
        }

        clearCallback();
    }

    public static String getSdkKey() {
        return sdkKey;
    }

    public static String getMerchantSecureKey() {
        return merchantSecureKey;
    }

    public static String getAccessCode() {
        return accessCode;
    }

    @Keep
    public static boolean checkAccount(Context context, String phone) throws IOException {
        // Initializes ApiClient itself, so it does not depend on startRequest having run. The
        // response passes through ApiClient.unwrap, and its haveBp() value is returned.
        ApiClient.init(context, debug);

        return ApiClient.unwrap(context, true,
                ApiClient.getService().getAccount(GetAccount.forSpecialCase(phone)).execute()).haveBp();
    }

    public static int getRequestCode() {
        return requestCode;
    }

    public static String getExternalAccountId() {
        return externalAccountId;
    }
    
}
