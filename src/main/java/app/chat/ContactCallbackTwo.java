/*
 * Carries the contact, activity and isStringeeCall flag of a pending video call through a
 * permission request. Once permission is granted, CallManager.startVideoCallWithPermission runs
 * with those values. If it is denied, a PermissionDialog is shown whose AppSettingsListenerTwo
 * opens the app settings and retries with this object's permission list.
 */
package app.chat;

import com.tbruyelle.rxpermissions2.Permission;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;

import java.util.ArrayList;

class ContactCallbackTwo implements PermissionHelper.PermissionResultListener {

    /**
     * permissions is kept only so that AppSettingsListenerTwo can pass it to PermissionHelper.
     */
    ContactCallbackTwo(CallManager callManager,BaseSlidingFragmentActivity activity, Contact contact, boolean isStringeeCall, ArrayList permissions) {
        this.callManager = callManager;
        this.activity = activity;
        this.contact = contact;
        this.isStringeeCall = isStringeeCall;
        this.permissions = permissions;
    }
    final CallManager callManager;
    final BaseSlidingFragmentActivity activity;
    final Contact contact;
    final boolean isStringeeCall;
    final ArrayList permissions;

    @Override
    public void onGranted(Permission permissionGrantedResponse) {
        callManager.startVideoCallWithPermission(activity, contact, isStringeeCall);
    }

    @Override
    public void onDenied(Permission permissionDeniedResponse) {
        // Shows the dialog only if none with PermissionDialog.TAG is already showing, so repeated
        // denials open one dialog.
        if (!activity.isDialogShowing(PermissionDialog.TAG)) {
            PermissionDialog.OnResultListener onResultListener = new AppSettingsListenerTwo(this);
            PermissionDialog dialog = PermissionDialog.newInstance(101, true, onResultListener);
            dialog.show(activity.getSupportFragmentManager(), PermissionDialog.TAG);
        }
    }

    /**
     * Empty, so only a grant or a denial continues the flow.
     */
    @Override
    public void onShowRationale(Permission response) {

    }
}
