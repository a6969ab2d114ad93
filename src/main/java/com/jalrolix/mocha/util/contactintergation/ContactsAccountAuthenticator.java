/*
 * Minimal account authenticator for the contacts sync account type, in which only adding an
 * account and fetching a token do anything. Adding an account calls
 * AccountHelper.checkContactsSync, which creates the account and starts a sync when a user is
 * logged in; the remaining callbacks return null.
 */
package com.jalrolix.mocha.util.contactintergation;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

public class ContactsAccountAuthenticator extends AbstractAccountAuthenticator {
    private AccountHelper accountHelper;

    /**
     * Package-private, so only code in this package can construct it.
     */
    ContactsAccountAuthenticator(Context context) {
        super(context);
        accountHelper = AccountHelper.getInstance(context);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // Returns null after the helper call, so no result bundle is handed back to the caller.
        accountHelper.checkContactsSync();
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // The result holds only the account name and type; no token value is put in the bundle.
        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }
}
