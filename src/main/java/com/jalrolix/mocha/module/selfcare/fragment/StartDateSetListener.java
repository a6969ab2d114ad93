/*
 * Writes a picked start date into startCalendar and then into the fragment's fromDate and
 * fromEdit. It also clears every preset tab's selection and colour, because the range is now a
 * custom one.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lumitel.superapp.R;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final StartDateClickListener clickListener;

    StartDateSetListener(StartDateClickListener startdateclicklistener)
    {
        clickListener = startdateclicklistener;
    }

    public void onDateSet(DatePicker datepicker, int year, int month, int dayOfMonth)
    {
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The time of day set in initViews is
        // kept, so fromDate is the picked day at that time, not at midnight.
        clickListener.startCalendar.set(1, year);
        clickListener.startCalendar.set(2, month);
        clickListener.startCalendar.set(5, dayOfMonth);
        clickListener.fragment.fromDate = clickListener.startCalendar.getTime().getTime();
        clickListener.fragment.fromEdit.setText(clickListener.fragment.dateFormat.format(clickListener.startCalendar.getTime()));
        // The preset tabs no longer describe the range, so all four are reset to unselected with
        // the primary text colour.
        clickListener.fragment.sevenDayTab.setSelected(false);
        clickListener.fragment.thirtyDayTab.setSelected(false);
        clickListener.fragment.weekTab.setSelected(false);
        clickListener.fragment.monthTab.setSelected(false);
        clickListener.fragment.sevenDayTab.setTextColor(clickListener.fragment.activity.getResources().getColor(R.color.sc_text_color_primary));
        clickListener.fragment.thirtyDayTab.setTextColor(clickListener.fragment.activity.getResources().getColor(R.color.sc_text_color_primary));
        clickListener.fragment.weekTab.setTextColor(clickListener.fragment.activity.getResources().getColor(R.color.sc_text_color_primary));
        clickListener.fragment.monthTab.setTextColor(clickListener.fragment.activity.getResources().getColor(R.color.sc_text_color_primary));
    }
}
