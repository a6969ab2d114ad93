/*
 * Converts between epoch milliseconds and the strings the app shows or receives, in the device's
 * default time zone. One private parser turns digit strings or any of four date patterns into
 * milliseconds, with a fallback chosen by each caller. One private formatter renders a pattern in
 * the default locale. The day-aware formatters compare calendar days with now to choose between an
 * hour, a localized today or yesterday word, a weekday and a date. Many public methods only
 * forward, and overloads can differ in output by argument order alone, as formatTime(long,
 * Resources) and formatTime(Resources, long) do.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lumitel.superapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    // A value this large is a clock reading, a smaller one is an offset between clocks.
    private static final long YEAR = 365 * DAY;
    /** Birthday as the profile stores and shows it. */
    private static final String BIRTHDAY_FORMAT = "dd/MM/yyyy";
    /** Date as the date picker reads and writes it. */
    private static final String PICKER_FORMAT = "yyyy-MM-dd";
    /**
     * Patterns are tried in order, and the full date-time pattern comes before "yyyy-MM-dd"
     * because parse(String) stops once a pattern matches and ignores the rest, so the shorter
     * pattern would drop the time.
     */
    private static final String[] PARSE_FORMATS = {"yyyy-MM-dd HH:mm:ss", PICKER_FORMAT, BIRTHDAY_FORMAT, "dd-MM-yyyy"};

    private static String format(String pattern, long time) {
        // Each call gets a new SimpleDateFormat, since its instances keep mutable state and must
        // not be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static long parse(String text, long fallback) {
        if (TextUtils.isEmpty(text)) return fallback;
        String value = text.trim();
        if (TextUtils.isDigitsOnly(value)) {
            try {
                // Digit-only text is taken as epoch milliseconds as it stands, and more than 19
                // digits overflows and returns the fallback.
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        for (String pattern : PARSE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects impossible days, such as a 31st of February, instead of
            // rolling them into the next month.
            sdf.setLenient(false);
            try {
                return sdf.parse(value).getTime();
            } catch (ParseException ignored) {
            }
        }
        return fallback;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long parseDate(String text) {
        return parse(text, 0);
    }

    public static long parseBirthday(String text) {
        // The -1 fallback marks unreadable text, unlike the 0 of parseDate, which can't be told
        // apart from the epoch itself.
        return parse(text, -1L);
    }

    public static long toMillis(String birthday) {
        return parse(birthday, 0);
    }

    public static long parseTime(String timeStamp) {
        return parse(timeStamp, 0);
    }

    /** Server timestamps come in seconds or in milliseconds. */
    public static long toLocalTime(long timestamp) {
        // Values under 10^11 are taken as seconds, so 1600000000 gives 1600000000000. Millisecond
        // values that small lie within about three years after the epoch.
        return timestamp < 100000000000L ? timestamp * SECOND : timestamp;
    }

    public static String formatDate(long time) {
        return format(PICKER_FORMAT, time);
    }

    public static String convertBirthday(String dob) {
        long time = parse(dob, -1L);
        // Text in any parseable form comes back as yyyy-MM-dd, and unreadable text is returned as
        // given.
        return time == -1L ? dob : formatDate(time);
    }

    public static String formatBirthday(long time) {
        return format(BIRTHDAY_FORMAT, time);
    }

    public static String formatBirthday(String birthdayText) {
        return convertBirthday(birthdayText);
    }

    public static String toBirthdayString(long time) {
        return formatBirthday(time);
    }

    public static int getAge(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar today = Calendar.getInstance();
        // For someone born on the 15th of a month and checked on the 14th of that same month, the
        // plain year difference is one too many and is lowered.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
        return age;
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // The year is checked as well, since a day-of-year number repeats every year.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    private static boolean isYesterday(long time, long now) {
        // Yesterday is the calendar day that holds the instant 24 hours before now.
        return isSameDay(time, now - DAY);
    }

    /** True when the time lies within the last 24 hours. */
    public static boolean isRecent(long time) {
        return isWithin(time, DAY);
    }

    public static boolean isWithin(long time, long duration) {
        // Taking the absolute value makes future times inside the window count as well.
        return Math.abs(System.currentTimeMillis() - time) < duration;
    }

    public static boolean isTimeElapsed(long since, long duration) {
        // A since in the future gives a negative difference, and so false.
        return System.currentTimeMillis() - since >= duration;
    }

    public static boolean isEnoughTimePassed(long last, long now, long interval) {
        return now - last >= interval;
    }

    /** A stranger wait runs for two minutes from its start; -1 means none. */
    public static boolean isExpired(long startTime) {
        return startTime > 0 && System.currentTimeMillis() - startTime > 2 * MINUTE;
    }

    /** Shown once a day. */
    public static boolean isTimeExpired(long time) {
        return System.currentTimeMillis() - time > DAY;
    }

    public static long getDiffTime(long sentTime, long receivedTime) {
        return Math.abs(receivedTime - sentTime);
    }

    public static int getPercent(long position, long duration) {
        // The integer result is rounded down, so 45000 of 60000 gives 75, and a zero or negative
        // duration gives 0 instead of a division by zero.
        return duration <= 0 ? 0 : (int) (position * 100 / duration);
    }

    public static String formatDuration(long millis) {
        long totalSeconds = millis / SECOND;
        // 3725000 ms is 3725 s, giving "1:02:05". Under an hour the hour part is left out, so
        // 65000 gives "01:05".
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatShortTime(long time) {
        return format("HH:mm", time);
    }

    public static String getTimeString(long time) {
        return formatShortTime(time);
    }

    public static String getDateString(long time) {
        return format(BIRTHDAY_FORMAT, time);
    }

    public static String formatTime(long time) {
        return format("HH:mm dd/MM/yyyy", time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatDateTime(long time, Resources res) {
        // Gives the day-aware text of formatTime(long, Resources), not the fixed pattern of
        // formatDateTime(long).
        return formatTime(time, res);
    }

    public static String formatDateTime(Resources res, long time) {
        return formatTime(time, res);
    }

    /** Today: hour and minute; yesterday: the word; older: the date with the hour. */
    public static String formatTime(long time, Resources res) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) return format("HH:mm", time);
        if (isYesterday(time, now)) return res.getString(R.string.yesterday) + " " + format("HH:mm", time);
        return format("HH:mm dd/MM/yyyy", time);
    }

    public static String formatTime(Resources res, long time) {
        // Unlike formatTime(long, Resources), this argument order gives the relative text of
        // formatRelativeTime.
        return formatRelativeTime(time, System.currentTimeMillis(), res);
    }

    public static String formatCallTime(long time, Resources res) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) return format("HH:mm", time);
        // Older calls show only day and month, with no year.
        if (isYesterday(time, now)) return res.getString(R.string.yesterday);
        return format("dd/MM", time);
    }

    public static String formatDate(Resources res, long time) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) return res.getString(R.string.today);
        if (isYesterday(time, now)) return res.getString(R.string.yesterday);
        return format(BIRTHDAY_FORMAT, time);
    }

    public static String formatDate(long time, Resources res) {
        return formatDate(res, time);
    }

    /** "Just now", "n minutes ago", "n hours ago", yesterday, then the date. */
    public static String formatRelativeTime(long time, long now, Resources res) {
        long diff = now - time;
        // A future time gives a negative difference and also reads as just now, while 150000 ms
        // back gives 2 minutes.
        if (diff < MINUTE) return res.getString(R.string.just_now);
        if (diff < HOUR) return res.getString(R.string.minutes_ago, (int) (diff / MINUTE));
        // Hours show only within the same calendar day, so 23:30 seen at 00:30 is one hour back
        // but falls to the yesterday branch.
        if (diff < DAY && isSameDay(time, now)) return res.getString(R.string.hours_ago, (int) (diff / HOUR));
        if (isYesterday(time, now)) return res.getString(R.string.yesterday) + " " + format("HH:mm", time);
        // Anything older than yesterday shows the date only, without the hour.
        return format(BIRTHDAY_FORMAT, time);
    }

    public static String getRelativeTime(long time, long now, Resources res) {
        return formatRelativeTime(time, now, res);
    }

    public static String formatTime(long time, long now, Resources res) {
        return formatRelativeTime(time, now, res);
    }

    /** Chat list: the hour today, the weekday within a week, else the date. */
    public static String formatLastTime(long time, long now, Resources res) {
        if (isSameDay(time, now)) return format("HH:mm", time);
        if (isYesterday(time, now)) return res.getString(R.string.yesterday);
        // Within seven days the short weekday name of the default locale shows, and after that the
        // form with a two-digit year.
        if (now - time < 7 * DAY) return format("EEE", time);
        return format("dd/MM/yy", time);
    }

    /** The last value is the server clock minus the device clock, or the server's current time. */
    public static String formatTime(Context context, long time, long clock) {
        // A value up to a year of milliseconds is an offset added to the device clock, so 5000
        // means the server is 5 s ahead. A larger value is used as the current time itself.
        long now = clock > YEAR ? clock : System.currentTimeMillis() + clock;
        return formatRelativeTime(time, now, context.getResources());
    }

    public static String formatTimeAgo(Context context, long time, long deltaTime) {
        return formatTime(context, time, deltaTime);
    }

    public static String formatStamp(Context context, long stamp, long currentTime) {
        return formatTime(context, stamp, currentTime);
    }

    /** Time left of a lock, as minutes and seconds. */
    public static String formatLockTime(long remaining, Resources res) {
        long minutes = remaining / MINUTE;
        // 125000 ms gives 2 minutes and 5 seconds, and both reach the string resource as long
        // values.
        long seconds = (remaining % MINUTE) / SECOND;
        return res.getString(R.string.lock_time_remaining, minutes, seconds);
    }
}
