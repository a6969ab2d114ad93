/*
 * Sets the account settings title and routes taps on its rows to the settings activity by view id.
 * Deactivation asks for confirmation first. The three rows are bound as ButterKnife fields.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;

/**
 * Account settings: backup, hidden chats, app lock and account deactivation, each handed to the
 * settings screen.
 */
public class AccountSettingFragment extends BaseSettingFragment {

    @BindView(R.id.setting_backup)
    LinearLayoutCompat settingBackup;
    @BindView(R.id.setting_deactive_account)
    LinearLayoutCompat settingDeactiveAccount;
    @BindView(R.id.setting_hide_thread_chat)
    LinearLayoutCompat settingHideThreadChat;

    public static AccountSettingFragment newInstance() {
        return new AccountSettingFragment();
    }

    @Override
    protected void setupView(View root) {
        setTitle(R.string.setting_account);
    }

    /**
     * Dispatches on the clicked view's id. Ids not listed fall through and do nothing.
     */
    public void onViewClicked(View view) {
        // With no settings activity nothing happens, not even the confirmation dialog.
        if (settingActivity == null) return;
        switch (view.getId()) {
            case R.id.setting_backup:
                settingActivity.onSyncRequested();
                break;
            case R.id.setting_hide_thread_chat:
                settingActivity.onLogoutRequested();
                break;
            case R.id.settingLockApp:
                settingActivity.onBackRequested();
                break;
            case R.id.setting_deactive_account:
                // Deactivation runs only from the dialog's positive button. The negative button
                // has no callback, so the account is left as it is.
                new ConfirmDialog(settingActivity, true)
                        .setTitleText(getString(R.string.setting_deactive_account))
                        .setMessage(getString(R.string.msg_confirm_deactive_account))
                        .setNegativeText(getString(R.string.cancel))
                        .setPositiveText(getString(R.string.ok))
                        .setPositiveCallback(data -> settingActivity.onDeactivateRequested())
                        .show();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return AccountSettingFragment.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_setting_v5;
    }
}
