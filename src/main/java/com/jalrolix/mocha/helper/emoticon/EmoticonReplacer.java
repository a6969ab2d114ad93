/*
 * Maps ten typed emoticons to picture names by position in two parallel arrays and converts
 * between the forms: typed text to Html img tags for rendering, picture spans back to typed text,
 * and a typed emoticon to a picture span for an input. It also builds the items of the built-in
 * quick stickers from the StickerGroup codes. Pictures come through EmoticonManager, which reads
 * them from ASSET_FOLDER.
 */
package com.jalrolix.mocha.helper.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.jalrolix.mocha.database.model.StickerItem;

/**
 * The built-in emoticons: the text each one is typed as, and the picture it shows
 * ("emoticons/" + name + ".png" in the app's assets); and the four built-in quick stickers.
 */
public class EmoticonReplacer {
    /**
     * SYNTAXES and NAMES are paired by index; adding to one without the other shifts every later
     * mapping.
     */
    private static final String[] SYNTAXES = {":)", ":D", ";)", ":(", ":P", ":O", "<3", ":*", "B)", ":'("};
    private static final String[] NAMES = {"smile", "laugh", "wink", "sad", "tongue", "surprise", "heart", "kiss", "cool", "cry"};
    static final String ASSET_FOLDER = "emoticons/";

    /** The four quick stickers of the built-in collection (-1). */
    public enum StickerGroup {
        /**
         * Codes 1 to 4 become the item ids and image file numbers of the built-in stickers.
         */
        OK(1), WHAT(2), NO(3), LIKE(4);
        private final int code;

        StickerGroup(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static String[] getEmoticonNames() {
        // Clones, so callers cannot reorder the shared tables.
        return NAMES.clone();
    }

    public static String[] getEmoticonSyntaxes() {
        return SYNTAXES.clone();
    }

    public static StickerGroup[] getStickerGroups() {
        return StickerGroup.values();
    }

    public static int[] getStickerTypes() {
        StickerGroup[] groups = StickerGroup.values();
        int[] types = new int[groups.length];
        for (int i = 0; i < groups.length; i++) types[i] = groups[i].getCode();
        return types;
    }

    public static StickerItem getAssetStickerItem(int itemId) {
        StickerItem item = new StickerItem();
        // Id, item id and sticker id all equal itemId: itemId 3 gives collection -1, image path
        // "stickers/default/3.png", and the item marked as already downloaded.
        item.setId(itemId);
        item.setCollectionId(-1);
        item.setItemId(itemId);
        item.setStickerId(itemId);
        item.setType("image");
        item.setImagePath("stickers/default/" + itemId + ".png");
        item.setDownloadImage(true);
        return item;
    }

    public static StickerItem[] getDefaultEmoticons() {
        StickerGroup[] groups = StickerGroup.values();
        StickerItem[] items = new StickerItem[groups.length];
        // Items come in enum order, OK first.
        for (int i = 0; i < groups.length; i++) items[i] = getAssetStickerItem(groups[i].getCode());
        return items;
    }

    /** "assets:" paths point into the app's assets. */
    public static String resolveEmoticonUri(String url) {
        if (url == null) return "";
        return url.startsWith("assets:") ? "file:///android_asset/" + url.substring("assets:".length()) : url;
    }

    /** Html text with every emoticon typed in it as an image, for Html.fromHtml with getImageGetter. */
    public static String replaceEmoticons(String text) {
        if (text == null) return "";
        String result = text;
        for (int i = 0; i < SYNTAXES.length; i++) {
            // Each typed emoticon becomes an img tag naming its picture, e.g. ":)" becomes
            // smile.png, which the ImageGetter of EmoticonManager then loads.
            result = result.replace(SYNTAXES[i], "<img src=\"" + NAMES[i] + ".png\"/>");
        }
        return result;
    }

    public static String replace(String text) {
        return replaceEmoticons(text);
    }

    public static String replaceEmoticonsInText(String text) {
        return replaceEmoticons(text);
    }

    /** The typed text of an input: every emoticon picture back to the text it stands for. */
    public static String getRawText(CharSequence text) {
        if (text == null) return "";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ImageSpan[] spans = builder.getSpans(0, builder.length(), ImageSpan.class);
        for (int i = spans.length - 1; i >= 0; i--) {
            // Each span's range is read before the span is removed and the range replaced with the
            // typed form; SpannableStringBuilder shifts the remaining spans as the text changes,
            // so each still covers its own picture. A span with source "smile.png" turns back into
            // ":)".
            int start = builder.getSpanStart(spans[i]);
            int end = builder.getSpanEnd(spans[i]);
            String source = spans[i].getSource();
            builder.removeSpan(spans[i]);
            if (start >= 0 && end >= start) builder.replace(start, end, syntaxOf(source));
        }
        return builder.toString();
    }

    public static String getPlainText(CharSequence text) {
        return getRawText(text);
    }

    public static String replaceEmoticons(CharSequence text) {
        return getRawText(text);
    }

    private static String syntaxOf(String source) {
        if (source != null) {
            for (int i = 0; i < NAMES.length; i++) {
                if (source.equals(NAMES[i] + ".png") || source.equals(NAMES[i]) || source.equals(SYNTAXES[i])) return SYNTAXES[i];
            }
        }
        // A source that is no known emoticon is kept as text, so an unknown picture turns into its
        // file name.
        return source == null ? "" : source;
    }

    /** An emoticon as a picture span sized to the text, ready to insert in an input. */
    public static Spanned replaceEmoticons(Context context, String syntax, float textSize) {
        String name = syntax;
        for (int i = 0; i < SYNTAXES.length; i++) {
            // A syntax not in the table is used as the picture name itself, so "heart" loads
            // heart.png.
            if (SYNTAXES[i].equals(syntax)) name = NAMES[i];
        }
        return getEmoticonSpanned(context, name + ".png", textSize);
    }

    public static Spanned getEmoticonSpanned(Context context, String path, float textSize) {
        // The span covers the typed text, so deleting or copying it yields ":)" rather than a file
        // name.
        String syntax = syntaxOf(path);
        SpannableString spannable = new SpannableString(syntax);
        // The picture is 1.2 times the text size: 40 px text gives a 48 px picture; with no
        // picture the typed text is returned without a span.
        Drawable drawable = EmoticonManager.getInstance(context).getDrawable(path, (int) (textSize * 1.2f));
        if (drawable != null) {
            spannable.setSpan(new ImageSpan(drawable, path), 0, syntax.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
