/*
 * Manages the single device account under which the app's contacts are synced: checkContactsSync
 * creates it and starts a contacts sync, and deleteAllAccounts removes every account of that type.
 * A lazily created shared instance holds the AccountManager, so both methods act on the same
 * account name and type from ContactsConstants. checkContactsSync does nothing until a user with a
 * secret is logged in and the login is not anonymous.
 */
package com.jalrolix.mocha.util.contactintergation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

public class AccountHelper {
    private static final String TAG = "d";
    /**
     * Created on the first getInstance call and reused afterwards; the context passed to later
     * calls is ignored.
     */
    private static AccountHelper instance;
    private final AccountManager accountManager;

    private AccountHelper(@NonNull Context context) {
        String ACCOUNT_NAME = ContactsConstants.ACCOUNT_NAME;
        String ACCOUNT_TYPE = ContactsConstants.ACCOUNT_TYPE;
        accountManager = AccountManager.get(context);
    }

    public static AccountHelper getInstance(@NonNull Context context) {
        if (instance == null)
            instance = new AccountHelper(context);
        return instance;
    }

    public void checkContactsSync() {
        ApplicationController application = ApplicationController.getInstance();
        if (!application.getAccountBusinessSafe().hasUserSecret() || application.getAccountBusinessSafe().isAnonymousLogin()) {
            return;
        }
        Account account = new Account(ContactsConstants.ACCOUNT_NAME, ContactsConstants.ACCOUNT_TYPE);
        // If the account already exists, addAccountExplicitly returns false and changes nothing,
        // so the sync settings below are still applied on every repeated call.
        accountManager.addAccountExplicitly(account, null, null);
        ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
        // Requests a sync now with empty extras, in addition to the automatic syncing turned on
        // above.
        ContentResolver.requestSync(account, ContactsContract.AUTHORITY, new Bundle());
    }

    public void deleteAllAccounts() {
        // removeAccountExplicitly only exists from API 22, so older devices skip removal entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        try {
            final Account[] lists = accountManager.getAccountsByType(ContactsConstants.ACCOUNT_TYPE);
            if (lists != null && lists.length > 0) {
                Logger.info(TAG, "size account  = " + lists.length);
                for (Account account : lists) {
                    Logger.info(TAG, "account name: " + account.name);
                    if (account != null && !TextUtils.isEmpty(account.name))
                        accountManager.removeAccountExplicitly(new Account(account.name, ContactsConstants.ACCOUNT_TYPE));
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; accounts removed before the failure stay
            // removed.
            Logger.error(TAG, "Exception deleteallaccount", e);
        }
    }
}
