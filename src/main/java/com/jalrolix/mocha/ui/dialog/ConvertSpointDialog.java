/*
 * Asks the user for a number of points to convert and checks it against the balance held by
 * AccumulateManager before passing it on. Callers chain setters for texts, a minimum value and the
 * positive callback. onCreate then finds the views, binds the texts, opens the keyboard on the
 * input and wires the listeners. The dialog itself is the input's text watcher: typing enables the
 * positive button and unchecks the "all" check box, while checking that box writes the whole
 * balance into the field. A positive tap validates the number and, on failure, shows an error and
 * keeps the dialog open.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.Logger;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.UiUtils;

public class ConvertSpointDialog extends Dialog implements View.OnClickListener, TextWatcher {

    protected Button negativeButton;
    protected Button positiveButton;
    protected EditText inputField;
    private BaseSlidingFragmentActivity activity;
    private String titleText;
    private String messageTopText;
    private String negativeText;
    private String positiveText;
    private ValueCallback3<String> positiveCallback;
    private ValueCallback2<String> negativeCallback;
    private DismissListener dismissCallback;
    private TextView titleView;
    private TextView messageTopView;
    private CheckBox checkBox;
    /**
     * Upper limit for the input, used only when the balance is zero or below; it defaults to 0.
     */
    private long minimumValue;
    /**
     * Starts true and is not changed in this class, so every click that gets past validation
     * dismisses.
     */
    private boolean autoDismiss = true;

    public ConvertSpointDialog(BaseSlidingFragmentActivity activity, boolean cancellable) {
        super(activity);
        this.activity = activity;
        setCancelable(cancellable);
    }


    private void bindTexts() {
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }

        // Only sets the text when present; visibility is otherwise left to the layout.
        if (TextUtils.isEmpty(messageTopText)) {
            messageTopView.setVisibility(View.GONE);
        } else {
            messageTopView.setText(messageTopText);
        }

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }

        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
        }
        inputField.requestFocus();
        UiUtils.showKeyboardFor(activity, inputField);
        // Starts with the positive button disabled, since the field is empty on open.
        updatePositiveState("");
    }

    private void updatePositiveState(String input) {
        // The button is enabled exactly when the trimmed input is non-empty, and its color
        // switches with it.
        if (TextUtils.isEmpty(input)) {
            positiveButton.setEnabled(false);
            positiveButton.setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
        } else {
            positiveButton.setEnabled(true);
            positiveButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
        }
    }

    private void findViews() {
        titleView = findViewById(R.id.dialog_title);
        inputField = findViewById(R.id.dialog_input);
        checkBox = findViewById(R.id.cb_convert_all);
        messageTopView = findViewById(R.id.dialog_message_top);

        negativeButton = findViewById(R.id.dialog_button_negative);
        positiveButton = findViewById(R.id.dialog_button_positive);
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        inputField.addTextChangedListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking does nothing, so the field keeps its last value.
                if (isChecked) {
                    // Fill in all points without resetting the check box from the text watcher
                    inputField.removeTextChangedListener(ConvertSpointDialog.this);
                    AccumulateManager accumulateManager = AccumulateManager.getInstance(ApplicationController.getInstance());
                    String allPoint = accumulateManager.getPoint();
                    inputField.setText(allPoint);
                    inputField.setSelection(allPoint.length());
                    // Called directly because the watcher that would normally update the button is
                    // detached during setText.
                    updatePositiveState(allPoint);
                    inputField.addTextChangedListener(ConvertSpointDialog.this);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        Logger.log("DialogConvertSpointToVtPlus", "dismiss");
        // The keyboard is hidden before the window closes.
        UiUtils.hideKeyboardFor(inputField, activity);
        super.dismiss();
        if (dismissCallback != null) dismissCallback.onDismiss();
    }

    public ConvertSpointDialog setTitleText(String title) {
        this.titleText = title;
        return this;
    }

    public ConvertSpointDialog setMessageTop(String messageTop) {
        this.messageTopText = messageTop;
        return this;
    }

    public ConvertSpointDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public ConvertSpointDialog setMinimumValue(long minimumValue) {
        this.minimumValue = minimumValue;
        return this;
    }

    public ConvertSpointDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public ConvertSpointDialog setPositiveCallback(ValueCallback3<String> positiveCallback) {
        this.positiveCallback = positiveCallback;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_positive:
                // Parsed as an int: text that is not a whole number, or one beyond the int range
                // such as 3000000000, shows the not-enough-points error and returns without
                // dismissing.
                String inputValue = inputField.getText().toString().trim();
                int intInput;
                try {
                    intInput = Integer.valueOf(inputValue);
                } catch (NumberFormatException e) {
                    activity.showErrorRes(R.string.accumulate_not_enought_spoint);
                    return;
                }
                // Zero is refused with its own message, which also keeps the dialog open.
                if (intInput == 0) {
                    activity.showErrorRes(R.string.accumulate_must_greater_zero);
                    return;
                }
                AccumulateManager accumulateManager = AccumulateManager.getInstance(ApplicationController.getInstance());
                String point = accumulateManager.getPoint();
                long sPoint = Integer.valueOf(point);
                // The balance is the limit when it is positive; otherwise minimumValue is. For
                // example, with a balance of 1000, an input of 1200 is refused; with a balance of
                // 0 and a minimum of 500, an input of 300 passes and 600 does not.
                long usePoint = (sPoint > 0) ? sPoint : minimumValue;
                if (intInput > usePoint) {
                    activity.showErrorRes(R.string.accumulate_not_enought_spoint);
                    return;
                }

                // Receives the trimmed text, not the parsed number, so input such as "050" arrives
                // unchanged.
                if (positiveCallback != null) positiveCallback.onValue(inputValue);
                break;
            case R.id.dialog_button_negative:
                // A negative tap reports null and skips all validation.
                if (negativeCallback != null) negativeCallback.onValue(null);
                break;
            default:
                break;
        }
        if (autoDismiss) dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_convert_spoint_to_vtplus);
        // findViews must run first, because bindTexts and bindListeners use the views it assigns.
        findViews();
        bindTexts();
        bindListeners();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updatePositiveState(s.toString().trim());
        // Any edit, including the user's own typing, clears the "all" box, so it stays checked
        // only while the field holds the filled-in balance.
        checkBox.setChecked(false);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
