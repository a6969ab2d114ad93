package com.jalrolix.mocha.module.security.callback;

import com.jalrolix.mocha.module.security.model.PhoneNumberModel;

/**
 * Row actions of the security number lists (SecurityItemAdapter → SecurityDetailFragment).
 * The adapter calls the onRemove and onDeleteAll names; the fragment implements the
 * onPhoneNumber and onLoadFinished names. Each adapter name forwards to the one that handles the
 * same list:
 * <ul>
 * <li>ignored numbers (tab 222, firewall white list): onRemoveIgnoredNumber → onPhoneNumberClick</li>
 * <li>spam numbers (tab 225, spam black list): onRemoveSpamNumber → onPhoneNumberDelete</li>
 * <li>blocked-row numbers (tab 226, spam white list): onRemoveBlockedNumber → onPhoneNumberChecked</li>
 * <li>"delete all" header of the SMS lists: onDeleteAllClicked → onLoadFinished</li>
 * </ul>
 */
public interface PhoneNumberListener {

    /** Removes the number from the firewall ignore (white) list. */
    void onPhoneNumberClick(PhoneNumberModel phoneNumber);

    /** Removes the number from the spam block (black) list. */
    void onPhoneNumberDelete(PhoneNumberModel phoneNumber);

    /** Removes the number from the spam ignore (white) list. */
    void onPhoneNumberChecked(PhoneNumberModel phoneNumber);

    /** Asks to clear the whole SMS list of the current tab. */
    void onLoadFinished();

    default void onRemoveIgnoredNumber(PhoneNumberModel phoneNumber) {
        onPhoneNumberClick(phoneNumber);
    }

    default void onRemoveSpamNumber(PhoneNumberModel phoneNumber) {
        onPhoneNumberDelete(phoneNumber);
    }

    default void onRemoveBlockedNumber(PhoneNumberModel phoneNumber) {
        onPhoneNumberChecked(phoneNumber);
    }

    default void onDeleteAllClicked() {
        onLoadFinished();
    }
}
