package com.jalrolix.mocha.module.keeng.base;

import android.view.View;

import com.jalrolix.mocha.module.keeng.model.AllModel;

/**
 * Taps on the songs of an album or playlist screen: the row itself, and its more button.
 */
public interface KeengActionListener {

    void onItemClick(View view, int position);

    void onItemMoreClick(View view, AllModel media);

    default void onMoreClick(View view, AllModel media) {
        onItemMoreClick(view, media);
    }
}
