/*
 * Carries only the GET_MERCHANT command and the fields every request shares.
 */
package com.obritec.sdk.model.server.req;

public class GetMerchant extends BaseRequest {

    public GetMerchant() {
        super("GET_MERCHANT");
    }
}
