/*
 * Suggests contacts for @-mentions typed into a TagsCompletionView. shouldKeep takes the text
 * after the first "@", lowercases it and splits it on spaces. A contact is kept only if every word
 * appears in its normalized lowercase name or in its number, and if it is not already a token in
 * the view. getView reuses a TagMochaHolder kept as the row view's tag and binds the contact at
 * that position.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.holder.onmedia.TagMochaHolder;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompletionCore;

import java.util.ArrayList;

public class UserMentionAdapter extends TokenCompletionCore<Contact> {

    private static final String TAG = UserMentionAdapter.class.getSimpleName();
    private ApplicationController context;
    private LayoutInflater inflater;
    private TagsCompletionView tagsView;

    public UserMentionAdapter(ApplicationController context,  ArrayList<Contact> contacts,
                              TagsCompletionView tagsView) {
        super(context, R.layout.holder_onmedia_user_like, contacts);
        Logger.info(TAG, "list size: " + contacts.size());
        this.context = context;
        this.tagsView = tagsView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private boolean matchesTerm(String name, String number, String term) {
        // A contact with an empty name or number never matches. An empty word also fails, so a
        // double space such as "@ann  b" splits into "ann", "" and "b" and matches no contact.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number) || TextUtils.isEmpty(term)) {
            return false;
        }

        // This is a plain substring test, so "09" matches any number containing 09 anywhere.
        boolean matches = name.contains(term);
        if (!matches) {
            matches = number.contains(term);
        }
        return matches;
    }

    @Override
    protected boolean shouldKeep(Contact contact, String term) {
        // The contact is dropped when the text has no "@", its name is null, or it is already
        // tagged.
        if (contact.getName() != null && term.contains("@")
                && !tagsView.getObjects().contains(contact)) {
            // For "hi @Ann 09", term1 is "ann 09" and the words are "ann" and "09". A contact
            // named "Anna" matches "ann" in its name, and "09" must then appear in its name or
            // number.
            String term1 = term.substring(term.indexOf("@"), term.length())
                    .toLowerCase().replaceFirst("@", "");
            String[] splitTerms = term1.split(" ");
            Boolean[] matches = new Boolean[splitTerms.length];

            String displayName = ListUtils.normalize(contact.getName()).toLowerCase();
            String msisdn = contact.getNumber();
            if (TextUtils.isEmpty(term1)) {
                // A bare "@" leaves term1 empty, so every named, untagged contact is offered.
                return true;
            }

            for (int i = 0; i < splitTerms.length; i++) {
                matches[i] = false;
                matches[i] = matchesTerm(displayName, msisdn, splitTerms[i]);
                if (!matches[i]) {
                    return matches[i];
                }
            }
            // Only whitespace after "@" yields no terms and no match
            return splitTerms.length > 0;
        } else {
            return false;
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagMochaHolder viewHolder;
        // A fresh row gets a new holder that builds its view. A recycled row's tag must already
        // hold the TagMochaHolder from when it was created.
        if (convertView == null) {
            viewHolder = new TagMochaHolder(context);
            viewHolder.createView(parent, convertView, position, inflater);
        } else {
            viewHolder = (TagMochaHolder) convertView.getTag();
        }
        viewHolder.bind(getItem(position));

        return viewHolder.getRootView();
    }
}
