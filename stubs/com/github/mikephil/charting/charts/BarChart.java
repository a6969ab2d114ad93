// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws the first-to-last data sets as vertical bars, one per entry, with the value of each bar,
 * the x-axis labels from the x-axis formatter and evenly spread left-axis labels. A tap on a bar
 * reports that entry to the selection listener; a tap beside every bar reports nothing selected.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final RectF content = new RectF();
    private final RectF bar = new RectF();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private boolean fitBars;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private Highlight highlighted;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    /**
     * Zooming is not supported, so both zoom switches only keep the chart as it is.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    private void computeRanges() {
        float half = data.getBarWidth() / 2f;
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = 0f;
        float maxY = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
            }
            minY = Math.min(minY, set.getYMin());
            maxY = Math.max(maxY, set.getYMax());
        }
        if (minX > maxX) {
            minX = 0f;
            maxX = 0f;
        }
        // Without fitBars, the real library starts and ends the x range at the first and last
        // entry, which cuts the edge bars in half; this stub pads both ends by 0.5 instead.
        // Example: entries at x 0 to 6 give a range of -0.5 to 6.5 here, against 0 to 6 in the
        // library.
        xMin = minX - (fitBars ? half : 0.5f);
        xMax = maxX + (fitBars ? half : 0.5f);
        yMin = axisLeft.resolveMinimum(minY);
        float top = maxY + (maxY - yMin) * axisLeft.getSpaceTop() / 100f;
        yMax = axisLeft.resolveMaximum(top);
        if (yMax <= yMin) yMax = yMin + 1f;
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();
        textPaint.setTextSize(sp(10f));
        float labelHeight = textPaint.getFontSpacing();
        float leftLabelWidth = 0f;
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                leftLabelWidth = Math.max(leftLabelWidth, textPaint.measureText(leftLabel(i)));
            }
            leftLabelWidth += dp(6f);
        }
        float valueSpace = sp(data.getValueTextSize()) + dp(4f);
        content.set(getPaddingLeft() + leftLabelWidth + dp(4f), getPaddingTop() + valueSpace,
                getWidth() - getPaddingRight() - dp(4f),
                getHeight() - getPaddingBottom() - (xAxis.isDrawLabelsEnabled() ? labelHeight + dp(6f) : dp(4f)));
        if (content.width() <= 0 || content.height() <= 0) return;

        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }
        drawLeftAxis(canvas);
        drawBars(canvas);
        drawXAxis(canvas, labelHeight);
    }

    private String leftLabel(int index) {
        // The label values are yMin plus equal fractions of the span, so they can be uneven
        // decimals. The library rounds its label steps to tidy intervals instead.
        float step = (yMax - yMin) / (axisLeft.getLabelCount() - 1);
        return axisLeft.getValueFormatter().getAxisLabel(yMin + step * index, axisLeft);
    }

    private void drawLeftAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) return;
        int count = axisLeft.getLabelCount();
        float step = (yMax - yMin) / (count - 1);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(dp(0.5f));
        textPaint.setColor(axisLeft.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float y = py(yMin + step * i);
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
            boolean top = i == count - 1;
            if (axisLeft.isDrawLabelsEnabled() && (!top || axisLeft.isDrawTopYLabelEntryEnabled())) {
                canvas.drawText(leftLabel(i), content.left - dp(6f), y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        if (axisLeft.isDrawZeroLineEnabled() && yMin <= 0f && yMax >= 0f) {
            linePaint.setColor(Color.GRAY);
            canvas.drawLine(content.left, py(0f), content.right, py(0f), linePaint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            linePaint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
        }
        // Only the right axis line is drawn. The library, with the right axis enabled, also draws
        // that axis's labels and grid lines, which this stub never does.
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            linePaint.setColor(Color.GRAY);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, linePaint);
        }
    }

    private void drawBars(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        textPaint.setTextSize(sp(data.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getValues().size(); i++) {
                BarEntry e = set.getValues().get(i);
                float left = px(e.getX() - half);
                float right = px(e.getX() + half);
                if (drawBarShadow) {
                    fillPaint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, content.top, right, content.bottom, fillPaint);
                }
                float base = py(Math.max(yMin, Math.min(0f, yMax)));
                float value = py(e.getY() * phaseY);
                bar.set(left, Math.min(base, value), right, Math.max(base, value));
                fillPaint.setColor(set.getColor(i));
                canvas.drawRect(bar, fillPaint);
                if (highlighted != null && highlighted.getDataSetIndex() == s && highlighted.getX() == e.getX()
                        && set.getHighLightAlpha() > 0) {
                    fillPaint.setColor(Color.argb(set.getHighLightAlpha(), 0, 0, 0));
                    canvas.drawRect(bar, fillPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    textPaint.setColor(set.getValueTextColor());
                    String label = set.getValueFormatter().getBarLabel(e);
                    float y = drawValueAboveBar ? bar.top - dp(4f) : bar.top + textPaint.getTextSize() + dp(2f);
                    canvas.drawText(label, (left + right) / 2f, y, textPaint);
                }
            }
        }
    }

    private void drawXAxis(Canvas canvas, float labelHeight) {
        if (!xAxis.isEnabled()) return;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp(0.5f));
        if (xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        if (!xAxis.isDrawLabelsEnabled()) return;
        textPaint.setTextSize(sp(10f));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        int first = (int) Math.ceil(xMin);
        int last = (int) Math.floor(xMax);
        int stride = Math.max(1, (int) Math.ceil((last - first + 1) / (float) xAxis.getLabelCount()));
        for (int x = first; x <= last; x += stride) {
            float cx = px(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(cx, content.top, cx, content.bottom, linePaint);
            }
            canvas.drawText(xAxis.getValueFormatter().getAxisLabel(x, xAxis), cx,
                    content.bottom + labelHeight, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasValues() || !isEnabled()) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        float half = data.getBarWidth() / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) continue;
            for (BarEntry e : set.getValues()) {
                if (event.getX() >= px(e.getX() - half) && event.getX() <= px(e.getX() + half)) {
                    // Tapping a bar that is already highlighted selects it again here, whereas the
                    // library clears the highlight and reports onNothingSelected for a repeated
                    // tap.
                    highlighted = new Highlight(e.getX(), e.getY(), s);
                    invalidate();
                    if (selectionListener != null) selectionListener.onValueSelected(e, highlighted);
                    performClick();
                    return true;
                }
            }
        }
        highlighted = null;
        invalidate();
        if (selectionListener != null) selectionListener.onNothingSelected();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
