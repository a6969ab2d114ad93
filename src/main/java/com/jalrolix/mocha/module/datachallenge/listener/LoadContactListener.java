package com.jalrolix.mocha.module.datachallenge.listener;

import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;

/**
 * Progress of LoadContactTask: onPrepare on the main thread before loading, onResult with the
 * loaded contacts and the search key they were loaded for.
 */
public interface LoadContactListener {

    void onPrepare();

    void onResult(ArrayList<Contact> contacts, String keySearch);
}
