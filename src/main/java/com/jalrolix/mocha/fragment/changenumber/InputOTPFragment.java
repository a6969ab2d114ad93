/*
 * Runs the OTP step of the number change. It shows the target number and a message chosen by the
 * activity's response code, and starts a 60-second resend countdown. A six-character pin triggers
 * activity.verifyOtp. An OTP delivered through MySMSBroadcastReceiver fills the pin field and
 * stops the countdown. When the countdown reaches zero, the notice becomes a clickable resend
 * link; its confirmation dialog comes back through onViewItemSelected with id 129 and calls
 * activity.requestOtp(false). The SMS listener and the dialog listener are active only between
 * onResume and onPause, and pending countdown ticks are removed in onDestroy.
 */
package com.jalrolix.mocha.fragment.changenumber;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.listener.ItemViewListener;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChangeNumberActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.MySMSBroadcastReceiver;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.ui.view.PinEntryEditText;

public class InputOTPFragment extends Fragment implements ItemViewListener, MySMSBroadcastReceiver.OtpListener {
    /**
     * These bound the clickable part of the notice and are recomputed from string lengths each
     * time setupResendLink runs.
     */
    private int spanStart = 85, spanEnd = 0;

    private String otpCode;

    private Handler handler;
    /**
     * Remaining countdown time in milliseconds, lowered by 1000 on each tick.
     */
    private long countdownMillis;

