package com.jalrolix.mocha.module.keeng.widget.floatingView;

/**
 * Events of the floating head placed by SearchTabAdapter.
 */
public interface SearchActionListener {

    /**
     * The head was dropped on the trash.
     */
    void onClose();

    /**
     * The head came to rest at x, y; isIgnoreSnap is true while it is not yet snapped to a side.
     */
    void onPositionChanged(boolean isIgnoreSnap, int x, int y);
}
