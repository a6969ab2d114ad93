/*
 * Runs an app-lock screen that either asks for a passcode or fingerprint to unlock, or shows the
 * lock settings: enable, change passcode, auto-lock delay and fingerprint use. One integer mode
 * picks what is shown. updateView redraws the layout from that mode, and the passcode and
 * fingerprint callbacks change the mode before asking for a redraw. Settings are read and written
 * through a lock settings object taken from the application controller in onCreate. That object
 * must exist before any other method runs. onResume re-reads fingerprint support and can switch to
 * the confirm-on-resume mode when the lock is active.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.chat.LockSettingsStore;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.FingerprintDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.RadioSelectDialog;
import com.jalrolix.mocha.v5.ui.ExplainPopup;
import com.jalrolix.mocha.v5.ui.ToastUtil;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import com.jalrolix.mocha.v5.widget.ViewPIN;

import com.jalrolix.mocha.helper.UiUtils;

/**
 * Acts as its own click listener for the settings rows and as the callback target for
 * FingerprintDialog results.
 */
public class LockAppActivity extends BaseSlidingFragmentActivity implements View.OnClickListener, FingerprintDialog.FingerprintCallback {
    private static final String TAG = LockAppActivity.class.getSimpleName();

    private ViewPIN pinView;
    private AppCompatTextView fingerprintText;
    private AppCompatTextView resetPinText;
    private AppCompatTextView autoLockTitleText;
    private AppCompatTextView titleText;
    private AppCompatImageView questionIcon;
    private AppCompatImageView nextIcon;
    private ConstraintLayout codeLayout;
    private LinearLayoutCompat settingLayout;
    private ConstraintLayout enableLayout;
    private LinearLayoutCompat changePassLayout;
    private ConstraintLayout changeTimeLayout;
    private ConstraintLayout fingerprintLayout;
    private SwitchButton enableToggle;
    private SwitchButton fingerprintToggle;
    private AppCompatTextView autoLockDescText;
    private AppCompatTextView labelText;
    private ImageView logoIcon;
    private ImageView fingerprintIcon;

    // 1 settings, 2 confirm passcode, 3 old passcode, 4 new passcode, 5 repeat new passcode,
    // 6 back leaves the screen, 7 confirm passcode on resume
    private int screenMode;
    /**
     * True only while the flow started from the change-passcode row; it chooses which success
     * toast follows a matching repeat entry.
     */
    private boolean changingPass = false;
    /**
     * Set by a step that changed the mode, so the delayed task that clears the PIN also redraws;
     * wrong entries leave it false and only clear the field.
     */
    private boolean refreshPending;
    /**
     * The first new passcode, kept until the repeat entry is compared against it.
     */
    private String savedPassCode;
    private ApplicationController applicationController;
    private LockSettingsStore lockSettings;
    /**
     * Created in onResume and set to null in onPause, so delayed PIN clearing is only queued while
     * the screen is in the foreground.
     */
    private Handler handler;

    // Fingerprint
    private boolean fingerprintAvailable = false;
    private boolean fingerprintEnrolled = false;
    private FingerprintDialog fingerprintDialogHelper;
    private com.jalrolix.mocha.ui.dialog.ConfirmDialog fingerprintRegisterDialog = null;
    /**
     * Failed fingerprint attempts; at 5 or more, startFingerprintAuth stops opening the dialog. It
     * survives recreation through the saved state and starts at 0 on a fresh launch.
     */
    private int fingerprintErrorCount = 0;
    // Vibrator
    private Vibrator vibrator;

