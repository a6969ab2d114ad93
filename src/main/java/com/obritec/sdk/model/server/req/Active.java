package com.obritec.sdk.model.server.req;

/**
 * Activates a bank account with a new PIN, or with setup true sets the first PIN of an active
 * one. idNumber is what the first PIN dialog asked for: the current PIN or the last ID digits.
 */
public class Active extends BaseRequest {
    public String phone;
    public String idNumber;
    public String pin;
    public String bankCode;

    public Active(String phone, String idNumber, String pin, String bankCode) {
        this("ACTIVE", phone, idNumber, pin, bankCode);
    }

    public Active(String phone, String idNumber, String pin, String bankCode, boolean setup) {
        this(setup ? "SETUP_PIN" : "ACTIVE", phone, idNumber, pin, bankCode);
    }

    private Active(String cmd, String phone, String idNumber, String pin, String bankCode) {
        super(cmd);
        this.phone = phone;
        this.idNumber = idNumber;
        this.pin = pin;
        this.bankCode = bankCode;
    }
}
