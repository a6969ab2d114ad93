/*
 * Keeps the date range in two Calendar fields and shows them in two text views. Each view opens a
 * DatePickerDialog that edits its own Calendar and refreshes both texts. Confirm formats both
 * dates into strings for the listener.
 */
package com.jalrolix.mocha.module.selfcare.dialog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lumitel.superapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the date range of the point history ("dd-MM-yyyy"); the range goes to the listener when
 * confirmed. It starts as the last 30 days.
 */
public class LoyaltyHistoryDialog extends DialogFragment {
    /**
     * Locale.US keeps the formatted strings in ASCII digits in the dd-MM-yyyy pattern whatever the
     * device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private final Calendar fromDate = Calendar.getInstance();
    private final Calendar toDate = Calendar.getInstance();
    private DateSelectListener listener;
    private TextView fromView;
    private TextView toView;

    public LoyaltyHistoryDialog() {
        // add() carries across months and years, so going 30 days back from early in a month lands
        // in the previous month. Both calendars keep the current time of day.
        fromDate.add(Calendar.DAY_OF_MONTH, -30);
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loyalty_history, container, false);
        fromView = view.findViewById(R.id.tvFromDate);
        toView = view.findViewById(R.id.tvToDate);
        fromView.setOnClickListener(v -> pickDate(fromDate));
        toView.setOnClickListener(v -> pickDate(toDate));
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // With a listener set, confirm does not dismiss, and the listener decides when the
            // dialog closes. Without one, confirm acts like cancel.
            if (listener != null) {
                listener.onSelect(dateFormat.format(fromDate.getTime()), dateFormat.format(toDate.getTime()));
            } else {
                dismiss();
            }
        });
        showDates();
        return view;
    }

    private void pickDate(Calendar date) {
        // DatePickerDialog and Calendar both count months from 0, so the picked month goes
        // straight into set(). set() leaves the time of day unchanged.
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            date.set(year, month, day);
            showDates();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDates() {
        fromView.setText(dateFormat.format(fromDate.getTime()));
        toView.setText(dateFormat.format(toDate.getTime()));
    }

    public interface DateSelectListener {
        void onSelect(String fromDate, String toDate);
    }
}
