package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.ThreadModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sort orders of the lists the app shows: sticker collections and stickers, threads and contacts.
 */
public class StickerComparators {

    /** Sticky collections first, the latest made sticky on top, then by store order. */
    public static Comparator<StickerCollection> stickyCollectionComparator() {
        return (a, b) -> {
            if (a.isSticky() != b.isSticky()) return Integer.compare(b.isSticky(), a.isSticky());
            if (a.getLastSticky() != b.getLastSticky()) return Long.compare(b.getLastSticky(), a.getLastSticky());
            return Integer.compare(a.getOrder(), b.getOrder());
        };
    }

    public static Comparator<StickerCollection> storeCollectionComparator() {
        return (a, b) -> Integer.compare(a.getOrder(), b.getOrder());
    }

    /** The most recently used sticker first. */
    public static Comparator<StickerItem> recentStickerComparator() {
        return (a, b) -> Long.compare(b.getTime(), a.getTime());
    }

    public static Comparator<StickerItem> stickerComparator() {
        return (a, b) -> Integer.compare(a.getItemId(), b.getItemId());
    }

    /** The thread with the latest message first. */
    public static Comparator<ThreadModel> getThreadComparator() {
        return (a, b) -> Long.compare(b.getLastActivityTime(), a.getLastActivityTime());
    }

    public static Comparator<ThreadModel> getLastTimeComparator() {
        return (a, b) -> Long.compare(b.getLastTime(), a.getLastTime());
    }

    /** Pinned threads first, each group by its last message. */
    public static Comparator<ThreadModel> getPinnedComparator() {
        return (a, b) -> {
            if (a.isPinnedState() != b.isPinnedState()) return a.isPinnedState() ? -1 : 1;
            return Long.compare(b.getLastTime(), a.getLastTime());
        };
    }

    /** By name in the order of the user's language. */
    public static Comparator<Contact> getContactComparator() {
        final Collator collator = Collator.getInstance(Locale.getDefault());
        return (a, b) -> collator.compare(a.getName() == null ? "" : a.getName(), b.getName() == null ? "" : b.getName());
    }
}
