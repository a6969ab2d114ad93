/*
 * Gathers static helpers: emptiness checks for text and lists, phone normalizing, masking and
 * validation, price formatting, request signing, network and error helpers for screens, and
 * turning an account into pickable source items. The phone helpers all build on normalizePhone, so
 * the local, masked and checked forms agree. The callback interfaces let find, findMatch and map
 * take a lambda.
 */
package com.obritec.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obritec.sdk.item.BankItem;
import com.obritec.sdk.model.server.res.Account;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks, formats and small list helpers shared by the SDK. Phones are kept in the international
 * form without '+': "0912345678" and "+84 912 345 678" both normalize to "84912345678".
 */
public final class InputValidator {

    private static final String HMAC_SHA256 = "HmacSHA256";
    /**
     * One Gson instance serves every caller, FeeRequest included; Gson is thread-safe once built.
     */
    private static final Gson gson = new Gson();

    private InputValidator() {
    }

    public interface FilterCallback<T> {
        boolean test(T item);
    }

    public interface MapCallback<T, R> {
        R apply(T item);
    }

    public interface MatchCallback<T, O> {
        boolean matches(T item, O other);
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Also true for "null", the text a null field becomes in a request form.
     */
    public static boolean isEmpty(String value) {
        // Whitespace-only text is empty too; use isNullOrEmpty where only null and "" should
        // count.
        return value == null || value.trim().isEmpty() || "null".equals(value);
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    /**
     * editText must not be null; its text goes through the string rule, so "  " and "null" count
     * as empty.
     */
    public static boolean isEmpty(EditText editText) {
        return editText.getText() == null || isEmpty(editText.getText().toString());
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String normalizePhone(String phone) {
        // phone must not be null. Every non-digit is dropped first, then a leading 0 becomes 84:
        // "0912345678" gives "84912345678".
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.startsWith("0")) {
            return "84" + digits.substring(1);
        }
        // Nine digits without a prefix are a local number missing its 0: "912345678" gives
        // "84912345678"; any other form keeps its digits as they are.
        if (!digits.startsWith("84") && digits.length() == 9) {
            return "84" + digits;
        }
        return digits;
    }

    /**
     * "84" followed by 9 or 10 digits once normalized.
     */
    public static boolean isValidPhone(String phone) {
        // The isEmpty check runs first, so null never reaches normalizePhone.
        return !isEmpty(phone) && normalizePhone(phone).matches("84\\d{9,10}");
    }

    /**
     * "0912345678" from any form of the phone.
     */
    public static String toLocalPhone(String phone) {
        String normalized = normalizePhone(phone);
        return normalized.startsWith("84") ? "0" + normalized.substring(2) : normalized;
    }

    /**
     * "0912***678" from any form of the phone.
     */
    public static String maskPhone(String phone) {
        if (isEmpty(phone)) {
            return "";
        }
        String local = toLocalPhone(phone);
        // Below 7 characters the first 4 and last 3 would overlap, so the text is returned
        // unmasked.
        if (local.length() < 7) {
            return local;
        }
        return local.substring(0, 4) + "***" + local.substring(local.length() - 3);
    }

    /**
     * Groups thousands with '.': "1500000" gives "1.500.000". Text that is not a number is
     * returned as is.
     */
    public static String formatPrice(String price) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            // A null price or non-number text throws inside the try and falls to the catch, which
            // returns the input unchanged.
            return new DecimalFormat("#,###", symbols).format(Long.parseLong(price.trim()));
        } catch (Exception e) {
            return price;
        }
    }

    public static void showError(EditText editText, int messageRes) {
        editText.setError(editText.getContext().getString(messageRes));
        editText.requestFocus();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String stackTraceOf(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * HMAC-SHA256 of data keyed with the merchant secure key, as lower-case hex.
     */
    public static String sign(String data, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
            byte[] raw = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(raw.length * 2);
            for (byte b : raw) {
                // Masking with 0xff keeps negative bytes to two hex digits, so a 32-byte HMAC
                // gives 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, a null key or null data included, comes out as a SignatureException
            // carrying the cause's message.
            throw new SignatureException("Cannot sign request: " + e.getMessage());
        }
    }

    /**
     * One item per linked bank account, and one per money source of a wallet account. A wallet
     * account without its own number is the phone's.
     */
    public static List<BankItem> toBankItems(Account account, List<Account.AccountInfo> banks) {
        List<BankItem> items = new ArrayList<>();
        for (Account.AccountInfo info : banks) {
            // An account without money sources becomes one item, using its bank code and false for
            // the last flag.
            if (isEmpty(info.moneySources)) {
                items.add(new BankItem(info, info.accountNumber, info.getBankCode(), false));
                continue;
            }
            // Each money source of a wallet account becomes its own item flagged true, all sharing
            // one number.
            String number = isEmpty(info.accountNumber) ? account.getPhone() : info.accountNumber;
            for (String source : info.moneySources) {
                items.add(new BankItem(info, number, source, true));
            }
        }
        return items;
    }

    /**
     * Returns the first item the filter accepts, in list order; a null list or no match gives
     * null.
     */
    public static <T> T find(List<T> items, FilterCallback<T> filter) {
        if (items != null) {
            for (T item : items) {
                if (filter.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static <T, O> T findMatch(List<T> items, O other, MatchCallback<T, O> callback) {
        if (items != null) {
            for (T item : items) {
                if (callback.matches(item, other)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Unlike find, items must not be null; the result keeps the input's order and size.
     */
    public static <T, R> List<R> map(List<T> items, MapCallback<T, R> callback) {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(callback.apply(item));
        }
        return result;
    }
}
