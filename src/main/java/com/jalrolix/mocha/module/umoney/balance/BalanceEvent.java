/*
 * Carries a balance and a phone number, both fixed at construction, from the balance request to
 * EventBus subscribers.
 */
package com.jalrolix.mocha.module.umoney.balance;

public class BalanceEvent {
    private String balance;
    private String phoneNumber;
    public BalanceEvent(String balance, String msisdn) {
        this.balance = balance;
        this.phoneNumber = msisdn;
    }

    public String getBalance() {
        return balance;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
