/*
 * Lays out a RelativeLayout that keeps a fixed width-to-height ratio. onMeasure takes whichever
 * side the parent bounds, checking width first, and derives the other side through measureSize. It
 * then hands both sides to RelativeLayout as exact sizes. The ratio comes from the aspect XML
 * attribute or from setAspect, and starts at 1.
 */
package com.jalrolix.mocha.ui.autoplay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lumitel.superapp.R;

public class AspectRelativeLayout extends RelativeLayout {
    private float aspectRatio = 1;

    /**
     * Converts one outer size into the other: mode 0 treats size as a width and returns a height,
     * and any other mode goes from height to width. Padding is taken off before the ratio is
     * applied and the opposite padding is added back. For example, width 420 with left and right
     * padding of 10 each, ratio 2 and no vertical padding gives round(400 / 2) + 0 = 200.
     */
    private int measureSize(int size, float ratio, int mode) {
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();


        if (mode == 0) {
            size = Math.round((size - hPadding) / ratio) + vPadding;
        }
        else {
            size = Math.round((size - vPadding) * ratio) + hPadding;
        }

        return size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width takes priority when both sides are bounded, so the height is always derived in
        // that case. An AT_MOST width is used as if it were exact, which makes the view fill the
        // maximum width offered.
        if(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST){
            //Width set to exact value or as large as possible (not unbounded unknown)
            heightSize = measureSize(widthSize, aspectRatio, 0);
        }
        else if(heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST){
            //Height set to exact value or as large as possible (not unbounded unknown)
            widthSize = measureSize(heightSize, aspectRatio, 1);
        }
        else{
            //Neither width or height is exact value or as large as possible (unbounded unknown)
            throw new IllegalArgumentException("Either width or height should have exact value");
        }


        // Forcing both specs to EXACTLY makes RelativeLayout lay out its children inside exactly
        // the computed box instead of sizing to their content.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    /**
     * requestLayout re-runs onMeasure with the new ratio, and invalidate redraws the view at its
     * new size.
     */
    public void setAspect(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
        invalidate();
    }

    public AspectRelativeLayout(Context context) {
        super(context);
    }

    public AspectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Set aspectRatio attribute
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.aspect});
        // Keeps the current value of 1 when the attribute is absent, and the TypedArray is
        // recycled right after the single read.
        aspectRatio = ta.getFloat(0, aspectRatio);
        ta.recycle();
    }
}
