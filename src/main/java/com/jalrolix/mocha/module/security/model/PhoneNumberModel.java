package com.jalrolix.mocha.module.security.model;

/**
 * A number of one of the security lists, with the name shown for it (the contact name, or the
 * number itself).
 */
public class PhoneNumberModel {
    private final String phoneNumber;
    private final String name;
    private boolean selected;

    public PhoneNumberModel(String phoneNumber, String name) {
        this.phoneNumber = phoneNumber;
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
