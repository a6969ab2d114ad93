/*
 * Runs a search over conversation threads and contacts off the main thread and hands a ranked list
 * of display rows to a listener. doInBackground copies the thread and contact lists from the
 * controller's managers, trims and lower-cases the keyword, and then picks one of three
 * strategies: searchWithDigits for numeric or plus-prefixed input, searchWithText for other text,
 * and searchWithoutKey when nothing searchable is left. Each strategy sorts its matches into
 * ordered buckets and wraps them as ContactProvisional rows, with bold spans on the matched
 * characters, before concatenating the buckets into the result. Numbers shown by matched direct
 * threads are collected and used to filter the contact pass. Comparators, flags and the listener
 * are plain fields read during the run, so they must be set before execute().
 */
package com.jalrolix.mocha.module.contact.search;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import app.chat.ChatManager;
import app.chat.ContactManager;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.security.DigestHelper;
import com.jalrolix.mocha.module.search.listener.SearchResultListener;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.search.model.KeySearchPair;
import com.jalrolix.mocha.module.home.SearchUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Results are typed as Object because the list mixes ContactProvisional rows and, in digit mode, a
 * trailing KeySearchPair entry.
 */
public class SearchContactsTask extends AsyncTask<String, Void, ArrayList<Object>> {

    private static final String TAG = "SearchContactsTask";
    /**
     * Held weakly. doInBackground returns an empty list when ListUtils.isAvailable rejects the
     * reference, and the helpers read the controller through get() after that check.
     */
    private WeakReference<ApplicationController> controllerRef;
    /**
     * When true, all three modes skip threads whose isEnabled() returns false. Contacts are never
     * filtered by this flag.
     */
    private boolean viettelOnly = false;
    /**
     * Read only in searchWithDigits, where it enables the trailing KeySearchPair entry.
     */
    private boolean allowInvite = false;
    /**
     * Optional orderings for result buckets; which buckets use primary and which use secondary
     * differs by mode, as each merge step shows. When a comparator is null, a bucket keeps the
     * order in which rows were added.
     */
    private Comparator<Object> primaryComparator, secondaryComparator;
    /**
     * Both are used only in searchWithText, and only when there are two or more tokens.
     * keyComparator reorders the search tokens and nameComparator reorders a name's words. Each
     * search token claims the first unused word it prefixes, so these orders decide which word
     * gets bold.
     */
    private Comparator<String> keyComparator, nameComparator;
    /**
     * Set on each run when the digest of the cleaned keyword equals the stored preference value.
     * Only searchWithDigits reads it, to keep threads whose request state is 1 even when nothing
     * else matches.
     */
    private boolean pinHidden = false;
    /**
     * After doInBackground this holds the trimmed, lower-cased keyword rather than the raw
     * parameter, and onPostExecute reports this value to the listener.
     */
    private String keyword;
    /**
     * Notified in onPreExecute and given the results in onPostExecute; when it is null, both
     * callbacks do nothing.
     */
    private SearchResultListener listener;

    public SearchContactsTask(ApplicationController controllerRef) {
        this.controllerRef = new WeakReference<>(controllerRef);
    }

