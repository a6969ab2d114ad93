/*
 * Opens a date picker for the range start, seeded from startCalendar. Its upper limit is the
 * shared endCalendar, so the start cannot be picked past the end date.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class StartDateClickListener
    implements android.view.View.OnClickListener
{

    final AccountChargeFragment fragment;
    final Calendar endCalendar;
    final Calendar startCalendar;

    StartDateClickListener(AccountChargeFragment accountchargefragment, Calendar calendar, Calendar calendar1)
    {
        fragment = accountchargefragment;
        startCalendar = calendar;
        endCalendar = calendar1;
    }

    public void onClick(View view)
    {
        DatePickerDialog dialog = new DatePickerDialog(fragment.activity, new StartDateSetListener(this), startCalendar.get(1), startCalendar.get(2), startCalendar.get(5));
        // endCalendar is the same object that EndDateSetListener updates, so this limit follows
        // the last picked end date. Preset tabs change toDate but not this calendar.
        dialog.getDatePicker().setMaxDate(endCalendar.getTime().getTime());
        dialog.show();
    }
}
