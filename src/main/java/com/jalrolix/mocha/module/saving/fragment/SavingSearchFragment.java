/*
 * Lets the user choose a date range for the saving history and opens the history screen for it.
 * Two text fields hold dates as dd/MM/yyyy. Tapping a field opens a date picker that starts at the
 * field's current date, cannot go past today, and writes the chosen day back in the same format.
 * Four preset buttons work out a range from the current time, and the submit button checks the two
 * typed fields. Every path ends in NavigateActivityHelper.navigateToSavingHistory with a title
 * plus start and end dates in yyyy-MM-dd. onAttach must run first, because the clicks and the
 * toolbar title use the host activity and the resources it stores.
 */
package com.jalrolix.mocha.module.saving.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NavigateActivityHelper;
import com.jalrolix.mocha.module.saving.activity.SavingActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatConversionException;
import java.util.Locale;

/**
 * The ButterKnife binding made in onCreateView wires the fields and buttons, so the views can only
 * be used between that call and onDestroyView.
 */
public class SavingSearchFragment extends Fragment {

    /**
     * Handle returned by ButterKnife.bind; unbinding it sets both EditText fields back to null.
     */
    Unbinder binding;
    @BindView(R.id.edit_start_date)
    EditText editStartDate;
    @BindView(R.id.edit_end_date)
    EditText editEndDate;

