// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setHighLightAlpha(int alpha) {
        this.highLightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return highLightAlpha;
    }
}
