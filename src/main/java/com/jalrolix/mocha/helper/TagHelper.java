/*
 * Builds and resolves @-mention tags for comment text. convertToTags turns selected contacts into
 * TagMocha entries, and toJson serialises such a list with Gson. replaceTagsWithNames swaps each
 * tag's text in a comment for a readable contact name, filling in missing contact names on the
 * tags it is given.
 */
package com.jalrolix.mocha.helper;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import app.chat.ContactManager;
import app.util.Logger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for handling tags in comments
 */
public class TagHelper {
    private static final String TAG = "s0";

    public static ArrayList<TagMocha> convertToTags(ArrayList<Contact> contacts, boolean isInitial) {
        ArrayList<TagMocha> tags = new ArrayList<>();

        if (contacts != null && !contacts.isEmpty()) {
            for (Contact contact : contacts) {
                String displayName;
                // With isInitial, the phone number is always the display name. Otherwise the
                // nickname is used, falling back to the number when it is empty; a nickname Ann
                // gives tag name @Ann and display Ann.
                if(isInitial){
                    displayName = contact.getMsisdn();
                }else{
                    displayName = contact.getNickName();
                    if (TextUtils.isEmpty(displayName)) {
                        displayName = contact.getMsisdn();
                    }
                }

                // Contacts lacking a display name or a number produce no tag, so the result can be
                // shorter than the input. Null or empty input gives an empty list.
                if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(contact.getMsisdn())) {
                    String tagName = "@" + displayName;
                    TagMocha tag = new TagMocha(
                            tagName,
                            displayName,
                            contact.getMsisdn()
                    );
                    tag.setContactName(contact.getName());
                    tags.add(tag);
                }
            }
        }

        return tags;
    }

    /**
     * Convert ArrayList<TagMocha> to JSON string
     */
    public static String toJson(ArrayList<TagMocha> tags) {
        try {
            // An empty list gives the empty string. So does a null list, whose
            // NullPointerException is caught and logged here.
            if (!tags.isEmpty()) {
                JsonElement element = new GsonBuilder().create().toJsonTree(tags).getAsJsonArray();
                Logger.debug(TAG, "jsonarray: " + element.toString());
                return element.toString();
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
        }
        return "";
    }

    /**
     * Replace all custom tag names in a text with contact names
     * Scans the text to find and replace all custom tagname.
     */
    public static String replaceTagsWithNames(String text, ArrayList<TagMocha> listTag, ApplicationController mApplication) {
        String textCopy = text;
        if (!TextUtils.isEmpty(text) && listTag != null && !listTag.isEmpty()) {
            ContactManager mContactBusiness = mApplication.getContactBusiness();
            String myNumber = mApplication.getAccountBusinessSafe().getPhoneNumber();
            for (TagMocha tag : listTag) {
                //Get contact name if not exists
                if (TextUtils.isEmpty(tag.getContactName())) {
                    if (tag.getMsisdn().equals(myNumber)) {
                        tag.setContactName(mApplication.getAccountBusinessSafe().getUserName());
                    } else {
                        Contact contact = mContactBusiness.getContact(tag.getMsisdn());
                        if (contact != null) {
                            tag.setContactName(contact.getName());
                        } else {
                            tag.setContactName(tag.getMsisdn());
                        }
                    }
                }

                // Only the first occurrence of each tag name is replaced, matched literally via
                // Pattern.quote, with the name escaped for replacement. Two @Ann tags in the list
                // therefore replace the first and then the second @Ann in the text.
                if (!TextUtils.isEmpty(tag.getTagName()) && !TextUtils.isEmpty(tag.getContactName())) {
                    // Replace tag name with contact name
                    textCopy = textCopy.replaceFirst(
                            Pattern.quote(tag.getTagName()),
                            Matcher.quoteReplacement(tag.getContactName())
                    );
                    Logger.debug(TAG, "textCopy: " + textCopy);
                }
            }
        }
        return textCopy;
    }
}
