// Stand-in for brucetoo's PickerView date pop-up (DatePickerPopWin, not served), under the shrunk names
// the code calls: a_2 = the pop-up window, e_2 = its Builder, f_2 = OnDatePickedListener.
package com.bruce.pickerview.f;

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
public class a_2 extends PopupWindow implements View.OnClickListener {
    private static final String FORMAT = "yyyy-MM-dd";

    private final f_2 listener;
    private final Button cancelButton;
    private final Button confirmButton;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    /** OnDatePickedListener: month counts from 1. */
    public interface f_2 {
        void a(int year, int month, int day, String dateDesc);
    }

    private a_2(e_2 builder) {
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

    /** showPopWin: shows the pop-up at the bottom of the activity's window. */
    public void m(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton && listener != null) {
            int year = yearPicker.getValue();
            int month = monthPicker.getValue();
            int day = dayPicker.getValue();
            listener.a(year, month, day, String.format(Locale.US, "%d-%02d-%02d", year, month, day));
        }
        dismiss();
    }

    /** Builder: u/t = confirm/cancel text, m = button text size, v = wheel text size, o/p = cancel/confirm
     * colour, s/r = first/last year, q = the date to start from ("yyyy-MM-dd"), n = build. */
    public static class e_2 {
        private final Context context;
        private final f_2 listener;
        private String textConfirm = "Confirm";
        private String textCancel = "Cancel";
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private int colorCancel = Color.parseColor("#999999");
        private int colorConfirm = Color.parseColor("#303F9F");
        private int minYear = 1900;
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        private String dateChose;

        public e_2(Context context, f_2 listener) {
            this.context = context;
            this.listener = listener;
        }

        public e_2 u(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public e_2 t(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public e_2 m(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        public e_2 v(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public e_2 o(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public e_2 p(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public e_2 s(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public e_2 r(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public e_2 q(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public a_2 n() {
            return new a_2(this);
        }
    }
}
