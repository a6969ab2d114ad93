/*
 * Shows a backup screen that starts and cancels backups through BackupManager, shows upload
 * progress and the last backup time, and edits the auto-backup schedule and allowed network. Those
 * settings are kept in shared preferences. onAttach loads the preferences, and setupView, called
 * from the base onCreateView, wires the views and shows the saved values. The backup button starts
 * or cancels a backup depending on isBackingUp: onBackupStart sets that flag and resetBackupUi
 * clears it. Results arrive through the BackupListener callbacks, and after a user cancel,
 * isCallbackIgnored makes them skip all UI work. "BackupLastTime" is written here only on success.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BackupActivity;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.backup.BackupManager;
import com.jalrolix.mocha.module.backup.DatabaseBackup;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.RadioSelectDialog;
import com.jalrolix.mocha.v5.ui.ToastUtil;
import com.jalrolix.mocha.v5.ui.ExplainPopup;
import com.jalrolix.mocha.v5.widget.MochaProgressBarV5;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The host must be a BackupActivity, because onAttach casts the context to that type.
 */
public class BackupFragment extends BaseSettingFragment implements View.OnClickListener, DatabaseBackup.BackupListener {
    private static final String TAG = BackupFragment.class.getSimpleName();
    @BindView(R.id.progressBar)
    protected MochaProgressBarV5 backupProgressBar;
    AppCompatTextView txtLastBackup;
    AppCompatTextView tvAutoBackupInfo;
    AppCompatTextView tvOverBackupInfo;
    View viewBackup;
    RoundTextView btnBackup;
    View settingAutoBackup;
    View settingOverBackup;
    SharedPreferences preferences;
    private BackupActivity backupActivity;
    private boolean isBackingUp;
    /**
     * Set when the user cancels, so that late callbacks from the cancelled run do not overwrite
     * the restored idle UI.
     */
    private boolean isCallbackIgnored;
    /**
     * Passed to BackupManager.startBackup; it comes from the "sync_desktop" argument and stays 0
     * if there are no arguments.
     */
    private int desktopSyncMode;

    /**
     * Builds a label from the backup time relative to currentTime, using the default time zone and
     * locale. In the same year and month, the same day gives today's string plus HH:mm, and one
     * day earlier gives yesterday's string plus HH:mm. Example: uploadDay 68 and currentDay 69
     * give "yesterday, HH:mm". Other days in the same year give dd/MM, HH:mm, and earlier years
     * add the year. The month must also match, so a backup on the previous month's last day shows
     * dd/MM instead of yesterday.
     */
    public static String formatBackupTime(long backupTime, long currentTime, Resources res) {
        SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfddMM = new SimpleDateFormat("dd/MM");
        SimpleDateFormat sdfddMMYyyy = new SimpleDateFormat("dd/MM/yyyy");

        int currentDay, uploadDay, currentMonth, uploadMonth, currentYear, uploadYear;

        Calendar currentReminder;
        currentReminder = Calendar.getInstance();
        currentReminder.setTimeInMillis(currentTime);

        Calendar uploadCal;
        uploadCal = Calendar.getInstance();
        uploadCal.setTimeInMillis(backupTime);

        currentDay = currentReminder.get(Calendar.DAY_OF_YEAR);
        uploadDay = uploadCal.get(Calendar.DAY_OF_YEAR);

        currentMonth = currentReminder.get(Calendar.MONTH);
        uploadMonth = uploadCal.get(Calendar.MONTH);

        currentYear = currentReminder.get(Calendar.YEAR);
        uploadYear = uploadCal.get(Calendar.YEAR);


        if (uploadYear == currentYear) {
            if (uploadMonth == currentMonth) {
                if (uploadDay == currentDay) {
                    return res.getString(R.string.today) + ", " + sdfHHmm.format(backupTime);
                } else if (currentDay - uploadDay == 1) {
                    return res.getString(R.string.yesterday) + ", " + sdfHHmm.format(backupTime);
                } else {
                    return sdfddMM.format(backupTime) + ", " + sdfHHmm.format(backupTime);
                }
            } else {
                return sdfddMM.format(backupTime) + ", " + sdfHHmm.format(backupTime);
            }
        }
        return sdfddMMYyyy.format(backupTime) + ", " + sdfHHmm.format(backupTime);
    }

