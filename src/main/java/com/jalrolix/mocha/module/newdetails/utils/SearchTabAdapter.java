package com.jalrolix.mocha.module.newdetails.utils;

import android.util.Base64;

/**
 * Encodes the article link that CommonUtils.encrypt hands to the news read-content request:
 * standard Base64 of the bytes, which the request then makes URL safe.
 */
public final class SearchTabAdapter {
    private static final SearchTabAdapter INSTANCE = new SearchTabAdapter();

    private SearchTabAdapter() {
    }

    public static SearchTabAdapter getInstance() {
        return INSTANCE;
    }

    public String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
