/*
 * Payment outcome: either an error code with its message, or, keeping the success code, the
 * original request id and the fee.
 */
package com.obritec.sdk;

import androidx.annotation.Keep;

@Keep
public class BpPaymentResult extends BaseResult {
    public String originalRequestId;
    public Long fee;

    public BpPaymentResult(int resultCode, String message) {
        super(resultCode, message);
    }

    public BpPaymentResult(String originalRequestId, Long fee) {
        this.originalRequestId = originalRequestId;
        this.fee = fee;
    }
}
