package com.obritec.sdk.model.server.req;

import com.obritec.sdk.BplusSdk;

/**
 * Every request goes to the same postData endpoint as a signed form of its public fields, so each
 * one names its command and the merchant it is sent for.
 */
public abstract class BaseRequest {
    public final String cmd;
    public final String merchant_code = BplusSdk.getSdkKey();
    public final String version = "1.0";

    protected BaseRequest(String cmd) {
        this.cmd = cmd;
    }
}
