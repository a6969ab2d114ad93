/*
 * Shows the call-and-message settings screen, loading each switch from AppSettings and writing
 * changes back. The reply-SMS and keyboard-send switches and the font size are saved straight to
 * preferences. The two SMS-out switches first call UserApi and store the new value only once the
 * server confirms; with no network, or on an error, the switch is flipped back. Row taps go
 * through onClick, which either flips the row's switch or opens a dialog, and switch changes flow
 * through checked-change listeners into the save or API methods. The revertingToggle flag is
 * shared by the rollback paths and the listeners so that a rollback does not start another
 * request.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat.AppSettings;
import app.chat.SessionManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.api.UserApi;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.ConfirmDialog;
import com.jalrolix.mocha.v5.dialog.RadioSelectDialog;
import com.jalrolix.mocha.v5.widget.SwitchButton;

public class CallMessageSettingFragment extends BaseSettingFragment implements View.OnClickListener {

    // ===== Domain =====
    private SessionManager settings;
    /**
     * Preference store read in applySettings and written by the save paths and the API success
     * callbacks; obtained in onAttach.
     */
    private AppSettings preferences;

    // ===== Views =====
    private ConstraintLayout replySmsLayout;
    private ConstraintLayout autoSmsOutLayout;
    private ConstraintLayout receiveSmsOutLayout;
    private ConstraintLayout keyboardSendLayout;
    private ConstraintLayout fontSizeLayout;
    private ConstraintLayout deleteDataLayout;

    private SwitchButton replySmsToggle;
    private SwitchButton autoSmsOutToggle;
    private SwitchButton receiveSmsOutToggle;
    private SwitchButton keyboardSendToggle;

    // Set while an SMS-out switch is being flipped back, so its listener does not act on it.
    private boolean revertingToggle;

    private AppCompatTextView fontSizeText;

    // ===== Factory =====

    public static CallMessageSettingFragment newInstance() {
        return new CallMessageSettingFragment();
    }

    // ===== Initialization =====

    private void applySettings() {
        // Non-operator numbers lose all three SMS rows. For operator numbers, the reply row's
        // visibility depends on whether SMS-in is enabled on the account, and the two SMS-out rows
        // keep their layout visibility.
        if (settings.isOperatorPhone()) {
            boolean isOperator = app.getAccountBusinessSafe().isSmsInEnabled();
            if(isOperator){
                replySmsLayout.setVisibility(View.VISIBLE);
            } else {
                replySmsLayout.setVisibility(View.GONE);
            }
        } else {
            autoSmsOutLayout.setVisibility(View.GONE);
            replySmsLayout.setVisibility(View.GONE);
            receiveSmsOutLayout.setVisibility(View.GONE);
        }
        // These setChecked calls run before setListeners attaches the checked-change listeners, so
        // loading saved values neither writes them back nor calls the SMS-out APIs.
        replySmsToggle.setChecked(preferences.isReplySmsEnabled());
        autoSmsOutToggle.setChecked(preferences.isAutoSmsOutEnabled());
        receiveSmsOutToggle.setChecked(preferences.isReceiveSmsOutEnabled());
        keyboardSendToggle.setChecked(preferences.isKeyboardSendEnabled());
        updateFontSizeLabel();
        // Applied last, so whatever the branches above decided, the reply-SMS and receive-SMS-out
        // rows end up hidden; only the auto-SMS-out row can stay visible, and only for operator
        // numbers.
        replySmsLayout.setVisibility(View.GONE);
        receiveSmsOutLayout.setVisibility(View.GONE);
    }

    private void updateFontSizeLabel() {
        String size;
        // Stored size is 1-based: 1 shows small, 2 shows medium, and any other value falls through
        // to large.
        if (preferences.getFontSize() == 1) {
            size = getString(R.string.setting_font_size_small);
        } else if (preferences.getFontSize() == 2) {
            size = getString(R.string.setting_font_size_medium);
        } else {
            size = getString(R.string.setting_font_size_large);
        }
        fontSizeText.setText(size);
    }

    // ===== View Binding =====

    private void bindViews(View view) {
        deleteDataLayout = view.findViewById(R.id.setting_delete_data);
        replySmsLayout = view.findViewById(R.id.setting_reply_sms);
        autoSmsOutLayout = view.findViewById(R.id.setting_auto_smsout);
        receiveSmsOutLayout = view.findViewById(R.id.setting_receive_smsout);
        keyboardSendLayout = view.findViewById(R.id.setting_keyboard_send);
        fontSizeLayout = view.findViewById(R.id.setting_font_size);

        replySmsToggle = view.findViewById(R.id.setting_reply_sms_toggle);
        autoSmsOutToggle = view.findViewById(R.id.setting_auto_smsout_toggle);
        receiveSmsOutToggle = view.findViewById(R.id.setting_receive_smsout_toggle);
        keyboardSendToggle = view.findViewById(R.id.setting_keyboard_send_toggle);

        AppCompatTextView fontSizeLabel = view.findViewById(R.id.setting_font_size_label);
        fontSizeText = view.findViewById(R.id.tvFontSizeInfor);

        // Runs after every view field above is assigned, since applySettings touches the layouts,
        // the switches and fontSizeText.
        applySettings();
    }

    // ===== Toggle Handlers =====

    private void onKeyboardSendChanged(SwitchButton buttonView, boolean isChecked) {
        saveKeyboardSend();
    }

    private void onAutoSmsOutChanged(SwitchButton buttonView, boolean isChecked) {
        // The switch state is read again inside toggleAutoSmsOut, so the isChecked argument is not
        // used here.
        toggleAutoSmsOut();
    }

    private void onReceiveSmsOutChanged(SwitchButton buttonView, boolean isChecked) {
        toggleReceiveSmsOut();
    }

    // ===== Auto SMS Out API =====

    private void toggleAutoSmsOut() {
        // Returns early while a rollback is in progress, so flipping the switch back after a
        // failure does not start a second request.
        if (revertingToggle) {
            return;
        }
        // Captured before the request and reused by both callbacks: success persists this value
        // and error restores its opposite. Example: switching on sends true; on error the switch
        // is set back to false, and on success preferences store true.
        boolean isChecked = autoSmsOutToggle.isChecked();

        // Without a connection no request is made, and the switch is flipped back under the
        // revertingToggle guard so it matches the stored value again.
        if (!NetworkUtils.isNetworkAvailable(settingActivity)) {
            settingActivity.showMessageOnUi(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
            revertingToggle = true;
            autoSmsOutToggle.setChecked(!isChecked);
            revertingToggle = false;
            return;
        }

        // The loading dialog stays up until one of the callbacks dismisses it.
        settingActivity.showLoadingDialogRes("", R.string.waiting);

        UserApi.AutoSmsOutCallback callback = new UserApi.AutoSmsOutCallback() {
            @Override
            public void onError(int errorCode) {
                settingActivity.dismissLoadingDialog();
                settingActivity.showMessageOnUi(getString(R.string.e601_error_but_undefined), Toast.LENGTH_SHORT);
                revertingToggle = true;
                autoSmsOutToggle.setChecked(!isChecked);
                revertingToggle = false;
            }

            @Override
            public void onSuccess() {
                settingActivity.showErrorRes(R.string.change_setting_success);
                settingActivity.dismissLoadingDialog();
                // The preference is written only here, after the server confirms, so a failed call
                // leaves the stored value unchanged.
                preferences.setAutoSmsOutEnabled(isChecked);
            }
        };

        UserApi.getInstance(app).setAutoSmsOut(isChecked, callback);
    }

    // ===== Preference Setters =====

    private void saveKeyboardSend() {
        boolean isChecked = keyboardSendToggle.isChecked();
        preferences.setKeyboardSendEnabled(isChecked);
    }

    // ===== Receive SMS Out API =====

    private void toggleReceiveSmsOut() {
        // Same guard-and-rollback flow as toggleAutoSmsOut, applied to the receive-SMS-out switch
        // and UserApi.setReceiveSmsOut.
        if (revertingToggle) {
            return;
        }
        boolean isChecked = receiveSmsOutToggle.isChecked();

        if (!NetworkUtils.isNetworkAvailable(settingActivity)) {
            settingActivity.showMessageOnUi(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
            revertingToggle = true;
            receiveSmsOutToggle.setChecked(!isChecked);
            revertingToggle = false;
            return;
        }

        settingActivity.showLoadingDialogRes("", R.string.waiting);

        UserApi.ReceiveSmsOutCallback callback = new UserApi.ReceiveSmsOutCallback() {
            @Override
            public void onError(int errorCode) {
                settingActivity.dismissLoadingDialog();
                settingActivity.showMessageOnUi(getString(R.string.e601_error_but_undefined), Toast.LENGTH_SHORT);
                revertingToggle = true;
                receiveSmsOutToggle.setChecked(!isChecked);
                revertingToggle = false;
            }

            @Override
            public void onSuccess() {
                settingActivity.showErrorRes(R.string.change_setting_success);
                settingActivity.dismissLoadingDialog();
                preferences.setReceiveSmsOutEnabled(isChecked);
            }
        };

        UserApi.getInstance(app).setReceiveSmsOut(isChecked, callback);
    }

    /**
     * The reply-SMS switch has no checked-change listener, so onClick calls this explicitly for
     * both the row and the switch itself.
     */
    private void saveReplySms() {
        boolean isChecked = replySmsToggle.isChecked();
        preferences.setReplySmsEnabled(isChecked);
    }

    // ===== Listeners =====

    private void setListeners() {
        replySmsLayout.setOnClickListener(this);
        autoSmsOutLayout.setOnClickListener(this);
        receiveSmsOutLayout.setOnClickListener(this);
        keyboardSendLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);

        // The auto and receive switches also get onClick, but their ids have no case there, so
        // their work happens only in the checked-change listeners below.
        replySmsToggle.setOnClickListener(this);
        autoSmsOutToggle.setOnClickListener(this);
        receiveSmsOutToggle.setOnClickListener(this);
        deleteDataLayout.setOnClickListener(this);

        // Keyboard send is saved locally on every change, including changes made by tapping its
        // row in onClick.
        keyboardSendToggle.setOnCheckedChangeListener((button, checked) ->
            onKeyboardSendChanged(button, checked)
        );

        autoSmsOutToggle.setOnCheckedChangeListener((button, checked) ->
            onAutoSmsOutChanged(button, checked)
        );

        receiveSmsOutToggle.setOnCheckedChangeListener((button, checked) ->
            onReceiveSmsOutChanged(button, checked)
        );
    }

    // ===== Lifecycle =====

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Resolved here so that applySettings, which runs from setupView, finds both ready.
        settings = app.getAccountBusinessSafe();
        preferences = AppSettings.getInstance(app);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_message_setting_v5;
    }

    @Override
    protected void setupView(View view) {
        // Binding and loading values must come before setListeners; see applySettings.
        bindViews(view);
        setTitle(R.string.setting_call_and_message);
        setListeners();
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_delete_data:
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.delete_data), getString(R.string.msg_confirm_delete_data),
                        0, R.string.delete, R.string.official_action_back);
                confirmDialog.setListener(new BaseDialog.Listener() {
                    @Override
                    public void onOptionSelected(int id) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show(getChildFragmentManager(), "");
                break;
            case R.id.setting_reply_sms:
                replySmsToggle.setChecked(!replySmsToggle.isChecked());
                saveReplySms();
                break;

            case R.id.setting_reply_sms_toggle:
                saveReplySms();
                break;

            case R.id.setting_auto_smsout:
                // Only the switch is flipped here; its checked-change listener carries out the
                // network check and the API call.
                autoSmsOutToggle.setChecked(!autoSmsOutToggle.isChecked());
                break;

            case R.id.setting_receive_smsout:
                receiveSmsOutToggle.setChecked(!receiveSmsOutToggle.isChecked());
                break;

            case R.id.setting_keyboard_send:
                keyboardSendToggle.setChecked(!keyboardSendToggle.isChecked());
                break;

            case R.id.setting_font_size:
                // Preferences number sizes from 1 and the dialog indexes options from 0. The
                // current size is shifted down by one to preselect it, and the chosen index is
                // shifted up by one on save. Example: stored 2 preselects index 1; picking index 0
                // stores 1, and updateFontSizeLabel shows small.
                RadioSelectDialog dialog = RadioSelectDialog.newInstance(4, preferences.getFontSize() - 1, R.string.setting_font_title_dialog);
                dialog.setListener(new BaseDialog.Listener() {
                    @Override
                    public void onOptionSelected(int id) {
                        preferences.setFontSize(id + 1);
                        updateFontSizeLabel();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show(getChildFragmentManager(), "Dialog radio select ");
                break;

            default:
                break;
        }
    }
}
