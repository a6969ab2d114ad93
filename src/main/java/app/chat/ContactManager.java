/*
 * Builds the app's address book from three sources: the phone's contacts, numbers saved from chats
 * but missing from the phone book ("non-contacts"), and strangers kept only in memory. Everything
 * is keyed by the number in jid form. initContacts loads the saved per-number states and
 * non-contacts first. loadContacts then reads the phone book, and newContact gives each entry the
 * saved state, so states must be loaded before any contact is built. Sync with the server updates
 * the states, saves them and notifies listeners through ListenerHub. Lookups fall back from the
 * phone book to non-contacts to strangers, and display names follow the same order, ending with
 * the number itself.
 */
package app.chat;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.util.Logger;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactSection;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.api.SocialApi;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The address book as the app knows it: the phone's contacts (one entry per number, keyed by the
 * number in jid form), numbers saved from chats that are not in the phone book, and strangers met
 * in rooms. Which numbers use the app comes from the server and is kept in preferences.
 */
public class ContactManager {
    private static final String TAG = ContactManager.class.getSimpleName();
    private static final String PREF_STATES = "PREF_CONTACT_STATES";
    private static final String PREF_NON_CONTACTS = "PREF_NON_CONTACTS";
    private final ApplicationController app;
    private final SharedPreferences prefs;
    /**
     * All phone-book entries in display-name order; the same number can appear under more than one
     * contact.
     */
    private final CopyOnWriteArrayList<Contact> contacts = new CopyOnWriteArrayList<>();
    /**
     * One entry per jid number. When several phone-book entries share a number, the last one
     * loaded is the one kept here.
     */
    private final ConcurrentHashMap<String, Contact> contactByNumber = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Contact> nonContacts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, StrangerInfo> strangers = new ConcurrentHashMap<>();
    /**
     * Jid number mapped to the state the server reported; state 1 marks an app user (see
     * getMochaContacts). A missing number is treated as 0.
     */
    private final ConcurrentHashMap<String, Integer> states = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<String> recentSearches = new CopyOnWriteArrayList<>();
    private volatile boolean initialized = false;
    private volatile boolean phoneListLoaded = false;
    private volatile boolean pendingSync = false;

