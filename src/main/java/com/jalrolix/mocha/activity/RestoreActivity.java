/*
 * Runs the restore-from-backup screen. onCreate reads the backup size, time and URL path from the
 * intent and shows them, and the Restore button starts a BackupHelper download from the file
 * domain joined with that path. BackupHelper reports back through the
 * BackupManager.RestoreListener callbacks, which switch the screen between its found, progress,
 * failed and success states. Skipping and continuing both go through restoreBackup, which marks
 * the restore phase passed, deactivates BackupHelper, clears the backup preference and fetches the
 * user's info to pick the home screen or login. Back is ignored while a download runs, and
 * onDestroy cancels BackupHelper.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.api.UserApi;
import com.jalrolix.mocha.module.backup2.BackupManager;
import com.jalrolix.mocha.module.backup2.BackupHelper;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RestoreActivity extends BaseSlidingFragmentActivity
        implements View.OnClickListener, BackupManager.RestoreListener {
    private static final String TAG = RestoreActivity.class.getSimpleName();
    private TextView skipButton;
    private TextView restoreButton;
    private TextView descriptionText;
    private TextView lastTimeText;
    private TextView sizeText;
    private TextView progressText;
    private TextView titleText;
    private TextView continueButton;
    private ImageView imageView;
    /**
     * The state methods show at most one of these two layouts at a time: the buttons before a
     * download or after a failure, and the progress view while one runs.
     */
    View restoreButtonLayout;
    View progressLayout;
    private ApplicationController appController;
    /**
     * A backupTime of 0 counts as unknown and is replaced with the current time in
     * updateLastTimeView.
     */
    long backupSize = 0, backupTime = 0;
    /**
     * Relative path joined to the file domain with a "/" to form the download URL.
     */
    String backupUrlPath = "";


    /**
     * The thresholds are strict, so 1024 prints "1024 B"; 1536 gives 1536/1024 = "1.50 KB" and
     * 3145728 gives "3.00 MB". String.format uses the default locale, so the decimal separator may
     * be a comma.
     */
    private String formatSize(long size) {
        if (size > 1024 * 1024) {
            return String.format("%.2f MB", ((float) size / (1024 * 1024)));

        } else if (size > 1024) {
            return String.format("%.2f KB", ((float) size / 1024));
        }
        return "" + size + " B";
    }

    /**
     * The XMPP connection is dropped after the screen is finished, so the user leaves for login
     * disconnected.
     */
    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        appController.getXmppManager().disconnect();
    }

    /**
     * Only the positive choice has a listener; it runs the same exit path as continuing after a
     * successful restore.
     */
    private void showSkipDialog() {
        ConfirmDialog idialog = new ConfirmDialog(this, true);
        idialog.setLabel(getString(R.string.bk_skip_restoring));
        idialog.setMessage(getString(R.string.bk_skip_restore_confirmation));
        idialog.setPositiveLabel(getString(R.string.bk_skip_restoring));
        idialog.setNegativeLabel(getString(R.string.cancel));
        idialog.setPositiveListener(new ValueCallback2() {
            @Override
            public void onValue(Object object) {
                restoreBackup(true);
            }
        });
        idialog.show();
    }

    @Override
    public void onRestoreError(String config) {
        showRestoreFailed();
    }

    /**
     * Both skip and continue end here. Once the local flags are reset, navigation depends only on
     * fetchUserInfo: a non-empty user name opens home, and an empty name or any error code sends
     * the user to login.
     */
    void restoreBackup(boolean skip) {
        //restore done
        markRestorePassed();
        //skip download
        BackupHelper.setActive(false);
        //remove backup
        appController.getSharedPreferences2().edit().putString("PREF_HAS_BACKUP", "").apply();
        UserApi.getInstance(appController).fetchUserInfo(appController.getAccountBusinessSafe().getUser(),
                new UserApi.UserInfoCallback() {
                    @Override
                    public void onError(int errorCode) {
                        goToLogin();
                    }

                    @Override
                    public void onSuccess(UserInfo2 userInfo) {
                        Logger.info(TAG, "name: " + userInfo.getName());
                        if (!TextUtils.isEmpty(userInfo.getName())) {
                            openHomeActivity();
                        } else {
                            goToLogin();
                        }
                    }

                });
    }

    void onSkipRequested() {
        showSkipDialog();
    }

    /**
     * Views are null-checked because callbacks may arrive when the layout was not found.
     */
    @Override
    public void onRestoreStart() {
        if (progressText != null)
            progressText.setText(getString(R.string.bk_restoring_wait));
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (progressText != null) {
            // Only the upper end is capped, so a report of 130 shows "(100%)" while negative
            // values pass through unchanged.
            progress = progress > 100 ? 100 : progress;
            progressText.setText(getString(R.string.bk_downloading_data) +
                    " (" + progress + "%)");
        }
    }

    @Override
    public void onDownloadError(String config) {
        showRestoreFailed();
    }

    /**
     * Switches to the progress layout as soon as the download starts, hiding the restore and skip
     * buttons.
     */
    @Override
    public void onDownloadStart() {
        showBackupFound();
    }

    @Override
    public void onRestoreSuccess(int successCount, int threadCount) {
        showRestoreSuccess(successCount, threadCount);
    }

    @Override
    public void onDownloadSuccess() {

    }

    @Override
    public void onRestoreProgress(int progress) {
        if (progressText != null) {
            // Same 100% cap as the download progress.
            progress = progress > 100 ? 100 : progress;
            progressText.setText(getString(R.string.bk_restoring_wait) +
                    " (" + progress + "%)");
        }
    }

    /**
     * The restore button is relabelled retry; pressing it goes through the btn_restore case again
     * and restarts the download.
     */
    void showRestoreFailed() {
        titleText.setText(getString(R.string.bk_restore_fail));
        descriptionText.setText(getString(R.string.bk_restore_fail_des));
        progressLayout.setVisibility(View.GONE);
        restoreButtonLayout.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.GONE);
        restoreButton.setText(getString(R.string.retry));

    }

    void showBackupFound() {
        imageView.setImageResource(R.drawable.ic_backup_restore);
        titleText.setText(getString(R.string.bk_restore_message));
        descriptionText.setText(getString(R.string.bk_restore_description));
        restoreButtonLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

    }

    /**
     * The description depends on the counts of restored messages and threads. 1 message in 1
     * thread uses result_11; more messages in 1 thread use result_21; otherwise result_22.
     */
    void showRestoreSuccess(int successCount, int threadCount) {
        markRestorePassed();
        Logger.info(TAG, "handleRestoreSuccessfully");

        titleText.setText(getString(R.string.bk_restored_successfully));
        // With successCount 1 and threadCount 1 the fixed single-result text is used; other counts
        // go to the formatted strings below.
        if (successCount == 1) {
            if (threadCount == 1) {
                descriptionText.setText(getString(R.string.bk_restore_result_11));
            }
        } else {
            // For example, 5 messages in 1 thread give result_21 with 5, and 5 messages across 3
            // threads give result_22 with 5 and 3.
            if (threadCount == 1) {
                descriptionText.setText(
                        getString(R.string.bk_restore_result_21, successCount));
            } else {
                descriptionText.setText(
                        getString(R.string.bk_restore_result_22, successCount, threadCount));
            }
        }
        progressLayout.setVisibility(View.GONE);
        restoreButtonLayout.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
        BackupHelper.setActive(false);
        // The thread list is reset and then refreshed so the restored threads are reloaded.
        appController.getThreadManager().updateThreadList(null);
        appController.getThreadManager().refreshThreads();
        // Clears PREF_HAS_BACKUP just as restoreBackup does, so the backup is cleared whether or
        // not the user continues.
        appController.getSharedPreferences2().edit().putString("PREF_HAS_BACKUP", "").apply();
    }

    /**
     * Compares the year, then the month, then the day of year in the default time zone. The same
     * day gives "today, HH:mm", the previous day in the same month gives "yesterday, HH:mm", other
     * dates this year give "dd/MM, HH:mm" and other years add the year. For example, a backup on
     * 31 January at 23:00 viewed on 1 February shows "31/01, 23:00" rather than yesterday, because
     * the months differ.
     */
    public static String formatBackupDate(long restoredDate, long curDate, Resources res) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM");
        SimpleDateFormat fileFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTimeInMillis(curDate);
        Calendar calendarFileDate = Calendar.getInstance();
        calendarFileDate.setTimeInMillis(restoredDate);

        int dateCur = calendarDate.get(Calendar.DAY_OF_YEAR);
        int dateFile = calendarFileDate.get(Calendar.DAY_OF_YEAR);
        int monthCur = calendarDate.get(Calendar.MONTH);
        int monthFile = calendarFileDate.get(Calendar.MONTH);
        int yearCur = calendarDate.get(Calendar.YEAR);
        int yearFile = calendarFileDate.get(Calendar.YEAR);
        if (yearFile == yearCur) {
            if (monthFile == monthCur) {
                if (dateFile == dateCur) {
                    return res.getString(R.string.today) + ", " + timeFormat.format(restoredDate);
                } else if (dateCur - dateFile == 1) {
                    return res.getString(R.string.yesterday) + ", " + timeFormat.format(restoredDate);
                } else {
                    return (dateFormat.format(restoredDate) + ", "
                            + timeFormat.format(restoredDate));
                }
            } else {
                return (dateFormat.format(restoredDate) + ", "
                        + timeFormat.format(restoredDate));
            }
        } else {
            return (fileFormat.format(restoredDate) + ", "
                    + timeFormat.format(restoredDate));
        }
    }

    /**
     * Only an active download counts as restoring, which is what onBackPressed uses to block
     * leaving.
     */
    boolean isRestoring() {
        return BackupHelper.isDownloading();

    }

    /**
     * The flag goes to the separate "com.jalrolix.reeng.app" preferences file. Any exception is
     * swallowed so that navigation after a restore is never stopped by a failed write.
     */
    void markRestorePassed() {
        try {
            SharedPreferences sp = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
            if (sp != null) {
                sp.edit().putBoolean("BackupPassedRestorePhase", true).apply();
                Logger.info(TAG, "setPassedRestorePhase");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * During a download, Back does nothing and shows no feedback.
     */
    @Override
    public void onBackPressed() {
        if (!isRestoring()) {
            super.onBackPressed();
        }
    }

    void updateLastTimeView() {
        try {
            if (lastTimeText != null) {
                // A missing time is replaced with now, so the label then reads as today.
                if (0 == backupTime) {
                    backupTime = System.currentTimeMillis();
                }
                lastTimeText.setText(formatBackupDate(backupTime, System.currentTimeMillis(), getResources()));
            }
        } catch (Exception e) {
            Logger.error(TAG, "updateFileDateView ", e);
        }
    }

    void showFileSize(long fileSize) {
        if (sizeText != null) {
            sizeText.setText(getString(R.string.bk_file_size) + " : " + formatSize(fileSize));
        }
    }

    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_restore_skip:
                onSkipRequested();
                break;
            case R.id.btn_restore_continue:
                restoreBackup(false);
                break;
            case R.id.btn_restore:
                // Without a network only a toast is shown and the screen stays in its current
                // state.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    BackupHelper.startDownload(this,
                            DomainManager.getInstance(appController).getFileDomain() + "/" + backupUrlPath);
                } else {
                    Toast.makeText(ApplicationController.getInstance(),
                            getString(R.string.no_connectivity_check_again), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = (ApplicationController) getApplication();
        setContentView(R.layout.activity_restore);
        imageView = findViewById(R.id.img_restore_backup);
        skipButton = findViewById(R.id.btn_restore_skip);
        restoreButton = findViewById(R.id.btn_restore);
        continueButton = findViewById(R.id.btn_restore_continue);
        descriptionText = findViewById(R.id.tv_restore_description);
        lastTimeText = findViewById(R.id.tv_restore_last_time);
        sizeText = findViewById(R.id.tv_restore_size);
        progressText = findViewById(R.id.tv_restore_progress);
        titleText = findViewById(R.id.tv_restore_backup);

        restoreButtonLayout = findViewById(R.id.restore_button_layout);
        progressLayout = findViewById(R.id.restore_progress_layout);
        skipButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        Intent intent = getIntent();
        // With no intent there is nothing to restore, so the screen goes straight to the skip
        // path.
        if (null == intent) {
            restoreBackup(true);
        } else {
            backupSize = intent.getLongExtra("backup_size", 0);
            backupUrlPath = intent.getStringExtra("backup_url_path");
            // When the extra is absent, the time defaults to now.
            backupTime = intent.getLongExtra("backup_time", System.currentTimeMillis());
            intent.getStringExtra("backup_id_file");
            showFileSize(backupSize);
            updateLastTimeView();
            onStringSignal(TAG);
        }
    }

    @Override
    protected void onDestroy() {
        // Any BackupHelper work is cancelled when the screen is destroyed, including by leaving
        // after success.
        BackupHelper.cancel();
        super.onDestroy();
    }
}
