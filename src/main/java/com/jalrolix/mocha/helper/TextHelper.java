/*
 * Static string helpers for accent removal and white-space tidying of names, search and SMS text.
 * They also parse numbers leniently with fallbacks, format money grouped with dots, turn HTML into
 * Spanned and escape it, test links for deeplinks and the video site, and copy to the clipboard.
 * Many public methods only forward to one implementation, so a change to removeAccent, parseLong,
 * formatNumber, fromHtml or isChannelLink reaches every alias. The number parsers catch any
 * exception and return the caller's default, so null or malformed text never throws. A lazily made
 * singleton can hold the ApplicationController, set through attachApplication.
 */
package com.jalrolix.mocha.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.jalrolix.mocha.app.ApplicationController;
import com.lumitel.superapp.R;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Matcher;

public class TextHelper {
    private static final String TAG = TextHelper.class.getSimpleName();
    /**
     * isMochaVideoUrl compares these exactly with the parsed host, so an unlisted subdomain or
     * different letter case does not match.
     */
    private static final String[] VIDEO_HOSTS = {"video.chatapp.example", "m.video.chatapp.example"};
    private static TextHelper instance;
    private ApplicationController application;

    /**
     * The instance is made on first call, and synchronized keeps two threads from making two
     * instances.
     */
    public static synchronized TextHelper getInstance() {
        if (instance == null) instance = new TextHelper();
        return instance;
    }

    public void attachApplication(ApplicationController application) {
        this.application = application;
    }

    // region accents and normalizing
    /** Removes accents, e.g. "Nguyễn Đức" gives "Nguyen Duc". */
    public static String removeAccent(String text) {
        if (text == null) return "";
        // NFD splits each accented letter into its base letter plus combining marks, which \p{M}
        // then drops, so 'ễ' becomes 'e'.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // 'đ' and 'Đ' are letters of their own with no decomposition, so NFD leaves them and they
        // are swapped by hand.
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }

    public static String removeAccents(String text) {
        return removeAccent(text);
    }

    public static String normalize(String text) {
        return removeAccent(text);
    }

    /** Runs of white space made single; the letters stay as typed. */
    public static String normalizeText(String text) {
        // Tabs and line breaks count as white space too, so "  Le \t\n Van " gives "Le Van".
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }

    public static String normalizeSearchText(String text) {
        // Locale.US keeps lowercasing the same on every device, so 'I' gives 'i' even where the
        // device language is Turkish.
        return normalizeText(text).toLowerCase(Locale.US);
    }

    public static String normalizeRoomText(String text) {
        // Only line breaks become spaces, while tabs and repeated spaces stay, unlike in
        // normalizeText.
        return text == null ? "" : text.replaceAll("[\\r\\n]+", " ").trim();
    }

    /** Room messages carry no markup of their own. */
    public static String filterRoomText(String text) {
        // Anything from a '<' to the next '>' goes, so "a<b>c</b>" gives "ac", and a lone '<'
        // without a closing '>' stays.
        return text == null ? "" : text.replaceAll("<[^>]*>", "");
    }

    public static String processName(String name) {
        return name == null ? "" : name.replaceAll("\\s+", " ").trim();
    }

    public static String toDisplayText(String text) {
        return text == null ? "" : text.trim();
    }

    public static String formatName(String name) {
        return truncateName(processName(name), 30);
    }

    public static String truncateName(String name, int maxLength) {
        if (name == null) return "";
        if (maxLength <= 0 || name.length() <= maxLength) return name;
        // The cut is trimmed before the dots are added, so "Tran Van An" at 5 gives "Tran..." and
        // the result can run to maxLength plus 3 characters.
        return name.substring(0, maxLength).trim() + "...";
    }

    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    public static String formatBody(String text) {
        // Blank lines collapse along with the spaces around them, so "a \n\n b" gives "a\nb".
        return text == null ? "" : text.replaceAll("\\s*\\n\\s*", "\n").trim();
    }

