package com.jalrolix.mocha.module.keeng.model;

import android.content.Context;

import com.jalrolix.mocha.app.ApplicationController;

import app.chat.LoginSession;

/**
 * The music service signs in with the app's account: its number is the user, its token the
 * session.
 */
public class LoginObject {

    private LoginObject() {
    }

    private static LoginSession account(Context context) {
        return ((ApplicationController) context.getApplicationContext()).getAccountBusinessSafe();
    }

    public static String getSessionToken(Context context) {
        return account(context).getToken();
    }

    public static String getId(Context context) {
        return account(context).getJidNumber();
    }

    public static String getPhoneNumber(Context context) {
        return account(context).getMsisdn();
    }
}
