package com.jalrolix.mocha.helper.crypto;

import com.jalrolix.mocha.helper.api.SecurityHelper;

/** Decrypts the AES data that the servers send (see SecurityHelper). */
public class CryptoHelper {

    public static String decrypt(String data, String key) {
        return SecurityHelper.decrypt(data, key);
    }
}
