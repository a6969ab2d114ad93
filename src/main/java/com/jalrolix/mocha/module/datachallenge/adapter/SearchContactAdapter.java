package com.jalrolix.mocha.module.datachallenge.adapter;

import android.app.Activity;

import com.jalrolix.mocha.module.myviettel.adapter.ContactInviteAdapter;

/**
 * Search results of the invite screen: matching contacts, or the typed number when nothing
 * matches. Taps go to the InviteListener given to setListener.
 */
public class SearchContactAdapter extends ContactInviteAdapter {

    public SearchContactAdapter(Activity activity) {
        super(activity);
    }
}