    /**
     * Set in onAttach by a cast, so hosting this fragment in anything other than a SavingActivity
     * throws ClassCastException.
     */
    private SavingActivity activity;
    private Resources resources;
    /**
     * Format the user sees and types in both fields. SimpleDateFormat is lenient by default, so an
     * out-of-range day such as 32 rolls into the next month instead of failing to parse.
     */
    private SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Format of the start and end values passed to the history screen, both for presets and for
     * submit.
     */
    private SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public SavingSearchFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments bundle is empty; the framework can still recreate the fragment through the
     * public no-argument constructor.
     */
    public static SavingSearchFragment newInstance() {
        SavingSearchFragment fragment = new SavingSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a date picker for editText. It starts at the field's date when that text parses,
     * otherwise at today, and blocks every day after today.
     */
    private void showDatePicker(final EditText editText) {
        if (editText == null) return;
        // Calculate default values for date
        Calendar cal = Calendar.getInstance();
        long date = parseDateToMillis(editText.getText().toString());
        // parseDateToMillis returns -1 for empty or unparsable text. This test also treats a date
        // before 1970 as unset, so the picker then falls back to today.
        if (date > 0) {
            cal.setTimeInMillis(date);
        }
        int year = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        // The current time is the upper bound, so no future day can be picked.
        Calendar maxDate = Calendar.getInstance();

        // Wraps resources so a format mismatch in the picker's strings falls back to %s
        Context wrapper = new ContextWrapper(getActivity()) {
            // Built on the first getResources call and reused on later calls.
            private Resources wrappedResources;

            @Override
            public Resources getResources() {
                Resources r = super.getResources();
                if (wrappedResources == null) {
                    wrappedResources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                        @NonNull
                        @Override
                        public String getString(int id, Object... args) throws NotFoundException {
                            // When a picker string's placeholder does not match its argument type,
                            // the failing conversion is rewritten to %s and formatting is retried.
                            // For example, a template using %d that receives a String argument
                            // becomes %s and prints the string.
                            try {
                                return super.getString(id, args);
                            } catch (IllegalFormatConversionException e) {
                                Logger.d("DatePickerDialogFix", "IllegalFormatConversionException Fixed!", e);
                                // Fetched without arguments, so the rewrite works on the raw
                                // placeholders rather than on formatted text.
                                String template = super.getString(id);
                                // e.getConversion() gives the conversion character that failed.
                                // replaceAll rewrites every occurrence of it in the template, not
                                // just the first.
                                template = template.replaceAll("%" + e.getConversion(), "%s");
                                return String.format(this.getConfiguration().locale, template, args);
                            }
                        }
                    };
                }
                return wrappedResources;
            }
        };
        // API 18 and above use the spinner date picker library; older versions use the platform
        // DatePickerDialog. Both are built on the wrapper context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener dateSetListener =
                    new com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    // monthOfYear is zero-based and the time of day stays at the current time. For
                    // example, monthOfYear 0 with dayOfMonth 5 is written as 05/01 followed by the
                    // year.
                    cal.set(year, monthOfYear, dayOfMonth);
                    editText.setText(displayFormat.format(cal.getTime()));
                }
            };

            SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder();
            builder.context(wrapper);
            builder.callback(dateSetListener);
            builder.spinnerTheme(R.style.NumberPickerStyle);
            builder.showTitle(true);
            builder.showDaySpinner(true);
            builder.defaultDate(year, monthOfYear, dayOfMonth);
            builder.maxDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
            builder.build().show();
        } else {

            DatePickerDialog dateDialog = new DatePickerDialog(wrapper, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, monthOfYear, dayOfMonth);
                    editText.setText(displayFormat.format(cal.getTime()));
                }
            }, year, monthOfYear, dayOfMonth);
            // The platform picker takes its upper bound in milliseconds, not as a year, month and
            // day.
            dateDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            dateDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saving_search, container, false);
        binding = ButterKnife.bind(this, view);

        // The fields exist only after bind. They start with the first day of the current month and
        // yesterday.
        editStartDate.setText(defaultStartDate());
        editEndDate.setText(defaultEndDate());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset make a repeated onDestroyView harmless, because unbinding
        // twice would throw IllegalStateException.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses activity and resources from onAttach, which the lifecycle runs before this method.
        activity.setToolbarTitle(resources.getString(R.string.saving_history));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SavingActivity) context;
        ApplicationController app = (ApplicationController) activity.getApplicationContext();
        // Strings come from the application's resources, not the activity's.
        resources = app.getResources();
    }

    @OnClick(R.id.edit_start_date)
    public void onStartDateClick() {
        showDatePicker(editStartDate);
    }

    @OnClick(R.id.edit_end_date)
    public void onEndDateClick() {
        showDatePicker(editEndDate);
    }

    @OnClick(R.id.button_7_days)
    public void on7DaysClick() {
        // The end is today and the start is exactly seven days earlier, so the range covers eight
        // calendar days counting both ends.
        Calendar cal = Calendar.getInstance();
        String endDate = apiFormat.format(cal.getTime());
        cal.add(Calendar.DAY_OF_YEAR, -7);
        String startDate = apiFormat.format(cal.getTime());
        NavigateActivityHelper.navigateToSavingHistory(activity, resources.getString(R.string.last_7_days), startDate, endDate);

    }

    @OnClick(R.id.button_30_days)
    public void on30DaysClick() {
        Calendar cal = Calendar.getInstance();
        String endDate = apiFormat.format(cal.getTime());
        // The start is 30 days before today's date.
        cal.add(Calendar.DAY_OF_YEAR, -30);
        String startDate = apiFormat.format(cal.getTime());
        NavigateActivityHelper.navigateToSavingHistory(activity, resources.getString(R.string.last_30_days), startDate, endDate);

    }

    @OnClick(R.id.button_this_week)
    public void onThisWeekClick() {
        Calendar cal = Calendar.getInstance();
        String endDate = apiFormat.format(cal.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        // Moves to the first day of the current week, as the default locale defines it. With
        // Monday as the first day and today a Thursday, the start is this Monday and the end is
        // today.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        cal.add(Calendar.WEEK_OF_YEAR, 0);
        String startDate = apiFormat.format(cal.getTime());
        NavigateActivityHelper.navigateToSavingHistory(activity, resources.getString(R.string.this_week), startDate, endDate);
    }

    @OnClick(R.id.button_this_month)
    public void onThisMonthClick() {

        Calendar cal = Calendar.getInstance();
        String endDate = apiFormat.format(cal.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        // The start becomes the 1st of the current month and the end stays today.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 0);
        String startDate = apiFormat.format(cal.getTime());
        NavigateActivityHelper.navigateToSavingHistory(activity, resources.getString(R.string.this_month), startDate, endDate);
    }

    /**
     * Checks the typed range: both fields must be non-empty, both must parse as dd/MM/yyyy, the
     * start must not be after the end, and the span must be at most 30 days.
     */
    @SuppressLint("SimpleDateFormat")
    @OnClick(R.id.button_submit)
    public void onSubmitClick() {
        String startDateStr = editStartDate.getText().toString();
        String endDateStr = editEndDate.getText().toString();

        // An empty field gets focus and the method stops without showing a message.
        if (TextUtils.isEmpty(startDateStr)) {
            editStartDate.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(endDateStr)) {
            editEndDate.requestFocus();
            return;
        }

        Date startDate = null, endDate = null;
        try {
            startDate = displayFormat.parse(startDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            endDate = displayFormat.parse(endDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When either text fails to parse, only the stack trace is printed and the click has no
        // other effect.
        if (startDate != null && endDate != null) {
            if (startDate.getTime() > endDate.getTime()) {
                activity.showToast(R.string.msg_error_pick_date_2);
                editStartDate.requestFocus();
                return;
            }

            // 30 days is 2,592,000,000 ms, measured between the two parsed midnights. Starting on
            // the 1st and ending on the 31st gives exactly 30 days and passes; one more day is
            // rejected.
            if (endDate.getTime() - startDate.getTime() > 30L * 24 * 60 * 60 * 1000) {
                activity.showToast(R.string.msg_error_pick_date);
                editStartDate.requestFocus();
                return;
            }
            // The title shows the dates as typed, while the API values are reformatted; for
            // example, 05/01/<year> becomes <year>-01-05.
            NavigateActivityHelper.navigateToSavingHistory(activity, startDateStr + " - " + endDateStr, apiFormat.format(startDate), apiFormat.format(endDate));
        }
    }

    /**
     * Returns epoch milliseconds for a dd/MM/yyyy string, or -1 when the string is empty or cannot
     * be parsed. Every exception is swallowed here.
     */
    public long parseDateToMillis(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                Date date = displayFormat.parse(value);
                return date.getTime();
            }
        } catch (Exception e) {
        }
        return -1L;
    }

    public String defaultEndDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.DATE means the same as DAY_OF_MONTH, and add steps back across month and year
        // boundaries, so on the 1st this gives the last day of the previous month.
        c.add(Calendar.DATE, -(1));
        Date resultDate = c.getTime();
        return displayFormat.format(resultDate);
    }

    public String defaultStartDate() {
        Calendar c = Calendar.getInstance();
        // The first day of the current month, keeping the current time of day, which the display
        // format then drops.
        c.set(Calendar.DAY_OF_MONTH, 1);
        Date resultDate = c.getTime();
        return displayFormat.format(resultDate);
    }
}
