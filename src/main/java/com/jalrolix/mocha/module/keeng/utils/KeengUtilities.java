/*
 * Static helpers used across the module: phone-number normalizing and masking, compact count
 * labels, YouTube id extraction, dp-to-pixel conversion, bottom-sheet sizing, keyboard hiding and
 * reads of the current account from the application singleton. The phone helpers build on each
 * other: toLocalPhoneNumber strips a number to its bare local digits, toPhoneNumberWithZero adds a
 * leading zero, maskPhoneNumber hides the middle of that, and getDisplayName falls back to the
 * masked form. The class keeps no state of its own. Failures in the view helpers are logged rather
 * than thrown.
 */
package com.jalrolix.mocha.module.keeng.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalrolix.mocha.app.ApplicationController;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

@SuppressLint("DefaultLocale")
public class KeengUtilities {

    /**
     * Looks up the BottomSheetBehavior attached to the view's parent and sets its peek height to
     * 2000 px. BottomSheetBehavior.from throws if the parent is not a CoordinatorLayout child with
     * that behavior, and a null parent also fails; both are caught and only logged.
     */
    public static void setBottomSheetPeekHeight(View view) {
        try {
            View parent = (View) view.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            if (behavior != null) {
                behavior.setPeekHeight(100 * 20);
            }
        } catch (Exception e) {
            KeengLogger.logException("Utilities", e);
        }
    }

    /**
     * convert dp to px
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi / 160; for example, 16 dp at 480 dpi gives 16 * 3 = 48 px, rounded
        // to the nearest int.
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Ham nay chuan hoa number nhap ve dang so ky tu nho nhat
     */
    public static String toLocalPhoneNumber(String originNumber) {
        // The length check applies to the raw input before non-digits are removed.
        if (!TextUtils.isEmpty(originNumber) && originNumber.length() >= 3) {
            originNumber = originNumber.replaceAll("[^0-9]", "");
            // Drops the "84" country prefix or a single leading zero, so "+84 912 345 678" and
            // "0912345678" both become "912345678".
            if (originNumber.startsWith("84")) {
                originNumber = originNumber.substring(2);
            } else if (originNumber.startsWith("0")) {
                originNumber = originNumber.substring(1);
            }
            // Anything shorter than four digits after stripping counts as invalid, and callers get
            // "" instead.
            if (originNumber.length() < 4) {
                return "";
            }
            return originNumber.trim();
        } else {
            return "";
        }
    }

    public static String toPhoneNumberWithZero(String originNumber) {
        // Returns "" whenever normalization fails, so the zero is never added to an empty result;
        // for example, "84912345678" gives "0912345678".
        String change = toLocalPhoneNumber(originNumber);
        if (!TextUtils.isEmpty(change))
            return "0" + change;
        else
            return "";
    }