    /**
     * The mode is stored under "sync_desktop" so that setupView can read it back into
     * desktopSyncMode.
     */
    public static BackupFragment newInstance(int mode) {
        BackupFragment fragment = new BackupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sync_desktop", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Toggles the button. When idle, it starts a backup, and onBackupStart then switches the
     * button to Cancel; while running, it cancels the backup and restores the idle UI at once.
     */
    private void startBackup() {
        if (!isBackingUp) {
            // Cleared here so that the callbacks from this new run update the UI again after an
            // earlier cancel.
            isCallbackIgnored = false;
            //reset ui
            txtLastBackup.setText(app.getString(R.string.sync_contact_progress, "0%"));
            BackupManager.startBackup(this, desktopSyncMode);
        } else { // cancel backup
            // Set before cancelBackup so that any failure or message callback triggered by the
            // cancel is ignored.
            isCallbackIgnored = true;
            BackupManager.cancelBackup();
            // Puts back the saved last-backup time in place of the progress percentage.
            showLastBackupTime(preferences.getLong("BackupLastTime", 0));
            resetBackupUi();
        }
    }

    private void initViews(View rootView) {
        if (null == rootView) {
            return;
        }
        viewBackup = rootView.findViewById(R.id.viewBackup);
        btnBackup = (RoundTextView) rootView.findViewById(R.id.btnBackup);
        txtLastBackup = (AppCompatTextView) rootView.findViewById(R.id.txtLastBackup);

        tvAutoBackupInfo = (AppCompatTextView) rootView.findViewById(R.id.tvAutoBackupInfor);
        tvOverBackupInfo = (AppCompatTextView) rootView.findViewById(R.id.tvBackupOverInfor);
        settingAutoBackup = rootView.findViewById(R.id.settingAutoBackup);
        settingOverBackup = rootView.findViewById(R.id.settingOverBackup);

        btnBackup.setOnClickListener(this);
        settingOverBackup.setOnClickListener(this);
        settingAutoBackup.setOnClickListener(this);


        if (preferences != null) {
            long lastBackupTime = preferences.getLong("BackupLastTime", 0);
            showLastBackupTime(lastBackupTime);
        }
        // The auto-backup type defaults to 0 (off), and the network choice defaults to Wi-Fi only.
        showAutoBackupType(preferences.getInt("BackupAutoType", 0));
        // The stored boolean is mapped to the dialog index: true gives 0 (Wi-Fi only) and false
        // gives 1.
        int selected = preferences.getBoolean("BackupOnlyWiFi", true) == true ? 0 : 1;
        showOverBackupNetwork(selected);
        View icQuestionBackup = rootView.findViewById(R.id.icQuestionBackup);
        icQuestionBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup's y position adds the icon's offset inside viewBackup, viewBackup's
                // own offset and the app bar height.
                View appBar = getView().findViewById(R.id.appBar);
                ExplainPopup.show(backupActivity,
                        getString(R.string.bk_message_des), icQuestionBackup.getX(), viewBackup.getY() + icQuestionBackup.getY() + appBar.getHeight(), icQuestionBackup);
            }
        });

    }

    /**
     * Returns the button to its idle Backup look and clears isBackingUp, so the next click starts
     * a new backup.
     */
    private void resetBackupUi() {
        isBackingUp = false;
        backupProgressBar.resetProgress();
        backupProgressBar.setVisibility(View.GONE);
        btnBackup.setText(R.string.bk_backup);
        btnBackup.setTextColor(ContextCompat.getColor(getContext(), R.color.v5_text_7));
        btnBackup.setBackgroundColorRound(ContextCompat.getColor(getContext(), R.color.v5_main_color));
        btnBackup.setBackgroundColorAndPress(ContextCompat.getColor(getContext(), R.color.v5_main_color), ContextCompat.getColor(getContext(), R.color.v5_main_color_press));
    }

    /**
     * A stored time of 0 means no backup has succeeded yet, so the label shows the never-backed-up
     * text.
     */
    private void showLastBackupTime(long time) {
        if (txtLastBackup != null) {
            if (time == 0) {
                txtLastBackup.setText(getString(R.string.bk_nerver));
            } else {
                txtLastBackup.setText(formatBackupTime(time, System.currentTimeMillis(), getResources()).trim());
            }
        }
    }

    /**
     * The cancel action only reports the dismissal to BackupManager. The retry action starts a new
     * backup, but only when the network is available; otherwise it shows a toast.
     */
    private void showBackupFailDialog() {
        if (getActivity() == null) return;
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), false);
        dialog.setTitleText(getString(R.string.bk_backup_fail));
        dialog.setMessage(getString(R.string.bk_backup_fail_des));
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setPositiveText(getString(R.string.retry));
        dialog.setNegativeCallback(new ValueCallback2() {
            @Override
            public void onValue(Object o) {
                BackupManager.onBackupFailDismissed();
            }
        });
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object o) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    startBackup();
                } else
                    Toast.makeText(ApplicationController.getInstance(), getString(R.string.no_connectivity_check_again), Toast.LENGTH_LONG).show();
            }
        });
        dialog.show();
    }

    /**
     * 0: off
     * 1: daily
     * 2:weekly
     * 3:monthly
     */
    private void showAutoBackupType(int selected) {
        // Values outside 0 to 3 leave the label unchanged. Off is drawn in a different colour from
        // the three active schedules.
        if (tvAutoBackupInfo == null) return;
        if (selected == 0) {
            tvAutoBackupInfo.setText(getString(R.string.off));
            tvAutoBackupInfo.setTextColor(getResources().getColor(R.color.bg_backup_btn));
        } else if (selected == 1) {
            tvAutoBackupInfo.setText(getString(R.string.daily));
            tvAutoBackupInfo.setTextColor(getResources().getColor(R.color.text_action_gray));
        } else if (selected == 2) {
            tvAutoBackupInfo.setText(getString(R.string.weekly));
            tvAutoBackupInfo.setTextColor(getResources().getColor(R.color.text_action_gray));
        } else if (selected == 3) {
            tvAutoBackupInfo.setText(getString(R.string.monthly));
            tvAutoBackupInfo.setTextColor(getResources().getColor(R.color.text_action_gray));
        }
    }

    /**
     * 0: wifi only
     * 1 everywhere
     */
    private void showOverBackupNetwork(int selected) {
        // Index 0 means Wi-Fi only and 1 means Wi-Fi or cellular; any other value leaves the label
        // unchanged.
        if (tvOverBackupInfo == null) return;
        if (selected == 0) {
            tvOverBackupInfo.setText(getString(R.string.bk_wifi_only));
        } else if (selected == 1) {
            tvOverBackupInfo.setText(getString(R.string.bk_wifi_or_cellular));
        }
    }

    @Override
    public void onProgress(int percent) {
        if (getActivity() == null) return;

    }

    @Override
    public void onBackupStart() {
        // Setting this flag makes the next button click take the cancel branch in startBackup.
        isBackingUp = true;
        backupProgressBar.setVisibility(View.VISIBLE);
        btnBackup.setText(R.string.cancel);
        btnBackup.setTextColor(ContextCompat.getColor(getContext(), R.color.v5_text));
        btnBackup.setBackgroundColorAndPress(ContextCompat.getColor(getContext(), R.color.v5_bg_cancel_btn), ContextCompat.getColor(getContext(), R.color.v5_cancel_press));
        btnBackup.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.v5_cancel_press));
        btnBackup.setBackgroundColorRound(ContextCompat.getColor(getContext(), R.color.v5_cancel));


    }

    @Override
    public void onFailure(final int code) {
        // After a user cancel, the failure is dropped, because startBackup has already restored
        // the UI.
        if (isCallbackIgnored) return;
        //reset ui
        resetBackupUi();
        showLastBackupTime(preferences.getLong("BackupLastTime", 0));

        // Code 0 is reported as having no messages to back up: the status is set to 0 and a notice
        // is shown with no retry. Any other code sets the status to 1 and shows the retry dialog.
        // Codes -3 (server connection) and -4 (not enough space) also show a toast first.
        if (code == 0) {
            BackupManager.setLastBackupStatus(0);
            ConfirmDialog2 dialog = new ConfirmDialog2((BaseSlidingFragmentActivity) getActivity(), true);
            dialog.setMessageText(getString(R.string.bk_no_message_des));
            dialog.setTitleText(getString(R.string.bk_no_messsages));
            dialog.show();
        } else {
            BackupManager.setLastBackupStatus(1);
            if (code == -3) {
                Toast.makeText(ApplicationController.getInstance(), getString(R.string.e604_error_connect_server), Toast.LENGTH_LONG).show();
            } else if (code == -4) {
                Toast.makeText(ApplicationController.getInstance(), getString(R.string.not_enough_space), Toast.LENGTH_LONG).show();
            }
            showBackupFailDialog();
        }


    }

    /**
     * Asks BackupManager directly instead of reading isBackingUp, so it reflects the manager's
     * state.
     */
    public boolean isBackupRunning() {
        return BackupManager.isRunning();
    }

    @Override
    public void onSuccess() {
        if (isCallbackIgnored) return;
        resetBackupUi();
        // Applies the main colour again after the reset so that the round background ends in the
        // idle colour.
        btnBackup.setBackgroundColorRound(ContextCompat.getColor(getContext(), R.color.v5_main_color));
        ToastUtil.showCustomImageToast(getContext(), getString(R.string.bk_backup_successfully));
        //save shared
        long now = System.currentTimeMillis();
        showLastBackupTime(now);
        if (preferences != null) {
            preferences.edit().putLong("BackupLastTime", now).apply();
        }
    }

    @Override
    public void onUploadProgress(int percent) {
        // For example, 42 moves the bar smoothly to 42 and sets the label to the progress text
        // with "42%".
        if (isCallbackIgnored || app == null) return;
        if (backupProgressBar != null) backupProgressBar.setSmoothProgress(percent);

        if (txtLastBackup != null) {
            txtLastBackup.setText(app.getString(R.string.sync_contact_progress, percent + "%"));
        }
    }

    @Override
    public void showMessage(String message) {
        // The UI is reset only for runs that were not cancelled, but the status is recorded as 1
        // in every case.
        if (!isCallbackIgnored) {
            //reset ui
            resetBackupUi();
            showLastBackupTime(preferences.getLong("BackupLastTime", 0));
            showBackupFailDialog();
        }
        BackupManager.setLastBackupStatus(1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws if the host is not a BackupActivity. app is set here because the base
        // onAttach fills it only for a SettingActivity host.
        backupActivity = (BackupActivity) context;
        // preference
        app = (ApplicationController) backupActivity.getApplication();
        // These private preferences hold "BackupLastTime", "BackupAutoType" and "BackupOnlyWiFi".
        preferences = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.icBackToolbar) {
            backupActivity.onBackPressed();
        } else if (v.getId() == R.id.btnBackup) {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                startBackup();
            } else {
                Toast.makeText(ApplicationController.getInstance(), getString(R.string.no_connectivity_check_again), Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.settingAutoBackup) {
          /*0: off
                      1: daily
                      2:weekly
                      3:monthly */
            int selected = preferences.getInt("BackupAutoType", 0);
            // The current auto-backup type is passed as the preselected option. A choice is saved
            // at once and shown, and cancelling changes nothing.
            RadioSelectDialog radioSelectDialog = RadioSelectDialog.newInstance(0, selected, R.string.auto_backup);
            radioSelectDialog.setListener(new BaseDialog.Listener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOptionSelected(int select) {
                    preferences.edit().putInt("BackupAutoType", select).apply();
                    showAutoBackupType(select);
                }
            });
            radioSelectDialog.show(getChildFragmentManager(), "Dialog radio select ");

        } else if (v.getId() == R.id.settingOverBackup) {
           /*0: wifi only
                      1: wifi or cellular */
            int selected = preferences.getBoolean("BackupOnlyWiFi", true) == true ? 0 : 1;
            RadioSelectDialog radioSelectDialog = RadioSelectDialog.newInstance(1, selected, R.string.bk_backup_network);
            radioSelectDialog.setListener(new BaseDialog.Listener() {
                @Override
                public void onOptionSelected(int select) {
                    // Option 0 is stored as only Wi-Fi (true), and any other option as false.
                    boolean onlyWifi = select == 0;
                    preferences.edit().putBoolean("BackupOnlyWiFi", onlyWifi).apply();
                    showOverBackupNetwork(select);
                }

                @Override
                public void onCancel() {

                }


            });
            radioSelectDialog.show(getChildFragmentManager(), "Dialog radio select ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy");
        // Leaving the screen for good cancels any backup still running.
        BackupManager.cancelBackup();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer refers to the activity.
        backupActivity = null;
    }


    @Override
    public void onPause() {
        Logger.log(TAG, "OnPause");
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        Logger.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void setupView(final View rootView) {
        // The views are wired before desktopSyncMode is read; this works because the mode is only
        // needed once the button is clicked.
        initViews(rootView);
        setTitle(R.string.mocha_backup);
        if (getArguments() != null) {
            desktopSyncMode = getArguments().getInt("sync_desktop");
        }
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_backup_setting_v5;
    }
}
