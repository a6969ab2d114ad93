/*
 * Opens a date picker for the range end, seeded from the shared endCalendar and capped at today,
 * and hands the picked date to EndDateSetListener.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class EndDateClickListener
    implements android.view.View.OnClickListener
{

    final AccountChargeFragment fragment;
    final Calendar endCalendar;

    EndDateClickListener(AccountChargeFragment accountchargefragment, Calendar calendar)
    {
        fragment = accountchargefragment;
        endCalendar = calendar;
    }

    public void onClick(View view)
    {
        // 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, so the dialog opens on the last
        // picked or initial end date.
        DatePickerDialog dialog = new DatePickerDialog(fragment.activity, new EndDateSetListener(this), endCalendar.get(1), endCalendar.get(2), endCalendar.get(5));
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
        dialog.show();
    }
}
