package com.jalrolix.mocha.ui.view.selection;

import java.util.HashSet;

/**
 * Works out which items a drag over a list selects. Mode 0 selects every item dragged over; mode 1
 * toggles them; mode 2 gives them all the opposite of the first item's state. Items the drag
 * leaves again go back to how they were.
 */
public class SelectionHelper {
    public static final int MODE_SIMPLE = 0;
    public static final int MODE_TOGGLE = 1;
    public static final int MODE_FIRST_ITEM_DEPENDENT = 2;

    private final SelectionCallback callback;
    private int mode = MODE_SIMPLE;
    private HashSet<Integer> original = new HashSet<>();
    private boolean firstWasSelected;
    private int start = -1;
    private int lastStart = -1;
    private int lastEnd = -1;

    public SelectionHelper(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private boolean targetState(int position) {
        switch (mode) {
            case MODE_TOGGLE:
                return !original.contains(position);
            case MODE_FIRST_ITEM_DEPENDENT:
                return !firstWasSelected;
            default:
                return true;
        }
    }

    void onDragStart(int position) {
        HashSet<Integer> selection = callback.getSelection();
        original = selection == null ? new HashSet<>() : new HashSet<>(selection);
        firstWasSelected = callback.isSelected(position);
        start = lastStart = lastEnd = position;
        callback.onRangeSelected(position, position, targetState(position), true);
    }

    void onDragTo(int position) {
        if (start < 0) return;
        int from = Math.min(start, position);
        int to = Math.max(start, position);
        for (int p = lastStart; p <= lastEnd; p++) {
            if (p < from || p > to) callback.onRangeSelected(p, p, original.contains(p), false);
        }
        for (int p = from; p <= to; p++) {
            callback.onRangeSelected(p, p, targetState(p), false);
        }
        lastStart = from;
        lastEnd = to;
    }

    void onDragEnd() {
        start = lastStart = lastEnd = -1;
    }

    public interface SelectionCallback {
        boolean isSelected(int position);

        void onRangeSelected(int start, int end, boolean selected, boolean calledFromOnStart);

        HashSet<Integer> getSelection();
    }
}
