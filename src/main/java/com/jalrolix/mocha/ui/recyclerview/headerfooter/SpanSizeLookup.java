package com.jalrolix.mocha.ui.recyclerview.headerfooter;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid spans for a header and footer list: headers and footers take the whole row, every other
 * item one cell.
 */
public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HeaderFooterAdapter adapter;
    private final int spanCount;

    public SpanSizeLookup(HeaderFooterAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter != null && (adapter.isHeader(position) || adapter.isFooter(position)) ? spanCount : 1;
    }
}
