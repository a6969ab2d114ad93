package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Comment or status text with emoticons and clickable tagged names.
 */
public class TagTextView extends EllipsisTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
