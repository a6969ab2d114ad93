package com.jalrolix.mocha.module.newdetails.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height follows its width by a ratio (height = width * ratio); a ratio of 0
 * keeps the normal measuring.
 */
public class CustomImageRatio extends AppCompatImageView {
    private float ratio;

    public CustomImageRatio(Context context) {
        super(context);
    }

    public CustomImageRatio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}
