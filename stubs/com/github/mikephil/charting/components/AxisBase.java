// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
    };

    private ValueFormatter valueFormatter;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private int labelCount = 6;
    private boolean customMaximum;
    private boolean customMinimum;
    private float axisMaximum;
    private float axisMinimum;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : DEFAULT_FORMATTER;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /**
     * force is accepted for the call's sake: the labels are always spread evenly.
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMaximum(float max) {
        this.customMaximum = true;
        this.axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        this.customMinimum = true;
        this.axisMinimum = min;
    }

    /**
     * The range drawn for data between dataMin and dataMax, where set limits win over the data.
     */
    public float resolveMinimum(float dataMin) {
        return customMinimum ? axisMinimum : dataMin;
    }

    public float resolveMaximum(float dataMax) {
        return customMaximum ? axisMaximum : dataMax;
    }
}
