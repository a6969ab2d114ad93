// Stand-in for brucetoo's PickerView date pop-up (DatePickerPopWin, not served).
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom pop-up with year, month and day wheels. Confirm hands the picked date, with the month
 * counted from 1, and its "yyyy-MM-dd" text to the listener; cancel closes without a date.
 */
public class DatePickerPopWin extends PopupWindow implements View.OnClickListener {
    private static final String FORMAT = "yyyy-MM-dd";

    private final OnDatePickedListener listener;
    private final Button cancelButton;
    private final Button confirmButton;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    /** Month counts from 1. */
    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private DatePickerPopWin(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        cancelButton = button(context, builder.textCancel, builder.colorCancel, builder.btnTextSize);
        confirmButton = button(context, builder.textConfirm, builder.colorConfirm, builder.btnTextSize);
        View gap = new View(context);
        buttons.addView(cancelButton);
        buttons.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        buttons.addView(confirmButton);
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = wheel(context, wheels, builder.viewTextSize);
        monthPicker = wheel(context, wheels, builder.viewTextSize);
        dayPicker = wheel(context, wheels, builder.viewTextSize);
        root.addView(wheels);

        Calendar chosen = Calendar.getInstance();
        try {
            chosen.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(builder.dateChose));
        } catch (ParseException | NullPointerException e) {
            chosen = Calendar.getInstance();
        }
        yearPicker.setMinValue(builder.minYear);
        yearPicker.setMaxValue(Math.max(builder.minYear, builder.maxYear));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        yearPicker.setValue(chosen.get(Calendar.YEAR));
        monthPicker.setValue(chosen.get(Calendar.MONTH) + 1);
        updateDays(chosen.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays(dayPicker.getValue());
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static Button button(Context context, String text, int color, int textSizeSp) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private static NumberPicker wheel(Context context, LinearLayout parent, int textSizeSp) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below Android 10, NumberPicker has no text-size setter, so viewTextSize is ignored
        // there; the library's own wheel views take that size on every Android version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
        }
        parent.addView(picker);
        return picker;
    }

    private void updateDays(int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(days);
        dayPicker.setValue(Math.min(Math.max(day, 1), days));
    }

    /** Shows the pop-up at the bottom of the activity's window. */
    public void showPopWin(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton && listener != null) {
            int year = yearPicker.getValue();
            int month = monthPicker.getValue();
            int day = dayPicker.getValue();
            listener.onDatePickCompleted(year, month, day, String.format(Locale.US, "%d-%02d-%02d", year, month, day));
        }
        dismiss();
    }

    /** minYear/maxYear = first/last year, dateChose = the date to start from ("yyyy-MM-dd"). */
    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "Confirm";
        private String textCancel = "Cancel";
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private int colorCancel = Color.parseColor("#999999");
        private int colorConfirm = Color.parseColor("#303F9F");
        private int minYear = 1900;
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        private String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        public Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
