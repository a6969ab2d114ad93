/*
 * Copies the phone book from the application's contact business into a new list in the background
 * and joins the non-empty numbers with commas. onPreExecute calls onPrepare, doInBackground fills
 * both the list and the numbers field, and onPostExecute hands both to onResult, with the joined
 * numbers as the second argument. A listener set after execute misses any callback that has
 * already run.
 */
package com.jalrolix.mocha.module.datachallenge.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.datachallenge.listener.LoadContactListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Copies the phone book off the main thread. The listener gets the contacts and their numbers
 * joined with commas, the list the server picks suggested friends from.
 */
public class LoadContactTask extends AsyncTask<Void, Void, ArrayList<Contact>> {
    /**
     * Held weakly, so the task does not stop the application from being collected; once it is
     * collected, doInBackground returns an empty list.
     */
    private final WeakReference<ApplicationController> applicationRef;
    private LoadContactListener listener;
    /**
     * Written on the background thread and read in onPostExecute; it stays "" when the application
     * or its contact business is missing.
     */
    private String numbers = "";

    public LoadContactTask(ApplicationController application) {
        applicationRef = new WeakReference<>(application);
    }

    public void setListener(LoadContactListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPrepare();
        }
    }

    @Override
    protected ArrayList<Contact> doInBackground(Void... voids) {
        ArrayList<Contact> contacts = new ArrayList<>();
        ApplicationController application = applicationRef.get();
        if (application == null || application.getContactBusiness() == null) {
            return contacts;
        }
        // The contacts are copied, so the list given to the listener is not the contact business's
        // own list.
        ArrayList<Contact> all = application.getContactBusiness().getContacts();
        if (all != null) {
            contacts.addAll(all);
        }
        ArrayList<String> list = new ArrayList<>();
        for (Contact contact : contacts) {
            // Null contacts and empty numbers are skipped: numbers "0901", "" and "0902" give
            // "0901,0902".
            if (contact != null && !TextUtils.isEmpty(contact.getNumber())) {
                list.add(contact.getNumber());
            }
        }
        numbers = TextUtils.join(",", list);
        return contacts;
    }

    @Override
    protected void onPostExecute(ArrayList<Contact> contacts) {
        if (listener != null) {
            listener.onResult(contacts, numbers);
        }
    }
}
