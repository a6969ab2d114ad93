/*
 * Holds a phone number and message text with no setters; SmsReceiveQueue accepts it for
 * processing.
 */
package com.jalrolix.mocha.helper.bplus;

public class SmsData {
    private String phoneNumber;

    private String content;

    public SmsData(String phoneNumber, String content) {
        this.content =content;
        this.phoneNumber = phoneNumber;
    }

    public String getContent() {
        return content;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
