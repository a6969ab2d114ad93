/*
 * Checks that reloading contacts after sign-in adds the app's contacts account to the account
 * manager and marks it syncable with automatic sync. It checks that exactly one contacts sync is
 * requested for the account. It also checks that the app package declares one account
 * authenticator service. A chat test session supplies a one-entry phone book and the signed-in
 * user, and it is closed after the test.
 */
package com.jalrolix.mocha.util.contactintergation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;

import com.jalrolix.mocha.app.ApplicationController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void contactsReloadAddsTheAppAccountAndRequestsItsContactsSync() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"});
        session.signIn("0901111111");

        // as a granted contacts permission reloads the contacts
        app.startReloadContactThread();
        AccountManager accounts = AccountManager.get(app);
        Account account = new Account(ContactsConstants.ACCOUNT_NAME, ContactsConstants.ACCOUNT_TYPE);
        // The true flag creates the status record for this account and authority if it is absent,
        // so it can be fetched before the sync request and is updated in place later.
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY, true);
        // The request comes from the reload thread, hence the wait instead of an immediate check.
        ChatTestSession.waitFor("sync request", () -> sync.syncRequests == 1);
        assertEquals(1, accounts.getAccountsByType(ContactsConstants.ACCOUNT_TYPE).length);
        // State 1 is the account manager's syncable flag for the contacts authority.
        assertEquals(1, sync.state);
        assertTrue(sync.syncAutomatically);
        assertEquals(1, sync.syncRequests);

        // the system finds the account type's authenticator in the app
        List<ResolveInfo> authenticators = app.getPackageManager().queryIntentServices(
                new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName()), 0);
        assertEquals(1, authenticators.size());
        assertEquals(ContactsAuthenticatorService.class.getName(), authenticators.get(0).serviceInfo.name);
    }
}
