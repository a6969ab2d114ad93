/*
 * Wraps a Contact, a ThreadModel or any other object as one search row, with plain and styled
 * title and description text and a per-instance id string. The display name is derived from
 * whichever type the contact field currently holds, so the same row class serves both contacts and
 * chat threads.
 */
package com.jalrolix.mocha.module.search.model;

import android.text.Spannable;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;

import java.util.Random;

public class ContactProvisional {

    /**
     * Holds whatever the last setContact call stored; it is typed as Object so a Contact and a
     * ThreadModel can share one slot.
     */
    private Object contact;
    private int type;
    private String title;
    private String description;

    private Spannable titleSpannable;
    private Spannable descriptionSpannable;

    private String uniqueId;

    public ContactProvisional() {
        // Concatenates nanoTime and one random digit from 0 to 9 as text; for example 123456789
        // and 4 give "1234567894", because with no separator the digit simply extends the number.
        uniqueId = "" + System.nanoTime() + new Random().nextInt(10);
    }

    public Object getContact() {
        return contact;
    }

    public String getDescription() {
        return description;
    }

    public Spannable getDescriptionSpannable() {
        return descriptionSpannable;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getDisplayName() {
        // Checks ThreadModel before Contact and falls back to an empty string when the field is
        // null or holds any other type.
        if (contact instanceof ThreadModel) {
            return ((ThreadModel) contact).getThreadName();
        } else if (contact instanceof Contact) {
            return ((Contact) contact).getName();
        }
        return "";
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setContact(ThreadModel contact) {
        this.contact = contact;
    }

    /**
     * All three overloads write the same field; Java picks the overload from the argument's static
     * type, so the behaviour is identical whichever one is chosen.
     */
    public void setContact(Object contact) {
        this.contact = contact;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionSpannable(Spannable descriptionSpannable) {
        this.descriptionSpannable = descriptionSpannable;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSpannable(Spannable titleSpannable) {
        this.titleSpannable = titleSpannable;
    }

    @Override
    public String toString() {
        return "ContactProvisional{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", titleSpannable=" + titleSpannable +
                ", descriptionSpannable=" + descriptionSpannable +
                ", contact=" + contact +
                '}';
    }
}
