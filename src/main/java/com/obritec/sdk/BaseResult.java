package com.obritec.sdk;

import androidx.annotation.Keep;

/**
 * Outcome of a request: a BplusSdk.Error code and a message. The no-arg form is a success.
 */
@Keep
public abstract class BaseResult {
    public int code = BplusSdk.Error.SUCCESS;
    public String message;

    public BaseResult() {
    }

    public BaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
