/*
 * Drives a numeric PIN screen for hidden chat threads: it creates a PIN (type 0), changes one in
 * three steps (type 1), or checks a PIN or fingerprint to unlock (types 2 and 3). Digits come from
 * the ViewPIN widget, and once it is full a delayed runnable clears it and passes the digits to
 * handlePinInput, which routes by pinType and pinStep. PINs are saved as DigestHelper hashes under
 * PREF_PIN_HIDE_THREAD_CHAT. A successful unlock or creation posts a HideThreadEvent on EventBus,
 * sets RESULT_OK and finishes the host activity.
 */
package com.jalrolix.mocha.fragment.setting.hidethread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.message.ThreadListFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.security.DigestHelper;
import com.jalrolix.mocha.ui.DialogUtils;
import com.jalrolix.mocha.ui.dialog.FingerprintDialog;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.v5.ui.ToastUtil;
import com.jalrolix.mocha.v5.widget.ViewPIN;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives FingerprintDialog results through the four FingerprintCallback methods at the end of
 * the class.
 */
public class PINSettingFragment extends Fragment implements FingerprintDialog.FingerprintCallback {
    @BindView(R.id.icBackToolbar)
    AppCompatImageView icBackToolbar;
    @BindView(R.id.ivUseFingerprint)
    CircleImageView ivUseFingerprint;
    @BindView(R.id.txtTitleToolbar)
    AppCompatTextView tvTitleToolbar;
    @BindView(R.id.tvNotePin)
    AppCompatTextView tvNotePin;
    @BindView(R.id.tvTitlePin)
    AppCompatTextView tvTitlePIN;
    @BindView(R.id.viewPIN)
    ViewPIN viewPIN;
    Unbinder unbinder;
    private int pinType; // 0: tạo PIN, 1: đổi PIN, 2 và 3: nhập PIN để xác thực
    private int pinStep = 0; // 0: cũ, 1: mới, 2: xác nhận
    /**
     * Holds the raw first entry of a new PIN, so the confirm step compares plain digits; the PIN
     * is hashed only when it is saved.
     */
    private String firstPin;
    /**
     * Set true once a new PIN has been entered once; handleNewPinConfirm uses it to choose between
     * recording the entry and comparing it.
     */
    private boolean isConfirmingPin = false; // Theo dõi trạng thái xác nhận PIN
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private DialogUtils.DialogConfig pinDialogConfig;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * fragment; it runs the 300 ms delayed PIN handling.
     */
    private Handler handler;
    private ThreadModel thread;
    private FingerprintDialog fingerprintDialog;
    private Vibrator vibrator;

    //Fingerprint
    private boolean hasFingerprintHardware = false;
    private boolean hasEnrolledFingerprints = false;
    /**
     * Raised by each onFailed call; at 5 or more, fingerprint auth is refused, and nothing in this
     * class lowers it again.
     */
    private int failedFingerprintAttempts = 0;
    boolean useFingerprint;


    public PINSettingFragment() {
        this.handler = new Handler();
    }

