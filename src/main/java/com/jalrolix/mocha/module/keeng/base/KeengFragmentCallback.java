package com.jalrolix.mocha.module.keeng.base;

/**
 * A list screen: its rows' taps, and the list asking for its next page.
 */
public interface KeengFragmentCallback extends KeengItemClickListener {

    default void onLoadMore() {
        loadMore();
    }

    default void loadMore() {
    }
}
