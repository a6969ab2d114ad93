/*
 * Searches a prepared list of share targets (chat threads and phone contacts) on a background
 * thread and returns the matches ranked by how closely they match the typed key. The caller hands
 * over the candidates, the optional comparators and the listener through the setters, then
 * executes the task with the key. doInBackground lowercases the key and sends it either to the
 * digit search or to the text search. Each search sorts candidates into tiered buckets, sorts each
 * bucket and appends the buckets in a fixed order. The digit search also rewrites the shared
 * keySearch field, so onPostExecute reports the normalized key along with the results.
 */
package com.jalrolix.mocha.module.share.search;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.share.listener.ShareSelectListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the search key as its single execute argument and produces an ordered list; nothing is
 * published as progress.
 */
public class ContactSearchTask extends AsyncTask<String, Void, ArrayList<ContactProvisional>> {

    /**
     * Held weakly so that a pending task does not keep the application alive; if it has been
     * cleared, doInBackground returns an empty list before searching.
     */
    private WeakReference<ApplicationController> controllerRef;

    /**
     * Private copy of the candidates, made in setContacts, so later changes to the caller's list
     * do not affect a search running on the worker thread.
     */
    private CopyOnWriteArrayList<ContactProvisional> contacts;
    private ShareSelectListener listener;
    /**
     * Written on the worker thread and read on the UI thread in onPostExecute; after a digit
     * search it holds the normalized or formatted key rather than the typed text.
     */
    private String keySearch;
    /**
     * Used to order the exact-match buckets, the group-member bucket and the name-prefix bucket; a
     * null value leaves those buckets in candidate order.
     */
    private Comparator sortComparator;
    /**
     * Used for the exact-number, prefix and contains buckets of the digit search and for the
     * contact bucket of the text search; null skips sorting.
     */
    private Comparator contactComparator;
    /**
     * Orders the words of a name before the token-prefix test, so it decides which word a token
     * consumes first.
     */
    private Comparator wordComparator;
    /**
     * Orders the search tokens before matching; because each token removes the word it matches,
     * this order can change whether a name passes.
     */
    private Comparator keyComparator;

