/*
 * Searches the contacts given to setContacts for the trimmed key passed to execute, through
 * SearchUtils.search with the name and number comparators set on the task plus two reverse
 * comparators from SearchUtils. Only the Contact items of that result are kept. When none is left
 * and the key, without a leading "+", is all digits, the key itself becomes the only row, so a
 * typed number can still be picked. onPrepareSearch runs before the search and onSearchComplete
 * after it, with the key and the rows.
 */
package com.jalrolix.mocha.module.datachallenge.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.datachallenge.listener.SearchContactListener;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.search.model.ContactSearchResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Searches the given contacts for one key off the main thread. When no contact matches a key made
 * of digits, the key itself is returned so that the typed number can be invited.
 */
public class SearchContactTask extends AsyncTask<String, Void, ArrayList<Object>> {
    private final WeakReference<ApplicationController> applicationRef;
    /**
     * Filled by setContacts; a null list leaves it empty, so every search then falls back to the
     * number check.
     */
    private final CopyOnWriteArrayList<Object> contacts = new CopyOnWriteArrayList<>();
    /**
     * Passed to SearchUtils.search as given, and null when its setter is never called.
     */
    private Comparator comparatorName;
    private Comparator comparatorNumber;
    private SearchContactListener listener;
    private String keySearch;

    public SearchContactTask(ApplicationController application) {
        applicationRef = new WeakReference<>(application);
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts.clear();
        if (contacts != null) {
            this.contacts.addAll(contacts);
        }
    }

    public void setComparatorName(Comparator comparatorName) {
        this.comparatorName = comparatorName;
    }

    public void setComparatorNumber(Comparator comparatorNumber) {
        this.comparatorNumber = comparatorNumber;
    }

    public void setListener(SearchContactListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPrepareSearch();
        }
    }

    @Override
    protected ArrayList<Object> doInBackground(String... params) {
        // A null key becomes "", which finds no contacts and never passes the number check.
        keySearch = params[0] == null ? "" : params[0].trim();
        ArrayList<Object> result = new ArrayList<>();
        ApplicationController application = applicationRef.get();
        // Once the application is collected, the result is empty, without the typed-number row.
        if (application == null) {
            return result;
        }
        ContactSearchResult searchResult = SearchUtils.search(application, keySearch, contacts, comparatorName,
                SearchUtils.reverseNameComparator(), comparatorNumber, SearchUtils.reverseNameOrderComparator());
        if (searchResult != null && searchResult.getResult() != null) {
            for (Object item : searchResult.getResult()) {
                if (item instanceof Contact) {
                    result.add(item);
                }
            }
        }
        // Only the leading plus is dropped for the digit check: "+84901" gives "84901", which is
        // all digits, so with no matching contact the row is "+84901" with its plus kept; "09a1"
        // is not digits, so the result stays empty.
        String number = keySearch.startsWith("+") ? keySearch.substring(1) : keySearch;
        if (result.isEmpty() && !TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)) {
            result.add(keySearch);
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<Object> result) {
        if (listener != null) {
            // The trimmed key is passed back, so the listener can tell which search a result
            // belongs to.
            listener.onSearchComplete(keySearch, result);
        }
    }
}
