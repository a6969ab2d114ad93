/*
 * Runs a fingerprint check backed by an AES key in the Android Keystore. authenticate walks
 * through hardware, permission, enrollment and lock-screen checks, reporting the first one that
 * fails through the callback's onAuthenticationError. When all checks pass, it calls generateKey,
 * initCipher and startAuth in that order: initCipher reads the keyStore field that generateKey
 * sets, and startAuth needs the cipher that initCipher prepared. The signal from the latest start
 * is kept so that cancel can stop it, and the scan's own success or failure arrives through the
 * same callback.
 */
package com.jalrolix.mocha.helper.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.util.Logger;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Keeps its keystore, cipher and signal per instance, so one instance tracks one authentication at
 * a time. The key alias is fixed, so all instances share the same keystore entry.
 */
public class FingerprintAuthHelper {
    private static final String TAG = "a";
    private KeyStore keyStore;
    private Cipher cipher;
    /**
     * Replaced on each successful start, so cancel stops only the newest scan.
     */
    CancellationSignal cancellationSignal;

    public void authenticate(Context context, FingerprintManagerCompat.AuthenticationCallback authenticationCallback) {
        // Checks stop at the first failure. A permission denial, a missing lock screen and a key
        // setup failure all report FINGERPRINT_ERROR_HW_UNAVAILABLE, so only the message tells
        // them apart.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);

        // Check whether the device has a Fingerprint sensor.
        if (!fingerprintManager.isHardwareDetected()) {
            authenticationCallback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT, "Fingerprint hardware not present");
        } else {
            // Checks whether fingerprint permission is set on manifest
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                authenticationCallback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, "Fingerprint permission not granted");

            } else {
                // Check whether at least one fingerprint is registered
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    authenticationCallback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS, "No fingerprints enrolled");

                } else {
                    // Checks whether lock screen security is enabled or not
                    if (!keyguardManager.isKeyguardSecure()) {
                        authenticationCallback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, "Lock screen security not enabled");

                    } else {
                        // Generates a key under the fixed alias on every call before the cipher is
                        // set up. When generation succeeds, the cipher uses the key made just now.
                        generateKey();
                        if (initCipher()) {
                            cancellationSignal = new CancellationSignal();
                            // The CryptoObject wraps the cipher that was just initialised for
                            // encryption. The key requires user authentication, so the cipher is
                            // only usable once the fingerprint authenticates it. If any earlier
                            // check fails, nothing starts and the callback receives an error.
                            startAuth(context, fingerprintManager, new FingerprintManagerCompat.CryptoObject(cipher), cancellationSignal, authenticationCallback);
                            // Set up the crypto object for later. The object will be authenticated by use of the fingerprint.
                        } else {
                            // Reached whenever initCipher returns false, for example when no
                            // usable key exists under the alias.
                            authenticationCallback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, "Failed to set up fingerprint key");
                        }
                    }
                }
            }
        }
    }

    public void cancel() {
        // Swallows any exception from cancelling. Before a scan has started, the signal is null
        // and nothing happens.
        try {
            if (cancellationSignal != null)
                cancellationSignal.cancel();
        } catch (Exception ignored) {
        }
    }


    /**
     * Initialize the Cipher instance with the created key in the generateKey() method.
     *
     * @return {@code true} if initialization is successful, {@code false} else.
     */
    public boolean initCipher() {

        // Failure to obtain the cipher is thrown as a RuntimeException; only key loading and init
        // failures are mapped to false.
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            // If generateKey has never run, keyStore is null, the call throws a
            // NullPointerException and the generic catch returns false. A missing key makes getKey
            // return null, so init fails and the method also returns false.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("androidHive", null);
            // ENCRYPT_MODE with no parameters lets the provider generate the IV, so none is passed
            // here.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            Logger.error(TAG, "Failed to init Cipher", e);
            return false;
        } catch (Exception e) {
            Logger.error(TAG, "Failed to init Cipher", e);
            return false;
        }
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {

        try {
            // A failure here is only printed and the field keeps its previous value, so the load
            // below may throw and land in the generic catch.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }


        KeyGenerator keyGenerator;
        try {
            // Unlike keystore failures, a missing AES generator escapes as a RuntimeException out
            // of authenticate.
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            keyStore.load(null);
            // Restricts the key to CBC with PKCS7 padding, matching the transformation initCipher
            // requests. A mismatch in either setting would make cipher.init fail.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("androidHive", KeyProperties.PURPOSE_ENCRYPT |
                    KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // Generation failures are only logged. authenticate still goes on to initCipher, which
            // decides the outcome from whether a usable key exists.
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            Logger.error(TAG, "Failed to generateKey", exc);
        } catch (Exception exc) {
            Logger.error(TAG, "Failed to generateKey", exc);
        }


    }

    public void startAuth(Context context, FingerprintManagerCompat fingerprintManagerCompat, FingerprintManagerCompat.CryptoObject crypto,
                  CancellationSignal cancel, FingerprintManagerCompat.AuthenticationCallback callback) {

        // Checks the permission again before the framework call. On denial it returns without
        // calling the callback, so callers who invoke startAuth directly get no error.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Passes flags of 0 and no handler. Results come back through the callback, and the given
        // signal lets cancel stop the scan.
        fingerprintManagerCompat.authenticate(crypto, 0 /* flags */, cancel,
                callback, null);
    }
}
