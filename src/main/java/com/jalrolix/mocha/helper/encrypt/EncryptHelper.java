package com.jalrolix.mocha.helper.encrypt;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.api.SecurityHelper;

/**
 * Values the app hands to partner pages and room APIs, AES-encrypted with the user's token.
 */
public class EncryptHelper {
    private static EncryptHelper instance;

    public static synchronized EncryptHelper getInstance(ApplicationController application) {
        if (instance == null) instance = new EncryptHelper();
        return instance;
    }

    public String encrypt(ApplicationController application, String text) {
        return SecurityHelper.encrypt(application, text, application.getAccountBusinessSafe().getToken());
    }

    public String encryptParam(ApplicationController application, String text) {
        return encrypt(application, text);
    }

    public String encryptUserId(ApplicationController application, String userId) {
        return encrypt(application, userId);
    }
}