    /**
     * Puts only "type_pin" in the arguments, so thread stays null in onCreateView.
     */
    public static PINSettingFragment newInstance(int pinType) {
        PINSettingFragment fragment = new PINSettingFragment();
        Bundle args = new Bundle();
        args.putInt("type_pin", pinType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The serialized thread sets the toolbar title and, for type 3, rides along in the
     * HideThreadEvent.
     */
    public static PINSettingFragment newInstanceWithThread(int pinType, ThreadModel threadModel) {
        PINSettingFragment fragment = new PINSettingFragment();
        Bundle args = new Bundle();
        args.putInt("type_pin", pinType);
        args.putSerializable("thread", threadModel);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Routes one complete PIN entry by pinType; for types 2 and 3 the entry is hashed and compared
     * with the stored hash. If no PIN was ever saved, the stored value defaults to "", so any
     * non-empty hash fails and the wrong-PIN message with its reset link appears.
     */
    private void handlePinInput(String pin) {
        if (pinType == 0) {
            handleNewPinConfirm(pin);
        } else if (pinType == 2) {
            String oldPin = DigestHelper.hash(pin);
            String currentPin = app.getSharedPreferences2().getString("PREF_PIN_HIDE_THREAD_CHAT", "");
            if (!TextUtils.isEmpty(oldPin) && oldPin.equals(currentPin)) {
                EventBus.getDefault().post(new ThreadListFragment.HideThreadEvent(pinType));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                showWrongPinMessage();
            }
        } else if (pinType == 3) {
            String oldPin = DigestHelper.hash(pin);
            String currentPin = app.getSharedPreferences2().getString("PREF_PIN_HIDE_THREAD_CHAT", "");
            if (!TextUtils.isEmpty(oldPin) && oldPin.equals(currentPin)) {
                EventBus.getDefault().post(new ThreadListFragment.HideThreadEvent(pinType, this.thread));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                DialogUtils.showDialog(this, pinDialogConfig);
                showWrongPinMessage();
            }
        } else if (pinType == 1) {
            // Change flow: step 0 checks the old PIN, step 1 takes a new one, step 2 confirms it;
            // a failure keeps the current step.
            if (pinStep == 0) {
                // Lần 1: xác minh PIN cũ
                String oldPin = DigestHelper.hash(pin);
                if (TextUtils.isEmpty(oldPin)) {
                    ToastUtil.showToast(getContext(), getString(R.string.e601_error_but_undefined));
                    return;
                }
                String currentPin = app.getSharedPreferences2().getString("PREF_PIN_HIDE_THREAD_CHAT", "");
                if (oldPin.equals(currentPin)) {
                    pinStep++;
                    tvTitlePIN.setText(activity.getString(R.string.enter_new_pin));
                    tvNotePin.setText(activity.getString(R.string.des_note_pin));
                } else {
                    tvNotePin.setText(activity.getString(R.string.incorrect_re_enter_pin));
                }
            } else if (pinStep == 1) {
                // Lần 2: nhập PIN mới
                String newPin = DigestHelper.hash(pin);
                if (TextUtils.isEmpty(newPin)) {
                    ToastUtil.showToast(getContext(), getString(R.string.e601_error_but_undefined));
                    return;
                }
                String currentPin = app.getSharedPreferences2().getString("PREF_PIN_HIDE_THREAD_CHAT", "");
                // A new PIN whose hash equals the stored one is refused with a toast and pinStep
                // stays 1.
                if (newPin.equals(currentPin)) {
                    ToastUtil.showToast(getContext(), getString(R.string.msg_duplicate_pin));
                } else {
                    pinStep++;
                    // Setting isConfirmingPin here makes step 2's handleNewPinConfirm go straight
                    // to the compare branch instead of recording again.
                    firstPin = pin;
                    isConfirmingPin = true;
                    tvTitlePIN.setText(R.string.reenter_new_pin);
                    tvNotePin.setText("");
                }
            } else if (pinStep == 2) {
                // Lần 3: xác nhận lại PIN mới
                handleNewPinConfirm(pin);
            }
        }
    }

    /**
     * Works in two calls for type 0: the first records the PIN, the second compares. Example: 1234
     * sets firstPin and asks again; 1234 again saves the hash and finishes; 1235 only shows an
     * error and keeps firstPin, so the next entry is compared with 1234 again.
     */
    private void handleNewPinConfirm(String pin) {
        if (isConfirmingPin) {
            if (pin.equals(firstPin)) {
                String hashNewPin = DigestHelper.hash(pin);
                app.getSharedPreferences2().edit().putString("PREF_PIN_HIDE_THREAD_CHAT", hashNewPin).apply();
                // A changed PIN returns to the previous screen with a toast; a newly created PIN
                // posts the event and closes the activity as an unlock would.
                if (pinType == 1) {
                    ToastUtil.showCustomImageToast(getContext(), getString(R.string.msg_change_pin_success));
                    activity.onBackPressed();
                } else {
                    EventBus.getDefault().post(new ThreadListFragment.HideThreadEvent(pinType));
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            } else {
                tvTitlePIN.setText(activity.getString(R.string.incorrect_re_enter_pin));
            }
        } else {
            firstPin = pin;
            isConfirmingPin = true;
            tvTitlePIN.setText(activity.getString(R.string.reenter_new_pin));
            tvNotePin.setText("");
        }

    }

    /**
     * Shows the wrong-PIN text followed by an underlined, coloured link that opens SettingActivity
     * with fragment 24 and reset_pin set.
     */
    private void showWrongPinMessage() {
        ClickableSpan resetPinSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Chuyển sang màn hình đặt lại PIN
                Intent intent = new Intent(activity, SettingActivity.class);
                intent.putExtra("fragment", 24);
                intent.putExtra("reset_pin", true);
                activity.startActivityOptional(intent, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        String normalText = activity.getString(R.string.enter_wrong_pin) + " ";
        String resetText = activity.getString(R.string.forget_pin_reset);
        String fullText = normalText + resetText;
        SpannableString spannable = new SpannableString(fullText);

        // Offsets count the trailing space in normalText, so the link covers only resetText.
        // Example: a 19-character prompt plus a space puts the span at [20, 20 + resetText
        // length).
        int resetStart = normalText.length();
        int resetEnd = resetStart + resetText.length();
        spannable.setSpan(resetPinSpan, resetStart, resetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int colorMocha = ContextCompat.getColor(activity, R.color.bg_mocha);
        spannable.setSpan(new ForegroundColorSpan(colorMocha), resetStart, resetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvNotePin.setText(spannable);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tvNotePin.setMovementMethod(LinkMovementMethod.getInstance());
        tvNotePin.setVisibility(View.VISIBLE);
    }

    // Check phần cứng vân tay và enroll
    private void checkFingerprintSupport() {
        // Any exception is swallowed, leaving both flags at their earlier values (false on first
        // run), which keeps fingerprint auth off.
        try {
            FingerprintManagerCompat fingerManager = FingerprintManagerCompat.from(activity);
            hasFingerprintHardware = fingerManager.isHardwareDetected();
            hasEnrolledFingerprints = fingerManager.hasEnrolledFingerprints();
        } catch (Exception e) {
        }
    }


    /**
     * Same link layout as showWrongPinMessage but with the forget-PIN prompt; it is shown up front
     * on the unlock screens.
     */
    private void showForgetPinMessage() {
        ClickableSpan resetPinSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Chuyển sang màn hình đặt lại PIN
                Intent intent = new Intent(activity, SettingActivity.class);
                intent.putExtra("fragment", 24);
                intent.putExtra("reset_pin", true);
                activity.startActivityOptional(intent, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        String normalText = activity.getString(R.string.des_forget_pin) + " ";
        String resetText = activity.getString(R.string.forget_pin_reset);
        String fullText = normalText + resetText;
        SpannableString spannable = new SpannableString(fullText);

        int resetStart = normalText.length();
        int resetEnd = resetStart + resetText.length();
        spannable.setSpan(resetPinSpan, resetStart, resetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int colorMocha = ContextCompat.getColor(activity, R.color.bg_mocha);
        spannable.setSpan(new ForegroundColorSpan(colorMocha), resetStart, resetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvNotePin.setText(spannable);
        tvNotePin.setMovementMethod(LinkMovementMethod.getInstance());
        tvNotePin.setVisibility(View.VISIBLE);
    }

    // Hàm bắt đầu xác thực vân tay
    private void startFingerprintAuth(boolean showMessage) {
        if (!hasFingerprintHardware || !useFingerprint) {
            return;
        }
        if (failedFingerprintAttempts >= 5) {
            activity.showErrorRes(R.string.fingerprint_too_many_error);
            return;
        }
        if (!hasEnrolledFingerprints) {
            if (showMessage)
                activity.showErrorRes(R.string.fingerprint_need_register);
            return;
        }
        fingerprintDialog = new FingerprintDialog(activity, this);
        fingerprintDialog.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts to BaseSlidingFragmentActivity, so hosting this fragment in another activity type
        // throws ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
        if (activity == null) return;
        app = (ApplicationController) activity.getApplication();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Keeps the keyboard open without resizing the layout; onDestroyView switches back to
            // ADJUST_RESIZE.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_pin_setting_v5, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            pinType = getArguments().getInt("type_pin");
            this.thread = (ThreadModel) getArguments().getSerializable("thread");
        }
        // Initial icon visibility from the global flag; onResume sets it again from pinType and
        // the saved preference.
        if (!AppConstants.LockFlags.fingerprintEnabled) {
            ivUseFingerprint.setVisibility(View.GONE);
        } else {
            ivUseFingerprint.setVisibility(View.VISIBLE);
        }
        UiUtils.showKeyboardFor(getActivity(), viewPIN);
        // Built here but shown only after a wrong PIN on type 3.
        DialogUtils.DialogConfig.Builder builder = new DialogUtils.DialogConfig.Builder(activity);
        builder.setStyle(0);
        builder.setCancelable(true);
        pinDialogConfig = builder.build();
        if (pinType == 0) {
            tvTitlePIN.setText(activity.getString(R.string.enter_new_pin));
            tvNotePin.setText(activity.getString(R.string.des_note_pin));
        } else if (pinType == 2 || pinType == 3) {
            String titlePin;
            // A thread of type 0 puts its name in the toolbar; otherwise the toolbar shows the
            // generic enter-PIN text.
            if (thread != null && thread.getThreadType() == 0) {
                titlePin = thread.getThreadName();
            } else {
                titlePin = activity.getString(R.string.enter_pin);
            }
            tvTitleToolbar.setText(titlePin);
            tvTitlePIN.setText(R.string.enter_pin);
            tvNotePin.setVisibility(View.VISIBLE);
            showForgetPinMessage();
        } else if (pinType == 1) {
            tvTitlePIN.setText(activity.getString(R.string.enter_old_pin));
        }

        viewPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the text length reaches the widget's digit count; the 300 ms delay
                // lets the last digit show, and the getView check skips the work if the view was
                // destroyed meanwhile.
                if (s != null && s.length() == viewPIN.getItemCount()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                viewPIN.clearText();
                                handlePinInput(s.toString());
                            }
                        }
                    }, 300);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        viewPIN.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key handles a full PIN through the same delayed path, and the length
                // check is repeated inside the runnable.
                if (actionId == EditorInfo.IME_ACTION_DONE && viewPIN.getText().length() == viewPIN.getItemCount()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The watcher may have handled and cleared this PIN already.
                            if (getView() != null && viewPIN.getText().length() == viewPIN.getItemCount()) {
                                String pin = viewPIN.getText().toString();
                                viewPIN.clearText();
                                handlePinInput(pin);
                            }
                        }
                    }, 300);
                    return true;
                }
                // Returning true consumes every editor action, not only a full-length Done.
                return true;
            }
        });
        // Vibrate khi get fingerprint
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is why the fingerprint callbacks check tvNotePin
        // for null.
        unbinder.unbind();
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        UiUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        // Cancels any open dialog when the screen leaves the foreground; onResume may open a fresh
        // one.
        if (fingerprintDialog != null) {
            fingerprintDialog.cancel();
            fingerprintDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so a change to the fingerprint setting elsewhere applies on
        // return.
        useFingerprint = app.getSharedPreferences2().getBoolean("PREF_PIN_USE_FINGERPRINT", false);
        checkFingerprintSupport();
        // Only the unlock types (2 and 3) offer fingerprint; the create and change flows always
        // hide the icon.
        if (pinType == 2 || pinType == 3) {
            startFingerprintAuth(false);
            if (useFingerprint) {
                ivUseFingerprint.setVisibility(View.VISIBLE);
            } else {
                ivUseFingerprint.setVisibility(View.GONE);
            }
        } else {
            ivUseFingerprint.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.icBackToolbar, R.id.ivUseFingerprint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.icBackToolbar:
                getActivity().onBackPressed();
                break;
            case R.id.ivUseFingerprint:
                startFingerprintAuth(true);
                break;
        }
    }

    @Override
    public void onHelp(int helpCode, CharSequence helpMsg) {

    }

    /**
     * Cancels the dialog and shows the system message in place of the PIN note.
     */
    @Override
    public void onError(int errorCode, CharSequence errorMsg) {
        if (fingerprintDialog != null) {
            fingerprintDialog.cancel();
        }
        if (tvNotePin != null)
            tvNotePin.setText(errorMsg);
    }

    @Override
    public void onFailed() {
        // Vibrate khi fail Fingerprint
        if (vibrator != null)
            vibrator.vibrate(new long[]{0, 50, 250, 50, 250}, -1);
        // The fifth failure closes the dialog and shows the limit message; startFingerprintAuth
        // then refuses to reopen it.
        failedFingerprintAttempts++;
        if (failedFingerprintAttempts >= 5) {
            if (fingerprintDialog != null) {
                fingerprintDialog.cancel();
            }
            if (tvNotePin != null)
                tvNotePin.setText(R.string.fingerprint_too_many_error);
        }
    }

    /**
     * A recognized fingerprint counts as an unlock: it posts the event with pinType only and
     * closes the activity.
     */
    @Override
    public void onSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // Vibrate khi success Fingerprint
        if (vibrator != null)
            vibrator.vibrate(new long[]{0, 50, 250}, -1);
        if (fingerprintDialog != null) {
            fingerprintDialog.cancel();
        }
        EventBus.getDefault().post(new ThreadListFragment.HideThreadEvent(pinType));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
