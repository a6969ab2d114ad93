/*
 * Pairs a contact name with the number before and after a prefix change; the three values are set
 * once in the constructor and have no setters.
 */
package com.jalrolix.mocha.database.model;

/**
 * A saved contact whose number changes prefix.
 */
public class PrefixChangeContact {
    private String name;
    private String oldNumber;
    private String newNumber;

    public PrefixChangeContact(String name, String oldNumber, String newNumber) {
        this.name = name;
        this.oldNumber = oldNumber;
        this.newNumber = newNumber;
    }

    public String getName() {
        return name;
    }

    public String getOldNumber() {
        return oldNumber;
    }

    public String getNewNumber() {
        return newNumber;
    }
}
