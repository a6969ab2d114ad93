package com.obritec.sdk.model.server.req;

/**
 * Makes the given money source the default of the wallet account.
 */
public class DefaultBank extends BaseRequest {
    public String phone;
    public String accountNumber;
    public String pin;
    public String source;

    public DefaultBank(String phone, String accountNumber, String pin, String source) {
        super("SET_DEFAULT_BANK");
        this.phone = phone;
        this.accountNumber = accountNumber;
        this.pin = pin;
        this.source = source;
    }
}
