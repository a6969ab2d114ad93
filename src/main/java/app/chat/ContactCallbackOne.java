/*
 * Holds the activity, thread and refresh flag of a pending call while a permission request runs. A
 * grant resumes the call through CallManager.checkPermissionAndCall with those values. A denial
 * shows a PermissionDialog wired to AppSettingsListenerOne, which uses this object's activity and
 * permission list to open the app settings.
 */
package app.chat;

import com.tbruyelle.rxpermissions2.Permission;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;

import java.util.ArrayList;

class ContactCallbackOne implements PermissionHelper.PermissionResultListener {

    /**
     * permissions is not read here. It is kept for AppSettingsListenerOne, which passes it on with
     * code 101.
     */
    ContactCallbackOne(CallManager callManager,BaseSlidingFragmentActivity activity, ThreadModel thread, boolean refreshThread, ArrayList permissions) {
        this.callManager = callManager;
        this.activity = activity;
        this.thread = thread;
        this.refreshThread = refreshThread;
        this.permissions = permissions;
    }
    final CallManager callManager;
    final BaseSlidingFragmentActivity activity;
    final ThreadModel thread;
    final boolean refreshThread;
    final ArrayList permissions;

    @Override
    public void onGranted(Permission permissionGrantedResponse) {
        callManager.checkPermissionAndCall(activity, thread, refreshThread);
    }

    @Override
    public void onDenied(Permission permissionDeniedResponse) {
        // No new dialog opens while one with PermissionDialog.TAG is already shown.
        if (!activity.isDialogShowing(PermissionDialog.TAG)) {
            PermissionDialog.OnResultListener onResultListener = new AppSettingsListenerOne(this);
            PermissionDialog dialog = PermissionDialog.newInstance(101, true, onResultListener);
            dialog.show(activity.getSupportFragmentManager(), PermissionDialog.TAG);
        }
    }

    /**
     * Does nothing, so the flow waits for a grant or a denial.
     */
    @Override
    public void onShowRationale(Permission response) {

    }
}