    /**
     * Reads params[0] as the keyword, so execute() needs at least one argument or the call throws
     * ArrayIndexOutOfBoundsException; a null argument counts as an empty keyword. The managers'
     * lists are copied into fresh ArrayLists because every strategy clears the lists it is given.
     */
    @Override
    protected ArrayList<Object> doInBackground(String... params) {
        System.currentTimeMillis();
        ArrayList<Object> result = new ArrayList<>();
        keyword = params[0];
        // If the controller check fails, nothing is searched and the empty list still reaches
        // onPostExecute.
        if (ListUtils.isAvailable(controllerRef)) {
            ChatManager threadMessageBusiness = controllerRef.get().getThreadManager();
            ArrayList<ThreadModel> listThreads = new ArrayList<>();
            if (ListUtils.hasItems(threadMessageBusiness.getThreads())) {
                listThreads.addAll(threadMessageBusiness.getThreads());
            }

            ContactManager contactManager = controllerRef.get().getContactBusiness();
            ArrayList<Contact> listContacts = new ArrayList<>();
            if (ListUtils.hasItems(contactManager.getContacts())) {
                listContacts.addAll(contactManager.getContacts());
            }

            listThreads.size();
            listContacts.size();

            // Lower-casing with Locale.US keeps the key the same on every device locale; for
            // example, it avoids the Turkish dotless i.
            if (keyword != null) {
                keyword = keyword.trim().toLowerCase(Locale.US);
            } else {
                keyword = "";
            }

            // The digest is taken over the trimmed, lower-cased keyword, so the stored value only
            // matches a digest of that form. A missing preference reads as an empty string.
            String pinHash = DigestHelper.computeDigest(keyword);
            String secretStored = controllerRef.get().getSharedPreferences2().getString("PREF_PIN_HIDE_THREAD_CHAT", "");

            // The isEmpty guard stops an empty digest from matching an empty stored default.
            pinHidden = !TextUtils.isEmpty(pinHash) && pinHash.equals(secretStored);

            // Keeps only ASCII letters and digits from the normalized keyword; a keyword whose
            // normalized form is "091-2 34" filters to "091234". This filtered form decides below
            // whether the input is really a number.
            String keySearchTmp = TextHelper.normalize(keyword).replaceAll("[^\\dA-Za-z]", "");
            Logger.log(TAG, "search keySearch length: " + keyword.length() + ", keySearchTmp length: " + keySearchTmp.length());
            // The no-key listing is used when the keyword is empty or when the filter above
            // removes every character.
            if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keySearchTmp)) {
                searchWithoutKey(result, listThreads, listContacts);
            } else {
                // Holds the keyword without its leading plus, or stays empty, so "+84912" yields
                // "84912".
                String keySearchStartWithPlus = "";
                if (keyword.startsWith("+")) {
                    keySearchStartWithPlus = keyword.substring(1);
                }
                Logger.log(TAG, "keySearchStartWithPlus: " + keySearchStartWithPlus);
                // Dispatch order is: all digits; then a plus followed by digits; then digits once
                // separators are stripped; otherwise text. For "+84912" the second test passes,
                // and the key passed on keeps its plus. For "091-234", whose filtered form is
                // "091234", only the third test passes, and the filtered form is searched.
                if (TextUtils.isDigitsOnly(keyword)) {
                    searchWithDigits(result, keyword, listThreads, listContacts);
                } else {
                    if (!TextUtils.isEmpty(keySearchStartWithPlus) && TextUtils.isDigitsOnly(keySearchStartWithPlus)) {
                        searchWithDigits(result, keyword, listThreads, listContacts);
                    } else {
                        if (TextUtils.isDigitsOnly(keySearchTmp)) {
                            searchWithDigits(result, keySearchTmp, listThreads, listContacts);
                        } else {
                            // A keyword that still has a letter after filtering goes to text
                            // search as the full trimmed keyword, separators included.
                            searchWithText(result, keyword, listThreads, listContacts);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Matches threads and contacts against a phone key and appends rows in bucket order: exact
     * name, exact number, name prefix, number prefix, number contains, group member, pin-revealed
     * threads, and then an optional invite entry. Threads are processed before contacts so that
     * phoneList, filled from matched direct threads, can filter the contact pass. Both input lists
     * are cleared.
     */
    private void searchWithDigits(ArrayList<Object> result, String keySearch, ArrayList<ThreadModel> listThreads,
                                  ArrayList<Contact> listContacts) {
        String oldKeySearch = keySearch;
        // The key is normalized and then formatted by PhoneNumberHelper. When the formatted value
        // fails ListUtils.isNotEmpty, the normalized form is used instead, and every later
        // comparison, highlight and invite check uses this final key.
        String keySearchNormalized = SearchUtils.normalizePhoneNumber(keySearch);
        keySearch = PhoneNumberHelper.getInstance().formatNumber(controllerRef.get(), keySearchNormalized);
        if (!ListUtils.isNotEmpty(keySearch)) {
            keySearch = keySearchNormalized;
        }
        Logger.log(TAG, "searchWithDigits oldKeySearch length: " + oldKeySearch.length());
        // Each bucket holds ContactProvisional rows of one match strength, and the merge order
        // below sets the ranking. Each thread or contact lands in at most one bucket, because its
        // tests form an else-if chain.
        ArrayList<Object> highlightExact = new ArrayList<>();
        ArrayList<Object> highlightExactDes = new ArrayList<>();
        ArrayList<Object> highlightStart = new ArrayList<>();
        ArrayList<Object> highlightStartDes = new ArrayList<>();
        ArrayList<Object> highlightContain = new ArrayList<>();
        ArrayList<Object> highlightMember = new ArrayList<>();
        // Holds threads kept only because the pin flag is set, with no match on name, number or
        // members.
        ArrayList<Object> threadCantAddArrPin = new ArrayList<>();
        // Stores the display names of matched direct threads (type 0). Contacts with one of these
        // numbers fail the first contact filter, and the invite entry is suppressed when the key
        // equals one of them. Only the keys matter; every value is 1.
        Map<String, Integer> phoneList = new HashMap<>();
        // Stores the phone numbers of matched contacts, used only to suppress the invite entry
        // when the key equals one of them.
        Map<String, Integer> mochaContacts = new HashMap<>();

        if (ListUtils.hasItems(listThreads)) {
            ArrayList<ThreadModel> results = new ArrayList<>();
            String des = "";
            for (ThreadModel thread : listThreads) {
                // The first pass keeps a thread when its name or display name contains the key,
                // when it is type 1, or when the pin flag is set and its request state is 1. Null
                // threads are dropped, and so are disabled ones when the enabled-only flag is on.
                if (thread != null && (!viettelOnly || thread.isEnabled())) {
                    String name = thread.getThreadName();
                    if (name == null) {
                        name = "";
                    }
                    name = name.trim();
                    des = thread.getDisplayName();
                    if (des == null) {
                        des = "";
                    }
                    // group threads are always checked against their members
                    if (name.contains(keySearch) || des.contains(keySearch) ||
                            thread.getThreadType() == 1) {
                        results.add(thread);
                    } else if (pinHidden && thread.getRequestState() == 1) {
                        results.add(thread);
                    }
                }
            }
            // Clears the copy made in doInBackground; the managers' own lists are untouched.
            listThreads.clear();
            for (ThreadModel thread : results) {
                boolean isMatchThreads = false;
                String name = thread.getThreadName();
                if (name == null) {
                    name = "";
                }
                name = name.trim();
                int threadType = thread.getThreadType();
                des = thread.getDisplayName();
                if (des == null) {
                    des = "";
                }
                // Tests run from strongest to weakest, so a name that both equals and starts with
                // the key counts only as exact. Display-name tests apply only to type 0 threads
                // that are not marked as strangers.
                if (name.equals(keySearch)) {
                    isMatchThreads = true;
                    int lengthName = name.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(thread);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    // For an exact match indexOf returns 0, so name "0912" with key "0912" bolds 0
                    // to 4. The bounds guard keeps setSpan from throwing when an index falls
                    // outside the text.
                    int startIndex = name.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    itemAdd.setDescription(des);
                    highlightExact.add(itemAdd);
                    // Only direct threads record their display name in phoneList; group display
                    // names are never added.
                    if (threadType == 0 && ListUtils.isNotEmpty(des)) {
                        phoneList.put(des, 1);
                    }
                } else if (threadType == 0 && !thread.isStranger() && des.equals(keySearch)) {
                    isMatchThreads = true;
                    int lengthDes = des.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(thread);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(des);
                    int startIndex = des.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthDes > 0 && endIndex <= lengthDes && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitle(name);
                    itemAdd.setDescriptionSpannable(textHighlight);
                    highlightExactDes.add(itemAdd);
                    phoneList.put(des, 1);
                } else if (name.startsWith(keySearch)) {
                    isMatchThreads = true;
                    int lengthName = name.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(thread);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = name.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    itemAdd.setDescription(des);
                    highlightStart.add(itemAdd);
                    if (threadType == 0 && ListUtils.isNotEmpty(des)) {
                        phoneList.put(des, 1);
                    }
                } else if (threadType == 0 && !thread.isStranger() && des.startsWith(keySearch)) {
                    isMatchThreads = true;
                    int lengthDes = des.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(thread);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(des);
                    int startIndex = des.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthDes > 0 && endIndex <= lengthDes && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitle(name);
                    itemAdd.setDescriptionSpannable(textHighlight);
                    highlightStartDes.add(itemAdd);
                    phoneList.put(des, 1);
                } else if (threadType == 0 && !thread.isStranger() && des.contains(keySearch)) {
                    isMatchThreads = true;
                    int lengthDes = des.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(thread);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(des);
                    int startIndex = des.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthDes > 0 && endIndex <= lengthDes && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitle(name);
                    itemAdd.setDescriptionSpannable(textHighlight);
                    highlightContain.add(itemAdd);
                    phoneList.put(des, 1);
                } else if (threadType == 1) {
                    for (String member : thread.getMembers()) {
                        if (ListUtils.isNotEmpty(member)) {
                            if (member.contains(keySearch)) {
                                isMatchThreads = true;
                                ContactProvisional itemAdd = new ContactProvisional();
                                itemAdd.setContact(thread);
                                // The key is searched inside the formatted string rather than the
                                // raw member value, so the bold span falls on the member text
                                // wherever the resource places it; when the key is not found, the
                                // guard skips bolding.
                                String newDes = controllerRef.get().getResources().getString(R.string.group_member, member);
                                int lengthDes = newDes.length();
                                SpannableStringBuilder textHighlight = new SpannableStringBuilder(newDes);
                                int startIndex = newDes.indexOf(keySearch);
                                int endIndex = keySearch.length() + startIndex;
                                if (lengthDes > 0 && endIndex <= lengthDes && startIndex >= 0 && endIndex >= 0) {
                                    textHighlight.setSpan(
                                            new StyleSpan(Typeface.BOLD),
                                            startIndex,
                                            endIndex, 0);
                                }
                                itemAdd.setTitle(name);
                                itemAdd.setDescriptionSpannable(textHighlight);
                                highlightMember.add(itemAdd);
                                break;
                            }
                        }
                    }
                }
                // A thread that matched nothing above still gets a row, with an unbolded
                // description, when the pin flag is on and its request state is 1.
                if (isMatchThreads == false) {
                    if (pinHidden && thread.getRequestState() == 1) {
                        ContactProvisional itemAdd = new ContactProvisional();
                        itemAdd.setContact(thread);
                        SpannableStringBuilder textHighlight = new SpannableStringBuilder(des);
                        itemAdd.setTitle(name);
                        itemAdd.setDescriptionSpannable(textHighlight);
                        threadCantAddArrPin.add(itemAdd);
                        if (threadType == 0 && ListUtils.isNotEmpty(des)) {
                            phoneList.put(des, 1);
                        }
                    }
                }
            }
            results.clear();
        }

        // In the contact first pass, a contact whose number is non-empty and not in phoneList is
        // kept when its name or number contains the key. Otherwise, a key that starts with "+" and
        // is longer than 3 characters is tested against a rebuilt number, described below.
        if (ListUtils.hasItems(listContacts)) {
            ArrayList<Contact> results = new ArrayList<>();
            for (Contact contact : listContacts) {
                if (contact != null) {
                    String name = contact.getName();
                    if (name == null) {
                        name = "";
                    }
                    name = name.trim();
                    String phoneNumber = contact.getPhoneNumber();
                    if (phoneNumber == null) {
                        phoneNumber = "";
                    }
                    if (ListUtils.isNotEmpty(phoneNumber) && !phoneList.containsKey(phoneNumber) && (name.contains(keySearch) || phoneNumber.contains(keySearch))) {
                        contact.setDisplayName(name);
                        results.add(contact);
                    } else if (keySearch.startsWith("+") && keySearch.length() > 3) {
                        String number84 = "";
                        // Example: phone "0912345678" becomes "+84912345678", which contains key
                        // "+84912".
                        if (phoneNumber.startsWith("0")) {
                            number84 = "+84" + phoneNumber.substring(1);
                        } else {
                            number84 = contact.getInternationalNumber();
                        }
                        if (ListUtils.isNotEmpty(number84) && number84.contains(keySearch)) {
                            contact.setDisplayName(name);
                            results.add(contact);
                        }
                    }
                }
            }
            listContacts.clear();
            for (Contact contact : results) {
                if (contact == null) {
                    continue;
                }
                String phoneNumber = contact.getPhoneNumber();
                String name = contact.getName();
                if (name == null) {
                    name = "";
                }
                name = name.trim();
                // Contacts follow the same strength order as threads: exact name, exact number,
                // name prefix, number prefix, number contains, then the plus form. Each branch
                // records the contact's number in mochaContacts.
                if (name.equals(keySearch)) {
                    int lengthName = name.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(contact);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = name.indexOf(keySearch);
                    int endIndex = startIndex + keySearch.length();
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    itemAdd.setDescription(phoneNumber);
                    highlightExact.add(itemAdd);
                    mochaContacts.put(phoneNumber, 1);
                } else if (phoneNumber.equals(keySearch)) {
                    int lengthPhone = phoneNumber.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(contact);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(phoneNumber);
                    int startIndex = phoneNumber.indexOf(keySearch);
                    int endIndex = startIndex + keySearch.length();
                    if (lengthPhone > 0 && endIndex <= lengthPhone && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitle(name);
                    itemAdd.setDescriptionSpannable(textHighlight);
                    highlightExactDes.add(itemAdd);
                    mochaContacts.put(phoneNumber, 1);
                } else if (name.startsWith(keySearch)) {
                    int lengthName = name.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(contact);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = name.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    itemAdd.setDescription(phoneNumber);
                    highlightStart.add(itemAdd);
                    mochaContacts.put(phoneNumber, 1);
                } else if (phoneNumber.startsWith(keySearch)) {
                    int lengthPhone = phoneNumber.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(contact);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(phoneNumber);
                    int startIndex = phoneNumber.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthPhone > 0 && endIndex <= lengthPhone && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitle(name);
                    itemAdd.setDescriptionSpannable(textHighlight);
                    highlightStartDes.add(itemAdd);
                    mochaContacts.put(phoneNumber, 1);
                } else if (phoneNumber.contains(keySearch)) {
                    int lengthPhone = phoneNumber.length();
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(contact);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(phoneNumber);
                    int startIndex = phoneNumber.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthPhone > 0 && endIndex <= lengthPhone && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitle(name);
                    itemAdd.setDescriptionSpannable(textHighlight);
                    highlightContain.add(itemAdd);
                    mochaContacts.put(phoneNumber, 1);
                } else if (keySearch.startsWith("+") && keySearch.length() > 3) {
                    int lengthPhone = phoneNumber.length();
                    String number84 = "";
                    if (phoneNumber.startsWith("0")) {
                        number84 = "+84" + phoneNumber.substring(1);
                    } else {
                        number84 = contact.getInternationalNumber();
                    }
                    if (ListUtils.isNotEmpty(number84) && number84.contains(keySearch)) {
                        // The highlight drops the first three characters of the key. For key
                        // "+84912" that leaves "912", which is found at index 1 in "0912345678",
                        // so characters 1 to 4 are bold.
                        String keySearchNew = keySearch.substring(3);
                        ContactProvisional itemAdd = new ContactProvisional();
                        itemAdd.setContact(contact);
                        SpannableStringBuilder textHighlight = new SpannableStringBuilder(phoneNumber);
                        int startIndex = phoneNumber.indexOf(keySearchNew);
                        int endIndex = keySearchNew.length() + startIndex;
                        if (lengthPhone > 0 && endIndex <= lengthPhone && startIndex >= 0 && endIndex >= 0) {
                            textHighlight.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    startIndex,
                                    endIndex, 0);
                        }
                        itemAdd.setTitle(name);
                        itemAdd.setDescriptionSpannable(textHighlight);
                        highlightContain.add(itemAdd);
                        mochaContacts.put(phoneNumber, 1);
                    }
                }
            }
            listContacts.clear();
        }

        // Buckets are sorted and appended in a fixed order. A comparator that throws is caught and
        // logged, and the bucket is still appended in whatever order the failed sort left it.
        if (ListUtils.hasItems(highlightExact)) {
            if (primaryComparator != null) {
                try {
                    Collections.sort(highlightExact, primaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightExact);
            highlightExact.clear();
        }
        // The exact-number, prefix and contains buckets use the secondary comparator.
        if (ListUtils.hasItems(highlightExactDes)) {
            if (secondaryComparator != null) {
                try {
                    Collections.sort(highlightExactDes, secondaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightExactDes);
            highlightExactDes.clear();
        }
        if (ListUtils.hasItems(highlightStart)) {
            if (secondaryComparator != null) {
                try {
                    Collections.sort(highlightStart, secondaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightStart);
            highlightStart.clear();
        }
        if (ListUtils.hasItems(highlightStartDes)) {
            if (secondaryComparator != null) {
                try {
                    Collections.sort(highlightStartDes, secondaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightStartDes);
            highlightStartDes.clear();
        }
        if (ListUtils.hasItems(highlightContain)) {
            if (secondaryComparator != null) {
                try {
                    Collections.sort(highlightContain, secondaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightContain);
            highlightContain.clear();
        }
        // The member and pin-revealed buckets use the primary comparator, as the exact-name bucket
        // does.
        if (ListUtils.hasItems(highlightMember)) {
            if (primaryComparator != null) {
                try {
                    Collections.sort(highlightMember, primaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightMember);
            highlightMember.clear();
        }

        if (ListUtils.hasItems(threadCantAddArrPin)) {
            if (primaryComparator != null) {
                try {
                    Collections.sort(threadCantAddArrPin, primaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(threadCantAddArrPin);
            threadCantAddArrPin.clear();
        }

        // With invites enabled, a key that no matched direct thread or contact shows as its
        // number, and that PhoneNumberHelper accepts as valid, gets a KeySearchPair appended after
        // every other row.
        if (allowInvite) {
            if (!phoneList.containsKey(keySearch) && !mochaContacts.containsKey(keySearch)
                    && PhoneNumberHelper.getInstance().isValidNumber(controllerRef.get(), keySearch)) {
                if (result == null) {
                    result = new ArrayList<Object>();
                }
                // Both the old and the new key are set to the final formatted key, not to the raw
                // input.
                KeySearchPair keySearchPair = new KeySearchPair();
                keySearchPair.setOldKeySearch(keySearch);
                keySearchPair.setKeySearch(keySearch);
                result.add(keySearchPair);
            }
        }
        phoneList.clear();
        mochaContacts.clear();
    }

    /**
     * Text search over thread and contact names, comparing both the lower-cased name and its
     * normalized form. Rows are appended in bucket order: exact name, exact normalized name,
     * thread prefix or word-start matches, then contact prefix or word-start matches. Candidates
     * that fail every ranking test produce no row. Both input lists are cleared.
     */
    private void searchWithText(ArrayList<Object> result, String keySearch, ArrayList<ThreadModel> listThreads,
                                ArrayList<Contact> listContacts) {
        Logger.log(TAG, "searchWithText: " + keySearch);
        ArrayList<Object> highlightExact = new ArrayList<>();
        ArrayList<Object> highlightExactDes = new ArrayList<>();
        ArrayList<Object> highlightStart = new ArrayList<>();
        ArrayList<Object> highlightStartDes = new ArrayList<>();
        Map<String, Integer> phoneList = new HashMap<>();

        // The normalized, lower-cased and trimmed keyword is used for whole-key tests, while the
        // exact and prefix tests on the lower-cased name use the keySearch argument as passed in.
        String keySearchRemoveAccent = TextHelper.normalize(keySearch).toLowerCase(Locale.US).trim();
        // Splits on every character that is not an ASCII letter or digit, so "an, ng" yields
        // ["an", "", "ng"]. Empty tokens never exclude a candidate, because every string contains
        // the empty string, and the highlight loops skip them.
        List<String> listKeySearch = new ArrayList<>(Arrays.asList(keySearchRemoveAccent.split("[^\\dA-Za-z]")));
        Logger.log(TAG, "listKeySearch: " + listKeySearch);
        // Token order matters later, because each token claims the first unused name word it
        // prefixes. Sorting happens only with two or more tokens and a comparator set.
        if (listKeySearch.size() > 1 && keyComparator != null) {
            //co nhieu tu khoa, sap xep lai
            Collections.sort(listKeySearch, keyComparator);
            Logger.log(TAG, "listKeySearch: " + listKeySearch);
        }

        if (ListUtils.hasItems(listThreads)) {
            ArrayList<ThreadModel> results = new ArrayList<>();
            for (ThreadModel thread : listThreads) {
                if (thread != null && (!viettelOnly || thread.isEnabled())) {
                    String name = TextHelper.normalize(thread.getThreadName()).toLowerCase(Locale.US).trim();
                    // A thread is a candidate when its normalized lower-case name contains the
                    // whole key or, failing that, every token; for example, key "van an" keeps
                    // "Tran Van An" once it is lowered to "tran van an".
                    if (name.contains(keySearchRemoveAccent)) {
                        results.add(thread);
                    } else {
                        boolean isMatch = true;
                        for (String key : listKeySearch) {
                            if (key != null && !name.contains(key)) {
                                isMatch = false;
                                break;
                            }
                        }
                        if (isMatch) {
                            results.add(thread);
                        }
                    }
                }
            }
            listThreads.clear();
            for (ThreadModel thread : results) {
                // Thread names are trimmed here; every span below is bounded by this trimmed
                // length.
                String name = thread.getThreadName().trim();
                int lengthName = name.length();
                String nameLower = name.toLowerCase(Locale.US);

                // Threads whose trimmed name is empty produce no row.
                if (!ListUtils.isNotEmpty(nameLower)) continue;

                // Only direct threads contribute their display name to phoneList, which filters
                // the contact pass that follows.
                String phoneNumber = "";
                if (thread.getThreadType() == 0) {
                    if (ListUtils.isNotEmpty(thread.getDisplayName())) {
                        phoneNumber = thread.getDisplayName();
                    }
                }
                String nameNoTone = TextHelper.normalize(name);
                String nameNoToneLower = nameNoTone.toLowerCase(Locale.US);
                // Both sides are already lower-case, so this is an exact comparison on the name
                // with its original accents.
                if (nameLower.equalsIgnoreCase(keySearch)) {
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(thread);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = nameLower.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    highlightExact.add(itemAdd);
                    if (ListUtils.isNotEmpty(phoneNumber)) {
                        phoneList.put(phoneNumber, 1);
                    }
                } else if (nameNoToneLower.equalsIgnoreCase(keySearchRemoveAccent)) {
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(thread);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = nameNoToneLower.indexOf(keySearchRemoveAccent);
                    int endIndex = keySearchRemoveAccent.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    highlightExactDes.add(itemAdd);
                    if (ListUtils.isNotEmpty(phoneNumber)) {
                        phoneList.put(phoneNumber, 1);
                    }
                } else if (nameLower.startsWith(keySearch)) {
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(thread);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = nameLower.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    highlightStart.add(itemAdd);
                    if (ListUtils.isNotEmpty(phoneNumber)) {
                        phoneList.put(phoneNumber, 1);
                    }
                } else if (nameNoToneLower.startsWith(keySearchRemoveAccent)) {
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(thread);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = nameNoToneLower.indexOf(keySearchRemoveAccent);
                    int endIndex = keySearchRemoveAccent.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    highlightStart.add(itemAdd);
                    if (ListUtils.isNotEmpty(phoneNumber)) {
                        phoneList.put(phoneNumber, 1);
                    }
                } else {
                    //tim theo ten
                    List<String> listDes = SearchUtils.tokenize(nameNoTone);
                    // Word-start matching: the normalized name is split into words, and each
                    // search token must prefix a different word. It is tried only when the split
                    // produced several words or a single word that differs from the whole name.
                    boolean findResultEndKeyword = false;
                    int listKeySize = listDes.size();
                    if (listKeySize > 1 ||
                            (listKeySize == 1 && !nameNoToneLower.equalsIgnoreCase(listDes.get(0)))) {
                        if (nameComparator != null && listKeySize > 1) {
                            //co nhieu lon hon 1, sap xep name
                            Collections.sort(listDes, nameComparator);
                        }
                        SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                        // Example: with lowered name "le van binh" split as ["le", "van", "binh"]
                        // and search tokens ["v", "b"], "v" claims "van" and bolds 3 to 4, and "b"
                        // claims "binh" and bolds 7 to 8, so the thread matches.
                        for (String key : listKeySearch) {
                            if (!ListUtils.isNotEmpty(key)) {
                                continue;
                            }
                            boolean finish = false;
                            for (String des : listDes) {
                                if (!ListUtils.isNotEmpty(des)) {
                                    continue;
                                }
                                if (des.startsWith(key)) {
                                    // The bold starts where the claimed word first occurs in the
                                    // normalized lower-case name and runs for the length of the
                                    // search token.
                                    int startIndex = nameNoToneLower.indexOf(des);
                                    int endIndex = key.length() + startIndex;
                                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                                        textHighlight.setSpan(
                                                new StyleSpan(Typeface.BOLD),
                                                startIndex,
                                                endIndex, 0);
                                    }
                                    // Removing the claimed word stops two search tokens from using
                                    // the same word. The break right after it keeps the for-each
                                    // from advancing over the changed list, which would throw
                                    // ConcurrentModificationException.
                                    listDes.remove(des);
                                    finish = true;
                                    break;
                                }
                            }
                            // A search token with no matching word ends the loop with the flag
                            // false, so every non-empty token must match.
                            findResultEndKeyword = finish;
                            if (!findResultEndKeyword) {
                                break;
                            }
                        }
                        if (findResultEndKeyword) {
                            ContactProvisional itemAdd = new ContactProvisional();
                            itemAdd.setContact(thread);
                            itemAdd.setTitleSpannable(textHighlight);
                            // Threads matched by word starts rank with the prefix matches, and the
                            // continue skips the camel-case attempt.
                            highlightStart.add(itemAdd);
                            if (ListUtils.isNotEmpty(phoneNumber)) {
                                phoneList.put(phoneNumber, 1);
                            }
                            continue;
                        }
                    }
                    //neu tim theo ten ko ra thi tim theo tu dau
                    if (!findResultEndKeyword) {
                        // The fallback uses splitCamelCase on the same accent-free name with a
                        // new SpannableStringBuilder, so bolds from the failed first attempt are
                        // discarded.
                        listDes = SearchUtils.splitCamelCase(nameNoTone);
                        // Applies the same acceptance test and claiming loop as the word split
                        // above, with camel-case pieces as the words.
                        listKeySize = listDes.size();
                        if (listKeySize > 1 || (listKeySize == 1 && !nameNoToneLower.equalsIgnoreCase(listDes.get(0)))) {
                            if (nameComparator != null && listKeySize > 1) {
                                //co nhieu lon hon 1, sap xep name
                                Collections.sort(listDes, nameComparator);
                            }
                            SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                            for (String key : listKeySearch) {
                                if (!ListUtils.isNotEmpty(key)) {
                                    continue;
                                }
                                boolean finish = false;
                                for (String des : listDes) {
                                    if (!ListUtils.isNotEmpty(des)) {
                                        continue;
                                    }
                                    if (des.startsWith(key)) {
                                        int startIndex = nameNoToneLower.indexOf(des);
                                        int endIndex = key.length() + startIndex;
                                        if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                                            textHighlight.setSpan(
                                                    new StyleSpan(Typeface.BOLD),
                                                    startIndex,
                                                    endIndex, 0);
                                        }
                                        listDes.remove(des);
                                        finish = true;
                                        break;
                                    }
                                }
                                findResultEndKeyword = finish;
                                if (!findResultEndKeyword) {
                                    break;
                                }
                            }
                            if (findResultEndKeyword) {
                                ContactProvisional itemAdd = new ContactProvisional();
                                itemAdd.setContact(thread);
                                itemAdd.setTitleSpannable(textHighlight);
                                highlightStart.add(itemAdd);
                                if (ListUtils.isNotEmpty(phoneNumber)) {
                                    phoneList.put(phoneNumber, 1);
                                }
                                continue;
                            }
                        }
                    }
                }
            }
            results.clear();
        }

        // A contact needs a non-empty phone number that no matched direct thread displays, and
        // then passes the same whole-key or all-tokens containment test used for threads.
        if (ListUtils.hasItems(listContacts)) {
            ArrayList<Contact> results = new ArrayList<>();
            for (Contact contact : listContacts) {
                if (contact != null) {
                    String phoneNumber = contact.getPhoneNumber();
                    if (ListUtils.isNotEmpty(phoneNumber)) {
                        if (!phoneList.containsKey(phoneNumber)) {
                            String name = TextHelper.normalize(contact.getName()).toLowerCase(Locale.US).trim();
                            if (name.contains(keySearchRemoveAccent)) {
                                results.add(contact);
                            } else {
                                boolean isMatch = true;
                                for (String key : listKeySearch) {
                                    if (key != null && !name.contains(key)) {
                                        isMatch = false;
                                        break;
                                    }
                                }
                                if (isMatch) {
                                    results.add(contact);
                                }
                            }
                        }
                    }
                }
            }
            listContacts.clear();
            // Contact ranking mirrors the thread ranking, but prefix and word-start matches go to
            // highlightStartDes, so they follow the thread prefix matches. No number is recorded
            // because no later pass reads phoneList.
            for (Contact contact : results) {
                String name = contact.getName().trim();
                int lengthName = name.length();
                String nameLower = name.toLowerCase(Locale.US);
                String nameNoTone = TextHelper.normalize(name);
                String nameNoToneLower = nameNoTone.toLowerCase(Locale.US);
                if (nameLower.equalsIgnoreCase(keySearch)) {
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(contact);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = nameLower.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    highlightExact.add(itemAdd);
                } else if (nameNoToneLower.equalsIgnoreCase(keySearchRemoveAccent)) {
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(contact);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = nameNoToneLower.indexOf(keySearchRemoveAccent);
                    int endIndex = keySearchRemoveAccent.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    highlightExactDes.add(itemAdd);
                } else if (nameLower.startsWith(keySearch)) {
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(contact);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = nameLower.indexOf(keySearch);
                    int endIndex = keySearch.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    highlightStartDes.add(itemAdd);
                } else if (nameNoToneLower.startsWith(keySearchRemoveAccent)) {
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(contact);
                    SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                    int startIndex = nameNoToneLower.indexOf(keySearchRemoveAccent);
                    int endIndex = keySearchRemoveAccent.length() + startIndex;
                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                        textHighlight.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                startIndex,
                                endIndex, 0);
                    }
                    itemAdd.setTitleSpannable(textHighlight);
                    highlightStartDes.add(itemAdd);
                } else {
                    //tim theo ten
                    List<String> listDes = SearchUtils.tokenize(nameNoTone);
                    boolean findResultEndKeyword = false;
                    int listKeySize = listDes.size();
                    if (listKeySize > 1 ||
                            (listKeySize == 1 && !nameNoToneLower.equalsIgnoreCase(listDes.get(0)))) {
                        if (nameComparator != null && listKeySize > 1) {
                            //co nhieu lon hon 1, sap xep name
                            Collections.sort(listDes, nameComparator);
                        }
                        SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                        for (String key : listKeySearch) {
                            if (!ListUtils.isNotEmpty(key)) {
                                continue;
                            }
                            boolean finish = false;
                            for (String des : listDes) {
                                if (des.startsWith(key)) {
                                    int startIndex = nameNoToneLower.indexOf(des);
                                    int endIndex = key.length() + startIndex;
                                    if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                                        textHighlight.setSpan(
                                                new StyleSpan(Typeface.BOLD),
                                                startIndex,
                                                endIndex, 0);
                                    }
                                    listDes.remove(des);
                                    finish = true;
                                    break;
                                }
                            }
                            findResultEndKeyword = finish;
                            if (!findResultEndKeyword) {
                                break;
                            }
                        }
                        if (findResultEndKeyword) {
                            ContactProvisional itemAdd = new ContactProvisional();
                            itemAdd.setContact(contact);
                            itemAdd.setTitleSpannable(textHighlight);
                            highlightStartDes.add(itemAdd);
                            continue;
                        }
                    }
                    //neu tim theo ten ko ra thi tim theo tu dau
                    if (!findResultEndKeyword) {
                        listDes = SearchUtils.splitCamelCase(nameNoTone);
                        listKeySize = listDes.size();
                        if (listKeySize > 1 || (listKeySize == 1 && !nameNoToneLower.equalsIgnoreCase(listDes.get(0)))) {
                            if (nameComparator != null && listKeySize > 1) {
                                //co nhieu lon hon 1, sap xep name
                                Collections.sort(listDes, nameComparator);
                            }
                            SpannableStringBuilder textHighlight = new SpannableStringBuilder(name);
                            for (String key : listKeySearch) {
                                if (!ListUtils.isNotEmpty(key)) {
                                    continue;
                                }
                                boolean finish = false;
                                for (String des : listDes) {
                                    if (des.startsWith(key)) {
                                        int startIndex = nameNoToneLower.indexOf(des);
                                        int endIndex = key.length() + startIndex;
                                        if (lengthName > 0 && endIndex <= lengthName && startIndex >= 0 && endIndex >= 0) {
                                            textHighlight.setSpan(
                                                    new StyleSpan(Typeface.BOLD),
                                                    startIndex,
                                                    endIndex, 0);
                                        }
                                        listDes.remove(des);
                                        finish = true;
                                        break;
                                    }
                                }
                                findResultEndKeyword = finish;
                                if (!findResultEndKeyword) {
                                    break;
                                }
                            }
                            if (findResultEndKeyword) {
                                ContactProvisional itemAdd = new ContactProvisional();
                                itemAdd.setContact(contact);
                                itemAdd.setTitleSpannable(textHighlight);
                                highlightStartDes.add(itemAdd);
                                continue;
                            }
                        }
                    }
                }
            }
            results.clear();
        }

        // Merge order is exact, exact normalized, thread prefix, contact prefix, and only the last
        // bucket uses the secondary comparator.
        if (ListUtils.hasItems(highlightExact)) {
            if (primaryComparator != null) {
                try {
                    Collections.sort(highlightExact, primaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightExact);
            highlightExact.clear();
        }
        if (ListUtils.hasItems(highlightExactDes)) {
            if (primaryComparator != null) {
                try {
                    Collections.sort(highlightExactDes, primaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightExactDes);
            highlightExactDes.clear();
        }
        if (ListUtils.hasItems(highlightStart)) {
            if (primaryComparator != null) {
                try {
                    Collections.sort(highlightStart, primaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightStart);
            highlightStart.clear();
        }
        if (ListUtils.hasItems(highlightStartDes)) {
            if (secondaryComparator != null) {
                try {
                    Collections.sort(highlightStartDes, secondaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(highlightStartDes);
            highlightStartDes.clear();
        }
        phoneList.clear();
    }

    /**
     * Lists every thread, subject to the enabled-only flag, followed by every contact whose phone
     * number no direct thread displays. There is no matching and no highlighting, and titles are
     * the plain names. Threads are ordered by the primary comparator and contacts by the secondary
     * one, and both inputs are cleared.
     */
    private void searchWithoutKey(ArrayList<Object> result, ArrayList<ThreadModel> listThreads,
                                  ArrayList<Contact> listContacts) {
        Logger.log(TAG, "searchWithoutKey");
        ArrayList<Object> arrayListThreadMessageRecent = new ArrayList<>();
        ArrayList<Object> generalContacts = new ArrayList<>();
        Map<String, Integer> phoneList = new HashMap<>();

        if (ListUtils.hasItems(listThreads)) {
            for (ThreadModel model : listThreads) {
                if (model != null && (!viettelOnly || model.isEnabled())) {
                    ContactProvisional itemAdd = new ContactProvisional();
                    itemAdd.setContact(model);
                    itemAdd.setTitle(model.getThreadName());
                    arrayListThreadMessageRecent.add(itemAdd);
                    // Group display names are not recorded, so only the numbers of direct threads
                    // hide contacts.
                    if (model.getThreadType() == 0 &&
                            ListUtils.isNotEmpty(model.getDisplayName())) {
                        phoneList.put(model.getDisplayName(), 1);
                    }
                }
            }
            listThreads.clear();
        }

        if (ListUtils.hasItems(listContacts)) {
            for (Contact contact : listContacts) {
                if (contact != null) {
                    String phoneNumber = contact.getPhoneNumber();
                    // A contact with an empty or null number is never listed in this mode.
                    if (ListUtils.isNotEmpty(phoneNumber) && !phoneList.containsKey(phoneNumber)) {
                        ContactProvisional itemAdd = new ContactProvisional();
                        itemAdd.setContact(contact);
                        itemAdd.setTitle(contact.getName());
                        generalContacts.add(itemAdd);
                    }
                }
            }
            listContacts.clear();
        }

        // Threads come before contacts, and a throwing comparator leaves its list unsorted but
        // still appended.
        if (ListUtils.hasItems(arrayListThreadMessageRecent)) {
            if (primaryComparator != null) {
                try {
                    Collections.sort(arrayListThreadMessageRecent, primaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(arrayListThreadMessageRecent);
            arrayListThreadMessageRecent.clear();
        }

        if (ListUtils.hasItems(generalContacts)) {
            if (secondaryComparator != null) {
                try {
                    Collections.sort(generalContacts, secondaryComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.addAll(generalContacts);
            generalContacts.clear();
        }
        phoneList.clear();
    }

    /**
     * Runs on the main thread with the list from doInBackground and passes the cleaned keyword
     * along with it.
     */
    @Override
    protected void onPostExecute(ArrayList<Object> objects) {
        if (listener != null) {
            listener.onResultsLoaded(keyword, objects);
        }
    }

    /**
     * Must be set before execute(). In digit mode it orders the exact-name, member and
     * pin-revealed buckets; in text mode, the exact, exact-normalized and thread-prefix buckets;
     * and in the no-key list, the threads.
     */
    public void setPrimaryComparator(Comparator<Object> objectComparator) {
        this.primaryComparator = objectComparator;
    }

    /**
     * Must be set before execute(). In digit mode it orders the exact-number, prefix and contains
     * buckets; in text mode, the contact prefix matches; and in the no-key list, the contacts.
     */
    public void setSecondaryComparator(Comparator<Object> secondaryComparator) {
        this.secondaryComparator = secondaryComparator;
    }

    /**
     * Only searchWithDigits reads this flag, to decide whether a valid, unmatched number gets a
     * trailing KeySearchPair.
     */
    public void setAllowInvite(boolean isAllowInvite) {
        this.allowInvite = isAllowInvite;
    }

    public void setViettelOnly(boolean viettelOnly) {
        this.viettelOnly = viettelOnly;
    }

    /**
     * Used only by searchWithText, when the keyword splits into two or more tokens.
     */
    public void setKeyComparator(Comparator<String> keyComparator) {
        this.keyComparator = keyComparator;
    }

    /**
     * Used only by searchWithText to order a name's words before search tokens claim them; when it
     * is null, the tokenizer's order is kept.
     */
    public void setNameComparator(Comparator<String> nameComparator) {
        this.nameComparator = nameComparator;
    }

    /**
     * Read in both onPreExecute and onPostExecute, so it must be set before execute().
     */
    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the main thread before doInBackground, telling a set listener through onSearchFailed
     * before any results arrive.
     */
    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onSearchFailed();
        }
    }
}
