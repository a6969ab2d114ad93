package com.jalrolix.mocha.module.signal;

import android.util.Base64;

/**
 * Text form of the saved signal key store (Base64).
 */
public final class SignalKeyCodec {

    private SignalKeyCodec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
