package com.jalrolix.mocha.database.model;

/**
 * A number that is not a saved contact and changes prefix.
 */
public class PrefixChangeNumber {
    private String oldNumber;
    private String newNumber;

    public PrefixChangeNumber(String oldNumber, String newNumber) {
        this.oldNumber = oldNumber;
        this.newNumber = newNumber;
    }

    public String getOldNumber() {
        return oldNumber;
    }

    public String getNewNumber() {
        return newNumber;
    }
}
