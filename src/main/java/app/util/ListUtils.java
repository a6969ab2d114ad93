/*
 * Gathers static helpers used across the app: null-tolerant emptiness and text checks, number,
 * phone and duration formatting, device and PendingIntent helpers, view sizing, a bitmap box blur,
 * pie charts for point and saving statistics, and link routing. Many public methods are aliases
 * that forward to one implementation, so changing that target changes every alias with it. The
 * only shared state is deviceId, loaded lazily from shared preferences under the class lock. A
 * link goes from openLink through openDeepLink to DeeplinkHandler and otherwise falls back to
 * openWebView, which packs its arguments into extras for WebViewNewActivity.
 */
package app.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.android.volley.Request;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.WebViewNewActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.saving.model.SavingStatistics;
import com.jalrolix.mocha.module.spoint.network.model.StatisticalModel;
import com.lumitel.superapp.R;

import java.io.File;
import java.lang.ref.Reference;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.home.model.film.Category2;

public class ListUtils {
    private static final String TAG = ListUtils.class.getSimpleName();
    /**
     * Preference key under which the generated device id is kept; if it changes, the next read
     * finds nothing and a new id is generated.
     */
    private static final String PREF_DEVICE_ID = "PREF_DEVICE_UUID";
    /**
     * In-memory copy of the device id, filled by the first getDeviceId call and only touched
     * inside that synchronized method.
     */
    private static String deviceId;

    // region collections and text
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * The aliases from here down share the same null-as-empty rule as isEmpty and isNotEmpty.
     */
    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isNotEmptyList(Collection<?> list) {
        return isNotEmpty(list);
    }

    public static boolean notEmpty(Collection<?> list) {
        return isNotEmpty(list);
    }

    public static boolean notEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean notEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean notEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean hasItems(Collection<?> list) {
        return isNotEmpty(list);
    }

