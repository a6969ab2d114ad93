/*
 * A process-wide singleton over the contact lookup. The first getInstance call fixes the
 * ApplicationController, and later calls ignore their argument. getUserInfo passes the numbers on
 * and relays the contact list or error code unchanged to the caller's listener.
 */
package com.jalrolix.mocha.helper.api;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;

/**
 * Asks the server which of the numbers use the app, through SocialApi's contact lookup.
 */
public class ContactRequestHelper {
    private static ContactRequestHelper instance;
    private final ApplicationController application;

    public interface CheckNumberListener {
        void onResponse(ArrayList<Contact> contacts);

        void onError(int errorCode);
    }

    private ContactRequestHelper(ApplicationController application) {
        this.application = application;
    }

    public static synchronized ContactRequestHelper getInstance(ApplicationController application) {
        if (instance == null) instance = new ContactRequestHelper(application);
        return instance;
    }

    /**
     * Each call goes to SocialApi, with nothing cached or filtered here, and a null listener
     * throws once the callback fires.
     */
    public void getUserInfo(ArrayList<String> numbers, final CheckNumberListener listener) {
        SocialApi.getInstance(application).getContactInfo(numbers, new SocialApi.InfoNumberCallback() {
            @Override
            public void onSuccess(ArrayList<Contact> list) {
                listener.onResponse(list);
            }

            @Override
            public void onError(int code) {
                listener.onError(code);
            }
        });
    }
}