    public ContactManager(ApplicationController app) {
        this.app = app;
        this.prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- loading

    /**
     * Reads what is kept locally: which numbers use the app and the numbers saved from chats.
     */
    public synchronized void initContacts() {
        // Runs once. The flag is set even when parsing fails, so a failure part-way leaves
        // whatever was read so far and is not retried.
        if (initialized) return;
        states.clear();
        try {
            JSONObject json = new JSONObject(prefs.getString(PREF_STATES, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                states.put(key, json.optInt(key));
            }
            // Read after the states on purpose: newContact looks up each number's state, so
            // non-contacts pick up their saved state. Each is rebuilt with contact id "-1" and
            // uses its jid number as its raw number too.
            JSONObject saved = new JSONObject(prefs.getString(PREF_NON_CONTACTS, "{}"));
            keys = saved.keys();
            while (keys.hasNext()) {
                String number = keys.next();
                nonContacts.put(number, newContact("-1", saved.optString(number), number, number));
            }
        } catch (Exception e) {
            Logger.error(TAG, "initContacts", e);
        }
        initialized = true;
    }

    public void initContact() {
        initContacts();
    }

    public boolean isContactsLoaded() {
        return initialized;
    }

    public boolean isContactReady() {
        return initialized;
    }

    public boolean isContactDataReady() {
        return initialized && phoneListLoaded;
    }

    public boolean isContactListLoaded() {
        return phoneListLoaded;
    }

    public boolean isPhoneListLoaded() {
        return phoneListLoaded;
    }

    /**
     * Reads the phone book, one entry per number. Nothing is read without the contacts permission.
     */
    public synchronized void loadContacts() {
        // Loading the states first makes sure every contact built below gets its saved state.
        initContacts();
        ArrayList<Contact> list = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContentResolver resolver = app.getContentResolver();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone._ID};
            HashSet<String> seen = new HashSet<>();
            // The cursor columns are read by index in the order of the projection: 0 contact id, 1
            // name, 2 number, 3 row id. Sorting by display name is what getContactSections relies
            // on.
            try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String raw = cursor.getString(2);
                    String number = toJidNumber(raw);
                    // Numbers that cannot be normalized are skipped. The key pairs contact id and
                    // jid number, so two rows of one contact that normalize to the same number
                    // count once, while the same number saved under two contacts is kept twice.
                    if (TextUtils.isEmpty(number) || !seen.add(cursor.getString(0) + "|" + number)) continue;
                    Contact contact = newContact(cursor.getString(0), cursor.getString(1), raw, number);
                    contact.setNumberId(cursor.getString(3));
                    list.add(contact);
                }
            } catch (Exception e) {
                Logger.error(TAG, "loadContacts", e);
            }
        }
        // Swapped in without a lock held by readers, so a lookup running at this moment can see an
        // empty list or map.
        contacts.clear();
        contacts.addAll(list);
        contactByNumber.clear();
        for (Contact contact : list) {
            contactByNumber.put(contact.getJidNumber(), contact);
        }
        // Set, and listeners told, even without the permission, in which case the list is now
        // empty.
        phoneListLoaded = true;
        ListenerHub.getInstance().notifyContactsLoaded();
    }

    public void loadAllContacts() {
        loadContacts();
    }

    public void loadContactList() {
        loadContacts();
    }

    public void loadPhoneList() {
        loadContacts();
    }

    public void loadPhoneContacts() {
        loadContacts();
    }

    public void reloadContacts() {
        loadContacts();
        notifyContactsChanged();
    }

    /**
     * Reads the phone book again (the first time at start-up, for every user).
     */
    public void refreshContacts() {
        // The first call only loads and fires notifyContactsLoaded; later calls also fire
        // notifyContactsChanged.
        if (phoneListLoaded) {
            reloadContacts();
        } else {
            loadContacts();
        }
    }

    public void refreshContactList() {
        reloadContacts();
    }

    public void refreshContact(String contactId, boolean notify) {
        reloadContacts();
    }

    /**
     * Reads the phone book, and with sync also asks the server which numbers use the app.
     */
    public void loadLocalContacts(boolean sync) {
        loadContacts();
        if (sync) {
            syncContactsFromServer();
        }
    }

    public boolean hasLocalContacts() {
        // Based on saved server states, not on the phone book: this is true once any sync result
        // has been stored.
        return !states.isEmpty();
    }

    public boolean isPendingSync() {
        return pendingSync;
    }

    public void prepareContactSync() {
        pendingSync = true;
    }

    /**
     * Sends the phone book to the server; the answer tells which numbers use the app.
     */
    public void syncContactsFromServer() {
        // Set before the request and cleared on success or error. updateContacts() checks it so
        // that no second upload starts while one is in flight.
        pendingSync = true;
        SocialApi.getInstance(app).uploadAllContacts(new SocialApi.PhoneContactCallback() {
            @Override
            public void onSuccess(ArrayList<Contact> list) {
                pendingSync = false;
                updateContacts(list);
                notifyContactsChanged();
            }

            @Override
            public void onError(int code) {
                pendingSync = false;
                Logger.warn(TAG, "syncContactsFromServer error: " + code);
            }
        });
    }

    public void syncContacts() {
        syncContactsFromServer();
    }

    public void updateContacts() {
        if (!pendingSync && app.getAccountBusinessSafe().hasUserSecret()) {
            syncContactsFromServer();
        }
    }

    /**
     * Takes the server's view of these numbers (app user or not, name) and keeps it.
     */
    public void updateContacts(ArrayList<Contact> list) {
        // Applies every item without saving or notifying, then saves the states once. Notifying
        // listeners is left to the caller, as syncContactsFromServer and updateSyncedContacts do.
        if (list == null) return;
        for (Contact item : list) {
            updateContact(item, false, false);
        }
        saveStates();
    }

    public void updateSyncedContacts(ArrayList<Contact> list) {
        updateContacts(list);
        notifyContactsChanged();
    }

    public void notifyContactsChanged() {
        ListenerHub.getInstance().notifyContactsChanged();
    }

    private void saveStates() {
        // Stored as {"jidNumber": state}, the shape initContacts reads back.
        prefs.edit().putString(PREF_STATES, new JSONObject(states).toString()).apply();
    }

    private void saveNonContacts() {
        JSONObject json = new JSONObject();
        try {
            for (Contact contact : nonContacts.values()) {
                // A null name is stored as "", so after a reload the non-contact's name is empty
                // rather than null.
                json.put(contact.getJidNumber(), contact.getName() == null ? "" : contact.getName());
            }
        } catch (Exception e) {
            Logger.error(TAG, "saveNonContacts", e);
        }
        // Saved even when a put failed, keeping the entries written before the failure.
        prefs.edit().putString(PREF_NON_CONTACTS, json.toString()).apply();
    }

    // ---------------------------------------------------------------- numbers

    /**
     * The number as it is used in jids (PhoneNumberHelper.toNumberJid), read in the user's own
     * country when it has no country code.
     */
    public String toJidNumber(String raw) {
        if (TextUtils.isEmpty(raw)) return null;
        // The user's region decides how numbers without a country code are read. The E.164 result
        // is then passed to PhoneNumberHelper.
        String region = app.getAccountBusinessSafe().getRegionCode();
        try {
            PhoneNumberUtil util = app.getPhoneNumberUtil();
            Phonenumber.PhoneNumber number = util.parse(raw, region);
            return PhoneNumberHelper.getInstance().toNumberJid(util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164));
        } catch (Exception e) {
            // When parsing fails, only digits and "+" are kept; input with none of these gives
            // null, so callers treat it as no number.
            String digits = raw.replaceAll("[^0-9+]", "");
            return digits.isEmpty() ? null : digits;
        }
    }

    private Contact newContact(String contactId, String name, String raw, String number) {
        Contact contact = new Contact();
        contact.setContactId(contactId);
        contact.setName(name);
        contact.setNumber(raw);
        contact.setJidNumber(number);
        // The state comes from the saved server states, so initContacts must have run for it to be
        // right; otherwise it is 0.
        Integer state = states.get(number);
        contact.setState(state == null ? 0 : state);
        return contact;
    }

    // ---------------------------------------------------------------- lookups

    public Contact getContact(String number) {
        if (TextUtils.isEmpty(number)) return null;
        // A plain map hit first. Otherwise a jid is cut at "@" without being normalized (for
        // example "12345@host" looks up "12345"), and any other string is normalized with
        // toJidNumber.
        Contact contact = contactByNumber.get(number);
        if (contact == null) {
            String jidNumber = number.contains("@") ? number.substring(0, number.indexOf('@')) : toJidNumber(number);
            if (jidNumber != null) {
                contact = contactByNumber.get(jidNumber);
            }
        }
        return contact;
    }

    public Contact getContactByNumber(String number) {
        return getContact(number);
    }

    public Contact getContactFromNumber(String number) {
        return getContact(number);
    }

    public Contact getContactByJid(String jid) {
        return getContact(jid);
    }

    public Contact getContactFromJid(String jid) {
        return getContact(jid);
    }

    public Contact getContactByMsisdn(String number) {
        return getContact(number);
    }

    public Contact getContactFromPhoneNumber(String number) {
        return getContact(number);
    }

    public Contact findContact(String number) {
        return getContact(number);
    }

    public Contact findContactByNumber(String number) {
        return getContact(number);
    }

    public Contact findContactByPhone(String number) {
        return getContact(number);
    }

    public Contact getExistContactByPhone(String number) {
        return getContact(number);
    }

    public Contact getExistingContact(String number) {
        return getContact(number);
    }

    public Contact getPhoneNumberFromNumber(String number) {
        return getContact(number);
    }

    public Contact findPhoneNumber(String number) {
        return getContact(number);
    }

    /**
     * A number from the phone book or, failing that, one saved from a chat.
     */
    public Contact getContactOrNonContact(String number) {
        Contact contact = getContact(number);
        // Returns at once when the phone book has the number or the number is null.
        if (contact != null || number == null) return contact;
        Contact saved = nonContacts.get(number);
        // Non-contacts are tried with the exact string first and then with the part before "@".
        // Unlike getContact, the string is not normalized.
        return saved != null || !number.contains("@") ? saved : nonContacts.get(number.substring(0, number.indexOf('@')));
    }

    public Contact getContactById(String numberId) {
        return getContactFromNumberId(numberId);
    }

    public Contact getContactFromNumberId(String numberId) {
        // A linear scan over all entries, matching on the phone-book row id set in loadContacts.
        for (Contact contact : contacts) {
            if (numberId != null && numberId.equals(contact.getNumberId())) return contact;
        }
        return null;
    }

    /**
     * Finds every phone-book entry with the normalized number, including the ones the number map
     * does not point at.
     */
    public ArrayList<Contact> getContactsByNumber(String number) {
        ArrayList<Contact> list = new ArrayList<>();
        String jidNumber = toJidNumber(number);
        for (Contact contact : contacts) {
            if (jidNumber != null && jidNumber.equals(contact.getJidNumber())) list.add(contact);
        }
        return list;
    }

    /**
     * Gives one result per input number, in input order. It tries a contact or non-contact, then a
     * stranger, and otherwise builds a placeholder with id "-1", no name and the number as given.
     */
    public ArrayList<Contact> getContactsByNumbers(List<String> numbers) {
        ArrayList<Contact> list = new ArrayList<>();
        if (numbers == null) return list;
        for (String number : numbers) {
            Contact contact = getContactOrNonContact(number);
            if (contact == null) {
                StrangerInfo stranger = getStrangerInfo(number);
                contact = stranger != null ? createContactFromStranger(stranger) : newContact("-1", null, number, number);
            }
            list.add(contact);
        }
        return list;
    }

    public ArrayList<Contact> getContactsByIds(List<String> numbers) {
        return getContactsByNumbers(numbers);
    }

    // ---------------------------------------------------------------- lists

    public ArrayList<Contact> getContactList() {
        return new ArrayList<>(contacts);
    }

    public ArrayList<Contact> getAllContacts() {
        return getContactList();
    }

    public ArrayList<Contact> getListContacts() {
        return getContactList();
    }

    public ArrayList<Contact> getContacts() {
        return getContactList();
    }

    public ArrayList<Contact> getPhoneContacts() {
        return getContactList();
    }

    public ArrayList<Contact> getAllPhoneNumbers() {
        return getContactList();
    }

    public ArrayList<Contact> getPhoneNumberList() {
        return getContactList();
    }

    public ArrayList<Contact> getPhoneNumbers() {
        return getContactList();
    }

    public ArrayList<Contact> getSavedNumbers() {
        return getContactList();
    }

    /**
     * Numbers of people who use the app.
     */
    public ArrayList<Contact> getMochaContacts() {
        ArrayList<Contact> list = new ArrayList<>();
        for (Contact contact : contacts) {
            if (contact.getState() == 1) list.add(contact);
        }
        return list;
    }

    public ArrayList<Contact> getSelectablePhoneNumbers() {
        return getMochaContacts();
    }

    public ArrayList<Contact> getPickablePhoneNumbers() {
        return getContactList();
    }

    /**
     * People the user chatted with one to one, latest first.
     */
    public ArrayList<Contact> getRecentContacts() {
        // Sorts a copy of the threads by last time, newest first. Only type-0 threads count, and
        // only their first member is looked at. Members missing from the phone book are skipped,
        // and list.contains drops repeats, so each contact appears once, at its newest thread.
        ArrayList<ThreadModel> threads = new ArrayList<>(app.getThreadManager().getThreads());
        Collections.sort(threads, new Comparator<ThreadModel>() {
            @Override
            public int compare(ThreadModel a, ThreadModel b) {
                return Long.compare(b.getLastTime(), a.getLastTime());
            }
        });
        ArrayList<Contact> list = new ArrayList<>();
        for (ThreadModel thread : threads) {
            if (thread.getThreadType() != 0) continue;
            ArrayList<String> members = thread.getMembers();
            Contact contact = members == null || members.isEmpty() ? null : getContact(members.get(0));
            if (contact != null && !list.contains(contact)) list.add(contact);
        }
        return list;
    }

    public ArrayList<Contact> getFavoriteContacts() {
        ArrayList<Contact> list = getRecentContacts();
        // Keeps at most the first ten. The sublist is copied because subList is only a view of the
        // larger list.
        return list.size() > 10 ? new ArrayList<>(list.subList(0, 10)) : list;
    }

    public ArrayList<Contact> getFavoriteList() {
        return getFavoriteContacts();
    }

    public ArrayList<Contact> getFavoriteRecentContacts() {
        return getFavoriteContacts();
    }

    public ArrayList<String> getRecentSearchList() {
        return new ArrayList<>(recentSearches);
    }

    /**
     * The number of app users among the contacts.
     */
    public int getSupportCount() {
        return getMochaContacts().size();
    }

    /**
     * Keeps the first entry of each number; the list is expected sorted.
     */
    public ArrayList<Contact> removeDuplicates(ArrayList<Contact> list) {
        ArrayList<Contact> result = new ArrayList<>();
        HashSet<String> numbers = new HashSet<>();
        for (Contact contact : list) {
            // String.valueOf turns a null jid number into "null", so all entries without a number
            // collapse into the first of them.
            if (numbers.add(String.valueOf(contact.getJidNumber()))) result.add(contact);
        }
        return result;
    }

    /**
     * Index sections by the first letter of the name, each with the position of its first entry.
     */
    public ArrayList<ContactSection> getContactSections(List<Contact> list) {
        ArrayList<ContactSection> sections = new ArrayList<>();
        String last = null;
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getName();
            // Empty names and first characters that are not letters go under "#". Sections only
            // start when the letter changes, so for names Anna, Ann, Bob, 1st the result is A at
            // 0, B at 2 and # at 3. An unsorted list would repeat letters.
            String letter = TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase(Locale.getDefault());
            if (!Character.isLetter(letter.charAt(0))) letter = "#";
            if (!letter.equals(last)) {
                sections.add(new ContactSection(letter, i));
                last = letter;
            }
        }
        return sections;
    }

    public ArrayList<ContactSection> getAllContactSections() {
        return getContactSections(getAllPhoneNumbers());
    }

    public ArrayList<ContactSection> getSections() {
        return getContactSections(getContactList());
    }

    // ---------------------------------------------------------------- names

    /**
     * The contact's name, else the stranger's name, else the number.
     */
    public String getDisplayName(String number) {
        Contact contact = getContactOrNonContact(number);
        // An empty name counts as missing, so the next source is tried.
        if (contact != null && !TextUtils.isEmpty(contact.getName())) return contact.getName();
        StrangerInfo stranger = getStrangerInfo(number);
        if (stranger != null && !TextUtils.isEmpty(stranger.getName())) return stranger.getName();
        return number;
    }

    public String getDisplayNumber(String number) {
        return getDisplayName(number);
    }

    public String getDisplayNames(List<String> numbers) {
        if (numbers == null) return "";
        StringBuilder builder = new StringBuilder();
        // Only entries exactly equal to the user's jid are skipped. The same number written
        // another way is still shown. For example, the list [a, me, b] becomes "name of a, name of
        // b".
        String myNumber = app.getAccountBusinessSafe().getUserJid();
        for (String number : numbers) {
            if (number == null || number.equals(myNumber)) continue;
            if (builder.length() > 0) builder.append(", ");
            builder.append(getDisplayName(number));
        }
        return builder.toString();
    }

    public String getMemberNames(List<String> numbers) {
        return getDisplayNames(numbers);
    }

    public String getListNameOfListNumber(List<String> numbers) {
        return getDisplayNames(numbers);
    }

    public String joinNumbers(List<String> numbers) {
        return numbers == null ? "" : TextUtils.join(", ", numbers);
    }

    public List<String> getThreadMembers(ThreadModel thread) {
        ArrayList<String> names = new ArrayList<>();
        if (thread == null || thread.getMembers() == null) return names;
        for (String number : thread.getMembers()) {
            names.add(getDisplayName(number));
        }
        return names;
    }

    public String getLastSeenText(Contact contact) {
        if (contact == null) return "";
        // Only "online" or an empty string; no last-seen time is shown.
        if (contact.isOnline()) return app.getString(com.lumitel.superapp.R.string.online);
        return "";
    }

    /**
     * 1 for a saved contact, 2 for a stranger, 0 for neither.
     */
    public int getContactState(Contact contact, StrangerInfo stranger) {
        if (contact != null) return 1;
        if (stranger != null) return 2;
        return 0;
    }

    // ---------------------------------------------------------------- changes

    /**
     * Applies the server's data for a number to the contact that has it (or to the saved
     * non-contact).
     */
    public void updateContact(Contact item, boolean save, boolean notify) {
        // Items without a jid number are ignored.
        if (item == null || TextUtils.isEmpty(item.getJidNumber())) return;
        String number = item.getJidNumber();
        // The state is kept under the number even when no contact has it yet, so an entry built
        // later picks it up in newContact.
        states.put(number, item.getState());
        Contact contact = getContactOrNonContact(number);
        // Skipped when item is the stored object itself, as it is when called from insertContact
        // or updateContactStatus. A server name only fills a name that is empty; it never replaces
        // one.
        if (contact != null && contact != item) {
            contact.setState(item.getState());
            if (TextUtils.isEmpty(contact.getName()) && !TextUtils.isEmpty(item.getName())) {
                contact.setName(item.getName());
            }
        }
        if (save) saveStates();
        if (notify) notifyContactsChanged();
    }

    public void updateContact(Contact item) {
        updateContact(item, true, true);
    }

    public void updateContactStatus(String contactId, boolean appUser) {
        // A contact with several numbers has several entries, and each matching entry is updated,
        // saved and announced separately.
        for (Contact contact : contacts) {
            if (contactId != null && contactId.equals(contact.getContactId())) {
                contact.setState(appUser ? 1 : 0);
                updateContact(contact, true, true);
            }
        }
    }

    /**
     * The contact editor returned: the phone book is read again.
     */
    public void updateFromEditResult(Intent data, Contact contact) {
        loadContacts();
    }

    public void insertContact(Contact contact, boolean notify) {
        if (contact == null || TextUtils.isEmpty(contact.getJidNumber())) return;
        // Added without checking for an entry that already exists, so the list can gain a second
        // entry for the number; the map then points at this new one.
        contacts.add(contact);
        contactByNumber.put(contact.getJidNumber(), contact);
        updateContact(contact, true, notify);
    }

    public void addContact(Contact contact, boolean notify) {
        insertContact(contact, notify);
    }

    /**
     * Keeps a number the user chats with that is not in the phone book.
     */
    public void insertNonContact(Contact contact, boolean notify) {
        if (contact == null || TextUtils.isEmpty(contact.getJidNumber())) return;
        // The new entry replaces any saved entry with the same jid number. The whole set is
        // written to preferences before the state is updated.
        nonContacts.put(contact.getJidNumber(), contact);
        saveNonContacts();
        updateContact(contact, true, notify);
    }

    public void saveNonContact(Contact contact, boolean save, boolean notify) {
        insertNonContact(contact, notify);
    }

    public boolean deleteContact(String number) {
        return removeContact(number);
    }

    public boolean removeContact(String number) {
        // The exact string is removed from the non-contacts. Then the phone-book entry the map
        // points at is removed. Other entries in the list that share the number are left in place.
        // Returns true if either removal happened.
        boolean removed = nonContacts.remove(number) != null;
        if (removed) saveNonContacts();
        Contact contact = getContact(number);
        if (contact != null) {
            contacts.remove(contact);
            contactByNumber.remove(contact.getJidNumber());
            removed = true;
        }
        return removed;
    }

    /**
     * A number the user chats with that is not known here yet: the server is asked about it and
     * it is kept as a saved non-contact.
     */
    public void ensureContact(final String number) {
        // Does nothing when the number is empty or already known.
        if (TextUtils.isEmpty(number) || getContactOrNonContact(number) != null) return;
        SocialApi.getInstance(app).getContactInfoFromNumber(number, new SocialApi.ContactInfoCallback() {
            @Override
            public void onSuccess(Contact contact) {
                // When the server answer has no jid number, the number is used as given, which can
                // include an "@" part.
                if (TextUtils.isEmpty(contact.getJidNumber())) contact.setJidNumber(number);
                insertNonContact(contact, true);
            }

            @Override
            public void onError(int code) {
                Logger.warn(TAG, "ensureContact " + number + ": " + code);
            }
        });
    }

    /**
     * Asks the server whether these numbers use the app and keeps the answer; the callback, when
     * given, hears once the answer is in.
     */
    public void requestFriendStatus(ArrayList<Contact> list, final SocialApi.ActionCallback callback) {
        // An empty or null list sends no request. On error the callback is not called.
        if (list == null || list.isEmpty()) return;
        SocialApi.getInstance(app).addContacts(list, new SocialApi.ContactListCallback() {
            @Override
            public void onSuccess(ArrayList<Contact> result) {
                updateSyncedContacts(result);
                if (callback != null) callback.onComplete();
            }

            @Override
            public void onError(int code) {
                Logger.warn(TAG, "requestFriendStatus error: " + code);
            }
        });
    }

    // ---------------------------------------------------------------- strangers

    public StrangerInfo getStrangerInfo(String number) {
        if (TextUtils.isEmpty(number)) return null;
        // The part before "@" is used as the key, without normalization, matching how saveStranger
        // keys entries by phone number.
        return strangers.get(number.contains("@") ? number.substring(0, number.indexOf('@')) : number);
    }

    public StrangerInfo getStrangerByNumber(String number) {
        return getStrangerInfo(number);
    }

    public StrangerInfo getStrangerFromNumber(String number) {
        return getStrangerInfo(number);
    }

    public StrangerInfo getStrangerByJid(String jid) {
        return getStrangerInfo(jid);
    }

    public StrangerInfo findStranger(String number) {
        return getStrangerInfo(number);
    }

    public StrangerInfo findStrangerByNumber(String number) {
        return getStrangerInfo(number);
    }

    public StrangerInfo findStrangerInfo(String number) {
        return getStrangerInfo(number);
    }

    public void saveStranger(StrangerInfo stranger) {
        if (stranger != null && !TextUtils.isEmpty(stranger.getPhoneNumber())) {
            strangers.put(stranger.getPhoneNumber(), stranger);
        }
    }

    public void updateListStranger(ArrayList<StrangerInfo> list) {
        for (StrangerInfo stranger : list) {
            saveStranger(stranger);
        }
    }

    /**
     * A stranger met in a chat becomes a saved non-contact.
     */
    public void insertStranger(Contact contact, boolean notify) {
        insertNonContact(contact, notify);
    }

    public Contact createContactFromStranger(StrangerInfo stranger) {
        // Built like a non-contact, with id "-1"; its state comes from the saved states.
        Contact contact = newContact("-1", stranger.getName(), stranger.getPhoneNumber(), stranger.getPhoneNumber());
        contact.setLastChangeAvatar(stranger.getLastChangeAvatar());
        return contact;
    }

    public Contact convertStrangerToContact(StrangerInfo stranger) {
        return createContactFromStranger(stranger);
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the phone's editor for a new contact with the number and name filled in.
     */
    public void navigateToAddContact(BaseSlidingFragmentActivity activity, String number, String name) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (!TextUtils.isEmpty(number)) intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        if (!TextUtils.isEmpty(name)) intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        // The badge state is set before the editor opens and reset to -1 if no activity can be
        // started. The same 1003 is the request code the result comes back with.
        BadgeManager.getInstance(activity).setState(1003);
        try {
            activity.startActivityForResult(intent, 1003);
        } catch (Exception e) {
            Logger.error(TAG, "navigateToAddContact", e);
            BadgeManager.getInstance(activity).setState(-1);
        }
    }

    public void openAddContact(BaseSlidingFragmentActivity activity, String number, String name) {
        navigateToAddContact(activity, number, name);
    }

    public void openActionFeatureContact(BaseSlidingFragmentActivity activity, String number, String name) {
        navigateToAddContact(activity, number, name);
    }

    public void showAddFriendSheet(BaseSlidingFragmentActivity activity, String number, String name) {
        navigateToAddContact(activity, number, name);
    }
}
