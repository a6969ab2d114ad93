/*
 * Keeps phone numbers in the device address book and in chat threads in step when a number's
 * prefix is remapped, and records when a prompt about this was last shown for each thread. One
 * shared instance loads two pieces of state from shared preferences: per-thread show times and a
 * set of broadcast numbers. Each prompt method builds a ContactListDialog, shows it on the UI
 * thread and records the thread's show time. On confirm, the contact prompts check WRITE_CONTACTS,
 * rewrite matching phone rows through a ContentProvider batch and report old-to-new pairs through
 * ContactUpdateCallback. processEditMember then applies such pairs to a thread's member lists and
 * to stored strangers.
 */
package com.jalrolix.mocha.helper;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.ui.dialog.ContactListDialog;
import com.jalrolix.mocha.ui.dialog.PositiveListener;

import app.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactPrefixHelper {
    private static final String TAG = "m0";
    public static final String[] PREFIXES_4_DIGIT = {"0120", "0121", "0122", "0126", "0128", "0123", "0124",
            "0125", "0127", "0129", "0162", "0163", "0164", "0165",
            "0166", "0167", "0168", "0169", "0186", "0188", "0199"};

    public static final String[] PREFIXES_3_DIGIT = {"070", "079", "077", "076", "078",
            "083", "084", "085", "081", "082",
            "032", "033", "034", "035", "036",
            "037", "038", "039",
            "056", "058", "059"};
    /**
     * Created lazily by getInstance and then reused, so the state loaded from preferences is read
     * once per process.
     */
    private static ContactPrefixHelper instance;
    /**
     * Thread id to the last time a prompt was shown for that thread. It is persisted as a JSON
     * array of {idThread, time} objects: read in the constructor and rewritten whole by
     * saveThreadShowTime.
     */
    private HashMap<Integer, ThreadShowTime> mData = new HashMap<>();
    /**
     * Numbers checked by isBroadcastNumber. When the preference holds a value, the set decoded by
     * Gson in the constructor replaces this empty default, and addBroadcastNumbers writes the
     * whole set back.
     */
    private HashSet<String> mListNumberSendBroadcast = new HashSet<>();
    private ApplicationController application;

    /**
     * Restores both persisted collections. Array items that are not objects are skipped, and a
     * missing idThread is read as 0 by optInt. If parsing throws partway, the error is logged and
     * the entries put before the failure are kept.
     */
    public ContactPrefixHelper(ApplicationController app) {
        this.application = app;
        String dataThreadShow = app.getSharedPreferences2().getString("PREF_SHOW_DIALOG_THREAD_CHAT_CHANGE_PREFIX", "");
        Logger.debug(TAG, "dataThreadShow: " + dataThreadShow);
        if (!TextUtils.isEmpty(dataThreadShow)) {
            try {
                JSONArray jsa = new JSONArray(dataThreadShow);
                for (int i = 0; i < jsa.length(); i++) {
                    JSONObject item = jsa.optJSONObject(i);
                    if (item != null) {
                        int idThread = item.optInt("idThread");
                        long time = item.optLong("time");
                        mData.put(idThread, new ThreadShowTime(idThread, time));
                        Logger.debug(TAG, "idThread: " + idThread + " time: " + time);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
        String dataListNumberSendBroadcast = app.getSharedPreferences2().getString("PREF_LIST_NUMBER_SEND_BROADCAST_CHANGE_PREFIX", "");
        Logger.debug(TAG, "dataListNumberSendBroadcast: " + dataListNumberSendBroadcast);
        if (!TextUtils.isEmpty(dataListNumberSendBroadcast)) {
            Gson gson = new Gson();
            mListNumberSendBroadcast = gson.fromJson(dataListNumberSendBroadcast, new TypeToken<HashSet<String>>() {
            }.getType());
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Once the instance
     * exists, the argument of later calls is ignored.
     */
    public static synchronized ContactPrefixHelper getInstance(ApplicationController context) {
        if (instance == null) {
            instance = new ContactPrefixHelper(context);
        }
        return instance;
    }

    /**
     * Rewrites each contact in the address book from getNumber to getNewNumber. A contact is added
     * as an old-to-new pair only when updateContactNumbers reports that its batch produced
     * results, so an empty map means no contact row was changed.
     */
    private HashMap<String, String> getContactsToUpdate(HashMap<String, Contact> contacts, BaseSlidingFragmentActivity activity) {
        HashMap<String, String> map = new HashMap<>();
        for (java.util.Map.Entry<String, Contact> entry : contacts.entrySet()) {
            Contact entity = entry.getValue();
            boolean isUpdated = updateContactNumbers(entity.getNumber(), entity.getContactId(), entity.getNewNumber());
            if (isUpdated) {
                map.put(entity.getNumber(), entity.getNewNumber());
            }
        }
        return map;
    }

    /**
     * A thread id of -1 is not recorded. Otherwise the entry is replaced with the current time and
     * the whole map is serialised again, so the stored array always mirrors mData. For example,
     * with {5: t1} stored, calling this with 7 writes both thread 5 and thread 7.
     */
    private void saveThreadShowTime(int idThread) {
        if (idThread == -1)
            return;
        if (mData.containsKey(idThread)) {
            mData.remove(idThread);
        }
        mData.put(idThread, new ThreadShowTime(idThread, System.currentTimeMillis()));
        JSONArray jsa = new JSONArray();
        try {
            for (Map.Entry<Integer, ThreadShowTime> entry : mData.entrySet()) {
                ThreadShowTime item = entry.getValue();
                JSONObject itemJS = new JSONObject();
                itemJS.put("idThread", item.getThreadId());
                itemJS.put("time", item.getTime());
                jsa.put(itemJS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "jsa: " + jsa.toString());
        // apply() queues the preference write asynchronously. mData already holds the new value,
        // so reads in this process see it at once.
        application.getSharedPreferences2().edit().putString("PREF_SHOW_DIALOG_THREAD_CHAT_CHANGE_PREFIX", jsa.toString()).apply();
    }

    /**
     * The first argument becomes the dialog label and the second the message text. The callback
     * receives the pair even when the write failed, with isUpdated telling the two cases apart.
     */
    private void showUpdateContactDialog(String title, String msg, Contact contactEntity,
                                         String newNumber, BaseSlidingFragmentActivity activity,
                                         ContactUpdateCallback callback, int idThread) {
        ArrayList<Object> list = new ArrayList<>();
        list.add(contactEntity);
        ContactListDialog dialog = new ContactListDialog(activity, true, list);
        dialog.setLabelText(title);
        dialog.setMessageText(msg);
        dialog.setPositiveListener(new PositiveListener<Object>() {
            @Override
            public void onPositive(Object entry) {
                // Without the permission, only the request (code 6) is made and nothing is written
                // on this tap. The user has to confirm again after granting it.
                if (PermissionHelper.isPermissionDenied(activity, Manifest.permission.WRITE_CONTACTS)) {
                    PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_CONTACTS, 6);
                    return;
                }
                // The loading dialog is raised before the contact write, which runs in this
                // listener. The callback is invoked afterwards with the outcome.
                activity.showLoadingDialog("", R.string.loading);
                boolean isUpdated = updateContactNumbers(contactEntity.getNumber(), contactEntity.getContactId(), newNumber);
                HashMap<String, String> updatedContacts = new HashMap<>();
                // The single-contact path has no stranger changes, so null is passed for that map.
                updatedContacts.put(contactEntity.getNumber(), newNumber);
                callback.onContactsUpdated(isUpdated, updatedContacts, null);
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The show time is saved only when the dialog is actually shown. A prompt skipped
                // because the activity is finishing does not count for shouldShowThreadDialog.
                if (!activity.isFinishing()) {
                    activity.setCurrentDialog(dialog);
                    dialog.show();
                    saveThreadShowTime(idThread);
                }
            }
        });
    }

    /**
     * Reads every phone row of the contact and parses each stored number with the current
     * account's region. Each parsed number is formatted as E.164 and normalized, and an update is
     * queued for each row whose result equals oldNumber. All queued updates are then applied in
     * one batch. For example, a contact with two phone rows where one matches gives one operation,
     * a result array of length 1, and true. With no match, an empty batch gives length 0 and
     * false, and a null cursor also gives false.
     */
    private boolean updateContactNumbers(String oldNumber, String contactId, String newNumber) {
        ContentResolver cr = application.getContentResolver();
        Cursor cr_cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?"
                , new String[]{String.valueOf(contactId)}, null);
        ArrayList<ContentProviderOperation> convertContentProvider = new ArrayList<>();
        boolean isUpdated = false;
        if (cr_cursor != null) {
            while (cr_cursor.moveToNext()) {
                // A failure while reading or parsing one row is logged and only that row is
                // skipped; the loop goes on with the next row.
                try {
                    String contactID = cr_cursor.getString(cr_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String phone = cr_cursor.getString(cr_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String phoneType = cr_cursor.getString(cr_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String phoneId = cr_cursor.getString(cr_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

                    String number = null;
                    UserInfo2 userInfo = application.getAccountBusinessSafe().getCurrentAccount();
                    Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(application.getPhoneNumberUtil(), phone, userInfo.getRegionCode());
                    if (phoneNumber != null) {
                        number = PhoneNumberHelper.getInstance().normalizeNumber(application.getPhoneNumberUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
                    }

                    // oldNumber must already be in the normalized E.164 form produced above, or no
                    // row will match.
                    if (number != null && number.equals(oldNumber)) {
                        // The write for a matching row is queued here and applied in one batch
                        // after the loop has read the cursor.
                        convertContentProvider.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                .withSelection(ContactsContract.Data.CONTACT_ID + " = ? AND " +
                                                ContactsContract.Data.MIMETYPE + " = ? AND " +
                                                ContactsContract.Data._ID + " = ? AND " +
                                                ContactsContract.CommonDataKinds.Phone.TYPE + " = ? ",
                                        new String[]{contactID, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phoneId, String.valueOf(phoneType)})
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newNumber)
                                .build());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception updateContact: " + oldNumber + " newNumb" + newNumber);
                }
            }
            // If applyBatch throws, the error is logged and isUpdated stays false.
            try {
                ContentProviderResult[] result = cr.applyBatch(ContactsContract.AUTHORITY, convertContentProvider);
                if (result.length > 0) {
                    isUpdated = true;
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception ContentProviderResult updateContact: " + oldNumber + " newNumb" + newNumber);
            }
            cr_cursor.close();
        }
        return isUpdated;
    }

    /**
     * Returns null for an empty number, when prefix change is disabled in settings, or when
     * settings do not classify the number as four-digit-prefix. Otherwise the first four
     * characters are replaced by the mapped prefix. For example, with a map entry from P to Q, the
     * number P followed by the rest of its digits becomes Q followed by the same digits.
     */
    public String mapFourDigitPrefix(String phoneNumber) {
        String newNumber = null;
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        if (application.getSettingBusiness().isPrefixChangeDisabled()) {
            return null;
        }
        if (application.getSettingBusiness().isFourDigitPrefixNumber(phoneNumber)) {
            String oldPrefix = phoneNumber.substring(0, 4);
            HashMap<String, String> prefixes = application.getSettingBusiness().getFourDigitPrefixMap();
            // replaceFirst treats oldPrefix as a regular expression; the prefix here is taken from
            // the number's first four characters.
            newNumber = phoneNumber.replaceFirst(oldPrefix, prefixes.get(oldPrefix));

        }
        return newNumber;
    }

    /**
     * Maps in the other direction, from a three-digit prefix. Only numbers exactly 10 characters
     * long whose first three characters are a key of the three-digit map are considered. The
     * rewritten number is returned only if settings then classify it as four-digit-prefix; in
     * every other case the result is null.
     */
    public String mapThreeDigitPrefix(String phoneNumber) {
        String newNumber = null;
        if (TextUtils.isEmpty(phoneNumber)) {
            return newNumber;
        }

        if (application.getSettingBusiness().isPrefixChangeDisabled()) {
            return newNumber;
        }

        if (phoneNumber.length() != 10) {
            return newNumber;
        }
        String oldPrefix = phoneNumber.substring(0, 3);
        // Kiem tra co ton tai prefix cu?
        if (!application.getSettingBusiness().getThreeDigitPrefixMap().containsKey(oldPrefix)) {
            return newNumber;
        }

        // The map is read twice, once for the key check above and once here for the value.
        newNumber = phoneNumber.replaceFirst(oldPrefix, application.getSettingBusiness().getThreeDigitPrefixMap().get(oldPrefix));
        if (application.getSettingBusiness().isFourDigitPrefixNumber(newNumber)) {
            return newNumber;
        }
        return null;
    }

    /**
     * True only when a show time was recorded for the thread and TimeUtils reports it expired. A
     * thread that was never prompted returns false.
     */
    public boolean shouldShowThreadDialog(int idThread) {
        if (mData.containsKey(idThread)) {
            ThreadShowTime threadShowTime = mData.get(idThread);
            if (TimeUtils.isTimeExpired(threadShowTime.getTime()))
                return true;
            else
                return false;
        }

        return false;
    }

    /**
     * Exact string match against the persisted set, so numbers must be in the same form as when
     * they were added.
     */
    public boolean isBroadcastNumber(String phone) {
        if (mListNumberSendBroadcast.contains(phone)) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites the thread's member and added-member lists in place, replacing each old number
     * found in the maps with its new one. When a number appears in both maps, the contact mapping
     * takes priority. Stored strangers are then looked up by old number, given the new number, and
     * saved together in one list update. Member names are refreshed last so they are resolved from
     * the rewritten numbers.
     */
    public void processEditMember(HashMap<String, String> updatedContacts, HashMap<String, String> updatedStrangers, ThreadModel entity) {
        Logger.debug(TAG, "-------PREFIX-----processEditMember");
        ArrayList<String> members = entity.getMembers();
        if (members != null && !members.isEmpty()) {
            for (int i = 0; i < members.size(); i++) {
                String phone = members.get(i);
                if (updatedContacts != null && !updatedContacts.isEmpty() && updatedContacts.containsKey(phone)) {
                    members.set(i, updatedContacts.get(phone));
                } else if (updatedStrangers != null && !updatedStrangers.isEmpty() && updatedStrangers.containsKey(phone)) {
                    members.set(i, updatedStrangers.get(phone));
                }
            }
        }
        ArrayList<String> addedMembers = entity.getAddedMembers();
        if (addedMembers != null && !addedMembers.isEmpty()) {
            for (int i = 0; i < addedMembers.size(); i++) {
                String phoneAdd = addedMembers.get(i);
                if (updatedContacts != null && !updatedContacts.isEmpty() && updatedContacts.containsKey(phoneAdd)) {
                    addedMembers.set(i, updatedContacts.get(phoneAdd));
                } else if (updatedStrangers != null && !updatedStrangers.isEmpty() && updatedStrangers.containsKey(phoneAdd)) {
                    addedMembers.set(i, updatedStrangers.get(phoneAdd));
                }
            }
        }

        // Old numbers with no stored stranger are skipped. No update call is made when none were
        // found.
        if (updatedStrangers != null && !updatedStrangers.isEmpty()) {
            ArrayList<StrangerInfo> strangers = new ArrayList<>();
            for (Map.Entry<String, String> entry : updatedStrangers.entrySet()) {
                String oldPhone = entry.getKey();
                String newPhone = entry.getValue();
                StrangerInfo entity1 = application.getContactBusiness().getStrangerByNumber(oldPhone);
                if (entity1 != null) {
                    entity1.setPhoneNumber(newPhone);
                    strangers.add(entity1);
                }
            }
            if (!strangers.isEmpty()) {
                application.getContactBusiness().updateListStranger(strangers);
            }
        }
        entity.refreshMemberNames();
    }

    /**
     * The set drops duplicates. The whole set is serialised to JSON again and stored under the
     * same key that the constructor reads.
     */
    public void addBroadcastNumbers(ArrayList<String> numbers) {
        mListNumberSendBroadcast.addAll(numbers);
        Gson gson = new Gson();
        String dataListNumberSendBroadcast = gson.toJson(mListNumberSendBroadcast);
        application.getSharedPreferences2().edit().putString("PREF_LIST_NUMBER_SEND_BROADCAST_CHANGE_PREFIX", dataListNumberSendBroadcast).apply();
    }

    public void promptUpdateContact(Contact contactEntity, String newNumber, BaseSlidingFragmentActivity activity, ContactUpdateCallback callback, int idThread) {
        Resources res = activity.getResources();
        String msg = String.format(res.getString(R.string.change_prefix_msg_contact_update_old), contactEntity.getName());
        String title = "";
        // The formatted message goes in the title position, so it appears as the dialog label and
        // the message text is empty.
        showUpdateContactDialog(msg, title, contactEntity, newNumber, activity, callback, idThread);
    }

    /**
     * The message shows the contact's getNewNumber, but the write uses the newNumber argument.
     */
    public void promptUpdateContactNew(Contact contactEntity, String newNumber, BaseSlidingFragmentActivity activity, ContactUpdateCallback callback, int idThread) {
        Resources res = activity.getResources();
        String msg = String.format(res.getString(R.string.change_prefix_msg_contact_update_new), contactEntity.getNewNumber(), contactEntity.getName());
        String title = "";
        showUpdateContactDialog(msg, title, contactEntity, newNumber, activity, callback, idThread);
    }

    /**
     * Does nothing for an empty map. The label uses a singular text for one contact and otherwise
     * a text formatted with the count. On confirm, every listed contact is rewritten via
     * getContactsToUpdate, and the result is true if at least one changed. updatedStrangers is
     * passed to the callback unchanged, so applying stranger changes is left to the receiver, for
     * example through processEditMember.
     */
    public void promptUpdateGroupContacts(HashMap<String, Contact> contactEntities, HashMap<String, String> updatedStrangers,
                                          BaseSlidingFragmentActivity activity,
                                          ContactUpdateCallback callback,
                                          int idThread) {
        if (!contactEntities.isEmpty()) {
            ArrayList<Object> list = new ArrayList<>();
            for (java.util.Map.Entry<String, Contact> entry : contactEntities.entrySet()) {
                list.add(entry.getValue());
            }
            Resources res = activity.getResources();
            String title = "";
            if (list.size() == 1) {
                title = res.getString(R.string.change_prefix_msg_group_single_change);
            } else {
                title = String.format(res.getString(R.string.change_prefix_msg_group), list.size());
            }

            ContactListDialog dialog = new ContactListDialog(activity, true, list);
            dialog.setLabelText(title);
            dialog.setPositiveListener(new PositiveListener<Object>() {
                @Override
                public void onPositive(Object entry) {
                    if (PermissionHelper.isPermissionDenied(activity, Manifest.permission.WRITE_CONTACTS)) {
                        PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_CONTACTS, 6);
                        return;
                    }
                    activity.showLoadingDialog("", R.string.loading);
                    HashMap<String, String> updatedContacts = getContactsToUpdate(contactEntities, activity);
                    boolean isUpdated = false;
                    if (!updatedContacts.isEmpty()) {
                        isUpdated = true;
                    }
                    callback.onContactsUpdated(isUpdated, updatedContacts, updatedStrangers);
                }
            });
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.setCurrentDialog(dialog);
                        dialog.show();
                        saveThreadShowTime(idThread);
                    }
                }
            });
        }
    }

    /**
     * Confirmation goes straight to the caller's listener. This path makes no permission check and
     * no contact write of its own; it only shows the dialog and records the thread's show time.
     */
    public void promptUpdateStranger(StrangerInfo stranger, BaseSlidingFragmentActivity activity, PositiveListener<Object> callback, int idThread) {
        Resources res = activity.getResources();
        String msg = String.format(res.getString(R.string.change_prefix_msg_contact_update_old), stranger.getName());
        ArrayList<Object> list = new ArrayList<>();
        list.add(stranger);
        ContactListDialog dialog = new ContactListDialog(activity, true, list);
        dialog.setLabelText(msg);
        dialog.setPositiveListener(callback);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.setCurrentDialog(dialog);
                    dialog.show();
                    saveThreadShowTime(idThread);
                }
            }
        });
    }

    public interface ResultCallback {

        void onResult(int count);
    }

    /**
     * result reports whether any address-book row was written. The maps pair old numbers with new
     * ones, and the stranger map is null on the single-contact paths.
     */
    public interface ContactUpdateCallback {

        void onContactsUpdated(boolean result, HashMap<String, String> updatedContacts, HashMap<String, String> updatedStrangers);
    }

    public interface MembersCallback {

        void onMembersChanged(HashSet<ThreadModel> memberThreads);
    }

    /**
     * Groups what is known about one pending change: a position, the old and new numbers, the
     * contact, and optionally a stranger set later through setMember.
     */
    public static class PendingContactUpdate {
        int position;
        String oldNumber;
        String newNumber;
        Contact contact;
        StrangerInfo member;

        /**
         * Leaves the numbers, contact and member null, so callers must check before reading them.
         */
        public PendingContactUpdate(int position) {
            this.position = -1;
            this.position = position;
        }

        public PendingContactUpdate(int position, String oldNumber, String newNumber, Contact contact) {
            this.position = position;
            this.oldNumber = oldNumber;
            this.newNumber = newNumber;
            this.contact = contact;
        }

        public String getNewNumber() {
            return newNumber;
        }

        public StrangerInfo getMember() {
            return member;
        }

        public String getOldNumber() {
            return oldNumber;
        }

        public Contact getContact() {
            return contact;
        }

        public int getPosition() {
            return position;
        }

        public void setMember(StrangerInfo member) {
            this.member = member;
        }
    }

    /**
     * Value kept in mData. The serialized names match the keys that the constructor and
     * saveThreadShowTime use with JSONObject.
     */
    public class ThreadShowTime implements Serializable {
        @SerializedName("idThread")
        int threadId;
        @SerializedName("time")
        long time;

        public ThreadShowTime(int threadId, long time) {
            this.threadId = threadId;
            this.time = time;
        }

        public int getThreadId() {
            return threadId;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * Rewrites one Data row selected by contact id, phone mimetype, row id and phone type. The
     * update is queued whenever the query returns a cursor, whether or not that cursor has rows;
     * with a null cursor an empty batch is applied. Batch failures are printed and not reported to
     * the caller.
     */
    void updateContactData(String contactId, String newNumber, String phoneType, String phoneId) {
        ContentResolver cv = application.getContentResolver();
        String where = ContactsContract.Data.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.Data._ID + " = ? AND " +
                ContactsContract.CommonDataKinds.Phone.TYPE + " = ? ";
        String[] params = new String[]{contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phoneId, String.valueOf(phoneType)};
        Cursor cursor = cv.query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        if (cursor != null) {
            operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(where, params)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newNumber)
                    .build());
            cursor.close();
        }

        try {
            cv.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
}
