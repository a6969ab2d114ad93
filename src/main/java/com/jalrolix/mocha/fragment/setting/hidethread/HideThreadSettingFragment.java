/*
 * Settings screen for hidden chat threads: it reads the stored hide-thread PIN, enables or greys
 * out the PIN controls depending on whether one exists, and manages a use-fingerprint preference.
 * setupView reads the PIN and fingerprint support, onResume checks support again, and onPause
 * dismisses the fingerprint-registration dialog. Clicks on the bound views all go through
 * onViewClicked, which toggles the fingerprint preference, opens the PIN setting screen, resets
 * the PIN after confirmation, or shows an explanation popup.
 */
package com.jalrolix.mocha.fragment.setting.hidethread;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.fragment.setting.BaseSettingFragment;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.jalrolix.mocha.v5.ui.ExplainPopup;
import com.jalrolix.mocha.v5.widget.SwitchButton;

public class HideThreadSettingFragment extends BaseSettingFragment {

    private static final String TAG = HideThreadSettingFragment.class.getSimpleName();
    @BindView(R.id.tbUseFingerprint)
    SwitchButton tbUseFingerprint;
    @BindView(R.id.tvUseFingerprint)
    AppCompatTextView tvUseFingerprint;
    @BindView(R.id.llUseFingerprintAsPin)
    ConstraintLayout llUseFingerprintAsPin;
    @BindView(R.id.tvHelp)
    AppCompatTextView tvHelp;
    @BindView(R.id.icQuestion)
    AppCompatImageView icQuestion;
    @BindView(R.id.viewChangePIN)
    LinearLayoutCompat viewChangePin;
    @BindView(R.id.tvChangePIN)
    AppCompatTextView tvChangePin;
    @BindView(R.id.llResetPin)
    LinearLayoutCompat llResetPin;
    @BindView(R.id.tvTitleResetPin)
    AppCompatTextView tvTitleResetPin;
    @BindView(R.id.icNextOne)
    AppCompatImageView icNextOne;
    @BindView(R.id.icNextTwo)
    AppCompatImageView icNextTwo;
    /**
     * Cached copy of PREF_PIN_HIDE_THREAD_CHAT; an empty string means no PIN is set.
     */
    String pin;

    /**
     * Both flags start false and keep their previous values when the fingerprint check throws, so
     * the option stays hidden unless a check succeeds.
     */
    private boolean fingerprintHardwareDetected = false;
    private boolean fingerprintEnrolled = false;
    private ConfirmDialog fingerprintDialog = null;

    private void checkFingerprintSupport() {
        try {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(activity);
            fingerprintHardwareDetected = fingerprintManager.isHardwareDetected();
            fingerprintEnrolled = fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception e) {

        }
    }

