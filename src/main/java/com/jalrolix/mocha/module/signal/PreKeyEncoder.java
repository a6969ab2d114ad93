/*
 * Turns a libsignal PreKeyBundle into a JSON string: the registration, device, pre-key and signed
 * pre-key ids go in as JSON numbers, while each key is serialized to bytes and, like the
 * signature, Base64-encoded without line breaks by SignalKeyCodec.
 */
package com.jalrolix.mocha.module.signal;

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
        json.put("preKey", SignalKeyCodec.encode(bundle.getPreKey().serialize()));
        json.put("signedPreKeyId", bundle.getSignedPreKeyId());
        json.put("signedPreKey", SignalKeyCodec.encode(bundle.getSignedPreKey().serialize()));
        // The signature is already a byte array, so it is encoded without a serialize step.
        json.put("signature", SignalKeyCodec.encode(bundle.getSignedPreKeySignature()));
        json.put("identityKey", SignalKeyCodec.encode(bundle.getIdentityKey().serialize()));
        return json.toString();
    }
}