    /** SMS text goes out without accents. */
    public static String formatSmsText(String text) {
        // Spaces are collapsed first, then the accents dropped.
        return removeAccent(normalizeText(text));
    }

    public static String formatMessage(String message) {
        return message == null ? "" : message.trim();
    }

    /** 0 for something that can be a phone number, 1 for other text. */
    public static int getTextType(String input) {
        if (TextUtils.isEmpty(input)) return 1;
        // Only digits, spaces and one leading '+' pass, so "+84 912 345" gives 0, and "0912-345"
        // gives 1 because of the dash.
        return input.trim().matches("\\+?[0-9 ]+") ? 0 : 1;
    }
    // endregion

    // region numbers
    public static int parseInt(String text, int defaultValue) {
        try {
            // Null text throws inside the try, so it also yields the default.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Every dot is dropped, not only thousands marks, so "1.5" also reads as 15.
     */
    public static long parseLong(String text, long defaultValue) {
        try {
            // money is shown with '.' between thousands (formatNumber): "10.000" reads as 10000
            return Long.parseLong(text.trim().replace(".", ""));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String text, long defaultValue) {
        return parseLong(text, defaultValue);
    }

    public static double parseDouble(String text, double defaultValue) {
        try {
            // A comma is not a decimal mark here, so "1,5" gives the default.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int toIndex(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    /** The first run of digits in the text, e.g. "sticker_12.png" gives 12. */
    public static int parseIntFromString(String text, int defaultValue) {
        if (text == null) return defaultValue;
        // Only the first run counts, so "v2_10" gives 2, and a run too long for an int falls back
        // through parseInt.
        Matcher matcher = java.util.regex.Pattern.compile("\\d+").matcher(text);
        return matcher.find() ? parseInt(matcher.group(), defaultValue) : defaultValue;
    }

    /** Thousands grouped with dots, e.g. 1500000 gives "1.500.000". */
    public static String formatNumber(long number) {
        // Locale.US fixes the grouping mark as ',' before it is swapped for '.', and negatives
        // keep their sign, so -1500 gives "-1.500".
        return String.format(Locale.US, "%,d", number).replace(',', '.');
    }

    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) return "";
        // Only digits and minus signs are kept, so "1.500.000 đ" becomes "1500000" and is
        // regrouped, while text with no digits, such as "free", fails to parse and comes back
        // unchanged through the Long.MIN_VALUE sentinel.
        String digits = number.replaceAll("[^0-9-]", "");
        long value = parseLong(digits, Long.MIN_VALUE);
        return value == Long.MIN_VALUE ? number : formatNumber(value);
    }

    public static String formatMoney(String amount) {
        return formatNumber(amount);
    }

    public static String formatMoney(long amount) {
        return formatNumber(amount);
    }

    public static String formatAmount(String amount) {
        return formatNumber(amount);
    }
    // endregion

    // region html and spans
    public static Spanned fromHtml(String html) {
        return fromHtml(html, null, null);
    }

    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        String source = html == null ? "" : html;
        // From API 24 the overload with flags is used, and FROM_HTML_MODE_LEGACY keeps the older
        // block spacing, so both branches render alike.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        }
        return Html.fromHtml(source, imageGetter, tagHandler);
    }

    public static Spanned fromHtmlWithImages(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return fromHtml(html, imageGetter, tagHandler);
    }

    public static Spanned toSpanned(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return fromHtml(html, imageGetter, tagHandler);
    }

    public static Spanned formatHtml(String html) {
        return fromHtml(html);
    }

    /** Colours a part of an html text, e.g. a name in a like line. */
    public static String appendSuffix(String text, String color) {
        // Only the text is encoded, and the colour goes into the attribute as given, so it must be
        // a value such as "#ff0000".
        return "<font color='" + color + "'>" + TextUtils.htmlEncode(text == null ? "" : text) + "</font>";
    }

    public static String escapeHtml(String text) {
        // Encoding runs before the newline swap, so the <br> tags it adds are not escaped
        // themselves.
        return text == null ? "" : TextUtils.htmlEncode(text).replace("\n", "<br>");
    }

    public static String escapeXml(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    public static String decodeText(String text) {
        // Entities and tags are resolved through fromHtml, so "a &amp; <b>b</b>" gives "a & b".
        return text == null ? "" : fromHtml(text).toString();
    }

    public static String parse(String text) {
        return escapeHtml(text);
    }

    /** Drops the formatting spans a paste left behind, keeping the text. */
    public static void trimSpans(Editable text) {
        if (text == null) return;
        // CharacterStyle covers inline spans such as colour, bold and links, while paragraph-level
        // spans are kept.
        for (Object span : text.getSpans(0, text.length(), android.text.style.CharacterStyle.class)) {
            text.removeSpan(span);
        }
    }

    public static void applyEmoticons(Editable text) {
        trimSpans(text);
    }

    /** The text of an input with tags, as sent to the server. */
    public static String getRawText(String textTag) {
        return textTag == null ? "" : textTag.trim();
    }

    public static String trimTagText(String textTag) {
        // Inner white space collapses to single spaces after the trim.
        return getRawText(textTag).replaceAll("\\s+", " ");
    }
    // endregion

    // region links
    public static String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) return "";
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        // Returns the first web address found, or the whole text when none matches.
        return matcher.find() ? matcher.group() : text;
    }

    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (host == null) return "";
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static String formatTitleFromUrl(String url) {
        return getDomain(url);
    }

    /** The url without its query and fragment. */
    public static String trimUrl(String url) {
        if (url == null) return "";
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) end = query;
        // The earlier of '?' and '#' ends the url, so "a/b?x=1#top" and "a/b#top?x" both give
        // "a/b".
        if (fragment >= 0 && fragment < end) end = fragment;
        return url.substring(0, end);
    }

