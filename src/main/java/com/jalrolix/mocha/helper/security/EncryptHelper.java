package com.jalrolix.mocha.helper.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a server's public key (Base64 X.509), output in Base64.
 */
public class EncryptHelper {

    public static PublicKey getPublicKey(String base64Key) {
        try {
            String clean = base64Key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] bytes = Base64.decode(clean, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad public key", e);
        }
    }

    public static String encrypt(String text, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] input = text.getBytes(StandardCharsets.UTF_8);
            int block = ((java.security.interfaces.RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int offset = 0; offset < input.length; offset += block) {
                out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encrypt failed", e);
        }
    }
}
