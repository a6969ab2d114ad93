package com.obritec.sdk.model.server.req;

import com.obritec.sdk.model.server.res.Fee;
import com.obritec.sdk.util.InputValidator;

import java.util.List;

/**
 * Asks the fee of paying amount from each listed source. The list goes as one JSON field, since
 * the form carries only plain values.
 */
public class FeeRequest extends BaseRequest {
    public String lstFee;
    public String amount;
    public String phone;

    public FeeRequest(List<Fee> fees, String amount, String phone) {
        super("GET_FEE");
        this.lstFee = InputValidator.getGson().toJson(fees);
        this.amount = amount;
        this.phone = phone;
    }
}
