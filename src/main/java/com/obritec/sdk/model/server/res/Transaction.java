package com.obritec.sdk.model.server.res;

/**
 * status follows BplusSdk.Error: 0 pending, 1 success, 2 failure, 3 server timeout.
 */
public class Transaction {
    public String originalRequestId;
    public Integer status;
}
