package com.obritec.sdk;

import androidx.annotation.Keep;

/**
 * Receives the one result of an SDK request: success with its value, or failed with a
 * BplusSdk.Error code and a message.
 */
@Keep
public interface ResultListener<T> {

    void success(T result);

    void failed(int errorCode, String message);
}
