/*
 * Receives the result of a permission request made before a call and keeps the call's arguments
 * until the result arrives. On grant it hands the stored thread, activity and call flags back to
 * CallManager.requestPermissionsAndCall. On denial it shows a PermissionDialog whose
 * AppSettingsListenerFour reads this object's activity and permission list.
 */
package app.chat;

import com.tbruyelle.rxpermissions2.Permission;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;

import java.util.ArrayList;

class ContactCallbackFour implements PermissionHelper.PermissionResultListener {

    /**
     * permissions is not used in this class. AppSettingsListenerFour passes it to PermissionHelper
     * after opening the settings screen.
     */
    ContactCallbackFour(CallManager callManager,ThreadModel thread, BaseSlidingFragmentActivity activity, boolean isCallOut, boolean isVideoCall, boolean refreshThread, ArrayList permissions) {
        this.callManager = callManager;
        this.thread = thread;
        this.activity = activity;
        this.isCallOut = isCallOut;
        this.isVideoCall = isVideoCall;
        this.refreshThread = refreshThread;
        this.permissions = permissions;
    }

    final CallManager callManager;
    final ThreadModel thread;
    final BaseSlidingFragmentActivity activity;
    final boolean isCallOut;
    final boolean isVideoCall;
    final boolean refreshThread;
    final ArrayList permissions;

    @Override
    public void onGranted(Permission permissionGrantedResponse) {
        callManager.requestPermissionsAndCall(thread, activity, isCallOut, isVideoCall, refreshThread);
    }

    @Override
    public void onDenied(Permission permissionDeniedResponse) {
        // The tag check stops repeated denials from stacking a second dialog while one is already
        // open.
        if (!activity.isDialogShowing(PermissionDialog.TAG)) {
            PermissionDialog.OnResultListener onResultListener = new AppSettingsListenerFour(this);
            // 101 is the request code AppSettingsListenerFour later hands to openSettingsDelayed.
            PermissionDialog dialog = PermissionDialog.newInstance(101, true, onResultListener);
            dialog.show(activity.getSupportFragmentManager(), PermissionDialog.TAG);
        }
    }

    /**
     * Left empty, so only a grant or a denial moves the call flow on.
     */
    @Override
    public void onShowRationale(Permission response) {

    }
}
