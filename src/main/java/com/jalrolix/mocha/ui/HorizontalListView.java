package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal strip of adapter items that can be clicked and long clicked.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Brings the last item into view.
     */
    public void setSelectionEnd() {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            setSelection(getAdapter().getCount() - 1);
        }
    }
}
