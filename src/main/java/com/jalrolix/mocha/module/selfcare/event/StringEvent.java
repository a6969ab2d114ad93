/*
 * Event carrying a string value that is passed to the ContactSelectedEvent constructor and also
 * kept for getValue.
 */
package com.jalrolix.mocha.module.selfcare.event;

public class StringEvent extends ContactSelectedEvent {
    private String value;

    public StringEvent(String value) {
        super(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
