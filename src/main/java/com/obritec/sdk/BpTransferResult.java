/*
 * Carries the outcome of a transfer: the id of the original request and the fee charged, on top of
 * BaseResult's code and message.
 */
package com.obritec.sdk;

import androidx.annotation.Keep;

@Keep
public class BpTransferResult extends BaseResult {
    public String originalRequestId;
    public Long fee;

    public BpTransferResult() {
    }

    public BpTransferResult(int resultCode, String message) {
        super(resultCode, message);
    }

    /**
     * Calls the empty constructor first, then sets both fields. The fee is a boxed Long and may be
     * null.
     */
    public BpTransferResult(String originalRequestId, Long fee) {
        this();
        this.originalRequestId = originalRequestId;
        this.fee = fee;
    }
}
