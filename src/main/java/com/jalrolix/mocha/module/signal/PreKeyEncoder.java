package com.jalrolix.mocha.module.signal;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.whispersystems.libsignal.state.PreKeyBundle;

/**
 * The pre-key bundle as the e2e IQ carries it: JSON with the keys in Base64.
 */
public final class PreKeyEncoder {

    private PreKeyEncoder() {
    }

    public static String encode(PreKeyBundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("registrationId", bundle.getRegistrationId());
        json.put("deviceId", bundle.getDeviceId());
        json.put("preKeyId", bundle.getPreKeyId());
        json.put("preKey", base64(bundle.getPreKey().serialize()));
        json.put("signedPreKeyId", bundle.getSignedPreKeyId());
        json.put("signedPreKey", base64(bundle.getSignedPreKey().serialize()));
        json.put("signature", base64(bundle.getSignedPreKeySignature()));
        json.put("identityKey", base64(bundle.getIdentityKey().serialize()));
        return json.toString();
    }

    private static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
