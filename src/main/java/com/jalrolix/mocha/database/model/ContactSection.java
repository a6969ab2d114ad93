package com.jalrolix.mocha.database.model;

/**
 * One section of a sorted contact list: its header title and the list position it starts at.
 */
public class ContactSection {
    private String title;
    private int position;

    public ContactSection(String title, int position) {
        this.title = title;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }
}
