package com.jalrolix.mocha.module.myviettel.listener;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;

/**
 * Choices in the data-challenge invite lists: a contact, a typed number, or a suggested data
 * package.
 */
public interface ContactInviteListener {

    void onInviteContact(Contact contact);

    void onContactInviteSubmit(String number);

    void onSuggestDataSelected(CommissionItem item);
}
