// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getValues();

    int getColor(int index);

    int getValueTextColor();

    ValueFormatter getValueFormatter();

    boolean isDrawValuesEnabled();

    boolean isHighlightEnabled();

    int getHighLightAlpha();

    float getYMin();

    float getYMax();
}
