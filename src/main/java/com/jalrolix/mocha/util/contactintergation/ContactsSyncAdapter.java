/*
 * Copies the phone's contacts into raw contacts owned by the app's account so that each gets chat
 * and call entries. onPerformSync runs fetchAndSaveContacts, which walks every contact, skips
 * those already holding a raw contact of the app's account type, and calls addNewRawContact for
 * each distinct space-stripped phone number. That method inserts one raw contact plus its number,
 * name, chat and call data rows in a single batch, marked as written by a sync adapter. Failures
 * are logged, or counted in the SyncResult, rather than thrown to the framework.
 */
package com.jalrolix.mocha.util.contactintergation;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = ContactsSyncAdapter.class.getSimpleName();

    /**
     * Set up the sync adapter
     */
    public ContactsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        ApplicationController.getInstance();
    }

    /**
     * Build and return a URI marking the caller as a sync adapter.
     *
     * @param uri The URI to append the parameter to.
     */
    @NonNull
    private Uri buildSyncAdapterUri(@NonNull Uri uri) {
        // Example: the RawContacts URI gets caller_is_syncadapter=true appended; the contacts
        // provider then treats the write as coming from a sync adapter, so the rows are not
        // flagged dirty.
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * Each call creates a new raw contact, so a contact with two distinct numbers yields two raw
     * contacts of the app's account.
     */
    private void addNewRawContact(String name, String phoneNumber) {
        String ACCOUNT_NAME = ContactsConstants.ACCOUNT_NAME;
        String ACCOUNT_TYPE = ContactsConstants.ACCOUNT_TYPE;
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        Context context = getContext();
        // Create our RawContact
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(buildSyncAdapterUri(ContactsContract.RawContacts.CONTENT_URI));
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, ACCOUNT_NAME);
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE);
        // Default aggregation lets the provider join this raw contact to an existing contact with
        // a matching name or number, which is how isContactSynced later finds it under that
        // contact's id.
        builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT);
        // This insert must stay at index 0: every data row below back-references result 0 to get
        // the new raw contact id.
        operationList.add(builder.build());

        // Create a Data record of common type 'Phone' for our RawContact
        builder = ContentProviderOperation.newInsert(buildSyncAdapterUri(ContactsContract.Data.CONTENT_URI));
        builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
        builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
        operationList.add(builder.build());


        // Create a Data record of common type 'StructuredName' for our RawContact
        builder = ContentProviderOperation.newInsert(buildSyncAdapterUri(ContactsContract.Data.CONTENT_URI));
        builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
        builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        operationList.add(builder.build());

        // Create an Intent MimeType record for our RawContact
        builder = ContentProviderOperation.newInsert(buildSyncAdapterUri(ContactsContract.Data.CONTENT_URI));
        builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
        builder.withValue(ContactsContract.Data.MIMETYPE, ContactsConstants.MIME_TYPE_CHAT);
        // DATA1 holds the number, DATA2 the app name and DATA3 the row label; for number 5550100
        // the label is Chat (5550100).
        builder.withValue(ContactsContract.Data.DATA1, phoneNumber);
        builder.withValue(ContactsContract.Data.DATA2, context.getString(R.string.app_name));
        builder.withValue(ContactsContract.Data.DATA3, "Chat (" + phoneNumber + ")");
        operationList.add(builder.build());

        // Create another Intent MimeType record, this time, for a call
        builder = ContentProviderOperation.newInsert(buildSyncAdapterUri(ContactsContract.Data.CONTENT_URI));
        builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
        builder.withValue(ContactsContract.Data.MIMETYPE, ContactsConstants.MIME_TYPE_CALL);
        builder.withValue(ContactsContract.Data.DATA1, phoneNumber);
        builder.withValue(ContactsContract.Data.DATA2, context.getString(R.string.app_name));
        // Same layout as the chat row with a different MIME type; number 5550100 gives the label
        // Call (5550100).
        builder.withValue(ContactsContract.Data.DATA3, "Call (" + phoneNumber + ")");
        operationList.add(builder.build());

        // Apply the batch
        try {
            getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            Logger.info(TAG, "addNewRawContact done: " + name + " " + phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "addNewRawContact exception ", e);
        }
    }

    /**
     * Returns true when the contact already contains a raw contact of the app's account type.
     * Because it matches on CONTACT_ID, this also holds for contacts made only of the app's own
     * raw contacts, so those are not copied again. A null cursor or any query error gives false,
     * which lets the contact be copied again.
     */
    private boolean isContactSynced(@NonNull String contactId) {
        String[] projection = new String[]{ContactsContract.RawContacts._ID};
        String selection = ContactsContract.RawContacts.CONTACT_ID + " = ? AND " +
                ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?";
        String[] selectionArgs = new String[]{contactId, ContactsConstants.ACCOUNT_TYPE};

        try (Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null)) {
            if (cursor != null) {
                return cursor.getCount() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A RemoteException from either provider query propagates to onPerformSync, which counts it.
     */
    public void fetchAndSaveContacts(ContentProviderClient contentProviderClient) throws RemoteException {
        String selection = null;
        String[] selectionArgs = null;

        // No selection or sort order is given, so every contact is read in the provider's order.
        Cursor contactCursor = contentProviderClient.query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                selection,
                selectionArgs,
                null
        );

        if (contactCursor != null && contactCursor.moveToFirst()) {
            do {
                String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String name = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                // In a do-while, continue jumps to the moveToNext test, so a contact that is
                // already linked is skipped and the loop still advances.
                if (isContactSynced(contactId)) {
                    continue;
                }

                Cursor phoneCursor = contentProviderClient.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[]{contactId},
                        null
                );

                if (phoneCursor != null && phoneCursor.moveToFirst()) {
                    // The set is per contact, so the same number on two different contacts is
                    // added once for each.
                    HashSet<String> allNumbers = new HashSet<>();
                    do {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // Only spaces are removed: +1 555 0100 and +15550100 both become
                            // +15550100 and the second is skipped, but 555-0100 and 5550100 stay
                            // distinct.
                            phoneNumber = phoneNumber.replaceAll(" ", "");
                            Logger.debug(TAG, "fetchAndSaveContacts id: " + contactId + " name: " + name + " number: " + phoneNumber);
                            if (!allNumbers.contains(phoneNumber)) {
                                allNumbers.add(phoneNumber);
                                addNewRawContact(name, phoneNumber);
                            }
                        }
                    } while (phoneCursor.moveToNext());
                }
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
            } while (contactCursor.moveToNext());
        }
        if (contactCursor != null) {
            contactCursor.close();
        }
    }

    @Override
    public void onPerformSync(Account account, Bundle arg1, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        // The account, extras and authority arguments are not read; each sync scans the whole
        // contacts table again.
        Logger.info(TAG, "onPerformSync");
        try {
            // A failure of the contacts provider is counted as an I/O error in syncResult, so the
            // framework retries the sync later.
            fetchAndSaveContacts(contentProviderClient);
        } catch (RemoteException e) {
            e.printStackTrace();
            syncResult.stats.numIoExceptions++;
        } catch (Exception e) {
            e.printStackTrace();
            syncResult.stats.numIoExceptions++;
        }
    }
}
