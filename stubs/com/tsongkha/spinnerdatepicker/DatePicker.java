// Stand-in for the spinner date picker library (com.tsongkha:spinnerdatepicker, not served): day, month and year spinners in a dialog that returns the picked date.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Day, month and year spinners kept within the minimum and maximum dates. Months count from 0,
 * as in Calendar.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    private final Calendar current = Calendar.getInstance();
    private final String[] monthNames = new DateFormatSymbols().getShortMonths();
    private OnDateChangedListener onDateChangedListener;

    interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePicker(Context context, Calendar defaultDate, Calendar min, Calendar max, boolean showDaySpinner) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        minDate.setTimeInMillis(min.getTimeInMillis());
        maxDate.setTimeInMillis(max.getTimeInMillis());
        daySpinner = addSpinner(context);
        monthSpinner = addSpinner(context);
        yearSpinner = addSpinner(context);
        daySpinner.setVisibility(showDaySpinner ? VISIBLE : GONE);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int day = Math.min(daySpinner.getValue(), daysIn(yearSpinner.getValue(), monthSpinner.getValue()));
                setDate(yearSpinner.getValue(), monthSpinner.getValue(), day);
                if (onDateChangedListener != null) {
                    onDateChangedListener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
                }
            }
        };
        daySpinner.setOnValueChangedListener(listener);
        monthSpinner.setOnValueChangedListener(listener);
        yearSpinner.setOnValueChangedListener(listener);
        setDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addSpinner(Context context) {
        NumberPicker spinner = new NumberPicker(context);
        spinner.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(spinner, params);
        return spinner;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    void setOnDateChangedListener(OnDateChangedListener listener) {
        this.onDateChangedListener = listener;
    }

    /**
     * Moves to the given date, clamped into the allowed range, and narrows each spinner to the
     * values that stay in range.
     */
    void setDate(int year, int month, int day) {
        current.clear();
        current.set(year, month, Math.min(day, daysIn(year, month)));
        if (current.before(minDate)) current.setTimeInMillis(minDate.getTimeInMillis());
        if (current.after(maxDate)) current.setTimeInMillis(maxDate.getTimeInMillis());
        int y = current.get(Calendar.YEAR);
        int m = current.get(Calendar.MONTH);

        yearSpinner.setMinValue(minDate.get(Calendar.YEAR));
        yearSpinner.setMaxValue(maxDate.get(Calendar.YEAR));
        yearSpinner.setWrapSelectorWheel(false);

        int firstMonth = y == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) : 0;
        int lastMonth = y == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) : 11;
        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMinValue(firstMonth);
        monthSpinner.setMaxValue(lastMonth);
        String[] shown = new String[lastMonth - firstMonth + 1];
        System.arraycopy(monthNames, firstMonth, shown, 0, shown.length);
        monthSpinner.setDisplayedValues(shown);
        monthSpinner.setWrapSelectorWheel(false);

        boolean minMonth = y == minDate.get(Calendar.YEAR) && m == minDate.get(Calendar.MONTH);
        boolean maxMonth = y == maxDate.get(Calendar.YEAR) && m == maxDate.get(Calendar.MONTH);
        daySpinner.setMinValue(minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1);
        daySpinner.setMaxValue(maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : daysIn(y, m));
        daySpinner.setWrapSelectorWheel(false);

        yearSpinner.setValue(y);
        monthSpinner.setValue(m);
        daySpinner.setValue(current.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }
}
