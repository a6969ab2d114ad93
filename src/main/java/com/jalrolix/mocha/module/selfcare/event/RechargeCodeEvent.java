package com.jalrolix.mocha.module.selfcare.event;

import java.io.Serializable;

/**
 * A top-up card code (or the USSD string holding it) to prefill the recharge screen.
 */
public class RechargeCodeEvent implements Serializable {
    private final String code;

    public RechargeCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
