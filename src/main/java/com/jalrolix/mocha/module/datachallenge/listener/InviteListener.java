package com.jalrolix.mocha.module.datachallenge.listener;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.datachallenge.model.DataPackage;
import com.jalrolix.mocha.module.myviettel.listener.ContactInviteListener;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;

/**
 * Choices on the data-challenge invite screen (SearchContactAdapter, SuggestUserAdapter and
 * SuggestDataAdapter → InviteDataChallengeFragment): the friend to invite, picked from contacts or
 * typed as a number, then the data package to give.
 */
public interface InviteListener extends ContactInviteListener {

    /** A contact from the search results or suggestions was picked. */
    void onSelectContact(Contact contact);

    /** The typed phone number was picked. */
    void onSelectNumber(String number);

    /** A data package was picked for the selected friend. */
    void onSelectPackage(DataPackage dataPackage);

    @Override
    default void onInviteContact(Contact contact) {
        onSelectContact(contact);
    }

    @Override
    default void onContactInviteSubmit(String number) {
        onSelectNumber(number);
    }

    @Override
    default void onSuggestDataSelected(CommissionItem item) {
        onSelectPackage(item);
    }
}
