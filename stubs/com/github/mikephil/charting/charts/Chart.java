// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Base of the chart views: holds the data, the description and legend switches, the selection
 * listener and the entry animation phase that the subclasses scale their drawing by.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private static final String NO_DATA_TEXT = "No chart data available.";

    protected T data;
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected OnChartValueSelectedListener selectionListener;
    protected float phaseY = 1f;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Grows the values from zero to their size over the given time.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    protected boolean hasValues() {
        return data != null && data.getDataSetCount() > 0;
    }

    /**
     * Without a size from the layout (wrap_content) the chart takes a default of 50dp each way.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(50f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasValues()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(sp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
    }

    protected abstract void drawChart(Canvas canvas);
}
