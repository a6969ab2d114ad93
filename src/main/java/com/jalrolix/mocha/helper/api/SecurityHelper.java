/*
 * Turns request values into the strings the app's protocol sends: HMAC-SHA1 signatures,
 * AES-encrypted or decrypted bodies, MD5 hex digests, URL-encoded values and hosts. Every signing
 * method funnels into hmacSha1, and encrypt and decrypt share aesKey, so one key string derives
 * the same AES key in both directions. The cipher and digest methods catch their failures, log
 * them and return an empty string, or for decrypt the trimmed input.
 */
package com.jalrolix.mocha.helper.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.util.Logger;

/**
 * The request security of the app's protocol: signatures are HMAC-SHA1 of the joined values with
 * the user's token or secret as key (Base64); encrypted bodies are AES (key = MD5 of the user's
 * token or secret, Base64); values in URLs are URL-encoded.
 */
public class SecurityHelper {
    private static final String TAG = SecurityHelper.class.getSimpleName();
    /** The url map files that DomainManager loads, read from the app's data assets. */
    private static final String[] URL_FILES = {"url_file.json", "url_image.json"};

    public static String[] getUrlFiles() {
        return URL_FILES;
    }

    // region signatures
    private static String hmacSha1(String data, String key) {
        // Null data signs as an empty string and a null key becomes empty, so neither throws a
        // NullPointerException further down.
        if (data == null) data = "";
        if (TextUtils.isEmpty(key)) key = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            // SecretKeySpec rejects an empty key array with IllegalArgumentException, so an empty
            // key is replaced by a one-byte array to keep init from failing.
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA1"));
            // NO_WRAP keeps the 20-byte HMAC as one 28-character Base64 line with no trailing
            // newline, ready to put in a request.
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a missing HmacSHA1 provider, is logged and yields an empty
            // signature instead of an exception.
            Logger.error(TAG, "hmacSha1", e);
            return "";
        }
    }

    /**
     * This and every method down to encryptData(context, data, key) compute the same HMAC of data
     * with key, so for the same input they return the same string.
     */
    public static String generateSecurity(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String createSecurity(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String buildSecurity(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String sign(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String signRequest(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String createSignature(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String createToken(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String createSecurityToken(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String computeSecurity(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String computeSecurityCode(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    public static String generateSecurityCode(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    /**
     * Despite its name this overload signs rather than encrypts: the result is an HMAC that
     * decrypt cannot turn back into the data.
     */
    public static String encryptData(Context context, String data, String key) {
        return hmacSha1(data, key);
    }

    /** Signs number, token and request time with the token. */
    public static String encryptData(Context context, String msisdn, String token, long requestTime) {
        // The signed text is a plain concatenation in this order, e.g. msisdn "A", token "T", time
        // 42 gives "AT42" keyed by "T"; a signature built in another order will not match.
        return hmacSha1(msisdn + token + requestTime, token);
    }

    /**
     * Same as the long overload; a String time is joined as given, so "042" and 42 sign
     * differently.
     */
    public static String encryptData(Context context, String msisdn, String token, String requestTime) {
        return hmacSha1(msisdn + token + requestTime, token);
    }

    /**
     * The extra value goes between msisdn and token: "A", "V", "T" and 42 sign "AVT42" with key
     * "T".
     */
    public static String encryptDataWithValue(Context context, String msisdn, String token, long requestTime, String value) {
        return hmacSha1(msisdn + value + token + requestTime, token);
    }

    public static String encryptDataWithValue(Context context, String msisdn, String token, String requestTime, String value) {
        return hmacSha1(msisdn + value + token + requestTime, token);
    }

    /**
     * Same join and key as encryptData with a long request time.
     */
    public static String buildSecurityData(Context context, String msisdn, String token, long timeStamp) {
        return hmacSha1(msisdn + token + timeStamp, token);
    }

    /**
     * The friend follows the owner: owner "O", friend "F", token "T", time 7 sign "OFT7" with key
     * "T".
     */
    public static String buildProfileSecurity(Context context, String owner, String token, long timeStamp, String friend) {
        return hmacSha1(owner + friend + token + timeStamp, token);
    }

    public static String buildProfileSecurity(Context context, String owner, String token, String timeStamp, String friend) {
        return hmacSha1(owner + friend + token + timeStamp, token);
    }
    // endregion

    // region encryption
    private static SecretKeySpec aesKey(String key) throws Exception {
        // MD5 always gives 16 bytes, which fixes AES at 128 bits whatever the key string's length;
        // a null key hashes as an empty string.
        byte[] digest = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /** AES of the text with the key, Base64. */
    public static String encrypt(Context context, String text, String key) {
        try {
            // Must match the transformation decrypt uses; PKCS5 padding rounds up to the next
            // 16-byte block, so 5 bytes of text become 16 bytes, 24 Base64 characters, and 16
            // bytes become 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            byte[] out = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // On failure the caller gets an empty string, never the plain text.
            Logger.error(TAG, "encrypt", e);
            return "";
        }
    }

    /** The AES body of a response; a body that is not encrypted (plain JSON) is returned as it is. */
    public static String decrypt(String data, String key) {
        // Null or empty input comes back unchanged, null included.
        if (TextUtils.isEmpty(data)) return data;
        String value = data.trim();
        // A trimmed body opening with an object or array bracket is taken as unencrypted JSON; the
        // Base64 alphabet has neither character, so an encrypted body never takes this path.
        if (value.startsWith("{") || value.startsWith("[")) return value;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            // Base64.DEFAULT decoding accepts line breaks inside the body; the decrypted bytes are
            // read as UTF-8.
            return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(TAG, "decrypt", e);
            // A body that fails to decode or decrypt is passed on trimmed, so callers get text
            // back instead of an exception and must cope with content they cannot parse.
            return value;
        }
    }

    /**
     * decode and decryptResponse are the same call as decrypt.
     */
    public static String decode(String data, String key) {
        return decrypt(data, key);
    }

    public static String decryptResponse(String data, String key) {
        return decrypt(data, key);
    }

    /** The number as the video links carry it: URL-safe Base64. */
    public static String encrypt(String msisdn) {
        // Null becomes an empty string; URL_SAFE swaps + and / for - and _ and keeps = padding,
        // and NO_WRAP drops line breaks. This is a reversible encoding with no key.
        if (msisdn == null) return "";
        return Base64.encodeToString(msisdn.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
    // endregion

    // region digests and url values
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and printed as two lowercase hex digits, so the
            // 16-byte digest always gives 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            Logger.error(TAG, "md5", e);
            return "";
        }
    }

    /** A value made safe to travel in a URL. */
    public static String encode(String value) {
        if (value == null) return "";
        try {
            // Form encoding: a space becomes + rather than %20, and each non-ASCII character
            // becomes its UTF-8 bytes as %XX.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform; this branch exists only to satisfy
            // the checked exception.
            return value;
        }
    }

    public static String encodeParam(String value) {
        return encode(value);
    }

    /**
     * hash and hashMsisdn only URL-encode; they compute no digest, so the result decodes back to
     * the input.
     */
    public static String hash(String value) {
        return encode(value);
    }

    public static String hashMsisdn(String msisdn) {
        return encode(msisdn);
    }

    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? "" : host;
    }
    // endregion
}
