/*
 * Pairs a code with its display name for a selection list. The three code getters return the same
 * field, as do the three name getters, and only the selected flag can change after construction.
 */
package com.jalrolix.mocha.database.model;

/**
 * A code with its display name: a region code ("VN") or a language code ("en").
 */
public class CountryCode {
    private String code;
    private String name;
    private boolean selected;

    public CountryCode(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return code;
    }

    public String getLanguage() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCountryName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
