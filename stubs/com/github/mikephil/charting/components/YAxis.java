// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float spaceTop = 10f;
    private boolean drawZeroLine;
    private boolean drawTopYLabelEntry = true;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    /**
     * Space above the highest value, in percent of the whole range.
     */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        this.drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
