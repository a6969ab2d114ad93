/*
 * Every constructor configures the view as a one-line text field whose keyboard action is search.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Single-line search box; the keyboard's action key searches.
 */
public class ReengSearchView extends AppCompatEditText {

    public ReengSearchView(Context context) {
        super(context);
        init();
    }

    public ReengSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReengSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after super, so these settings override any XML attributes for lines, input type and
     * keyboard options.
     */
    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
