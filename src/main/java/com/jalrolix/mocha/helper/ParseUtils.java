package com.jalrolix.mocha.helper;

import android.text.Spanned;

/**
 * Parsing and formatting of input and amounts; the text work is TextHelper's.
 */
public class ParseUtils {
    private static ParseUtils instance;

    public static synchronized ParseUtils getInstance() {
        if (instance == null) instance = new ParseUtils();
        return instance;
    }

    /** 0 when the input can be a phone number. */
    public static int checkPhoneInput(String input) {
        return TextHelper.getTextType(input);
    }

    public static int parseInt(String text) {
        return TextHelper.parseInt(text, 0);
    }

    public static long parseLong(String text, long defaultValue) {
        return TextHelper.parseLong(text, defaultValue);
    }

    public static String formatNumber(String number) {
        return TextHelper.formatNumber(number);
    }

    public static String formatMoney(String amount) {
        return TextHelper.formatMoney(amount);
    }

    public static String formatMoney(long amount) {
        return TextHelper.formatNumber(amount);
    }

    public static String formatAmount(String amount) {
        return TextHelper.formatAmount(amount);
    }

    public static String formatAmount(long amount) {
        return TextHelper.formatNumber(amount);
    }

    public static String formatPhoneNumber(String phone) {
        return app.util.ListUtils.formatPhoneNumber(phone);
    }

    public static String formatDisplayName(String name) {
        return TextHelper.formatName(name);
    }

    public static String formatText(String text) {
        return TextHelper.formatText(text);
    }

    public static String toDisplayText(String text) {
        return TextHelper.toDisplayText(text);
    }

    /** Message text that may carry simple HTML markup (bold names etc.), ready for a TextView. */
    public static Spanned parseText(String text) {
        return TextHelper.fromHtml(text == null ? "" : text);
    }

    public static Spanned toStyledText(String html) {
        return TextHelper.fromHtml(html);
    }

    public static String getRawText(String textTag) {
        return TextHelper.getRawText(textTag);
    }

    /** Without accents: the search ranks names regardless of Vietnamese marks. */
    public static String normalizeText(String text) {
        return TextHelper.removeAccent(TextHelper.normalizeText(text));
    }

    public static String convertText(String text) {
        return TextHelper.normalizeSearchText(text);
    }

    public static boolean isVideoUrl(String url) {
        return TextHelper.isPlayableUrl(url);
    }

    /** A video link that can be uploaded from: YouTube pages. */
    public static boolean isValidVideoUrl(String url) {
        if (url == null) return false;
        String host = android.net.Uri.parse(url).getHost();
        return host != null && (host.endsWith("youtube.com") || host.equals("youtu.be"));
    }
}
