/*
 * A ProgressBar subclass that adds no behaviour, giving layouts one app-specific spinner type to
 * refer to.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's loading spinner.
 */
public class ProgressLoading extends ProgressBar {

    public ProgressLoading(Context context) {
        super(context);
    }

    public ProgressLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
