/*
 * Collects a one-time code from a single EditText and mirrors its characters into six display
 * boxes, while a timer counts down before a resend link appears. The layout is inflated and wired
 * in the constructor, so the views exist at once, and the timer starts at construction unless
 * showCountDown is false. Submitting through the done button or the keyboard's Done action needs
 * at least six characters and then goes to onSubmit. Resend and cancel go to onResend and
 * onCancel, which subclasses supply along with onSubmit, and onStop cancels the timer.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;

public abstract class OtpDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private EditText otpInput;
    private TextView contentText;
    private TextView resultText;
    private View resendView;
    private TextView code1, code2, code3, code4, code5, code6;
    /**
     * Seconds shown in the countdown label: 3 * 60 = 180, which matches the timer's 180000 ms. It
     * is decremented per tick separately from the timer and is not reset by startCountdown.
     */
    int countdownSeconds = 3 * 60;

    private TextView doneButton;
    private View cancelView;
    private Context context;
    private CountDownTimer countDownTimer;

    /**
     * Behaves like the two-argument constructor with showCountDown true, so the timer starts
     * before the dialog is shown.
     */
    public OtpDialog(@NonNull Context context) {
        super(context, R.style.DialogOtpAVNO);
        setContentView(R.layout.dialog_input_otp);
        this.context = context;
        initViews(true);
    }

    private void clearCodeViews() {
        code1.setText("");
        code2.setText("");
        code3.setText("");
        code4.setText("");
        code5.setText("");
        code6.setText("");
    }

    /**
     * Listeners are attached here because the views exist only after setContentView. The result
     * label is visible only when the countdown runs.
     */
    private void initViews(boolean showCountDown) {
        titleText = (TextView) findViewById(R.id.tv_title);
        otpInput = (EditText) findViewById(R.id.edt_otp);
        contentText = (TextView) findViewById(R.id.tv_content);
        resultText = (TextView) findViewById(R.id.tv_result);
        resendView = findViewById(R.id.tv_resend);

        code1 = (TextView) findViewById(R.id.tv_code_1);
        code2 = (TextView) findViewById(R.id.tv_code_2);
        code3 = (TextView) findViewById(R.id.tv_code_3);
        code4 = (TextView) findViewById(R.id.tv_code_4);
        code5 = (TextView) findViewById(R.id.tv_code_5);
        code6 = (TextView) findViewById(R.id.tv_code_6);

        doneButton = (TextView) findViewById(R.id.btnDone);
        cancelView = findViewById(R.id.btnCancel);

        doneButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        resendView.setOnClickListener(this);

        setupListeners();
        if (showCountDown) {
            startCountdown();
            resultText.setVisibility(View.VISIBLE);
        } else {
            resultText.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String otp = s.toString();
                updateCodeViews(otp);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The done button is enabled for any non-empty text, although submitting still
                // requires six characters. The colour marks whether it is enabled or disabled.
                if (otpInput.getText().toString().length() > 0) {
                    doneButton.setEnabled(true);
                    doneButton.setTextColor(context.getResources().getColor(R.color.bg_mocha));
                } else {
                    doneButton.setEnabled(false);
                    doneButton.setTextColor(context.getResources().getColor(R.color.gray));
                }
            }
        });
        otpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String otp = otpInput.getText().toString();
                    // Returning false for a short code lets the editor carry out its default
                    // handling after the toast.
                    if (otp.length() >= 6) {
                        onSubmit(otp);
                        return true;
                    } else {
                        ToastUtils.showToast(context, R.string.code_invalid_format);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clears all six boxes, then fills the leading ones from the code: for "482", boxes one to
     * three get 4, 8 and 2, and the rest stay blank. A length above six matches no case, so every
     * box stays blank.
     */
    private void updateCodeViews(String otp) {
        clearCodeViews();

        switch (otp.length()) {
            case 1:
                char c1 = otp.charAt(0);
                code1.setText(String.valueOf(c1));
                break;
            case 2:
                code1.setText(String.valueOf(otp.charAt(0)));
                code2.setText(String.valueOf(otp.charAt(1)));
                break;
            case 3:
                code1.setText(String.valueOf(otp.charAt(0)));
                code2.setText(String.valueOf(otp.charAt(1)));
                code3.setText(String.valueOf(otp.charAt(2)));
                break;
            case 4:
                code1.setText(String.valueOf(otp.charAt(0)));
                code2.setText(String.valueOf(otp.charAt(1)));
                code3.setText(String.valueOf(otp.charAt(2)));
                code4.setText(String.valueOf(otp.charAt(3)));
                break;
            case 5:
                code1.setText(String.valueOf(otp.charAt(0)));
                code2.setText(String.valueOf(otp.charAt(1)));
                code3.setText(String.valueOf(otp.charAt(2)));
                code4.setText(String.valueOf(otp.charAt(3)));
                code5.setText(String.valueOf(otp.charAt(4)));
                break;
            case 6:
                code1.setText(String.valueOf(otp.charAt(0)));
                code2.setText(String.valueOf(otp.charAt(1)));
                code3.setText(String.valueOf(otp.charAt(2)));
                code4.setText(String.valueOf(otp.charAt(3)));
                code5.setText(String.valueOf(otp.charAt(4)));
                code6.setText(String.valueOf(otp.charAt(5)));
                break;
        }
    }

    public void clearInput() {
        otpInput.setText("");
        clearCodeViews();
    }

    /**
     * Any running timer is cancelled first, so two timers never write into the same label.
     * countdownSeconds is not reset, so a restart continues from its current value unless
     * setCountdownSeconds is called first.
     */
    public void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer always runs 180000 ms with one-second ticks, whatever countdownSeconds holds.
        // The counter only decides the number displayed.
        countDownTimer = new CountDownTimer(180000, 1000) {

            public void onTick(long millisUntilFinished) {
                resendView.setVisibility(View.GONE);
                // The clamp keeps the display at zero: a counter that went below zero is raised to
                // 0, shown, and then decremented to -1 again. For example, after
                // setCountdownSeconds(60) the label reaches 0 after sixty ticks and stays there
                // until the timer finishes.
                if (countdownSeconds < 0) {
                    countdownSeconds = 0;
                }
                if (resultText != null) {
                    resultText.setText(String.format(context.getResources().getString(R.string.text_dialog_otp_avno_result), String.valueOf(countdownSeconds)));
                }
                countdownSeconds--;
            }

            public void onFinish() {
                // The resend link reappears only here, since each tick hides it.
                if (resultText != null && resendView != null) {
                    resultText.setText(context.getResources().getString(R.string.text_dialog_otp_avno_no_result));
                    resendView.setVisibility(View.VISIBLE);
                }
            }

        }.start();
    }

    /**
     * Changes only the displayed number, starting from the next tick.
     */
    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops ticks from touching the views once the dialog has stopped. Nulling the
        // reference means the next startCountdown has no old timer to cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnDone) {
            String otp = otpInput.getText().toString();
            // Applies the same six-character minimum as the keyboard Done action. A shorter code
            // only shows a format toast.
            if (otp.length() >= 6) {
                onSubmit(otp);
            } else {
                ToastUtils.showToast(context, R.string.code_invalid_format);
            }
        } else if (id == R.id.tv_resend) {
            onResend();
        } else if (id == R.id.btnCancel) {
            onCancel();
        }
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Replaces the content text and relabels the done button. The button keeps its id, so clicks
     * still follow the submit path in onClick.
     */
    public void showWrongOtpMessage() {
        if (context == null) {
            return;
        }
        if (contentText != null && doneButton != null) {
            contentText.setText(context.getResources().getString(R.string.buy_package_wrong_otp_avno));
            doneButton.setText(context.getResources().getString(R.string.btn_resend_otp));
        }
    }

    public void setContentText(String contentDetail) {
        if (context == null) {
            return;
        }
        if (contentText != null) {
            // An empty or null detail falls back to the wrong-code message.
            if (TextUtils.isEmpty(contentDetail)) {
                contentText.setText(context.getResources().getString(R.string.buy_package_wrong_otp_avno));
            } else {
                contentText.setText(contentDetail);
            }
        }
    }

    /**
     * With showCountDown false, no timer starts and the result label is GONE.
     */
    public OtpDialog(@NonNull Context context, boolean showCountDown) {
        super(context, R.style.DialogOtpAVNO);
        setContentView(R.layout.dialog_input_otp);
        this.context = context;
        initViews(showCountDown);
    }

    /**
     * Receives the entered text as typed, at least six characters long, from either submit path.
     */
    public abstract void onSubmit(String otp);

    public abstract void onCancel();

    public abstract void onResend();
}
