/*
 * Carries one phone number with the id and name of its contact; those three are read-only here,
 * and only the version can be changed after creation.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class PhoneNumber implements Serializable {
    private String contactId;
    private String number;
    private String name;
    private int version;

    public String getContactId() {
        return contactId;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
