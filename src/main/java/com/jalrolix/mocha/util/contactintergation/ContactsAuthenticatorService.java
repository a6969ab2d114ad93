package com.jalrolix.mocha.util.contactintergation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binds the account authenticator of the app account type, which the contacts sync adapter
 * runs under.
 */
public class ContactsAuthenticatorService extends Service {
    private ContactsAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new ContactsAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