    public static String formatCount(long count) {
        // Keys are the thresholds for each suffix; floorEntry picks the largest threshold not
        // above the count.
        NavigableMap<Long, String> map = new TreeMap<>();
        map.put(1000L, "K");
        map.put(1000000L, "M");
        map.put(1000000000L, "B");
        map.put(1000000000000L, "T");
        map.put(1000000000000000L, "P");
        map.put(1000000000000000000L, "E");

        // Negating Long.MIN_VALUE overflows, so it is nudged up by one first and comes out as
        // "-9.2E".
        if (count == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (count < 0) return "-" + formatCount(-count);
        if (count < 1000) return Long.toString(count);
        Map.Entry<Long, String> e = map.floorEntry(count);
        long divideBy = e.getKey();
        // Dividing by a tenth of the threshold keeps one extra digit. For 1500 this is 1500 / 100
        // = 15, and for 12345 it is 123.
        long truncated = count / (divideBy / 10);
        // A decimal is shown only below ten units and only when the tenths digit is nonzero: 15
        // gives "1.5K", 20 gives "2K" and 123 gives "12K".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + "" + e.getValue() : (truncated / 10) + "" + e.getValue();
    }

    public static String formatPositiveCount(long count) {
        // Zero and negative counts give "" rather than "0" or a minus label.
        if (count > 0) {
            return formatCount(count);
        }
        return "";
    }

    public static String getCurrentUserAccount() {
        return ApplicationController.getInstance().getAccountBusinessSafe().getJidNumber();
    }

    public static void clearActivityState(Activity activity) {
    }

    public static String getYoutubeVideoId(String videoLink) {
        String id = "";
        if (videoLink != null) {
            // Only the text between the first "v=" and the first following '&' is kept; for
            // example, "watch?v=abc123&t=10" yields "abc123".
            String[] split = videoLink.split("v=");
            if (split.length > 1) {
                String videoId = split[1];
                if (videoId != null) {
                    int index = videoId.indexOf('&');
                    if (index > 0) {
                        videoId = videoId.substring(0, index);
                    }
                    id = videoId;
                }
            } else if (videoLink.contains("embed")) {
                id = videoLink.substring(videoLink.lastIndexOf("/") + 1);
            }
        }
        return id;
    }

    public static String getCurrentUserToken() {
        return ApplicationController.getInstance().getAccountBusinessSafe().getToken();
    }

    public static String getVersionName() {
        return "1.0.9";
    }

    public static int getVersionCode() {
        return 14;
    }

    public static String pickRandom(List<String> list) {
        // The list must be non-empty: nextInt(0) throws IllegalArgumentException.
        int rnd = new Random().nextInt(list.size());
        return list.get(rnd);
    }

    public static String getDisplayName(String userName, String phoneNumber) {
        if (userName == null) userName = "";
        // userName is decoded as HTML first, so entities and tags do not reach the display text.
        String display = Html.fromHtml(userName).toString();
        if (TextUtils.isEmpty(display)) {
            return maskPhoneNumber(phoneNumber);
        } else {
            // A purely numeric name that normalizes to the same local number as phoneNumber is
            // replaced by the masked number. For example, name "0912345678" with phone
            // "84912345678" both reduce to "912345678" and show "09******78".
            if (TextUtils.isDigitsOnly(display)) {
                if (KeengUtilities.toLocalPhoneNumber(phoneNumber).equals(KeengUtilities.toLocalPhoneNumber(display))) {
                    return maskPhoneNumber(phoneNumber);
                } else {
                    return display;
                }
            } else {
                return display;
            }
        }
    }

    public static void hideKeyboard(View view, Context context, String from) {
        boolean result = false;
        try {
            if (context != null) {
                InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
                // Uses the given view's window token when there is one; otherwise it falls back to
                // the activity's focused view.
                if(view != null && inputMethodManager != null)
                    result = inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                else {
                    // The fallback works only when context is an Activity; a null view with any
                    // other context leaves the keyboard alone and result stays false.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        view = activity.getCurrentFocus();
                    }
                    if (view != null && inputMethodManager != null) {
                        result = inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        } catch (Exception e) {
            KeengLogger.logException("Utilities", e);
        }

        // Logged on every call, including failures, with the caller-supplied tag from.
        KeengLogger.logWarning("Utilities", "hideKeyboard " + result + " - " + from);
    }

    public static String maskPhoneNumber(String phoneNumber) {
        String phoneLocal = KeengUtilities.toPhoneNumberWithZero(phoneNumber);
        if (TextUtils.isEmpty(phoneLocal))
            return "";

        try {
            int length = phoneLocal.length();
            // Keeps the first two and last two characters with six asterisks between, whatever the
            // length. toLocalPhoneNumber guarantees at least four digits, so the zero-prefixed
            // string has at least five characters and both substrings are in range.
            phoneLocal = phoneLocal.substring(0, 2) + "******" + phoneLocal.substring(length-2, length) ;
        } catch (Exception e) {
            KeengLogger.logException("Utilities", e);
        }

        return phoneLocal;
    }
}
