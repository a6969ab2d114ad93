/*
 * Image view that measures as usual, then replaces its height with its measured width times a
 * stored aspect whenever that aspect is positive.
 */
package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height follows its width by an aspect (height / width); 0 keeps the normal
 * measure.
 */
public class AspectImageView extends AppCompatImageView {
    /**
     * Starts at 0, so until setAspect is called the view measures like a plain image view.
     */
    private float aspect;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspect(float aspect) {
        // Only a real change requests a new layout, so repeated calls with the same value cost
        // nothing.
        if (this.aspect != aspect) {
            this.aspect = aspect;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspect > 0) {
            int width = getMeasuredWidth();
            // The height ignores heightMeasureSpec: width 300 with aspect 0.5625 gives
            // Math.round(168.75) = 169.
            setMeasuredDimension(width, Math.round(width * aspect));
        }
    }
}