    /**
     * Looks up every view once; updateView and the listeners depend on these fields, so this must
     * run before either.
     */
    private void bindViews() {
        findViewById(R.id.icBackToolbar).setOnClickListener(view -> onBackPressed());
        pinView = findViewById(R.id.viewPIN);
        fingerprintText = findViewById(R.id.app_lock_setting_fingerprint_tv);
        resetPinText = findViewById(R.id.txtResetPin);
        autoLockTitleText = findViewById(R.id.txtAutoLockTitle);
        titleText = findViewById(R.id.txtTitleToolbar);
        titleText.setText(R.string.lock_app_title);
        questionIcon = findViewById(R.id.icQuestionLockApp);
        nextIcon = findViewById(R.id.icNext);
        settingLayout = findViewById(R.id.app_lock_setting_layout);
        codeLayout = findViewById(R.id.app_lock_code_layout);
        enableLayout = findViewById(R.id.app_lock_setting_enable_layout);
        changePassLayout = findViewById(R.id.app_lock_setting_change_pass_layout);
        changeTimeLayout = findViewById(R.id.app_lock_setting_change_time_layout);
        fingerprintLayout = findViewById(R.id.app_lock_setting_fingerprint_layout);
        enableToggle = findViewById(R.id.app_lock_setting_enable_toggle);
        fingerprintToggle = findViewById(R.id.app_lock_setting_fingerprint_toggle);
        autoLockDescText = findViewById(R.id.txtAutoLockTitleDes);
        labelText = findViewById(R.id.app_lock_label);
        logoIcon = findViewById(R.id.imv_login_logo);
        fingerprintIcon = findViewById(R.id.imv_fingerprint);
        setupViews();
    }

