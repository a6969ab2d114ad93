/*
 * Runs the contacts sync adapter against a fake contacts provider registered under the real
 * contacts authority. The fake answers contact, phone and raw-contact queries from fixed rows and
 * records every insert with its URI, so the test can check the rows written per contact and
 * number. A subclass that throws on every query checks how a provider failure lands in the sync
 * result.
 */
package com.jalrolix.mocha.util.contactintergation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsSyncAdapterTest {
    /** Contacts 1 (Bob, two numbers that differ only by spaces plus a second one) and 2 (Carol, synced before). */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so the test reads the recorded
         * inserts through the class.
         */
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor needs each row to match the projection's column count. The rows below
            // therefore fit a two-column contacts query and one-column phone and raw-contact
            // queries.
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = uri.getPath();
            if (path.equals("/contacts")) {
                cursor.addRow(new Object[]{"1", "Bob"});
                cursor.addRow(new Object[]{"2", "Carol"});
            } else if (path.equals("/data/phones")) {
                // args[0] is the contact id. Contact 1 gets three numbers, two of which are equal
                // once the spaces are removed.
                if (args[0].equals("1")) {
                    cursor.addRow(new Object[]{"0902 222 222"});
                    cursor.addRow(new Object[]{"0902222222"});
                    cursor.addRow(new Object[]{"0912 000 000"});
                } else {
                    cursor.addRow(new Object[]{"0903333333"});
                }
            } else if (path.equals("/raw_contacts") && args[0].equals("2") && args[1].equals(ContactsConstants.ACCOUNT_TYPE)) {
                cursor.addRow(new Object[]{"20"});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps each insert's path and query, so the test can see the sync-adapter flag.
            values.put("uri", uri.getPath() + "?" + uri.getQuery());
            inserted.add(values);
            // The returned URI ends in the running insert count, so the first insert gets id 1,
            // which the phone row then uses as its raw contact id.
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A contacts provider whose database cannot be read. */
    public static class LockedContacts extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query fails as a locked SQLite database would.
            throw new SQLiteException("database is locked");
        }
    }

    @Test
    public void syncAddsAnAppContactPerDistinctNumberAndSkipsSyncedContacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContactsSyncAdapter adapter = new ContactsSyncAdapter(RuntimeEnvironment.getApplication(), true);
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(ContactsContract.AUTHORITY);
        // as the sync framework calls it for the app's account
        adapter.onPerformSync(new Account("me", ContactsConstants.ACCOUNT_TYPE), new Bundle(), ContactsContract.AUTHORITY, client, new SyncResult());

        // Bob's two distinct numbers: raw contact, phone, name, chat and call rows each; Carol: nothing
        assertEquals(10, Contacts.inserted.size());
        // Inserts come per number in this order: raw contact, phone, name, chat, call. Index 5
        // therefore starts the second number, and index 6 is its phone.
        ContentValues raw = Contacts.inserted.get(0);
        assertEquals(ContactsConstants.ACCOUNT_TYPE, raw.getAsString(ContactsContract.RawContacts.ACCOUNT_TYPE));
        assertEquals("/raw_contacts?caller_is_syncadapter=true", raw.getAsString("uri"));
        ContentValues phone = Contacts.inserted.get(1);
        // The first number is stored without spaces, and its spaced twin produced no second set of
        // rows.
        assertEquals("0902222222", phone.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals(1L, (long) phone.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        assertEquals("Bob", Contacts.inserted.get(2).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        // The chat and call rows carry their label, with the normalized number, in DATA3.
        assertEquals("Chat (0902222222)", Contacts.inserted.get(3).getAsString(ContactsContract.Data.DATA3));
        assertEquals("Call (0902222222)", Contacts.inserted.get(4).getAsString(ContactsContract.Data.DATA3));
        assertEquals("0912000000", Contacts.inserted.get(6).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }

    @Test
    public void aFailingContactsProviderIsReportedSoTheSyncIsRetried() {
        Robolectric.setupContentProvider(LockedContacts.class, ContactsContract.AUTHORITY);
        ContactsSyncAdapter adapter = new ContactsSyncAdapter(RuntimeEnvironment.getApplication(), true);
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(ContactsContract.AUTHORITY);
        SyncResult result = new SyncResult();
        adapter.onPerformSync(new Account("me", ContactsConstants.ACCOUNT_TYPE), new Bundle(), ContactsContract.AUTHORITY, client, result);

        // The adapter turns the provider exception into a soft error instead of throwing, and a
        // soft error tells the sync framework to retry later.
        assertTrue(result.hasSoftError());
    }
}
