// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
    };

    private List<T> values;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private int valueTextColor = Color.BLACK;
    private ValueFormatter valueFormatter;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;

    protected DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
        this.label = label;
    }

    public void setValues(List<T> values) {
        this.values = values != null ? values : new ArrayList<T>();
    }

    public List<T> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public void setColor(int color) {
        this.colors = new int[]{color};
    }

    public void setColors(int... colors) {
        // An empty array keeps the colours already set, whereas the library takes the empty list
        // as given.
        this.colors = colors.length > 0 ? colors : this.colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : DEFAULT_FORMATTER;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /**
     * Icons are never drawn by this stand-in.
     */
    public void setDrawIcons(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : values) min = Math.min(min, e.getY());
        // An empty set gives 0 here, whereas the library leaves its minimum at Float.MAX_VALUE.
        return values.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : values) max = Math.max(max, e.getY());
        return values.isEmpty() ? 0f : max;
    }
}