    private void bindListeners() {
        enableLayout.setOnClickListener(this);
        changeTimeLayout.setOnClickListener(this);
        changePassLayout.setOnClickListener(this);
        fingerprintIcon.setOnClickListener(this);
        fingerprintLayout.setOnClickListener(this);
        questionIcon.setOnClickListener(this);

        // Any change of the enable switch is routed to onEnableToggled, which turns it into a mode
        // change.
        enableToggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                onEnableToggled();
            }
        });

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submits as soon as the entered length equals the PIN box count, e.g. a 4-box
                // view submits on the fourth digit without a done key.
                if (s != null && (s.length() == pinView.getItemCount())) {
                    onPassCodeInputted(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard done action submits only a complete PIN; the listener returns true
                // in every case, so the action is always consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (pinView.getText().length() == pinView.getItemCount())
                        onPassCodeInputted(pinView.getText().toString());
                }
                return true;
            }


        });
    }

    // refresh Fingerprint
    private void refreshFingerprintState() {
        // Keeps the stored fingerprint flag consistent with the device, so later checks of
        // isFingerprintEnabled alone imply usable hardware and enrolled prints.
        try {
            // With the feature flag off, fingerprint is treated as absent and the stored
            // preference is forced off.
            if (!AppConstants.LockFlags.fingerprintEnabled) {
                fingerprintAvailable = false;
                fingerprintEnrolled = false;
                lockSettings.setFingerprintEnabled(false);
                return;
            }

            FingerprintManagerCompat fpManager = FingerprintManagerCompat.from(this);
            fingerprintAvailable = fpManager.isHardwareDetected();
            fingerprintEnrolled = fpManager.hasEnrolledFingerprints();

            boolean storedFlag = lockSettings.isFingerprintEnabled();
            // The stored flag stays true only if it was already on and the device has both
            // hardware and enrolled prints; it is never switched on here.
            if (!storedFlag || !fingerprintAvailable || !fingerprintEnrolled) {
                lockSettings.setFingerprintEnabled(false);
            } else {
                lockSettings.setFingerprintEnabled(true);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Called from onPause so the register prompt does not outlive the visible screen; failures
     * while dismissing are ignored.
     */
    private void dismissFingerprintRegisterDialog() {
        try {
            if (fingerprintRegisterDialog != null) {
                fingerprintRegisterDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Rebuilds the visible layout from screenMode and the current settings; called after every
     * mode change.
     */
    private void updateView() {
        // The fingerprint icon and logo appear only on the two unlock modes, and only when
        // hardware exists, the lock is active and fingerprint use is on.
        if (screenMode == 2 || screenMode == 7) {
            if (fingerprintAvailable && lockSettings.isLockActive() && lockSettings.isFingerprintEnabled()) {
                logoIcon.setVisibility(View.VISIBLE);
                fingerprintIcon.setVisibility(View.VISIBLE);
                labelText.setText(getString(R.string.confirm_fingerprint_or_passcode));
            } else {
                logoIcon.setVisibility(View.GONE);
                fingerprintIcon.setVisibility(View.GONE);
            }
        } else {
            logoIcon.setVisibility(View.GONE);
            fingerprintIcon.setVisibility(View.GONE);
        }

        // Mode 1 shows the settings list; every row and its text are enabled or greyed out from
        // the single enabled flag.
        if (screenMode == 1) {
            codeLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);
            enableToggle.setChecked(lockSettings.isEnabled());
            changePassLayout.setEnabled(lockSettings.isEnabled());
            changeTimeLayout.setEnabled(lockSettings.isEnabled());

            fingerprintLayout.setEnabled(lockSettings.isEnabled());
            fingerprintText.setEnabled(lockSettings.isEnabled());
            fingerprintToggle.setEnabled(lockSettings.isEnabled());

            autoLockDescText.setEnabled(lockSettings.isEnabled());
            autoLockTitleText.setEnabled(lockSettings.isEnabled());
            resetPinText.setEnabled(lockSettings.isEnabled());
            questionIcon.setEnabled(lockSettings.isEnabled());
            // Disabled icons get a grey tint; enabling clears the tint again.
            if (!lockSettings.isEnabled()) {
                questionIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_disable), PorterDuff.Mode.SRC_IN);
                nextIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_disable), PorterDuff.Mode.SRC_IN);
            } else {
                questionIcon.clearColorFilter();
                nextIcon.clearColorFilter();
            }
            autoLockDescText.setText(String.format(getString(R.string.lock_app_setting_change_time_value), lockSettings.getAutoLockLabel()));

            // The fingerprint row is hidden without hardware; the switch shows on only when prints
            // are enrolled and the setting is on.
            if (fingerprintAvailable) {
                fingerprintLayout.setVisibility(View.VISIBLE);
                if (fingerprintEnrolled && lockSettings.isFingerprintEnabled()) {
                    fingerprintToggle.setChecked(true);
                } else {
                    fingerprintToggle.setChecked(false);
                }
            } else {
                fingerprintLayout.setVisibility(View.GONE);
            }
        } else {
            codeLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            // Focus and the keyboard are requested 250 ms later, after the code layout has become
            // visible.
            codeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pinView != null) {
                        pinView.requestFocus();
                        pinView.setFocusable(true);
                        UiUtils.showKeyboardFor(getApplicationContext(), pinView);
                    }
                }
            }, 250);
            settingLayout.setVisibility(View.GONE);
            // Chooses the prompt: mode 5 repeat new, 3 old, 4 new; unlock modes mention
            // fingerprint only under the same condition as the icon.
            if (screenMode == 5) {
                labelText.setText(R.string.lock_app_label_change_new_re);
            } else if (screenMode == 3) {
                labelText.setText(R.string.lock_app_label_change_old);
            } else if (screenMode == 4) {
                labelText.setText(R.string.lock_app_label_change_new);
            } else if (screenMode == 2 || screenMode == 7) {
                if (fingerprintAvailable && lockSettings.isLockActive() && lockSettings.isFingerprintEnabled()) {
                    labelText.setText(getString(R.string.confirm_fingerprint_or_passcode));
                } else {
                    labelText.setText(R.string.lock_app_label);
                }
            } else {
                labelText.setText(R.string.lock_app_label);
            }
        }
    }

    /**
     * Restores the mode and error count after recreation; on a fresh start the mode comes from the
     * launching intent and defaults to 2, the unlock prompt.
     */
    private void readState(Bundle bundle) {
        if (bundle != null) {
            // rebuild UI state
            screenMode = bundle.getInt("fragment");
            fingerprintErrorCount = bundle.getInt("fingerprint_error");
        } else {
            // initialize mode from intent extras
            screenMode = getIntent().getIntExtra("fragment", 2);
            fingerprintErrorCount = 0;
        }
    }

    /**
     * The showToast flag is true only for a tap on the fingerprint icon, so the automatic start
     * from onResume stays silent when no prints are enrolled.
     */
    private void startFingerprintAuth(boolean showToast) {
        if (fingerprintAvailable && lockSettings.isFingerprintEnabled()) {
            // Once 5 failures are counted, only the warning text is shown and no new dialog opens.
            if (fingerprintErrorCount >= 5) {
                if (labelText != null) {
                    labelText.setText(getString(R.string.fingerprint_too_many_error));
                }
            } else {
                if (fingerprintEnrolled) {
                    // A new dialog is created on each start; onPause cancels it and drops the
                    // reference.
                    fingerprintDialogHelper = new FingerprintDialog(LockAppActivity.this, LockAppActivity.this);
                    fingerprintDialogHelper.show();
                } else if (showToast) {
                    ToastUtil.showToast(LockAppActivity.this, getString(R.string.fingerprint_need_register));
                }

            }

        }
    }

    /**
     * Handles one complete PIN according to the mode. Example for a new passcode: mode 4 stores
     * the PIN and moves to 5; the repeat in mode 5 matches, is saved and moves to 1. A different
     * repeat shows the wrong-code toast and stays in 5.
     */
    private void onPassCodeInputted(String passCode) {
        // Reset first so only a branch that changes the mode triggers a redraw in the delayed task
        // at the end.
        refreshPending = false;
        if (screenMode == 4) {
            savedPassCode = passCode;
            screenMode = 5;
            refreshPending = true;
        } else if (screenMode == 5) {
            if (passCode.equals(savedPassCode)) {
                lockSettings.setPassCode(passCode);
                screenMode = 1;
                refreshPending = true;
                if (changingPass) {
                    ToastUtil.showCustomImageToast(getApplicationContext(), getString(R.string.lock_app_setting_success_change_pass));
                    codeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.hideKeyboardFor(pinView, applicationController);
                        }
                    }, 250);
                } else {
                    ToastUtil.showCustomImageToast(getApplicationContext(), getString(R.string.lock_app_setting_success_new_pass));
                    codeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.hideKeyboardFor(pinView, applicationController);
                        }
                    }, 250);
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.lock_app_wrong_code));
            }
        } else {
            // Modes other than 4 and 5 check the entry against the stored passcode.
            boolean correct = lockSettings.checkPassCode(passCode);
            if (correct) {
                // Mode 2 unlocks and closes the screen at once and returns early, so no delayed
                // clear is queued.
                if (screenMode == 2) {
                    hideKeyboardDelayed();
                    lockSettings.unlock();
                    finish();
                    return;
                } else {
                    // A correct old passcode in mode 3 leads to new-passcode entry.
                    if (screenMode == 3) {
                        screenMode = 4;
                    } else {
                        // Mode 7 unlocks but stays open and returns to the settings list.
                        if (screenMode == 7) {
                            screenMode = 1;
                            hideKeyboardDelayed();
                            lockSettings.unlock();
                        } else {
                            screenMode = 1;
                            codeLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtils.hideKeyboardFor(pinView, applicationController);
                                }
                            }, 250);
                        }
                    }
                }
                refreshPending = true;
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.lock_app_wrong_code));
            }
        }

        Logger.debug(TAG, "onPassCodeInputted");
        // Clears the PIN boxes 300 ms later for every entry, right or wrong, and redraws only if
        // the mode changed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinView.clear();
                if (refreshPending)
                    updateView();
            }
        }, 300);
    }

    /**
     * The switch is not clickable itself, so this row handler sets both the switch and the stored
     * flag.
     */
    private void toggleFingerprint() {
        if (lockSettings == null || !fingerprintAvailable) return;

        if (fingerprintToggle.isChecked()) {
            // Turning OFF
            fingerprintToggle.setChecked(false);
            lockSettings.setFingerprintEnabled(false);
        } else {
            // Turning ON → require system fingerprint registration
            if (!fingerprintEnrolled) {
                showFingerprintRegisterDialog();
                fingerprintToggle.setChecked(false);
                lockSettings.setFingerprintEnabled(false);
            } else {
                fingerprintToggle.setChecked(true);
                lockSettings.setFingerprintEnabled(true);
            }
        }
    }

    /**
     * @return 0 → 100ms
     * 1 → 5000ms
     * 2 → 10000ms
     * 3 → 30000ms
     * 4 → 60000ms
     */
    private int timeToIndex(long time) {
        if (time <= 100) return 0;
        if (time <= 5_000) return 1;
        if (time <= 10_000) return 2;
        if (time <= 30_000) return 3;
        return 4;
    }

    /**
     * Reverse of timeToIndex; any index outside 0 to 4 falls back to 100 ms.
     */
    private long indexToTime(int index) {
        switch (index) {
            case 0:
                return 100L;
            case 1:
                return 5_000L;
            case 2:
                return 10_000L;
            case 3:
                return 30_000L;
            case 4:
                return 60_000L;
            default:
                return 100L;
        }
    }

    /**
     * Opens the choice list preselected from the stored delay; the pick is saved as milliseconds
     * and the description text is refreshed at once.
     */
    private void showChangeTimeDialog() {
        RadioSelectDialog radioDialog = RadioSelectDialog.newInstance(
                3, timeToIndex(lockSettings.getAutoLockTime()),
                R.string.lock_app_setting_change_time);
        radioDialog.setListener(new BaseDialog.Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOptionSelected(int index) {
                lockSettings.setAutoLockTime(indexToTime(index));
                autoLockDescText.setText(String.format(getString(R.string.lock_app_setting_change_time_value), lockSettings.getAutoLockLabel()));
            }
        });
        radioDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Switching on does not store the enabled flag here; it opens new-passcode entry (mode 4).
     * Switching off disables the lock and shows the settings again.
     */
    private void onEnableToggled() {
        if (enableToggle.isChecked()) {
            screenMode = 4;
            updateView();
        } else {
            lockSettings.setEnabled(false);
            screenMode = 1;
            updateView();
        }
    }

    /**
     * Builds a confirm prompt whose positive button opens the system security settings; if no
     * activity can handle that intent, the exception is ignored. On return, onResume re-reads
     * enrollment.
     */
    private void showFingerprintRegisterDialog() {

        fingerprintRegisterDialog = new com.jalrolix.mocha.ui.dialog.ConfirmDialog(LockAppActivity.this, true);
        fingerprintRegisterDialog.setTitleText(getString(R.string.popup_fingerprint_register));
        fingerprintRegisterDialog.setMessage(getString(R.string.fingerprint_need_register));
        fingerprintRegisterDialog.setNegativeText(getString(R.string.cancel));
        fingerprintRegisterDialog.setPositiveText(getString(R.string.title_message_setting));
        fingerprintRegisterDialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object value) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    startActivity(intent);
                } catch (Exception ignored) {

                }
            }
        });
        fingerprintRegisterDialog.show();
    }

    /**
     * Clears the shown flag that onCreate set, so the lock settings know this screen is gone.
     */
    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        lockSettings.setLockActivityShown(false);
        super.onDestroy();
    }

    /**
     * Stops fingerprint listening and closes the register prompt when the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        handler = null;
        if (fingerprintDialogHelper != null) {
            fingerprintDialogHelper.cancel();
            fingerprintDialogHelper = null;
        }
        dismissFingerprintRegisterDialog();
        super.onPause();
    }

    /**
     * The PIN is cleared first on every back press, whatever the mode.
     */
    @Override
    public void onBackPressed() {
        pinView.clear();
        // Only settings (1) and mode 6 leave the screen the normal way.
        if (screenMode == 1
                || screenMode == 6) {
            super.onBackPressed();
        } else {
            // In the unlock modes back does not reveal the app: it opens the home screen, marks
            // the account locked and finishes. The finally block does this even if starting home
            // fails.
            if (screenMode == 2 || screenMode == 7) {
                UiUtils.hideKeyboardFor(pinView, LockAppActivity.this);
                try {
                    Intent startMain = new Intent();
                    startMain.setAction(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startActivity(startMain);
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                } finally {
                    applicationController.getAccountBusiness().setLocked(true);
                    finish();
                }

            } else {
                UiUtils.hideKeyboardFor(pinView, LockAppActivity.this);
                screenMode = 1;
                updateView();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_lock_setting_enable_layout -> {
                // Flips the switch for a tap anywhere on the row, and marks the coming passcode as
                // a new one, not a change.
                enableToggle.setChecked(!enableToggle.isChecked());
                changingPass = false;
            }
            case R.id.app_lock_setting_change_pass_layout -> {
                // Changing the passcode starts with the old one (mode 3).
                screenMode = 3;
                changingPass = true;
                updateView();
            }
            case R.id.app_lock_setting_change_time_layout -> showChangeTimeDialog();
            case R.id.app_lock_setting_fingerprint_layout -> toggleFingerprint();
            case R.id.ab_back_btn -> onBackPressed();
            case R.id.icQuestionLockApp -> {
                // Places the explanation popup by adding the icon's position, the app bar height
                // and the change-time row's offset.
                float y = questionIcon.getY() + findViewById(R.id.appBar).getHeight() + changeTimeLayout.getY();
                ExplainPopup.show(this, getString(R.string.lock_app_setting_note), questionIcon.getX(), y, questionIcon);
            }
            case R.id.imv_fingerprint -> {
                startFingerprintAuth(true);
            }
        }
    }

    /**
     * The order matters: lock settings are taken before refreshFingerprintState uses them, the
     * mode is read before the first updateView, and views are bound before updateView and the
     * listeners touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_activity);
        applicationController = (ApplicationController) getApplicationContext();
        lockSettings = applicationController.getNotificationListener();
        refreshFingerprintState();
        readState(savedInstanceState);
        setToolBar(findViewById(R.id.tool_bar));
        applyStatusBarTheme(true);
        setupDefaults();
        bindViews();
        // Marks this screen as shown; onDestroy clears the mark.
        lockSettings.setLockActivityShown(true);
        updateView();
        bindListeners();
        onStringSignal(TAG);
        // init vibrator
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Leaves taps to the fingerprint row, whose handler keeps the switch and the stored flag
        // in step.
        fingerprintToggle.setClickable(false);
    }

    @Override
    public void onResume() {
        // A new handler per resume pairs with onPause setting it to null.
        handler = new Handler();
        super.onResume();
        // Re-read each resume, since fingerprints may have been enrolled or removed in system
        // settings meanwhile.
        refreshFingerprintState();

        // Any screen other than the plain unlock prompt becomes confirm-on-resume (mode 7) while
        // the lock is active, so the settings cannot be reached without confirming.
        if (screenMode != 2 && lockSettings.isLockActive()) {
            screenMode = 7;
            updateView();
        }

        // Fingerprint listening starts by itself on the unlock modes, without the not-enrolled
        // toast.
        if (screenMode == 2 ||
                (screenMode == 7 && lockSettings.isLockActive())) {
            startFingerprintAuth(false);
        }
    }

    /**
     * Saves mode and error count under the keys readState reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("fragment", screenMode);
        outState.putInt("fingerprint_error", fingerprintErrorCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setupDefaults() {
    }

    private void setupViews() {
    }

    // fingerprint auth callbacks
    @Override
    public void onSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        if (vibrator != null) {
            vibrator.vibrate(
                    new long[]{0L, 50, 250}, -1
            );

        }
        if (fingerprintDialogHelper != null) {
            fingerprintDialogHelper.cancel();
        }

        if (screenMode == 2) {
            if (lockSettings != null) {
                lockSettings.unlock();
            }
            refreshPending = true;
            finish();
        } else if (screenMode == 7) {
            screenMode = 1;
            if (lockSettings != null) {
                lockSettings.unlock();
            }
            refreshPending = true;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pinView.clear();
                        if (refreshPending)
                            updateView();
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onHelp(int helpMsgId, CharSequence helpString) {
    }

    /**
     * Stops listening and shows the error text from the fingerprint system in the prompt label.
     */
    @Override
    public void onError(int errorMsgId, CharSequence errString) {
        if (fingerprintDialogHelper != null) {
            fingerprintDialogHelper.cancel();
        }

        if (labelText != null) {
            labelText.setText(errString);
        }
    }

    /**
     * A longer, double vibration marks a failed match. The fifth failure closes the dialog and
     * shows the too-many-errors text; later starts are refused while the count stays at 5 or more.
     */
    @Override
    public void onFailed() {
        if (vibrator != null) {
            vibrator.vibrate(
                    new long[]{0L, 50, 250, 50, 250}, -1
            );
        }
        fingerprintErrorCount++;

        if (fingerprintErrorCount >= 5) {
            if (fingerprintDialogHelper != null)
                fingerprintDialogHelper.cancel();
            if (labelText != null)
                labelText.setText(R.string.fingerprint_too_many_error);
        }
    }

    @Override
    public void finish() {

        super.finish();
    }

}
