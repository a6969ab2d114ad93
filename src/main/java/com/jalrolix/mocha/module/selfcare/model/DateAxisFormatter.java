/*
 * Labels chart x-axis positions as month/year counted from today, position 5 being this month.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Calendar;

public class DateAxisFormatter extends ValueFormatter {

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        Calendar date = Calendar.getInstance();
        // Offset is value minus 5, truncated toward zero; value 3 goes two months back.
        date.add(Calendar.MONTH, (int) -(4.0f - value + 1.0f));
        return (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR);
    }

    @Override
    public String getFormattedValue(float value) {
        return super.getFormattedValue(value);
    }
}
