/*
 * Writes a picked end date into the shared endCalendar and then into the fragment's toDate and
 * toEdit. It also clears every preset tab's selection and colour, because the range is now a
 * custom one.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lumitel.superapp.R;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EndDateClickListener clickListener;

    EndDateSetListener(EndDateClickListener enddateclicklistener)
    {
        clickListener = enddateclicklistener;
    }


    public void onDateSet(DatePicker datepicker, int year, int month, int dayOfMonth)
    {
        // Only year, month and day change, so endCalendar keeps its earlier time of day and toDate
        // carries that time. DatePicker months start at 0, matching Calendar.MONTH.
        clickListener.endCalendar.set(1, year);
        clickListener.endCalendar.set(2, month);
        clickListener.endCalendar.set(5, dayOfMonth);
        clickListener.fragment.toDate = clickListener.endCalendar.getTime().getTime();
        clickListener.fragment.toEdit.setText(clickListener.fragment.dateFormat.format(clickListener.endCalendar.getTime()));
        // The preset tabs no longer describe the range, so all four lose their highlight and go
        // back to the primary text colour.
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