    Unbinder unbinder;
    @BindView(R.id.password_note_sms)
    TextView passwordNoteSms;
    @BindView(R.id.tvDesInfo)
    TextView tvDesInfo;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.txt_pin_entry)
    PinEntryEditText txtPinEntry;

    private ChangeNumberActivity activity;
    private ApplicationController application;
    private Resources resources;
    /**
     * Set to this in onResume and cleared in onPause; confirmResendCode passes whatever value it
     * holds at that moment to the dialog.
     */
    private ItemViewListener listener;

    private void showPhoneNumberInfo() {
        PhoneNumberUtil phoneNumberUtil = application.getPhoneNumberUtil();
        Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(
                phoneNumberUtil, activity.getPhoneNumber(), activity.getCountryCode());
        StringBuilder builder = new StringBuilder();
        // A valid number is shown as "(+country code) national number", so country code 33 with
        // national number 612345678 displays "(+33) 612345678"; otherwise the raw input is shown.
        if (PhoneNumberHelper.getInstance().isValidPhoneNumber(phoneNumberUtil, phoneNumber)) {
            builder.append("(+").append(String.valueOf(phoneNumber.getCountryCode())).append(") ")
                    .append(String.valueOf(phoneNumber.getNationalNumber()));
            tvNumber.setText(builder.toString());
        } else {
            tvNumber.setText(activity.getPhoneNumber());
        }

        // Only 200, 201 and 202 pick a message; any other code leaves tvDesInfo with its layout
        // text.
        int codeCustomer = activity.getResponseCode();

        if (codeCustomer == 200) {
            tvDesInfo.setText(resources.getString(R.string.login_header_notice_2));
        } else if (codeCustomer == 201) {
            tvDesInfo.setText(String.format(resources.getString(R.string.msg_gen_otp_code_201), activity.getPhoneNumber()));
        } else if (codeCustomer == 202) {
            tvDesInfo.setText(String.format(resources.getString(R.string.msg_gen_otp_code_202), activity.getPhoneNumber()));
        }
    }

    public static InputOTPFragment newInstance() {
        return new InputOTPFragment();
    }

    private void setupPinListener() {
        txtPinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Entries shorter than six characters are ignored; otpCode is stored before
                // verifyOtp runs.
                if (str.toString().length() == 6) {
                    otpCode = str.toString();
                    activity.verifyOtp();
                }
            }
        });
    }

    private void setupResendLink() {
        ClickableSpan clickResendCode = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                confirmResendCode();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link has no underline; its color comes from the ForegroundColorSpan added
                // below.
                ds.setUnderlineText(false);
            }
        };

        StringBuilder stringBuilder = new StringBuilder();
        // The notice is formatted with "0" because the link appears only after the countdown ends.
        String resendNotice = String.format(resources.getString(R.string.login_sms_notice), "0") + " ";
        stringBuilder.append(resendNotice);
        stringBuilder.append(resources.getString(R.string.request_again));

        SpannableString ssbLoginSms = new SpannableString(stringBuilder.toString());
        // The span covers just the request_again text: if the notice plus its trailing space is 21
        // characters and the whole string is 30, characters 21 to 29 become the red clickable
        // link.
        spanStart = resendNotice.length();
        spanEnd = stringBuilder.length();

        ssbLoginSms.setSpan(clickResendCode, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbLoginSms.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, com.prisator.R.color.red)),
                spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordNoteSms.setText(ssbLoginSms);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        passwordNoteSms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void confirmResendCode() {
        String title = resources.getString(R.string.ok);
        String no = resources.getString(R.string.cancel);
        String mess = resources.getString(R.string.title_confirm_resend_code);
        // The number in the message is whatever tvNumber shows, formatted or raw.
        String msg = String.format(resources.getString(R.string.msg_confirm_resend_code), tvNumber.getText().toString());
        // 129 identifies the resend-code confirmation in onViewItemSelected
        PopupManager.getInstance().showAlertDialog(activity,
                mess,
                msg,
                title,
                no,
                listener,
                null, 129);
    }

    private void startCountdown() {
        // The first text shows 60. Each tick, one second later, lowers the value by one second:
        // 60000 becomes 59000 and shows 59. After 60 ticks it reaches 0, and setupResendLink runs
        // instead of another post.
        countdownMillis = 60000;
        int countdown = 60;
        StringBuilder stringBuilder = new StringBuilder();
        String resendNotice = String.format(resources.getString(R.string.login_sms_notice), String.valueOf(countdown));
        stringBuilder.append(resendNotice).append(" ");
        stringBuilder.append(resources.getString(R.string.request_again));
        passwordNoteSms.setText(stringBuilder.toString());

        handler.postDelayed(new Runnable() {
            public void run() {
                countdownMillis = countdownMillis - 1000;

                // Because the count only drops by whole seconds, this division is exact and the
                // cast loses nothing.
                int outputDurationTime = (int) (countdownMillis / 1000.0);

                StringBuilder stringBuilder = new StringBuilder();
                String resendNotice = String.format(resources.getString(R.string.login_sms_notice), String.valueOf(outputDurationTime));
                stringBuilder.append(resendNotice).append(" ");
                stringBuilder.append(resources.getString(R.string.request_again));
                // After onDestroyView unbinds, the field is null; the tick then stops without
                // reposting. This covers the gap before onDestroy clears the handler.
                if (passwordNoteSms != null) {
                    passwordNoteSms.setText(stringBuilder.toString());

                    if (outputDurationTime == 0) {
                        setupResendLink();
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        }, 1000);
    }

    public String getOtpCode() {
        // Reads the field directly, overwriting any value stored by the pin listener or the SMS
        // callback.
        otpCode = txtPinEntry.getText().toString().trim();
        return otpCode;
    }

    @Override
    public void onViewItemSelected(View view, Object item, int menuId) {
        // 129 is the id passed to the dialog in confirmResendCode.
        if (menuId == 129) {
            activity.requestOtp(false);
        }
    }

    //region [MOCHA]
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.activity = ((ChangeNumberActivity) getActivity());
        this.application = (ApplicationController) this.activity.getApplication();
        this.resources = this.application.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_otp_change_number, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The no-argument Handler uses the current thread's looper, which here is the main thread,
        // so countdown ticks may touch views.
        handler = new Handler();
        setupPinListener();
        // The countdown relies on resources from onAttach and on the views bound above, so it must
        // follow bind.
        startCountdown();
        showPhoneNumberInfo();

        application.registerSmsOtpObserver();
        return view;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback, which stops the countdown.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        listener = null;
        // Removing the listener on pause keeps SMS OTPs from reaching a paused fragment; it is
        // added again in onResume.
        MySMSBroadcastReceiver.removeListener(this);

        UiUtils.hideKeyboardFor(txtPinEntry, activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        listener = this;
        //register otp
        MySMSBroadcastReceiver.addListener(this);
    }

    @Override
    public boolean onOtpReceived(String otp) {
        otpCode = otp;
        // runOnUiThread applies the view update on the UI thread, whichever thread delivers the
        // OTP. Clearing the handler stops the countdown, so the resend link does not appear after
        // a code has arrived.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtPinEntry.setText(otpCode);
                handler.removeCallbacksAndMessages(null);
            }
        });
        return true;
    }

    @Override
    public boolean onTimeout() {
        return true;
    }
    //endregion [MOCHA]
}
