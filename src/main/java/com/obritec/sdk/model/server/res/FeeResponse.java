/*
 * Fee entries of a reply, each with its fee and support flag.
 */
package com.obritec.sdk.model.server.res;

import java.util.List;

public class FeeResponse {
    public List<Fee> lstFee;
}
