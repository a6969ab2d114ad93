// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Draws the entries of the data set as slices sized by their share of the total, as a ring when
 * the hole is on, with the values (as percentages when asked), the entry labels and a legend
 * below the chart when those are on.
 */
public class PieChart extends Chart<PieData> {
    private static final float HOLE_RADIUS_PERCENT = 50f;

    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private final RectF circle = new RectF();
    private final RectF hole = new RectF();
    private final Path slice = new Path();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    /**
     * Unlike the library, which by default also draws a half-transparent circle just outside the
     * hole and picks slices on touch, this stub draws neither and never calls the selection
     * listener.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSetByIndex(0);
        float total = 0f;
        for (PieEntry e : set.getValues()) total += Math.abs(e.getValue());

        textPaint.setTextSize(sp(10f));
        // The legend is one row per entry stacked under the pie, and its height comes out of the
        // pie's space; the library lays its legend out as one horizontal line by default.
        float legendHeight = legend.isEnabled() ? textPaint.getFontSpacing() * set.getEntryCount() + dp(8f) : 0f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
        float radius = Math.min(width, height) / 2f - dp(4f);
        if (radius <= 0) return;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeRadius = radius * HOLE_RADIUS_PERCENT / 100f;
        hole.set(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);

        float angle = 270f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * phaseY;
            slice.reset();
            if (sweep >= 360f) {
                slice.addOval(circle, Path.Direction.CW);
                if (drawHole) slice.addOval(hole, Path.Direction.CCW);
            } else {
                slice.arcTo(circle, angle, sweep);
                if (drawHole) {
                    slice.arcTo(hole, angle + sweep, -sweep);
                } else {
                    slice.lineTo(cx, cy);
                }
                slice.close();
            }
            fillPaint.setColor(set.getColor(i));
            canvas.drawPath(slice, fillPaint);

            double middle = Math.toRadians(angle + sweep / 2f);
            float labelRadius = drawHole ? (radius + holeRadius) / 2f : radius * 0.6f;
            float lx = cx + (float) (labelRadius * Math.cos(middle));
            float ly = cy + (float) (labelRadius * Math.sin(middle));
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                // The " %" is added here whatever formatter is set, whereas in the library the
                // sign comes only from a percent formatter.
                String text = set.getValueFormatter().getFormattedValue(value) + (usePercentValues ? " %" : "");
                textPaint.setColor(set.getValueTextColor());
                canvas.drawText(text, lx, ly, textPaint);
                ly += textPaint.getFontSpacing();
            }
            if (drawEntryLabels && e.getLabel() != null) {
                textPaint.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), lx, ly, textPaint);
            }
            angle += sweep;
        }
        if (drawHole && Color.alpha(holeColor) > 0) {
            fillPaint.setColor(holeColor);
            canvas.drawOval(hole, fillPaint);
        }
        if (legend.isEnabled()) drawLegend(canvas, set, cy + radius + dp(8f));
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float top) {
        float box = textPaint.getTextSize();
        float line = textPaint.getFontSpacing();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(legend.getTextColor());
        float x = getPaddingLeft() + dp(8f);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float y = top + line * i;
            fillPaint.setColor(set.getColor(i));
            canvas.drawRect(x, y, x + box, y + box, fillPaint);
            String label = set.getEntryForIndex(i).getLabel();
            canvas.drawText(label != null ? label : "", x + box + dp(6f), y + box, textPaint);
        }
    }
}
