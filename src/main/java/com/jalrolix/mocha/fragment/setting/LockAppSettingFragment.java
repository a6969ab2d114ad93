/*
 * Shows a privacy settings screen with three switches. The seen switch is saved locally at once.
 * The show-birthday and remind-birthday switches are first sent to the server through UserApi, and
 * the new value is stored only when the callback reports success. setupView binds the views and
 * sets each switch from stored state before setListeners attaches the change listeners, so that
 * setup does not start any requests. Tapping a row flips its switch and goes through the same
 * listener, while the lock-app and block-list rows are handed to the host through
 * LockAppSettingListener, which onAttach requires the context to implement. When the device is
 * offline or the server reports an error, the switch is turned back with its listener detached, so
 * the revert does not send a second request.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.chat.AppSettings;
import app.chat.SessionManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.api.UserApi;
import com.jalrolix.mocha.v5.widget.SwitchButton;

public class LockAppSettingFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = LockAppSettingFragment.class.getSimpleName();
    /**
     * Clickable rows; three of them wrap the switches below and flip them in onClick.
     */
    private ConstraintLayout lockAppLayout, seenLayout, showBirthdayLayout, blockListLayout, remindBirthdayLayout;
    private SwitchButton seenToggle, showBirthdayToggle, remindBirthdayToggle;
    private AppSettings privacyManager;
    private LockAppSettingListener settingListener;
    private TextView lockAppDescription;
    private SessionManager preferences;

    /**
     * The show-birthday state comes from the session manager's account flag, while seen and
     * remind-birthday come from AppSettings, matching where each update method saves its value.
     */
    private void refreshSwitches() {
        seenToggle.setChecked(privacyManager.isSeenEnabled());
        showBirthdayToggle.setChecked(preferences.isAccountFlagged());
        remindBirthdayToggle.setChecked(privacyManager.isRemindBirthdayEnabled());
        // The description text uses the fingerprint wording only when isFingerprintAvailable
        // returns true.
        lockAppDescription.setText(getString(isFingerprintAvailable() ? R.string.lock_app_title_desc_with_fingerprint : R.string.lock_app_title_desc_new));
    }

    private void bindViews(View rootView) {
        lockAppLayout = (ConstraintLayout) rootView.findViewById(R.id.setting_lock_app);
        seenLayout = (ConstraintLayout) rootView.findViewById(R.id.setting_enable_seen);
        showBirthdayLayout = (ConstraintLayout) rootView.findViewById(R.id.setting_show_birthday);
        remindBirthdayLayout = (ConstraintLayout) rootView.findViewById(R.id.setting_remind_friend_birthday);
        blockListLayout = (ConstraintLayout) rootView.findViewById(R.id.setting_block_list);
        seenToggle = (SwitchButton) rootView.findViewById(R.id.setting_enable_seen_toggle);
        showBirthdayToggle = (SwitchButton) rootView.findViewById(R.id.setting_show_birthday_toggle);
        remindBirthdayToggle = (SwitchButton) rootView.findViewById(R.id.setting_remind_friend_birthday_toggle);
        lockAppDescription = (TextView) rootView.findViewById(R.id.setting_lock_app_tv);
        // This runs before setListeners, so the setChecked calls inside refreshSwitches reach no
        // listener and cause no network request.
        refreshSwitches();

    }

    /**
     * Returns true only when LockFlags.enabled is set, the fragment has an activity and
     * fingerprint hardware is detected; any exception thrown by the check leaves the result false.
     */
    private boolean isFingerprintAvailable() {
        boolean available = false;

        try {
            if (AppConstants.LockFlags.enabled && getActivity() != null) {
                available = FingerprintManagerCompat.from(getActivity()).isHardwareDetected();
            }
        } catch (Exception ignored) {
        }

        return available;
    }

    private void onRemindBirthdayChanged(SwitchButton switchButton, boolean state) {
        updateRemindBirthday();
    }

    private void onShowBirthdayChanged(SwitchButton switchButton, boolean state) {
        updateShowBirthday();
    }

    private void onSeenChanged(SwitchButton switchButton, boolean state) {
        updateSeen();
    }

    private void onShowBirthdayToggled(SwitchButton switchButton, boolean state) {
        updateShowBirthday();
    }

    private void onRemindBirthdayToggled(SwitchButton switchButton, boolean state) {
        updateRemindBirthday();
    }

    public static LockAppSettingFragment newInstance() {
        return new LockAppSettingFragment();
    }

    /**
     * This is called from the change listener, so isChecked already holds the new value; for
     * example, turning the switch on gives selected true and sends 1.
     */
    private void updateRemindBirthday() {
        final boolean selected = remindBirthdayToggle.isChecked();
        final int newValue = selected ? 1 : 0;
        // No request is made while offline, and the switch is set back to its old state so it
        // matches the value that is still stored.
        if (!NetworkUtils.isNetworkAvailable(settingActivity)) {
            settingActivity.showMessageOnUi(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
            // Revert the switch without triggering the listener
            remindBirthdayToggle.setOnCheckedChangeListener(null);
            remindBirthdayToggle.setChecked(!selected);
            // The listener that is attached again calls updateRemindBirthday, which is what the
            // original listener does.
            remindBirthdayToggle.setOnCheckedChangeListener((switchButton, state) -> {
                onRemindBirthdayChanged(switchButton, state);
            });
            return;
        }
        // Both onSuccess and onError close this dialog.
        settingActivity.showLoadingDialogRes("", R.string.waiting);
        UserApi.PermissionCallback mCallback = new UserApi.PermissionCallback() {
            @Override
            public void onSuccess() {
                settingActivity.showErrorRes(R.string.change_setting_success);
                settingActivity.dismissLoadingDialog();
                // The local setting changes only after the server accepts the change, so a failed
                // request leaves AppSettings unchanged.
                privacyManager.setRemindBirthdayEnabled(selected);
            }

            @Override
            public void onError(int errorCode) {
                settingActivity.dismissLoadingDialog();
                Logger.info(TAG, "onError: " + errorCode);
                settingActivity.showMessageOnUi(getString(R.string.e490_illegal_state_exception), Toast.LENGTH_SHORT);
                // The revert works as in the offline case: if the user had turned the switch on,
                // it goes back to off with no listener attached, and a later toggle calls
                // updateRemindBirthday again through retryUpdate.
                remindBirthdayToggle.setOnCheckedChangeListener(null);
                remindBirthdayToggle.setChecked(!selected);
                remindBirthdayToggle.setOnCheckedChangeListener((switchButton, state) -> {
                    retryUpdate(switchButton, state);
                });
            }

            private void retryUpdate(SwitchButton switchButton, boolean state) {
                updateRemindBirthday();
            }

        };
        // The request is made for the user returned by the session manager, and the result comes
        // back in mCallback.
        UserApi.getInstance(app).setBirthdayReminder(preferences.getUser(), newValue, mCallback);
    }

    /**
     * Seen is local only: there is no network check, no server call and no revert.
     */
    private void updateSeen() {
        final boolean selected = seenToggle.isChecked();
        privacyManager.setSeenEnabled(selected);
    }

    /**
     * Follows the same offline, loading, success and error flow as updateRemindBirthday, but calls
     * setPermission and saves the result with setUserStatusFlag, which refreshSwitches reads back
     * through isAccountFlagged.
     */
    private void updateShowBirthday() {
        final boolean selected = showBirthdayToggle.isChecked();
        final int newValue = selected ? 1 : 0;
        if (!NetworkUtils.isNetworkAvailable(settingActivity)) {
            settingActivity.showMessageOnUi(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
            // Revert the switch without triggering the listener
            showBirthdayToggle.setOnCheckedChangeListener(null);
            showBirthdayToggle.setChecked(!selected);
            showBirthdayToggle.setOnCheckedChangeListener((switchButton, state) -> {
                onShowBirthdayChanged(switchButton, state);
            });
            return;
        }
        settingActivity.showLoadingDialogRes("", R.string.waiting);
        UserApi.PermissionCallback mCallback = new UserApi.PermissionCallback() {
            @Override
            public void onSuccess() {
                settingActivity.showErrorRes(R.string.change_setting_success);
                settingActivity.dismissLoadingDialog();
                preferences.setUserStatusFlag(selected);
            }

            @Override
            public void onError(int errorCode) {
                settingActivity.dismissLoadingDialog();
                Logger.info(TAG, "onError: " + errorCode);
                settingActivity.showMessageOnUi(getString(R.string.e490_illegal_state_exception), Toast.LENGTH_SHORT);
                showBirthdayToggle.setOnCheckedChangeListener(null);
                showBirthdayToggle.setChecked(!selected);
                showBirthdayToggle.setOnCheckedChangeListener((switchButton, state) -> {
                    retryUpdate(switchButton, state);
                });
            }

            private void retryUpdate(SwitchButton switchButton, boolean state) {
                updateShowBirthday();
            }

        };
        UserApi.getInstance(app).setPermission(preferences.getUser(), newValue, mCallback);
    }

    private void setListeners() {
        lockAppLayout.setOnClickListener(this);
        seenLayout.setOnClickListener(this);
        showBirthdayLayout.setOnClickListener(this);
        remindBirthdayLayout.setOnClickListener(this);
        blockListLayout.setOnClickListener(this);
        // Each switch listener leads to its update method, so a change from a tap or from onClick
        // is saved or sent.
        seenToggle.setOnCheckedChangeListener((view, status) -> {
            onSeenChanged(view, status);
        });

        showBirthdayToggle.setOnCheckedChangeListener((view, status) -> {
            onShowBirthdayToggled(view, status);
        });
        remindBirthdayToggle.setOnCheckedChangeListener((view, status) -> {
            onRemindBirthdayToggled(view, status);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // refreshSwitches reads both of these fields, so they must be set before the views are
        // bound.
        preferences = app.getAccountBusinessSafe();
        privacyManager = AppSettings.getInstance(app);
        try {
            // If the host does not implement LockAppSettingListener, the cast fails and the
            // exception is thrown again with a message that names the context.
            settingListener = (LockAppSettingListener) context;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentSettingListener");
        }
    }


    @Override
    public void onClick(View view) {
        // Calling setChecked on a switch here fires its change listener, so tapping a row does the
        // same as tapping its switch, including the server request and a possible revert.
        switch (view.getId()) {
            case R.id.setting_lock_app:
                settingListener.onBackRequested();
                break;
            case R.id.setting_enable_seen:
                seenToggle.setChecked(!seenToggle.isChecked());
                break;
            case R.id.setting_show_birthday:
                showBirthdayToggle.setChecked(!showBirthdayToggle.isChecked());
                break;
            case R.id.setting_block_list:
                settingListener.onBlockListClick();
                break;
            case R.id.setting_remind_friend_birthday:
                remindBirthdayToggle.setChecked(!remindBirthdayToggle.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupView(View rootView) {
        bindViews(rootView);
        setListeners();
        setTitle(R.string.title_privacy);
    }

    @Override
    public String getScreenName() {
        return "private setting fragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_private_setting_v5;
    }

    public interface LockAppSettingListener {
        void onBlockListClick();
        void onBackRequested();
    }
}
