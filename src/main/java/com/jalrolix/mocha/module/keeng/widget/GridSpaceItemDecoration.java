package com.jalrolix.mocha.module.keeng.widget;

import com.jalrolix.mocha.ui.GridSpacingItemDecoration;

/**
 * Even spacing between the cells of a grid of spanCount columns; with includeEdge the outer edges
 * get the same spacing.
 */
public class GridSpaceItemDecoration extends GridSpacingItemDecoration {

    public GridSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
