/*
 * generateSession creates an identity key pair, a registration id, one pre-key and one signed
 * pre-key under the ids given to the constructor, and keeps the resulting SignalSessionFactory.
 * getPreKeyBundle then reads that kept store to build the bundle, which PreKeyEncoder turns into
 * JSON. A second generateSession replaces the kept store, so a bundle built afterwards matches the
 * newest keys.
 */
package com.jalrolix.mocha.module.signal;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.state.PreKeyBundle;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.util.KeyHelper;

/**
 * Generates a fresh key store for the account, and the public pre-key bundle that is uploaded so
 * others can open sessions with it.
 */
public class SignalKeyGenerator {
    /**
     * Id given to the generated pre-key; SignalSessionFactory checks it again when the store is
     * saved or restored.
     */
    private final int preKeyId;
    private final int signedPreKeyId;
    private final String userJid;
    /**
     * Null until generateSession runs.
     */
    private SignalSessionFactory session;

    public SignalKeyGenerator(int preKeyId, int signedPreKeyId, String userJid) {
        this.preKeyId = preKeyId;
        this.signedPreKeyId = signedPreKeyId;
        this.userJid = userJid;
    }

    public SignalSessionFactory generateSession() throws InvalidKeyException {
        IdentityKeyPair identity = KeyHelper.generateIdentityKeyPair();
        int registrationId = KeyHelper.generateRegistrationId(false);
        // generatePreKeys with a count of 1 yields a one-element list whose record carries id
        // preKeyId.
        PreKeyRecord preKey = KeyHelper.generatePreKeys(preKeyId, 1).get(0);
        // Signed with the new identity's private key, so the bundle's signature is checked against
        // the identity key it carries.
        SignedPreKeyRecord signedPreKey = KeyHelper.generateSignedPreKey(identity, signedPreKeyId);
        session = new SignalSessionFactory(identity, registrationId, preKey, signedPreKey);
        return session;
    }

    /**
     * The public half of the generated store; generateSession must have run.
     */
    public PreKeyBundle getPreKeyBundle() {
        // Device id is fixed at 1, and every value comes from the store of the latest
        // generateSession.
        return new PreKeyBundle(session.getRegistrationId(), 1,
                session.getPreKey().getId(), session.getPreKey().getKeyPair().getPublicKey(),
                session.getSignedPreKey().getId(), session.getSignedPreKey().getKeyPair().getPublicKey(),
                session.getSignedPreKey().getSignature(), session.getIdentityKeyPair().getPublicKey());
    }
}
