/*
 * Turns change callbacks from the contacts provider into contact reloads on the application,
 * through one process-wide instance. refresh registers the observer only once READ_CONTACTS is
 * granted, and release undoes that. Callbacks arrive on the main looper and read the same state
 * and changePending fields that setState writes. The four set/update methods all forward to
 * setState.
 */
package app.chat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * Watches the phone book. A change reloads the contacts, unless a screen has sent the user to a
 * contact editor (state set to that request code): the reload then waits until the state goes
 * back to -1.
 */
public class BadgeManager {
    private static final String TAG = BadgeManager.class.getSimpleName();
    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static BadgeManager instance;
    private final ApplicationController app;
    private ContentObserver observer;
    /**
     * -1 is the idle value that both onContactsChanged and setState test. Any other value holds
     * reloads back.
     */
    private int state = -1;
    /**
     * Set while a reload is held back and cleared by reloadContacts, so several changes during one
     * hold give a single reload.
     */
    private boolean changePending = false;

    private BadgeManager(Context context) {
        // Keeps only the application context, so the singleton never holds on to a screen. The
        // cast requires the application class to be ApplicationController.
        this.app = (ApplicationController) context.getApplicationContext();
    }

    /**
     * synchronized, so two first callers can't build two instances. Contexts passed on later calls
     * are ignored.
     */
    public static synchronized BadgeManager getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeManager(context);
        }
        return instance;
    }

    /**
     * Starts watching once the contacts permission is granted; later calls do nothing.
     */
    public synchronized void refresh() {
        // A call while already registered returns here, so the provider never gets a second
        // observer.
        if (observer != null) return;
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The main-looper handler makes onChange, and with it the state check and the reload, run
        // on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                onContactsChanged();
            }
        };
        try {
            // true also reports changes to descendant URIs, so an edit to any single contact fires
            // onChange.
            app.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
        } catch (SecurityException e) {
            Logger.warn(TAG, "registerContentObserver: " + e);
            // Clearing the field lets a later refresh try to register again.
            observer = null;
        }
    }

    public synchronized void release() {
        if (observer != null) {
            app.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void onContactsChanged() {
        if (state != -1) {
            changePending = true;
            return;
        }
        reloadContacts();
    }

    private void reloadContacts() {
        // The flag is cleared before the readiness checks, so a change that arrives while data
        // isn't ready or no user secret exists is dropped, not retried.
        changePending = false;
        if (app.isDataReady() && app.getAccountBusinessSafe().hasUserSecret()) {
            app.startReloadContactThread();
        }
    }

    public void setState(int state) {
        this.state = state;
        // Only a return to -1 with a change waiting reloads. Setting -1 with nothing pending, or
        // setting another value, only stores the state.
        if (state == -1 && changePending) {
            reloadContacts();
        }
    }

    public void setCount(int state) {
        setState(state);
    }

    public void setMode(int state) {
        setState(state);
    }

    public void setCurrentState(int state) {
        setState(state);
    }

    public void updateCount(int state) {
        setState(state);
    }
}
