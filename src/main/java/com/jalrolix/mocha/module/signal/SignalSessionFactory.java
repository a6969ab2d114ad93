/*
 * Holds one account's key material and converts it to and from bytes: a 4-byte registration id,
 * then the identity pair, the pre-key and the signed pre-key, each as a 4-byte length followed by
 * its libsignal serialization. Both serialize and fromBytes take the expected pre-key ids and fail
 * on a mismatch. SignalKeyGenerator creates instances through the package-private constructor and
 * reads the package-private getters to build the public bundle.
 */
package com.jalrolix.mocha.module.signal;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The account's end-to-end key store: identity key pair, registration id, one pre-key and one
 * signed pre-key. It is saved as bytes under the ids of its two pre-keys, and restored only under
 * the same ids.
 */
public class SignalSessionFactory {
    private final IdentityKeyPair identityKeyPair;
    private final int registrationId;
    private final PreKeyRecord preKey;
    private final SignedPreKeyRecord signedPreKey;

    /**
     * Package-private; the shown callers are SignalKeyGenerator and fromBytes.
     */
    SignalSessionFactory(IdentityKeyPair identityKeyPair, int registrationId, PreKeyRecord preKey, SignedPreKeyRecord signedPreKey) {
        this.identityKeyPair = identityKeyPair;
        this.registrationId = registrationId;
        this.preKey = preKey;
        this.signedPreKey = signedPreKey;
    }

    /**
     * Reads the fields in the order serialize writes them; a null array is rejected with an
     * IOException, and a truncated array makes the stream throw EOFException.
     */
    public static SignalSessionFactory fromBytes(int preKeyId, int signedPreKeyId, byte[] data) throws IOException, InvalidKeyException {
        if (data == null) throw new IOException("no key store");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int registrationId = in.readInt();
        IdentityKeyPair identity = new IdentityKeyPair(readBlock(in));
        PreKeyRecord preKey = new PreKeyRecord(readBlock(in));
        SignedPreKeyRecord signedPreKey = new SignedPreKeyRecord(readBlock(in));
        // Ids are checked only after parsing, so a store saved under pre-key ids 5 and 6 and read
        // back with 5 and 7 throws InvalidKeyException instead of returning keys under the wrong
        // ids.
        if (preKey.getId() != preKeyId || signedPreKey.getId() != signedPreKeyId) {
            throw new InvalidKeyException("key store of another account");
        }
        return new SignalSessionFactory(identity, registrationId, preKey, signedPreKey);
    }

    /**
     * The length prefix sizes the buffer and readFully either fills it completely or throws
     * EOFException; a negative prefix makes the array allocation throw NegativeArraySizeException.
     */
    private static byte[] readBlock(DataInputStream in) throws IOException {
        byte[] block = new byte[in.readInt()];
        in.readFully(block);
        return block;
    }

    /**
     * Refuses to write when the ids passed differ from those of the held records, the same check
     * fromBytes makes on reading.
     */
    public byte[] serialize(int preKeyId, int signedPreKeyId) throws IOException {
        if (preKey.getId() != preKeyId || signedPreKey.getId() != signedPreKeyId) {
            throw new IOException("pre-key ids do not match the store");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(registrationId);
        // The order must match fromBytes: identity, pre-key, signed pre-key. With blocks of a, b
        // and c bytes the output is 16 + a + b + c bytes, 4 for the registration id and 4 per
        // length prefix.
        for (byte[] block : new byte[][]{identityKeyPair.serialize(), preKey.serialize(), signedPreKey.serialize()}) {
            out.writeInt(block.length);
            out.write(block);
        }
        out.flush();
        return bytes.toByteArray();
    }

    IdentityKeyPair getIdentityKeyPair() {
        return identityKeyPair;
    }

    int getRegistrationId() {
        return registrationId;
    }

    PreKeyRecord getPreKey() {
        return preKey;
    }

    SignedPreKeyRecord getSignedPreKey() {
        return signedPreKey;
    }
}
