package com.jalrolix.mocha.module.selfcare.event;

/**
 * The phone number picked in the contact picker.
 */
public class ContactSelectedEvent {
    private final String phoneNumber;

    public ContactSelectedEvent(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
