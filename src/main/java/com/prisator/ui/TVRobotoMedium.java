/*
 * A text view that swaps in its own typeface right after construction, whichever of its three
 * constructors is used.
 */
package com.prisator.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisator.util.FontHelper;

public class TVRobotoMedium extends AppCompatTextView {

    private static final String FONT_NAME = "zawgyi-one-Medium.ttf";

    public TVRobotoMedium(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after super(), so the typeface set here replaces any typeface the superclass applied
     * from attrs or a style. On API 15 (ICE_CREAM_SANDWICH_MR1) and lower, the Phetsarath_OT.ttf
     * asset is used. Newer versions use FONT_NAME, and both are fetched through FontHelper's
     * shared instance.
     */
    private void init() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.setTypeface(FontHelper.getInstance().getTypeFace(getContext(), "Phetsarath_OT.ttf"));
        } else {
            this.setTypeface(FontHelper.getInstance().getTypeFace(getContext(), FONT_NAME));
        }
    }

    public TVRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVRobotoMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