    private void dismissFingerprintDialog() {
        try {
            if (fingerprintDialog != null) {
                fingerprintDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The Object argument only matches the dialog's positive-callback signature and is ignored;
     * any exception from starting the settings screen is swallowed.
     */
    private void openSecuritySettings(Object object) {
        try {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    public static HideThreadSettingFragment newInstance() {
        return new HideThreadSettingFragment();
    }

    /**
     * Runs after the switch has already changed state. Without hardware nothing is stored; when
     * the switch is on but no fingerprint is enrolled, the register dialog is shown, the switch is
     * turned back off and false is stored; otherwise the switch state is stored.
     */
    private void updateFingerprintPreference() {
        if (!fingerprintHardwareDetected) {
            return;
        }

        if (tbUseFingerprint.isChecked()) {
            if (!fingerprintEnrolled) {
                showFingerprintRegisterDialog();
                tbUseFingerprint.setChecked(false);
                app.getPref().edit().putBoolean("PREF_PIN_USE_FINGERPRINT", false).apply();
            } else {
                app.getPref().edit().putBoolean("PREF_PIN_USE_FINGERPRINT", true).apply();
                activity.showErrorRes(R.string.setup_successfull);
            }

        } else {
            app.getPref().edit().putBoolean("PREF_PIN_USE_FINGERPRINT", false).apply();
        }
    }


    /**
     * Switches the three labels between the send and disabled text colours and sets the enabled
     * state of the fingerprint, change-PIN and reset-PIN views. Only the disabling branch also
     * disables icQuestion and applies the disabled tint to the question and two arrow icons.
     */
    private void setPinItemsEnabled(boolean enable) {
        if (enable) {
            tvUseFingerprint.setTextColor(ContextCompat.getColor(activity, R.color.text_message_send));
            tvChangePin.setTextColor(ContextCompat.getColor(activity, R.color.text_message_send));
            tvTitleResetPin.setTextColor(ContextCompat.getColor(activity, R.color.text_message_send));

            tbUseFingerprint.setEnabled(true);
            llUseFingerprintAsPin.setEnabled(true);
            tvChangePin.setEnabled(true);
            llResetPin.setEnabled(true);
            viewChangePin.setEnabled(true);
        } else {

            tvUseFingerprint.setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
            tvChangePin.setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
            tvTitleResetPin.setTextColor(ContextCompat.getColor(activity, R.color.text_disable));

            tbUseFingerprint.setEnabled(false);
            llUseFingerprintAsPin.setEnabled(false);
            tvChangePin.setEnabled(false);
            llResetPin.setEnabled(false);
            viewChangePin.setEnabled(false);
            icQuestion.setEnabled(false);

            icQuestion.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_disable), PorterDuff.Mode.SRC_IN);
            icNextOne.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_disable), PorterDuff.Mode.SRC_IN);
            icNextTwo.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_disable), PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * Kept in a field so onPause can dismiss it; the positive button opens the system security
     * settings.
     */
    private void showFingerprintRegisterDialog() {
        fingerprintDialog = new ConfirmDialog(activity, true);
        fingerprintDialog.setTitleText(getString(R.string.popup_fingerprint_register));
        fingerprintDialog.setMessage(getString(R.string.fingerprint_need_register));
        fingerprintDialog.setNegativeText(getString(R.string.cancel));
        fingerprintDialog.setPositiveText(getString(R.string.title_message_setting));
        fingerprintDialog.setPositiveCallback(this::openSecuritySettings);
        fingerprintDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        // Dismissed before the fragment pauses so the dialog does not remain open over a paused
        // screen.
        dismissFingerprintDialog();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume, so fingerprints enrolled in the security settings opened
        // from the dialog are picked up when the user comes back.
        checkFingerprintSupport();
    }

    @Optional
    @OnClick({R.id.tbUseFingerprint, R.id.viewChangePIN, R.id.llUseFingerprintAsPin, R.id.llResetPin, R.id.icQuestion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tbUseFingerprint:
                updateFingerprintPreference();
                break;
            case R.id.viewChangePIN:
                if (activity instanceof SettingActivity) {
                    ((SettingActivity) activity).showPinSettingFragment();
                }
                break;
            case R.id.llUseFingerprintAsPin:
                // A tap on the row flips the switch first, then applies the same logic as a direct
                // toggle.
                tbUseFingerprint.setChecked(!tbUseFingerprint.isChecked());
                updateFingerprintPreference();
                break;
            case R.id.llResetPin:
                DialogConfirm confirmDialog = DialogConfirm.newInstance(getString(R.string.reset_pin),
                        getString(R.string.delete_pin_hidden_thread), 0, R.string.cancel, R.string.reset);
                confirmDialog.setListener(new BaseDialog.Listener() {
                    @Override
                    public void onOptionSelected(int position) {
                        // Clears the stored PIN and the cached copy, lets the thread business
                        // react to the reset, and, since pin is now empty, greys out the PIN
                        // controls.
                        app.getPref().edit().putString("PREF_PIN_HIDE_THREAD_CHAT", "").apply();
                        pin = "";
                        app.getThreadBusiness().onHidePinReset(activity);
                        setPinItemsEnabled(!TextUtils.isEmpty(pin));
                        activity.showErrorRes(R.string.msg_reset_pin_success);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirmDialog.show(getChildFragmentManager(), "");
                break;
            case R.id.icQuestion:
                // Vertical position for the popup: reset row Y plus app bar height plus the icon's
                // Y inside its parent, e.g. 300 + 150 + 20 gives 470.
                float y = llResetPin.getY() + appBarLayout.getHeight() + icQuestion.getY();
                ExplainPopup.show(settingActivity, getString(R.string.reset_pin_des), icQuestion.getX(), y, icQuestion);
                break;
            default:
                break;
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupView(View rootView) {
        setTitle(R.string.hide_thread_chat);

        // With no stored PIN the PIN controls are disabled and the help text is shown below.
        pin = app.getPref().getString("PREF_PIN_HIDE_THREAD_CHAT", "");
        setPinItemsEnabled(!TextUtils.isEmpty(pin));

        checkFingerprintSupport();
        if (!fingerprintHardwareDetected) {
            llUseFingerprintAsPin.setVisibility(View.GONE);
        } else {
            llUseFingerprintAsPin.setVisibility(View.VISIBLE);
            // Despite its name, this local holds the fingerprint preference used to set the
            // switch.
            boolean threadIsHidden = app.getPref().getBoolean("PREF_PIN_USE_FINGERPRINT",
                    false);
            tbUseFingerprint.setChecked(threadIsHidden);
        }

        if (TextUtils.isEmpty(pin)) {
            tvHelp.setVisibility(View.VISIBLE);
        } else {
            tvHelp.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hide_conversation_setting_v5;
    }
}