    /**
     * Only stores the application; the contacts, comparators and listener must be set through the
     * setters before execute.
     */
    public ContactSearchTask(ApplicationController application) {
        this.controllerRef = new WeakReference<>(application);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    protected ArrayList<ContactProvisional> doInBackground(String... strings) {
        System.currentTimeMillis();
        ArrayList<ContactProvisional> contacts = new ArrayList<>();
        // Stored before the liveness check so that onPostExecute still reports the key when an
        // empty list is returned early.
        this.keySearch = strings[0];
        if (!ListUtils.isReferenceAlive(controllerRef)) {
            return contacts;
        }
        // If setContacts was never called, the result is an empty list.
        if (this.contacts != null) {
            this.contacts.size();

            // A null key becomes empty; lowercasing with Locale.US keeps letter mapping
            // independent of the device locale, and the text search relies on this lowercase key.
            keySearch = (keySearch == null) ? "" : keySearch.trim().toLowerCase(Locale.US);
            Logger.debug("SearchContactsTask", "search keySearch: " + keySearch);
            // An empty key returns every candidate in its stored order, unfiltered and unsorted.
            if (TextUtils.isEmpty(keySearch)) {
                contacts.addAll(this.contacts);
            } else if (keySearch.startsWith("+")) {
                String temp = keySearch.substring(1);
                if (!TextUtils.isEmpty(temp) && TextUtils.isDigitsOnly(temp)) {
                    searchContactsByDigits(contacts, this.contacts);
                } else {
                    searchContactsByText(contacts, this.contacts);
                }
            } else if (TextUtils.isDigitsOnly(keySearch)) {
                searchContactsByDigits(contacts, this.contacts);
            } else {
                searchContactsByText(contacts, this.contacts);
            }

        }
        return contacts;
    }

    @Override
    protected void onPostExecute(@NonNull ArrayList<ContactProvisional> contactProvisionals) {
        if (listener != null) {
            listener.onShareSelected(keySearch, contactProvisionals);
        }
    }

    /**
     * Works in two passes: the first picks candidate threads and contacts, the second places each
     * candidate in exactly one bucket. Numbers of type-0 threads that match are recorded so that a
     * contact with the same number is not listed again. Finally, a synthetic entry for the key
     * itself is added when it looks like a phone number that no entry matched.
     */
    private void searchContactsByDigits(ArrayList<ContactProvisional> contacts, CopyOnWriteArrayList<ContactProvisional> list) {
        String oldKeySearch = keySearch;
        // Both maps act as sets: the value is always 1 and only containsKey is read.
        Map<String, Integer> phoneMap = new HashMap<>();
        Map<String, Integer> threadMap = new HashMap<>();
        // With an empty candidate list, bucketing is skipped, but the synthetic-number entry below
        // can still be added.
        if (ListUtils.isNotEmpty(list)) {
            // The helper's formatted key replaces the normalized key only when it is non-empty;
            // otherwise the normalized key stays.
            keySearch = SearchUtils.normalizePhoneNumber(keySearch);
            String keyFormat = PhoneNumberHelper.getInstance().formatKeySearch(controllerRef.get(), keySearch);
            if (ListUtils.hasText(keyFormat)) {
                keySearch = keyFormat;
            }
            Logger.debug("SearchContactsTask", "searchContactsWithKeySearchIsDigits oldKeySearch: " + oldKeySearch + ", keySearch: " + keySearch);


            // Buckets are appended in this order: exact name, exact number, name prefix, number
            // prefix, number contains, and last the type-1 member-number matches.
            ArrayList<ContactProvisional> contactEqualsNumber = new ArrayList<>();
            ArrayList<ContactProvisional> contactPhoneStartWithNumber = new ArrayList<>();
            ArrayList<ContactProvisional> contactStartWithNumber = new ArrayList<>();
            ArrayList<ContactProvisional> contactFavoriteStartWithNumber = new ArrayList<>();
            ArrayList<ContactProvisional> contactScontainsNumber = new ArrayList<>();
            ArrayList<ContactProvisional> contactUseMochaContainsNumber = new ArrayList<>();
            ArrayList<ContactProvisional> contactFilterListThread = new ArrayList<>();
            ArrayList<ContactProvisional> contactPhoneNumberListThread = new ArrayList<>();


            for (ContactProvisional contact : list) {
                if (contact != null) {
                    // Threads of type 1 are always kept as candidates so that their member numbers
                    // can be checked in the second pass.
                    if (contact.getContact() instanceof ThreadModel) {
                        ThreadModel thread = (ThreadModel) contact.getContact();
                        String threadName = thread.getThreadName();
                        threadName = threadName == null ? "" : threadName.trim();
                        String phoneNameOfThread = thread.getPhoneNumber();
                        phoneNameOfThread = phoneNameOfThread == null ? "" : phoneNameOfThread;
                        if (threadName.contains(keySearch) || phoneNameOfThread.contains(keySearch) ||
                                thread.getThreadType() == 1) {
                            contactFilterListThread.add(contact);
                        }
                    } else if (contact.getContact() instanceof Contact) {
                        Contact contactModel = (Contact) contact.getContact();
                        String name = contactModel.getName();
                        name = name == null ? "" : name.trim();
                        String phoneNumber = contactModel.getPhoneNumber();
                        phoneNumber = phoneNumber == null ? "" : phoneNumber;
                        // A contact qualifies only if it has a number; when neither its name nor
                        // its number contains the key, it gets a second chance through its
                        // international form.
                        if (ListUtils.hasText(phoneNumber) && (name.contains(keySearch) || phoneNumber.contains(keySearch))) {
                            contactPhoneNumberListThread.add(contact);
                        } else {
                            // Only for a '+' key longer than three characters: a number
                            // "0912345678" becomes "+84912345678", so the key "+84912" matches it;
                            // other numbers use getInternationalNumber.
                            if (keySearch.startsWith("+") && keySearch.length() > 3) {
                                String keySearchRemovePlus = null;
                                if (phoneNumber.startsWith("0")) {
                                    keySearchRemovePlus = "+84" + phoneNumber.substring(1);
                                } else {
                                    keySearchRemovePlus = contactModel.getInternationalNumber();
                                }
                                if (ListUtils.hasText(keySearchRemovePlus) && keySearchRemovePlus.contains(keySearch)) {
                                    // Gives the contact its trimmed name as display name before it
                                    // is added through the international-form match.
                                    contactModel.setDisplayName(name);
                                    contactPhoneNumberListThread.add(contact);
                                }
                            }

                        }

                    }
                }

            }

            // For each thread the first matching condition wins, so a thread lands in at most one
            // bucket.
            for (ContactProvisional contactProvisional : contactFilterListThread) {
                /**
                 * xử lý thread
                 */
                ThreadModel thread = (ThreadModel) contactProvisional.getContact();

                String threadName = thread.getThreadName();
                threadName = threadName == null ? "" : threadName.trim();
                int type = thread.getThreadType();
                String nameOfPhone = thread.getPhoneNumber();
                nameOfPhone = nameOfPhone == null ? "" : nameOfPhone;


                /**
                 * Kiem tra search bang key
                 * dua ra danh sach
                 * tren name
                 * tren so dien thoai
                 */
                if (threadName.equals(keySearch)) {
                    contactEqualsNumber.add(contactProvisional);
                    if (type == 0) {
                        if (ListUtils.hasText(nameOfPhone)) {
                            threadMap.put(nameOfPhone, 1);
                        }
                    }
                } else if (type == 0 && !thread.isHiddenNumber() && nameOfPhone.equals(keySearch)) {
                    contactFavoriteStartWithNumber.add(contactProvisional);
                    threadMap.put(nameOfPhone, 1);
                } else if (threadName.startsWith(keySearch)) {
                    contactStartWithNumber.add(contactProvisional);
                    if (type == 0) {
                        if (ListUtils.hasText(nameOfPhone)) {
                            threadMap.put(nameOfPhone, 1);
                        }
                    }
                } else if (type == 0 && !thread.isHiddenNumber() && nameOfPhone.startsWith(keySearch)) {
                    contactPhoneStartWithNumber.add(contactProvisional);
                    threadMap.put(nameOfPhone, 1);
                } else if (type == 0 && !thread.isHiddenNumber() && nameOfPhone.contains(keySearch)) {
                    contactUseMochaContainsNumber.add(contactProvisional);
                    threadMap.put(nameOfPhone, 1);
                } else if (type == 1) {
                    // group thread: match against the members' numbers
                    for (String phone : thread.getPhoneNumbers()) {
                        // The break keeps a thread with several matching members from being added
                        // more than once.
                        if (ListUtils.hasText(phone) && phone.contains(keySearch)) {
                            contactScontainsNumber.add(contactProvisional);
                            break;
                        }
                    }
                }
            }


            contactFilterListThread.clear();

            // Contact candidates get the same tiering as threads, using the contact name and
            // number in place of thread fields.
            for (ContactProvisional contactProvisional : contactPhoneNumberListThread) {
                Contact contact = (Contact) contactProvisional.getContact();
                String phoneNumber = contact.getPhoneNumber();
                // A contact whose number was recorded by a type-0 thread is skipped; for example,
                // once a thread with number "0912345678" is bucketed, a contact with that number
                // is not listed.
                if (!threadMap.containsKey(phoneNumber)) {
                    String name = contact.getName();
                    name = name == null ? "" : name.trim();
                    if (name.equals(keySearch)) {
                        contactEqualsNumber.add(contactProvisional);
                        phoneMap.put(phoneNumber, 1);
                    } else if (phoneNumber.equals(keySearch)) {
                        contactFavoriteStartWithNumber.add(contactProvisional);
                        phoneMap.put(phoneNumber, 1);
                    } else if (name.startsWith(keySearch)) {
                        contactStartWithNumber.add(contactProvisional);
                        phoneMap.put(phoneNumber, 1);
                    } else if (phoneNumber.startsWith(keySearch)) {
                        contactPhoneStartWithNumber.add(contactProvisional);
                        phoneMap.put(phoneNumber, 1);
                    } else if (phoneNumber.contains(keySearch)) {
                        contactUseMochaContainsNumber.add(contactProvisional);
                        phoneMap.put(phoneNumber, 1);
                    } else {
                        // Same international-form test as in the first pass; such matches always
                        // land in the number-contains bucket.
                        if (keySearch.startsWith("+") && keySearch.length() > 3) {
                            String keySearchRemovePlus = null;
                            if (phoneNumber.startsWith("0")) {
                                keySearchRemovePlus = "+84" + phoneNumber.substring(1);
                            } else {
                                keySearchRemovePlus = contact.getInternationalNumber();
                            }
                            if (ListUtils.hasText(keySearchRemovePlus) && keySearchRemovePlus.contains(keySearch)) {
                                contactUseMochaContainsNumber.add(contactProvisional);
                                phoneMap.put(phoneNumber, 1);
                            }
                        }

                    }
                }
            }

            /**
             * xếp loại contact ra từng loại
             */

            contactPhoneNumberListThread.clear();


            // Each bucket is sorted only when its comparator is set; an exception thrown while
            // sorting is printed and the bucket is still appended.
            if (ListUtils.isNotEmpty(contactEqualsNumber)) {
                if (sortComparator != null) {
                    try {
                        Collections.sort(contactEqualsNumber, sortComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactEqualsNumber);
                contactEqualsNumber.clear();


            }


            if (ListUtils.isNotEmpty(contactFavoriteStartWithNumber)) {
                if (contactComparator != null) {
                    try {
                        Collections.sort(contactFavoriteStartWithNumber, contactComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactFavoriteStartWithNumber);
                contactFavoriteStartWithNumber.clear();
            }

            if (ListUtils.isNotEmpty(contactStartWithNumber)) {
                if (contactComparator != null) {
                    try {
                        Collections.sort(contactStartWithNumber, contactComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactStartWithNumber);
                contactStartWithNumber.clear();
            }
            if (ListUtils.isNotEmpty(contactPhoneStartWithNumber)) {
                if (contactComparator != null) {
                    try {
                        Collections.sort(contactPhoneStartWithNumber, contactComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactPhoneStartWithNumber);
                contactPhoneStartWithNumber.clear();
            }
            if (ListUtils.isNotEmpty(contactUseMochaContainsNumber)) {
                if (contactComparator != null) {
                    try {
                        Collections.sort(contactUseMochaContainsNumber, contactComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactUseMochaContainsNumber);
                contactUseMochaContainsNumber.clear();
            }
            if (ListUtils.isNotEmpty(contactScontainsNumber)) {
                if (sortComparator != null) {
                    try {
                        Collections.sort(contactScontainsNumber, sortComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactScontainsNumber);
                contactScontainsNumber.clear();

            }
        }

        // The key is compared against the recorded raw numbers; if none equals it and the helper
        // accepts it as a phone number, an entry for the bare key is appended after all buckets.
        if (!phoneMap.containsKey(keySearch) && !threadMap.containsKey(keySearch) && PhoneNumberHelper.getInstance().isPhoneNumber(controllerRef.get(), keySearch)) {
            //so khong ton tai trong danh ba va thread
            if (contacts == null) {
                contacts = new ArrayList<>();
            }
            ContactProvisional nonContact = new ContactProvisional();
            // The entry carries the key string in place of a Contact or ThreadModel, so consumers
            // must check the type of getContact().
            nonContact.setContact(keySearch);
            nonContact.setDescription(controllerRef.get().getString(R.string.share_non_contact_desc));
            nonContact.setDescription(keySearch);
            // Type 1 is set only on this synthetic entry here; matched entries keep the type they
            // were created with.
            nonContact.setType(1);
            contacts.add(nonContact);
        }
        threadMap.clear();
        phoneMap.clear();
    }

    /**
     * Ranks text matches in four buckets: exact name, exact accent-free name, prefix matches and
     * contact prefix matches. Threads are checked first, and their numbers are recorded so that
     * contacts with the same number are skipped. A prefix may come from the start of the whole
     * name or from each search token starting a different word of the name.
     */
    private void searchContactsByText(ArrayList<ContactProvisional> contacts, CopyOnWriteArrayList<ContactProvisional> list) {
        if (ListUtils.isNotEmpty(list)) {
            Logger.debug("SearchContactsTask", "searchContactsWithText: " + keySearch);
            ArrayList<ContactProvisional> contactEqualsName = new ArrayList<>();
            ArrayList<ContactProvisional> contactEqualsNameIgnoreAccentName = new ArrayList<>();
            ArrayList<ContactProvisional> contactStartWithName = new ArrayList<>();
            ArrayList<ContactProvisional> contactContainsName = new ArrayList<>();

            // Accent-free, lowercased key used for substring tests and for the accent-free
            // comparisons in the tiers.
            String unicodeKeySearch = TextHelper.removeAccents(keySearch).toLowerCase(Locale.US);
            unicodeKeySearch = unicodeKeySearch.trim();
            // tach ra thành 1 danh sach keysearch vào so sanh contain
            List<String> listKeySearch = new ArrayList<>(
                    Arrays.asList(unicodeKeySearch.split("[^\\dA-Za-z]")));// tách chuỗi tìm kiếm thành dãy từ khóa bằng kí tự ko phải chữ và ko phải số
            Logger.debug("SearchContactsTask", "listKeySearch: " + listKeySearch);
            if (listKeySearch.size() > 1 && keyComparator != null) {
                Collections.sort(listKeySearch, keyComparator);
                Logger.debug("SearchContactsTask", "listKeySearch: " + listKeySearch);
            }

            Map<String, Integer> mapNumberContact = new HashMap<>();

            ArrayList<ContactProvisional> listFilterFriendContainIgnoreAccent = new ArrayList<>();
            ArrayList<ContactProvisional> listFilterThreadContainIgnoreAccent = new ArrayList<>();


            // A candidate needs an accent-free display name that contains the whole key or every
            // token; "nguyen van an" passes for "van ng" because it contains both "van" and "ng".
            for (ContactProvisional contact : list) {
                if (contact != null) {
                    if (contact.getContact() instanceof ThreadModel) {
                        // The filter uses the entry's display name, while the tiers below use the
                        // thread name or contact name, so a candidate can pass here and still
                        // match no tier.
                        final String compareFullName = TextHelper.removeAccents(contact.getDisplayName()).toLowerCase(Locale.US).trim();
                        if (compareFullName.contains(unicodeKeySearch)) {
                            listFilterThreadContainIgnoreAccent.add(contact);
                        } else {
                            boolean isContain = true;
                            for (String key : listKeySearch) {
                                if (key != null && !compareFullName.contains(key)) {
                                    isContain = false;
                                    break;
                                }
                            }
                            if (isContain) {
                                listFilterThreadContainIgnoreAccent.add(contact);
                            }
                        }
                    } else if (contact.getContact() instanceof Contact) {
                        // Contacts without a phone number are never candidates in the text search.
                        if (ListUtils.hasText(((Contact) contact.getContact()).getPhoneNumber())) {
                            final String compareFullName = TextHelper.removeAccents(contact.getDisplayName()).toLowerCase(Locale.US).trim();
                            if (compareFullName.contains(unicodeKeySearch)) {
                                listFilterFriendContainIgnoreAccent.add(contact);
                            } else {
                                boolean isContain = true;
                                for (String key : listKeySearch) {
                                    if (key != null && !compareFullName.contains(key)) {
                                        isContain = false;
                                        break;
                                    }
                                }
                                if (isContain) {
                                    listFilterFriendContainIgnoreAccent.add(contact);
                                }
                            }
                        }
                    }
                }
            }


            //Danh sách thread view
            for (ContactProvisional contactProvisional : listFilterThreadContainIgnoreAccent) {

                // Tiers run in order and the first match wins: exact name, exact accent-free name,
                // name prefix, accent-free prefix, then token-to-word prefixes.
                ThreadModel thread = (ThreadModel) contactProvisional.getContact();
                String fullName = thread.getThreadName().trim();
                String name = fullName.toLowerCase(Locale.US);
                // A thread with an empty name is dropped even if it passed the filter.
                if (ListUtils.hasText(name)) {
                    String phoneModel = "";
                    // Only a type-0 thread with a number records it, which later suppresses
                    // contacts with that number.
                    if (thread.getThreadType() == 0 && ListUtils.hasText(thread.getPhoneNumber())) {
                        phoneModel = thread.getPhoneNumber();
                    }
                    String nonAccentName = TextHelper.removeAccents(fullName);
                    String name_non_accent = nonAccentName.toLowerCase(Locale.US);
                    // Both sides are already lowercase here, since keySearch was lowercased in
                    // doInBackground.
                    if (name.equalsIgnoreCase(keySearch)) {
                        contactEqualsName.add(contactProvisional);
                        if (ListUtils.hasText(phoneModel)) {
                            mapNumberContact.put(phoneModel, 1);
                        }
                    } else if (name_non_accent.equalsIgnoreCase(unicodeKeySearch)) {//equal voi ten khong dau
                        contactEqualsNameIgnoreAccentName.add(contactProvisional);
                        if (ListUtils.hasText(phoneModel)) {
                            mapNumberContact.put(phoneModel, 1);
                        }
                    } else if (name.startsWith(keySearch)) {
                        contactStartWithName.add(contactProvisional);
                        if (ListUtils.hasText(phoneModel)) {
                            mapNumberContact.put(phoneModel, 1);
                        }
                    } else if (name_non_accent.startsWith(unicodeKeySearch)) {
                        contactStartWithName.add(contactProvisional);
                        if (ListUtils.hasText(phoneModel)) {
                            mapNumberContact.put(phoneModel, 1);
                        }
                    } else {
                        // Every non-empty token must begin a different word: for "nguyen van an",
                        // the tokens ["v", "n"] take "van" and then "nguyen" and match, while
                        // ["n", "n"] fail because "nguyen" is already taken.
                        boolean isStart = false;
                        List<String> arrWord = SearchUtils.tokenize(nonAccentName);
                        int sizeWord = arrWord.size();
                        // A name that yields a single word equal to the whole name is skipped,
                        // because the prefix tiers above have already tested it.
                        if (sizeWord > 1 || (sizeWord == 1 && !name_non_accent.equalsIgnoreCase(arrWord.get(0)))) {//co 1 từ hoac nhieu tu
                            if (wordComparator != null && sizeWord > 1) {
                                Collections.sort(arrWord, wordComparator);
                            }
                            for (String key : listKeySearch) {
                                if (ListUtils.hasText(key)) {
                                    boolean isBreak = false;
                                    for (String word : arrWord) {
                                        if (ListUtils.hasText(word) && word.startsWith(key)) {
                                            isBreak = true;
                                            // Removing the word is safe only because the loop
                                            // breaks right away; without the break, the iteration
                                            // would throw ConcurrentModificationException.
                                            arrWord.remove(word);//remove word
                                            break;
                                        }
                                    }
                                    if (isBreak) {
                                        isStart = true;
                                    } else {
                                        // One unmatched token rejects the name; if every token is
                                        // empty, isStart stays false.
                                        isStart = false;
                                        break;
                                    }

                                }
                            }

                            if (isStart) {
                                contactStartWithName.add(contactProvisional);
                                if (ListUtils.hasText(phoneModel)) {
                                    mapNumberContact.put(phoneModel, 1);
                                }
                            }
                        }
                        // When the plain word split fails, the same token test is retried on the
                        // words from splitCamelCase.
                        if (!isStart) {
                            arrWord = SearchUtils.splitCamelCase(nonAccentName);
                            sizeWord = arrWord.size();
                            // arrWord is a fresh list here, so words removed during the first
                            // attempt are available again.
                            if (sizeWord > 1 || (sizeWord == 1 && !name_non_accent.equalsIgnoreCase(arrWord.get(0)))) {//co 1 từ hoac nhieu tu
                                if (wordComparator != null && sizeWord > 1) {
                                    Collections.sort(arrWord, wordComparator);
                                }
                                for (String key : listKeySearch) {
                                    if (ListUtils.hasText(key)) {
                                        boolean isBreak = false;
                                        for (String word : arrWord) {
                                            if (ListUtils.hasText(word) && word.startsWith(key)) {
                                                isBreak = true;
                                                arrWord.remove(word);//remove word
                                                break;
                                            }
                                        }
                                        if (isBreak) {
                                            isStart = true;
                                        } else {
                                            isStart = false;
                                            break;
                                        }

                                    }
                                }
                                if (isStart) {
                                    contactStartWithName.add(contactProvisional);
                                    if (ListUtils.hasText(phoneModel)) {
                                        mapNumberContact.put(phoneModel, 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            listFilterThreadContainIgnoreAccent.clear();
            //Danh sách friend view
            for (ContactProvisional contactProvisional : listFilterFriendContainIgnoreAccent) {
                Contact contact = (Contact) contactProvisional.getContact();
                String number = contact.getPhoneNumber();
                // Skips contacts whose number a matching type-0 thread already recorded, so one
                // person is not listed twice.
                if (!mapNumberContact.containsKey(number)) {

                    // Tiers use the contact's own name, not the display name checked by the
                    // filter.
                    String fullName = contact.getName().trim();
                    String name = fullName.toLowerCase(Locale.US);
                    String nonAccentName = TextHelper.removeAccents(fullName);
                    String name_non_accent = nonAccentName.toLowerCase(Locale.US);

                    if (name.equalsIgnoreCase(keySearch)) {
                        contactEqualsName.add(contactProvisional);
                    } else if (name_non_accent.equalsIgnoreCase(unicodeKeySearch)) {//equal voi ten khong dau
                        contactEqualsNameIgnoreAccentName.add(contactProvisional);
                    } else if (name.startsWith(keySearch)) {
                        contactContainsName.add(contactProvisional);
                    } else if (name_non_accent.startsWith(unicodeKeySearch)) {
                        contactContainsName.add(contactProvisional);
                    } else {
                        boolean isStart = false;
                        List<String> arrWord = SearchUtils.tokenize(nonAccentName);
                        int sizeWord = arrWord.size();
                        if (sizeWord > 1 || (sizeWord == 1 && !name_non_accent.equalsIgnoreCase(arrWord.get(0)))) {//co 1 từ hoac nhieu tu
                            if (wordComparator != null && sizeWord > 1) {
                                Collections.sort(arrWord, wordComparator);
                            }
                            for (String key : listKeySearch) {
                                if (ListUtils.hasText(key)) {
                                    boolean isBreak = false;
                                    for (String word : arrWord) {
                                        if (word.startsWith(key)) {
                                            isBreak = true;
                                            arrWord.remove(word);//remove word
                                            break;
                                        }
                                    }
                                    if (isBreak) {
                                        isStart = true;
                                    } else {
                                        isStart = false;
                                        break;
                                    }
                                }
                            }

                            if (isStart) {
                                contactContainsName.add(contactProvisional);
                            }
                        }
                        if (!isStart) {
                            // Same camel-case retry as for threads, again on a fresh word list.
                            arrWord = SearchUtils.splitCamelCase(nonAccentName);
                            sizeWord = arrWord.size();
                            if (sizeWord > 1 || (sizeWord == 1 && !name_non_accent.equalsIgnoreCase(arrWord.get(0)))) {//co 1 từ hoac nhieu tu
                                if (wordComparator != null && sizeWord > 1) {
                                    Collections.sort(arrWord, wordComparator);
                                }
                                for (String key : listKeySearch) {
                                    if (ListUtils.hasText(key)) {
                                        boolean isBreak = false;
                                        for (String word : arrWord) {
                                            if (word.startsWith(key)) {
                                                isBreak = true;
                                                arrWord.remove(word);//remove word
                                                break;
                                            }
                                        }
                                        if (isBreak) {
                                            isStart = true;
                                        } else {
                                            isStart = false;
                                            break;
                                        }
                                    }
                                }

                                if (isStart) {
                                    contactContainsName.add(contactProvisional);
                                }
                            }
                        }

                    }
                }
            }

            listFilterFriendContainIgnoreAccent.clear();
            mapNumberContact.clear();

            // Final order: exact name, exact accent-free name, thread prefix and word matches,
            // then contact prefix and word matches.
            if (ListUtils.isNotEmpty(contactEqualsName)) {
                if (sortComparator != null) {
                    try {
                        Collections.sort(contactEqualsName, sortComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactEqualsName);
                contactEqualsName.clear();
            }

            if (ListUtils.isNotEmpty(contactEqualsNameIgnoreAccentName)) {
                if (sortComparator != null) {
                    try {
                        Collections.sort(contactEqualsNameIgnoreAccentName, sortComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactEqualsNameIgnoreAccentName);
                contactEqualsNameIgnoreAccentName.clear();
            }

            // This bucket holds only thread matches, sorted with sortComparator; the contact
            // bucket below uses contactComparator.
            if (ListUtils.isNotEmpty(contactStartWithName)) {
                if (sortComparator != null) {
                    try {
                        Collections.sort(contactStartWithName, sortComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactStartWithName);
                contactStartWithName.clear();
            }

            if (ListUtils.isNotEmpty(contactContainsName)) {
                if (contactComparator != null) {
                    try {
                        Collections.sort(contactContainsName, contactComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contacts.addAll(contactContainsName);
                contactContainsName.clear();
            }
        }

    }

    /**
     * Like the other setters, this must be called before execute, because the background thread
     * reads the field without synchronization.
     */
    public void setSortComparator(Comparator sortComparator) {
        this.sortComparator = sortComparator;
    }

    public void setContactComparator(Comparator contactComparator) {
        this.contactComparator = contactComparator;
    }

    public void setWordComparator(Comparator wordComparator) {
        this.wordComparator = wordComparator;
    }

    public void setKeyComparator(Comparator keyComparator) {
        this.keyComparator = keyComparator;
    }

    /**
     * Copies the given list, so a null argument throws NullPointerException here instead of
     * failing later in the search.
     */
    public void setContacts(ArrayList<ContactProvisional> contacts) {
        this.contacts = new CopyOnWriteArrayList<>(contacts);
    }

    /**
     * With a null listener, the task still searches but both callbacks are skipped.
     */
    public void setListener(ShareSelectListener listener) {
        this.listener = listener;
    }
}