    public static boolean isDeeplinkUrl(String url) {
        return url != null && (url.startsWith("mocha://") || url.startsWith("mcinsider://"));
    }

    public static boolean isMochaVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // Uri.parse finds no host in text without a scheme, so a bare host name returns false.
        String host = Uri.parse(url).getHost();
        for (String videoHost : VIDEO_HOSTS) {
            if (videoHost.equals(host)) return true;
        }
        return false;
    }

    /** A channel of the video site: http(s)://video host/channel/{id}. */
    public static boolean isChannelLink(String url) {
        // The first path segment must be exactly "channel", so "/channel/42" qualifies and
        // "/channels/42" doesn't.
        return isMochaVideoUrl(url) && Uri.parse(url).getPathSegments().size() >= 1
                && "channel".equals(Uri.parse(url).getPathSegments().get(0));
    }

    public static String getChannelIdFromLink(String url) {
        if (!isChannelLink(url)) return "";
        java.util.List<String> segments = Uri.parse(url).getPathSegments();
        // The id is the second segment, "42" in ".../channel/42", and a link ending at "/channel"
        // gives "".
        return segments.size() > 1 ? segments.get(1) : "";
    }

    public static boolean isVideoChannelUrl(String url) {
        return isChannelLink(url);
    }

    public static String getVideoIdFromUrl(String url) {
        return getChannelIdFromLink(url);
    }

    public static boolean isVideoLink(String url) {
        // Any link on a video host that is not a channel counts, including the host's root page.
        return isMochaVideoUrl(url) && !isChannelLink(url);
    }

    public static boolean isShareableVideoUrl(String url) {
        return isVideoLink(url);
    }

    public static boolean isPlayableUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // Query and fragment are cut and the case folded before the suffix test, so "clip.MP4?t=1"
        // counts as playable.
        String path = trimUrl(url).toLowerCase(Locale.US);
        return isVideoLink(url) || path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".mp3");
    }
    // endregion

    // region clipboard
    public static void copyToClipboard(Context context, String text) {
        // A null context or text does nothing and shows no toast.
        if (context == null || text == null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return;
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // The toast shows only after the clip has been set.
        Toast.makeText(context, R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }
    // endregion
}
