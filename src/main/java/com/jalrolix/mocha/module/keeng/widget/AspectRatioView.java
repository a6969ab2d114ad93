/*
 * A RelativeLayout that forces its measured size to a fixed width-to-height ratio, read from the
 * first attribute of its styleable or set in code. When measuring, a known width drives the height
 * (width / ratio); otherwise the height drives the width (height * ratio), and both are passed to
 * the base class as EXACTLY. With a ratio of 2, a width of 1080 gives a height of 540. A ratio of
 * 0 means unset, and the view then measures like a plain RelativeLayout.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalrolix.mocha.app.AppStyleables;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

public class AspectRatioView extends RelativeLayout {
    private float aspectRatio = 0f;

    public AspectRatioView(Context context) {
        this(context, null, 0);
    }

    public AspectRatioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.AspectRatioView, defStyle, 0);
        // Index 0 of the styleable array; a missing attribute reads as 0, which only logs a notice
        // and leaves the ratio unset.
        aspectRatio = a.getFloat(0, 0);

        if (aspectRatio == 0.0f) {
            KeengLogger.logKeeng( "You must specify an aspect ratio when using the AspectRatioView.");
        }

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (aspectRatio != 0.0f) {
            // A width of 0, as with an UNSPECIFIED spec, switches to sizing from the height; if
            // both are 0 the result is 0 by 0.
            if (width > 0) {
                // Set the initial size based off of width.
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY)
                );
            } else {
                // Set the initial size based off of height.
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int) (height * aspectRatio), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                );
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Does not request a new layout, so the new ratio is used from the next measure pass.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