    public static boolean isEmptyString(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmptyString(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean hasText(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // Unlike isEmpty, text made only of spaces counts as blank: "  " is blank but not empty.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /** A saving value is shown only when it holds a digit other than zero. */
    public static boolean hasValue(String value) {
        // The pattern needs at least one digit from 1 to 9 anywhere, so "0" and "0.00" give false
        // while "1.500" gives true; null or "" give false before the regex runs.
        return !TextUtils.isEmpty(value) && value.matches(".*[1-9].*");
    }

    public static boolean hasChapters(String chapter) {
        return !isBlank(chapter);
    }

    public static boolean isEqual(Object first, Object second) {
        // Two nulls are equal and a null never equals a non-null; otherwise the first object's
        // equals decides.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equalsText(String first, String second) {
        return TextUtils.equals(first, second);
    }

    public static boolean isSame(String first, String second) {
        // Unlike equalsText, two nulls or two empty strings are not the same here, because the
        // first string must have text.
        return !TextUtils.isEmpty(first) && first.equals(second);
    }

    public static boolean isSameNumber(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) return false;
        // Only the digits are compared, so "0912 345 678" and "0912-345-678" match; an empty or
        // null side gives false.
        return digits(first).equals(digits(second));
    }

    public static boolean isSameCategory(Category2 category, Category2 info) {
        // The first argument's getCategoryId is matched against the second's getId, and a null on
        // either side gives false.
        return category != null && info != null && isSame(category.getCategoryId(), info.getId());
    }

    public static String toDisplayText(String text) {
        return text == null ? "" : text.trim();
    }

    /** Lower case without accents, e.g. "Hà Nội" gives "ha noi". */
    public static String normalize(String text) {
        if (text == null) return "";
        // NFD splits each accented letter into a base letter plus combining marks, which the \p{M}
        // pattern then strips; đ and Đ carry no separate mark, so they are mapped to d and D by
        // hand. Letter case is left as given.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }

    public static String normalizeText(String text) {
        // After stripping the marks, this lower-cases in the default locale and collapses every
        // run of whitespace to one space, so "Hà  Nội" gives "ha noi"; leading or trailing
        // whitespace stays as a single space.
        return normalize(text).toLowerCase(Locale.getDefault()).replaceAll("\\s+", " ");
    }

    public static void normalizeParams(Map<String, String> params) {
        removeEmpty(params);
    }

    public static void normalizeHeaders(Map<String, String> headers) {
        removeEmpty(headers);
    }

    private static void removeEmpty(Map<String, String> map) {
        if (map == null) return;
        // Entries are removed through the iterator, since removing from the map while looping over
        // its entry set would make standard maps throw ConcurrentModificationException. An empty
        // or null key, or a null value, drops the entry; an empty string value is kept.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) iterator.remove();
        }
    }

    public static boolean isAlive(Reference<?> reference) {
        // A reference counts as alive only if it is non-null and its referent has not been
        // cleared; the five aliases below forward here.
        return reference != null && reference.get() != null;
    }

    public static boolean isAvailable(Reference<?> reference) {
        return isAlive(reference);
    }

    public static boolean isValid(Reference<?> reference) {
        return isAlive(reference);
    }

    public static boolean isValidReference(Reference<?> reference) {
        return isAlive(reference);
    }

    public static boolean isReferenceAlive(Reference<?> reference) {
        return isAlive(reference);
    }

    public static boolean hasReference(Reference<?> reference) {
        return isAlive(reference);
    }
    // endregion

    // region numbers, phone numbers and time
    private static String digits(String text) {
        // Keeps only the ASCII digits 0 to 9, so "+84 (912)" gives "84912".
        return text.replaceAll("[^0-9]", "");
    }

    /** Thousands grouped with dots, e.g. 1500 gives "1.500". */
    public static String formatNumber(long number) {
        // Locale.US fixes the group separator as a comma before it is swapped for a dot, so the
        // output does not depend on the device locale: 1234567 gives "1.234.567" and -1500 gives
        // "-1.500".
        return String.format(Locale.US, "%,d", number).replace(',', '.');
    }

    public static String formatNumber(String number) {
        return formatPhoneNumber(number);
    }

    /** Short counts: 999, 1.2K, 3.4M. */
    public static String formatCount(long count) {
        // Negative counts are shown as "0".
        if (count < 1000) return String.valueOf(Math.max(count, 0));
        // The cut sits at 999950 rather than 1000000 because 999950 / 1000 would round to
        // "1000.0"; from there the M branch shows it as "1M". For example, 1500 gives "1.5K" and
        // 999949 gives "999.9K".
        if (count < 999950) return trimZero(count / 1000f) + "K";
        // The long division by 1000 runs before the float division, so 1234567 becomes 1234 /
        // 1000f = 1.234, shown as "1.2M". The same rounding edge moves 999950000 and above to "B",
        // where it shows as "1B".
        if (count < 999950000) return trimZero((count / 1000) / 1000f) + "M";
        return trimZero(count / 1000000000f) + "B";
    }

    private static String trimZero(float value) {
        String text = String.format(Locale.US, "%.1f", value);
        // The value is rounded to one decimal with a dot, then a trailing ".0" is dropped, so 2.0
        // and 2.04 both give "2" while 2.46 gives "2.5".
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    public static String formatViews(long count) {
        return formatCount(count);
    }

    public static String formatViewCount(long count) {
        return formatCount(count);
    }

    /** Groups the digits of a number for display, e.g. "0912345678" gives "0912 345 678". */
    public static String formatPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) return "";
        String value = number.trim();
        // A leading plus is kept while every other non-digit is dropped: "+84 912 345 678" has 11
        // digits, so the head is 5 and the result is "+84912 345 678".
        String prefix = value.startsWith("+") ? "+" : "";
        String digits = digits(value);
        // Input with fewer than seven digits comes back trimmed but not grouped.
        if (digits.length() < 7) return value;
        // The last six digits always form two groups of three, and everything before them is the
        // head.
        int head = digits.length() - 6;
        return prefix + digits.substring(0, head) + " " + digits.substring(head, head + 3) + " " + digits.substring(head + 3);
    }

    public static String getDisplayNumber(String number) {
        return formatPhoneNumber(number);
    }

    public static String formatJidForDisplay(String jid) {
        if (jid == null) return "";
        int at = jid.indexOf('@');
        // Only the part before '@' is formatted; a JID with no '@', or one starting with it, is
        // formatted whole.
        return formatPhoneNumber(at > 0 ? jid.substring(0, at) : jid);
    }

    /** Hides the middle digits of a number shown to other users, e.g. "0912xxx678". */
    public static String formatMsisdn(String msisdn) {
        if (TextUtils.isEmpty(msisdn)) return "";
        String value = msisdn.trim();
        if (value.length() < 7) return value;
        // This counts characters, not digits: everything but the last six is kept, then "xxx",
        // then the last three, so three characters are hidden and input shorter than seven is
        // returned unmasked.
        return value.substring(0, value.length() - 6) + "xxx" + value.substring(value.length() - 3);
    }

    public static String getDefaultName(String number) {
        return formatMsisdn(number);
    }

    /**
     * Name shown for a stranger who has not set a nickname: the masked number, so the real number
     * is not revealed (e.g. "0912xxx678").
     */
    public static String getNickName(String number) {
        return getDefaultName(number);
    }

    public static String getNameFromNumber(String number) {
        return formatPhoneNumber(number);
    }

    public static String formatDuration(long seconds) {
        long s = Math.max(seconds, 0);
        // Hours are added only from one hour up and are not padded: 3725 gives "1:02:05", 125
        // gives "02:05" and a negative value gives "00:00".
        if (s >= 3600) return String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String formatTime(long millis) {
        // Milliseconds are truncated to whole seconds, so 1999 gives "00:01".
        return formatDuration(millis / 1000);
    }

    public static int getPercent(long position, long duration) {
        // A zero or negative duration gives 0 instead of dividing by zero; multiplying before
        // dividing keeps whole percents, so 30000 of 120000 gives 25.
        return duration <= 0 ? 0 : (int) (position * 100 / duration);
    }

    public static int getProgressPercentage(long position, long duration) {
        return getPercent(position, duration);
    }

    public static int progressToPosition(int progress, long duration) {
        // This is the inverse of getPercent: progress 25 of 120000 gives 30000, narrowed to int.
        return (int) (duration * progress / 100);
    }

    public static int progressToTimer(int progress, long duration) {
        return progressToPosition(progress, duration);
    }

    public static boolean isToday(long time) {
        return android.text.format.DateUtils.isToday(time);
    }

    /** An offline-music mark is valid once set (not -1) and not in the future. */
    public static boolean isValidTime(long time) {
        // Zero and negative values, including the -1 unset mark, fail, and so does any time later
        // than now.
        return time > 0 && time <= System.currentTimeMillis();
    }

    /** A call's stored call-out value is 2 for a call out, 1 (3 with video) for a free app call. */
    public static String getCallTypeString(Resources res, int callOut) {
        // Every value other than 2, including 1 and 3, shows the free-call text.
        return res.getString(callOut == 2 ? R.string.call_type_call_out : R.string.call_type_free);
    }

    public static String getCallOutText(Resources res, int callOut) {
        return getCallTypeString(res, callOut);
    }

    /** State 3 is a missed call; direction 1 is an outgoing call. */
    public static int getCallStatusIcon(int direction, int state) {
        // The missed state takes priority over direction, and any direction other than 1 is
        // treated as incoming.
        if (state == 3) return R.drawable.ic_call_missed;
        return direction == 1 ? R.drawable.ic_call_outgoing : R.drawable.ic_call_incoming;
    }
    // endregion

    // region device and system
    public static synchronized String getDeviceId() {
        // This is the fast path once the id is loaded; because the method is synchronized,
        // concurrent first callers cannot generate two different ids.
        if (deviceId != null) return deviceId;
        SharedPreferences prefs = ApplicationController.getInstance().getSharedPreferences2();
        deviceId = prefs.getString(PREF_DEVICE_ID, null);
        // On the first run, or after preferences are cleared, a random UUID is generated and saved
        // with apply, which writes asynchronously; the static field already holds it, so later
        // calls in this process do not wait on the write.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static String getUuid() {
        return getDeviceId();
    }

    public static String getMsisdn(ApplicationController app) {
        // The account's user JID is returned as the msisdn.
        return app.getAccountBusinessSafe().getUserJid();
    }

    public static String getChannelId(Context context) {
        return context.getPackageName() + ".media";
    }

    public static int getImmutableFlags() {
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone;
        // from API 31 a PendingIntent must declare its mutability, which this flag does.
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    public static int getPendingIntentFlags() {
        return getImmutableFlags();
    }

    public static int getPendingFlags() {
        return getImmutableFlags();
    }

    public static int getMutableFlags() {
        // FLAG_MUTABLE exists only from API 31; below that, PendingIntents are mutable without any
        // flag.
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
    }

    public static int getMutablePendingIntentFlags() {
        return getMutableFlags();
    }

    public static boolean canDrawOverlays(Context context) {
        // Before API 23 the overlay permission is granted at install, so it is reported as
        // allowed.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is treated as the screen being on.
        return pm == null || pm.isInteractive();
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager is treated as unlocked.
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, which
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** "false" when the file cannot be read, else its absolute path. */
    public static String checkFilePath(String path, Context context, boolean mustBeMedia) {
        if (TextUtils.isEmpty(path)) return "false";
        File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        // A missing, unreadable or zero-length file all return the text "false", not a boolean.
        if (!file.exists() || !file.canRead() || file.length() == 0) return "false";
        // With mustBeMedia set, a name with no dot at all is rejected; the extension itself is not
        // checked.
        if (mustBeMedia && !file.getName().contains(".")) return "false";
        return file.getAbsolutePath();
    }

    public static String prepareUploadFile(String path, Context context, boolean mustBeMedia) {
        return checkFilePath(path, context, mustBeMedia);
    }
    // endregion

    // region views and bitmaps
    public static int dpToPx(float dp) {
        // This uses the whole system's density, and adding 0.5f rounds to the nearest pixel: 1 dp
        // at density 2.75 gives 3.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp, Resources res) {
        // applyDimension returns a float that the cast truncates, so 1 dp at density 2.75 gives 2
        // here, against 3 from the one-argument version.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public static int convertDpToPixel(float dp) {
        return dpToPx(dp);
    }

    public static int dimenToPx(int dimenRes, Resources res) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size;
        // the four getters below behave the same.
        return res.getDimensionPixelSize(dimenRes);
    }

    public static int getDimen(int dimenRes, Resources res) {
        return res.getDimensionPixelSize(dimenRes);
    }

    public static int getDimension(int dimenRes, Resources res) {
        return res.getDimensionPixelSize(dimenRes);
    }

    public static int getDimensionPixel(int dimenRes, Resources res) {
        return res.getDimensionPixelSize(dimenRes);
    }

    public static int getDimensionPixelSize(int dimenRes, Resources res) {
        return res.getDimensionPixelSize(dimenRes);
    }

    /** Width of one item in a horizontal strip: a bit over a third of the screen. */
    public static int getItemWidth() {
        // Two fifths of the system display width, so a 1080-pixel screen gives 432.
        return Resources.getSystem().getDisplayMetrics().widthPixels * 2 / 5;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Only views whose layout params carry margins are changed; any other view is left as it
        // is.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // Setting the params again requests a new layout, so the new margins take effect.
        view.setLayoutParams(params);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) view.setPadding(left, top, right, bottom);
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        setPadding(view, left, top, right, bottom);
    }

    public static void inflateLayout(Context context, ViewGroup container, int layoutRes) {
        if (container == null) return;
        // The container is cleared first so a repeated call replaces its content rather than
        // adding to it; with attachToRoot set to true, the inflated view is added to the
        // container.
        container.removeAllViews();
        LayoutInflater.from(context).inflate(layoutRes, container, true);
    }

    /** Sizes the player frame to the screen width and the video's aspect ratio (width / height). */
    public static void resizeFrame(Activity activity, View frame, float aspectRatio) {
        if (activity == null || frame == null) return;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // A zero or negative ratio falls back to 16:9, so a width of 1080 gives a height of 607.
        float ratio = aspectRatio > 0 ? aspectRatio : 16f / 9f;
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        params.width = width;
        params.height = (int) (width / ratio);
        frame.setLayoutParams(params);
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) return null;
        // Everything up to the first comma is dropped, which removes a data-URI header such as
        // "data:image/png;base64,".
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        // Base64.decode throws IllegalArgumentException on malformed input, and that is not caught
        // here; decodeByteArray returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        // Passing true turns on filtering, which smooths the result when scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Box blur of the given radius, done on a copy. */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        // A radius below 1 returns the source object itself, not a copy.
        if (source == null || radius < 1) return source;
        // The mutable ARGB_8888 copy allows setPixels and leaves the source bitmap untouched.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // The blur is separable: a horizontal pass writes into out, then a vertical pass writes
        // back into pixels, so each result averages a square of up to (2r+1) by (2r+1) pixels. The
        // work grows with width × height × radius.
        boxBlur(pixels, out, w, h, radius, true);
        boxBlur(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        // A horizontal pass walks h rows of length w, and a vertical pass walks w columns of
        // length h.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so fewer pixels are averaged there: with
                // radius 2, position 0 averages 3 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift reads the alpha byte without sign extension.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                // Each channel's average is truncated by integer division before the channels are
                // packed back into ARGB.
                out[horizontal ? line * w + i : i * w + line] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
    // endregion

    // region charts
    private static float amount(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        String digits = digits(text);
        // All non-digits are stripped, so "1.500" reads as 1500 and "12.5" reads as 125; text with
        // no digits counts as 0.
        return digits.isEmpty() ? 0 : Float.parseFloat(digits);
    }

    private static void showPie(Context context, PieChart chart, List<PieEntry> entries, int[] colors, boolean showLegend) {
        if (chart == null) return;
        PieDataSet dataSet = new PieDataSet(entries, "");
        // Colors are applied to the slices in entry order.
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        chart.setData(new PieData(dataSet));
        // With percent values on, each slice is drawn as its share of the total; the values and
        // entry labels themselves are not drawn.
        chart.setUsePercentValues(true);
        chart.setDrawEntryLabels(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(showLegend);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.TRANSPARENT);
        // invalidate makes the chart redraw with the new data.
        chart.invalidate();
    }

    public static void drawPieChart(Context context, StatisticalModel statistic, PieChart chart, boolean showLegend) {
        if (statistic == null) return;
        List<PieEntry> entries = new ArrayList<>();
        // There are two slices, S-point then promotion, matching the order of the two colors
        // below.
        entries.add(new PieEntry((float) statistic.getSpoint(), context.getString(R.string.spoint)));
        entries.add(new PieEntry((float) statistic.getSpointPromotion(), context.getString(R.string.spoint_promotion)));
        showPie(context, chart, entries, new int[]{Color.parseColor("#F5A623"), Color.parseColor("#4A90E2")}, showLegend);
    }

    public static void setupSavingChart(Context context, SavingStatistics statistics, PieChart chart, boolean showLegend) {
        if (statistics == null) return;
        // Like the rows beside it, the chart shows only when an SMS, call or data saving has a
        // value; a total alone leaves it nothing to draw.
        boolean hasShares = hasValue(statistics.getSmsOutSaving()) || hasValue(statistics.getCallOutSaving())
                || hasValue(statistics.getDataSaving());
        // Visibility is set before the early return, so a chart still showing earlier data is
        // hidden when there are no shares.
        if (chart != null) chart.setVisibility(hasShares ? View.VISIBLE : View.GONE);
        if (!hasShares) return;
        List<PieEntry> entries = new ArrayList<>();
        // Each amount goes through amount(); a zero-valued slice is still added but takes up no
        // area.
        entries.add(new PieEntry(amount(statistics.getSmsOutSaving()), context.getString(R.string.saving_sms_out)));
        entries.add(new PieEntry(amount(statistics.getCallOutSaving()), context.getString(R.string.saving_call_out)));
        entries.add(new PieEntry(amount(statistics.getDataSaving()), context.getString(R.string.saving_data)));
        showPie(context, chart, entries, new int[]{Color.parseColor("#F5A623"), Color.parseColor("#7ED321"), Color.parseColor("#4A90E2")}, showLegend);
    }
    // endregion

    // region links, web and navigation
    public static boolean isDeepLink(String url) {
        // Only these three schemes count as deep links; http and https links do not.
        return url != null && (url.startsWith("mocha://") || url.startsWith("mcinsider://") || url.startsWith("myviettel://"));
    }

    /** Adds a scheme to a bare host, e.g. "example.com/a" gives "http://example.com/a". */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String value = url.trim();
        if (isDeepLink(value) || Uri.parse(value).getScheme() != null) return value;
        return "http://" + value;
    }

    public static String prepareLink(String url) {
        return normalizeUrl(url);
    }

    /** The wap page of a user who is not logged in carries the app's language. */
    public static String buildUrl(String url) {
        String value = normalizeUrl(url);
        if (TextUtils.isEmpty(value)) return value;
        return Uri.parse(value).buildUpon().appendQueryParameter("lang", Locale.getDefault().getLanguage()).build().toString();
    }

    public static void logRequest(Request<?> request) {
        Logger.debug(TAG, "request " + request.getMethod() + " " + request.getUrl());
    }

    public static void prepareRequest(Request<?> request) {
        // Volley will not cache the response; the request is logged afterwards.
        request.setShouldCache(false);
        logRequest(request);
    }

    /**
     * Opens a deep link by its scheme, as a tapped link opens, but without the repeated-tap check:
     * the link is opened within a job already started (the ref a link hands on, a collapsed feed's
     * link, a video link tapped in a message), so a tap just before it does not hold it back.
     */
    public static boolean handleDeepLink(ApplicationController application, Activity activity, String link) {
        if (!isDeepLink(link) || !(activity instanceof BaseSlidingFragmentActivity)) return false;
        // This calls openUrlByScheme, whereas openDeepLink goes through openUrlChecked; the false
        // argument is the same in both.
        return DeeplinkHandler.getInstance().openUrlByScheme((BaseSlidingFragmentActivity) activity, link, false);
    }

    private static boolean openDeepLink(Activity activity, String link) {
        if (!isDeepLink(link) || !(activity instanceof BaseSlidingFragmentActivity)) return false;
        return DeeplinkHandler.getInstance().openUrlChecked((BaseSlidingFragmentActivity) activity, link, false);
    }

    /** Deep links go to their screen, web links to the in-app browser. */
    public static void openLink(Activity activity, String link) {
        if (activity == null || TextUtils.isEmpty(link)) return;
        // The web view is used when the link is not a deep link, when the activity is not a
        // BaseSlidingFragmentActivity, or when the handler returns false. A deep link comes out of
        // normalizeUrl unchanged, so it also goes to the web view in those cases; orientation "0"
        // is passed and the other options are empty, which makes their flags false.
        if (!openDeepLink(activity, link)) {
            openWebView(activity, normalizeUrl(link), "", "0", "", "", "", "", "", false);
        }
    }

    public static void openLink(ApplicationController application, Activity activity, String link) {
        openLink(activity, link);
    }

    public static void openUrl(ApplicationController application, Activity activity, String url) {
        openLink(activity, url);
    }

    public static void openSmartLink(ApplicationController application, Activity activity, String url) {
        openLink(activity, url);
    }

    public static void handleTextLink(Activity activity, String url) {
        openLink(activity, url);
    }

    /** WebView links: deep links and non-web schemes are handled here (true), web links load in place. */
    public static boolean handleUrl(Activity activity, WebView view, String url) {
        if (TextUtils.isEmpty(url)) return false;
        // The return value follows WebViewClient.shouldOverrideUrlLoading: true means the app
        // handled the link, and false lets the WebView load it.
        if (openDeepLink(activity, url)) return true;
        if (URLUtil.isNetworkUrl(url)) return false;
        try {
            // A non-web scheme such as tel: or mailto: is handed to whichever app handles
            // ACTION_VIEW; when none does, the exception is logged and false is returned.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "handleUrl", e);
            return false;
        }
    }

    public static boolean shouldOverrideWebUrl(Activity activity, WebView view, String url) {
        return handleUrl(activity, view, url);
    }

    public static void dialPhone(Activity activity, String number) {
        if (activity == null || TextUtils.isEmpty(number)) return;
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
        // Uri.encode escapes '+' and '#' so they survive in the tel: URI.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
    }

    public static void openApp(Activity activity, String packageName) {
        NavigationHelper.openApp(activity, packageName);
    }

    private static void openWebView(Context context, String url, String title, String orientation, String fullscreen,
                                    String payment, String onMedia, String close, String expand, boolean confirmBack) {
        if (context == null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, WebViewNewActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_orientation", orientation);
        // Only the exact text "1" turns these flags on, while null, "" and "0" leave them off;
        // close and expand are passed on as strings unchanged.
        intent.putExtra("webview_fullscreen", "1".equals(fullscreen));
        intent.putExtra("webview_payment", "1".equals(payment));
        intent.putExtra("webview_on_media", "1".equals(onMedia));
        intent.putExtra("webview_close", close);
        intent.putExtra("webview_expand", expand);
        intent.putExtra("webview_confirm_back", confirmBack);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWebView(ApplicationController application, Activity activity, String url, String title,
                                    String orientation, String fullscreen, String payment, String close, String expand) {
        // An empty onMedia is passed, so the on-media flag is off.
        openWebView(activity, url, title, orientation, fullscreen, payment, "", close, expand, false);
    }

    public static void openWebApp(ApplicationController application, Activity activity, String url, String title,
                                  String orientation, String fullscreen, String onMedia, String close, String expand) {
        // An empty payment is passed, so the payment flag is off.
        openWebView(activity, url, title, orientation, fullscreen, "", onMedia, close, expand, false);
    }

    public static void openWebView(ApplicationController application, Activity activity, String url, String title,
                                   String orientation, String fullscreen, String onMedia, String close, String expand) {
        openWebApp(application, activity, url, title, orientation, fullscreen, onMedia, close, expand);
    }

    public static void openWebView(ApplicationController application, Activity activity, String url, String orientation,
                                   String close, String expand, boolean confirmBack) {
        // Title, fullscreen, payment and onMedia are empty, so only orientation, close, expand and
        // confirmBack reach the screen.
        openWebView(activity, url, "", orientation, "", "", "", close, expand, confirmBack);
    }

    public static void openWebUrl(ApplicationController application, Activity activity, String url, String orientation,
                                  String close, String expand, boolean confirmBack) {
        openWebView(application, activity, url, orientation, close, expand, confirmBack);
    }

    /** Opens the search screen on the tab of the given source (238 video, 239 movie, 240 news, 241 music). */
    public static void openSearch(Activity activity, int source) {
        // The same source value is passed as both arguments of goToSearch.
        NavigationHelper.goToSearch(activity, source, source);
    }

    public static void openSearchScreen(Activity activity, int source) {
        openSearch(activity, source);
    }

    public static void navigateTo(Activity activity, int source) {
        openSearch(activity, source);
    }

    public static void trackTabClick(ApplicationController application, Activity activity, String tab, String subTab) {
        Map<String, Object> params = new java.util.HashMap<>();
        // A null tab or subTab is skipped by logEvent, so that key is absent from the event.
        params.put("tab", tab);
        params.put("sub_tab", subTab);
        AnalyticsTracker.logEvent(application, "tab_click", params);
    }

    public static void trackCampaignDeeplink(String packageName, String campaignId) {
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("package", packageName);
        params.put("campaign_id", campaignId);
        // The application instance supplies the context for logging, since the caller passes none.
        AnalyticsTracker.logEvent(ApplicationController.getInstance(), "campaign_deeplink", params);
    }
    // endregion
}
