package com.jalrolix.mocha.ui.dialog;

import android.content.Context;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;

/**
 * Confirms a change that touches several contacts: the title, the message and the contacts'
 * names are shown, and confirming hands the list to the listener.
 */
public class ContactListDialog extends ConfirmDialog {
    private final ArrayList<Object> contacts;

    public ContactListDialog(Context context, boolean cancelable, ArrayList<Object> contacts) {
        super(context, cancelable);
        this.contacts = contacts;
        setNegativeText(context.getString(R.string.cancel));
        setPositiveText(context.getString(R.string.ok));
        setMessageText(null);
    }

    public ContactListDialog setLabelText(String label) {
        setTitleText(label);
        return this;
    }

    public ContactListDialog setMessageText(String message) {
        StringBuilder builder = new StringBuilder(message == null ? "" : message);
        if (contacts != null) {
            for (Object entry : contacts) {
                String name = entry instanceof Contact ? ((Contact) entry).getName() : String.valueOf(entry);
                if (builder.length() > 0) builder.append('\n');
                builder.append("\u2022 ").append(name);
            }
        }
        setMessage(builder.toString());
        return this;
    }

    public ContactListDialog setPositiveListener(final PositiveListener<Object> listener) {
        setData(contacts);
        setPositiveCallback(data -> {
            if (listener != null) listener.onPositive(data);
        });
        return this;
    }
}
