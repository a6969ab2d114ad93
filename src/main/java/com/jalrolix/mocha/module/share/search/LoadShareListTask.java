/*
 * Builds, off the UI thread, the ordered list of share targets from the app's chat threads and
 * phone contacts. Threads come first, sorted by the primary comparator if one is set, then
 * contacts, sorted by the secondary comparator if one is set, with an empty ContactProvisional
 * between the two groups. Comparators and listener must be set before execute(). onLoadStarted
 * runs before the work and onLoadFinished receives the list afterward.
 */
package com.jalrolix.mocha.module.share.search;

import android.os.AsyncTask;

import app.chat.ChatManager;
import app.chat.ContactManager;
import app.util.ListUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.share.listener.ShareListListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Load share list
 */
public class LoadShareListTask extends AsyncTask<Void, Void, ArrayList<ContactProvisional>> {
    private WeakReference<ApplicationController> controllerRef;
    private ShareListListener listener;

    /**
     * These are raw types, so they must accept ThreadModel and Contact respectively. Otherwise
     * sort throws and is only logged.
     */
    private Comparator primaryComparator;
    private Comparator secondaryComparator;

    public LoadShareListTask(ApplicationController controller) {
        controllerRef = new WeakReference<>(controller);
    }

    @Override
    protected ArrayList<ContactProvisional> doInBackground(Void... voids) {
        ArrayList<ContactProvisional> contactProvisionals = new ArrayList<>();

        // If this check fails the result is an empty list, never null.
        if (ListUtils.isValid(controllerRef)) {
            String mMyNumber = controllerRef.get().getAccountBusinessSafe().getPhoneNumber();

            ChatManager chatManager = controllerRef.get().getThreadManager();
            // Copies into a local list so that sorting and clearing below act on this copy, not on
            // the list the manager handed out.
            ArrayList<ThreadModel> threadMessageList = new ArrayList<>();
            if (ListUtils.isNotEmpty(chatManager.getThreadList())) {
                threadMessageList.addAll(chatManager.getThreadList());
            }

            ContactManager contactBusiness = controllerRef.get().getContactBusiness();
            ArrayList<Contact> phoneNumbers = new ArrayList<>();
            if (ListUtils.isNotEmpty(contactBusiness.getPhoneNumbers())) {
                phoneNumbers.addAll(contactBusiness.getPhoneNumbers());
            }


            // Keys are display names of type-0 threads; a contact whose number equals one of these
            // keys is left out. A repeated name just sets the same key again.
            Map<String, Integer> mExistedNumberMap = new HashMap<>();
            // Set once any thread is added, so the separator appears only when both groups
            // contribute items.
            boolean mNeedSeparator = false;
            if (ListUtils.isNotEmpty(threadMessageList)) {
                if (primaryComparator != null) {
                    try {
                        // A comparator that throws is only logged; the loop below still runs over
                        // the list in whatever order it is in at that point.
                        Collections.sort(threadMessageList, primaryComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (ThreadModel item : threadMessageList) {
                    // Threads that are not ready to show, are disabled, or have request state 1
                    // are skipped, and every added item gets type 1.
                    if (item != null && item.isReadyToShow() && item.isEnabled() && item.getRequestState() != 1) {
                        ContactProvisional item1 = new ContactProvisional();
                        item1.setContact(item);
                        item1.setType(1);
                        contactProvisionals.add(item1);
                        // threads of type 0 mark their number as already listed
                        if (item.getThreadType() == 0 && ListUtils.hasText(item.getDisplayName())) {
                            mExistedNumberMap.put(item.getDisplayName(), 1);
                        }
                        mNeedSeparator = true;
                    }
                }
                // Only the local copy is emptied here.
                threadMessageList.clear();
            }

            // Example: two eligible threads and three contacts, one of them the user's own number,
            // give [thread, thread, empty, contact, contact]; with no eligible threads the list
            // starts directly with the contacts.
            if (ListUtils.isNotEmpty(phoneNumbers)) {
                if (secondaryComparator != null) {
                    try {
                        Collections.sort(phoneNumbers, secondaryComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (Contact item : phoneNumbers) {
                    // A contact is kept only if it has a contact id and a non-empty number that is
                    // neither a key in the map nor the user's own number.
                    if (item != null && item.getContactId() != null) {
                        String phoneNumber = item.getNumber();
                        if (ListUtils.hasText(phoneNumber) && !mExistedNumberMap.containsKey(phoneNumber) && !phoneNumber.equals(mMyNumber)) {
                            // an empty item separates the threads from the contacts
                            if (mNeedSeparator) {
                                // Reset right away so that only one separator is inserted, however
                                // many contacts follow.
                                mNeedSeparator = false;
                                contactProvisionals.add(new ContactProvisional());
                            }
                            ContactProvisional item1 = new ContactProvisional();
                            item1.setContact(item);
                            item1.setType(1);
                            contactProvisionals.add(item1);
                        }
                    }
                }
                phoneNumbers.clear();
            }

            mExistedNumberMap.clear();
        }
        return contactProvisionals;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactProvisional> shareContents) {
        if (this.listener != null) {
            listener.onLoadFinished(shareContents);
        }
    }

    public void setSecondaryComparator(Comparator secondaryComparator) {
        this.secondaryComparator = secondaryComparator;
    }

    public void setPrimaryComparator(Comparator primaryComparator) {
        this.primaryComparator = primaryComparator;
    }

    public void setListener(ShareListListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null) {
            this.listener.onLoadStarted();
        }
    }
}
