/*
 * Hosts the backup settings fragment and stops back navigation while a backup runs. The fragment
 * is created with the "sync_desktop" extra on a fresh start and found again in the container after
 * recreation, so onBackPressed can ask it whether a backup is in progress.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.setting.BackupFragment;

public class BackupActivity extends BaseSlidingFragmentActivity {
    private final String TAG = BackupActivity.class.getSimpleName();
    SharedPreferences preferences;
    private BackupFragment backupFragment;
    int syncDesktop = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_v5);
        applyStatusBarTheme(true);
        String PREF = "com.jalrolix.reeng.app";
        if (preferences == null) {
            preferences = getSharedPreferences(PREF, Context.MODE_PRIVATE);
        }
        ApplicationController applicationController = (ApplicationController) getApplicationContext();
        if (getIntent() != null) {
            // 0 when the extra is missing; forwarded to BackupFragment.newInstance.
            this.syncDesktop = getIntent().getIntExtra("sync_desktop", 0);
        }
        if (savedInstanceState == null) {
            showBackupFragment();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BackupFragment) {
            backupFragment = (BackupFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        onStringSignal(TAG);
    }

    @Override
    protected void onDestroy() {
        this.backupFragment = null;
        super.onDestroy();
    }

    public void showBackupFragment() {
        backupFragment = BackupFragment.newInstance(this.syncDesktop);
        replaceFragment(backupFragment, R.id.fragment_container, false, true);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only while the known fragment reports a running backup; with no fragment
        // reference it behaves as usual.
        if (this.backupFragment == null || !this.backupFragment.isBackupRunning()) {
            super.onBackPressed();
        }
    }
}
