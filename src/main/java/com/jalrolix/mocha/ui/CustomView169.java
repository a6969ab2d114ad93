/*
 * Lays out children as a RelativeLayout but can set its own height to 9/16 of the width the parent
 * offers, switched by a boolean styled attribute or by setImageRatio.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalrolix.mocha.app.AppStyleables;

/**
 * View giống imageview nhưng dc resize
 */

public class CustomView169 extends RelativeLayout {
    private Context context;
    private boolean imageRatio;

    public CustomView169(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyAttributes(attrs);
    }

    public CustomView169(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }

    public CustomView169(Context context) {
        super(context);
        this.context = context;
        applyAttributes(null);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.customImageView);
            // Reads the first entry of the styleable array as the ratio flag, defaulting to false,
            // and recycles the TypedArray as required after use.
            imageRatio = a.getBoolean(0, false);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured by the superclass with the incoming specs before this view's own
        // size is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rationHeight;
        if (imageRatio) {
            // Integer math truncates, so a width of 1080 gives 9720 / 16 = 607.
            rationHeight = width * 9 / 16;
        } else {
            rationHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, rationHeight);
    }

    public void setImageRatio(boolean isRatio) {
        // Takes effect at the next measure pass.
        this.imageRatio = isRatio;
    }
}
