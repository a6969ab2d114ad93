package com.jalrolix.mocha.module.keeng.base;

import android.view.View;

/**
 * Taps reported by the rows of the media lists, by adapter position. The rows report a tap on the
 * media (onMediaClick) and on its option button (onOptionClick); the screens implement these under
 * their own names: the media tap reaches the first of onItemAction, onItemPlay, onItemOpen,
 * onPlayClick, onListItemClick that the screen overrides, else onItemClick; the option tap reaches
 * onItemMoreClick, else onItemClick.
 */
public interface KeengItemClickListener {

    default void onItemClick(View view, int position) {
    }

    default void onMediaClick(View view, int position) {
        onItemAction(view, position);
    }

    default void onOptionClick(View view, int position) {
        onItemMoreClick(view, position);
    }

    default void onItemAction(View view, int position) {
        onItemPlay(view, position);
    }

    default void onItemPlay(View view, int position) {
        onItemOpen(view, position);
    }

    default void onItemOpen(View view, int position) {
        onPlayClick(view, position);
    }

    default void onPlayClick(View view, int position) {
        onListItemClick(view, position);
    }

    default void onListItemClick(View view, int position) {
        onItemClick(view, position);
    }

    default void onItemMoreClick(View view, int position) {
        onItemClick(view, position);
    }

    default void onItemMore(View view, int position) {
    }

    default void onItemLongClick(View view, int position) {
    }

    /**
     * A playlist grid row: the tap on the playlist opens it, the more button offers its options.
     */
    default void onMediaItemClick(View view, int position) {
        onPlaylistMoreClick(view, position);
    }

    default void onMediaMoreClick(View view, int position) {
        onPlaylistItemClick(view, position);
    }

    default void onPlaylistItemClick(View view, int position) {
        onOptionClick(view, position);
    }

    default void onPlaylistMoreClick(View view, int position) {
        onMediaClick(view, position);
    }

    /**
     * Whether the list is scrolled to its last row.
     */
    default void onAtEndChanged(boolean atEnd) {
        onLoadingChanged(atEnd);
    }

    default void onLoadingChanged(boolean atEnd) {
    }
}
