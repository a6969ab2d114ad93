// Stand-in for the spinner date picker library (com.tsongkha:spinnerdatepicker, not served): day, month and year spinners in a dialog that returns the picked date.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Shows the spinners; the positive button hands the picked date to the listener, the negative
 * button closes the dialog without a date.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final DatePicker datePicker;
    private final OnDateSetListener callback;
    private final boolean showTitle;
    private final DateFormat titleFormat = DateFormat.getDateInstance(DateFormat.LONG);

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, Context spinnerContext, OnDateSetListener callback, Calendar defaultDate,
                     Calendar minDate, Calendar maxDate, boolean showTitle, boolean showDaySpinner) {
        super(context);
        this.callback = callback;
        this.showTitle = showTitle;
        datePicker = new DatePicker(spinnerContext, defaultDate, minDate, maxDate, showDaySpinner);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
        datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateTitle();
            }
        });
        updateTitle();
    }

    private void updateTitle() {
        if (!showTitle) return;
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        setTitle(titleFormat.format(picked.getTime()));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callback != null) {
            datePicker.clearFocus();
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        } else if (which == BUTTON_NEGATIVE) {
            cancel();
        }
    }
}
