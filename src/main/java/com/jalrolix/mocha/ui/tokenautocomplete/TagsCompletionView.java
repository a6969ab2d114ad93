/*
 * Contact-tagging input built on a multi-token auto-complete view. A custom tokenizer treats the
 * run from the nearest '@' before the caret as the query. When a suggestion is chosen,
 * convertSelectionToString records the raw item and replaceText swaps the query for a bold span
 * that carries the Contact. Reading methods collect those spans in text order, either as contacts
 * or as text with each tag rewritten as '@' plus number or jid.
 */
package com.jalrolix.mocha.ui.tokenautocomplete;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Text input in which typing "@" suggests contacts; a picked contact becomes a tag shown as
 * "@Name". The text can be read back with each tag written as "@number" (or "@jid").
 */
public class TagsCompletionView extends AppCompatMultiAutoCompleteTextView {
    /**
     * Suggestion last passed to convertSelectionToString; replaceText consumes and clears it when
     * it is a Contact.
     */
    private Object pendingObject;
    /**
     * Makes getTextTag write the contact's jid instead of its msisdn after each '@'.
     */
    private boolean useJid;

    public TagsCompletionView(Context context) {
        super(context);
        init();
    }

    public TagsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTokenizer(new Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                // Walks back to an '@' or line break; when an '@' is found the token starts at the
                // '@' itself, otherwise start equals the caret and the token is empty. E.g. caret
                // 6 in "hi @an" stops at the '@' and returns 3.
                int i = cursor;
                while (i > 0 && text.charAt(i - 1) != '@' && text.charAt(i - 1) != '\n') i--;
                return i > 0 && text.charAt(i - 1) == '@' ? i - 1 : cursor;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                // The token ends at the next space or line break after the caret, or at the end of
                // the text.
                int i = cursor;
                while (i < text.length() && text.charAt(i) != ' ' && text.charAt(i) != '\n') i++;
                return i;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                // Returned unchanged, since the replaceText override appends its own space after a
                // contact tag.
                return text;
            }
        });
    }

    public void setUseJid(boolean useJid) {
        this.useJid = useJid;
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Records the raw item, because replaceText receives only the string and must tell a
        // Contact apart.
        pendingObject = selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Non-contact items fall back to the standard token replacement.
        if (!(pendingObject instanceof Contact)) {
            super.replaceText(text);
            return;
        }
        Editable editable = getText();
        int end = getSelectionEnd();
        // Same '@' search as the tokenizer, clamped so start never passes end; e.g. caret 6 in "hi
        // @an" gives start 3, so "@an" is replaced by the tag.
        int start = Math.max(0, Math.min(end, getTokenStart(editable, end)));
        editable.replace(start, end, tokenText((Contact) pendingObject));
        // Cleared so a later non-contact selection is not mistaken for this contact.
        pendingObject = null;
    }

    private int getTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        while (i > 0 && text.charAt(i - 1) != '@' && text.charAt(i - 1) != '\n') i--;
        return i > 0 && text.charAt(i - 1) == '@' ? i - 1 : cursor;
    }

    private CharSequence tokenText(Contact contact) {
        // Falls back to the msisdn when the name is null or empty.
        String name = TextUtils.isEmpty(contact.getName()) ? contact.getMsisdn() : contact.getName();
        SpannableStringBuilder token = new SpannableStringBuilder("@" + name);
        // The span covers "@name" only, not the space appended next, and is exclusive at both ends
        // so text typed beside it stays outside the tag.
        token.setSpan(new TokenSpan(contact), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        token.append(' ');
        return token;
    }

    /**
     * Adds the contact as a tag at the end of the text.
     */
    public void addObject(Contact contact) {
        if (contact == null) return;
        Editable editable = getText();
        editable.append(tokenText(contact));
        setSelection(editable.length());
    }

    /**
     * Places the caret after the contact's tag, when the text has one.
     */
    public void setSelectedObject(Contact contact) {
        for (TokenSpan span : sortedTokens()) {
            if (span.contact.equals(contact)) {
                // Caret lands one past the tag, over its trailing space, clamped to the text
                // length in case that space was deleted.
                setSelection(Math.min(getText().length(), getText().getSpanEnd(span) + 1));
                return;
            }
        }
    }

    private TokenSpan[] sortedTokens() {
        final Editable editable = getText();
        TokenSpan[] spans = editable.getSpans(0, editable.length(), TokenSpan.class);
        // Sorted by start position so contacts and tags come out in the order they appear in the
        // text.
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));
        return spans;
    }

    public ArrayList<Contact> getObjects() {
        ArrayList<Contact> objects = new ArrayList<>();
        for (TokenSpan span : sortedTokens()) objects.add(span.contact);
        return objects;
    }

    public ArrayList<Contact> getUserInfo() {
        return getObjects();
    }

    /**
     * The text with every tag written as "@" and the contact's number (or jid).
     */
    public String getTextTag() {
        Editable editable = getText();
        StringBuilder builder = new StringBuilder();
        int last = 0;
        for (TokenSpan span : sortedTokens()) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // A span starting before the previous one ended overlaps it and is skipped, so no text
            // is written twice. E.g. "hi @Ann ok" with one tag over 3..7 gives "hi ", then '@' and
            // the number, then " ok".
            if (start < last) continue;
            builder.append(editable, last, start);
            builder.append('@').append(useJid ? span.contact.getJid() : span.contact.getMsisdn());
            last = end;
        }
        builder.append(editable, last, editable.length());
        return builder.toString();
    }

    /**
     * Keeps the text but turns the tags into plain text.
     */
    public void clearUserInfo() {
        Editable editable = getText();
        // Only the spans go; the "@Name" text stays, so getObjects and getTextTag no longer see
        // these tags.
        for (TokenSpan span : editable.getSpans(0, editable.length(), TokenSpan.class)) editable.removeSpan(span);
    }

    public void clearAll() {
        pendingObject = null;
        // Replacing the text also drops every tag span it held.
        setText("");
    }

    public void clearInput() {
        clearAll();
    }

    public void clearText() {
        clearAll();
    }

    /**
     * Bold style that also carries the tagged contact; the span's range in the Editable marks
     * where the tag lies.
     */
    private static class TokenSpan extends StyleSpan {
        final Contact contact;

        TokenSpan(Contact contact) {
            super(Typeface.BOLD);
            this.contact = contact;
        }
    }
}
