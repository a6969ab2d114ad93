/*
 * Handles the answer to the denied-permission dialog that ContactCallbackFour shows. When the user
 * confirms, it closes that dialog, opens this app's page in the system settings and asks
 * PermissionHelper to run the permission step again later. A negative answer does nothing.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;

class AppSettingsListenerFour implements PermissionDialog.OnResultListener {
    AppSettingsListenerFour(ContactCallbackFour contactCallbackFour){
        this.contactCallbackFour =contactCallbackFour;
    }
    final ContactCallbackFour contactCallbackFour;
    /**
     * requestCode is never read. The code 101 passed on below is the same one ContactCallbackFour
     * gave the dialog, and the permission list is the one that callback was built with.
     */
    @Override
    public void onResult(boolean isOk, int requestCode) {
        if (isOk) {
            //dimiss dialog
            contactCallbackFour.activity.dismissDialogFragment(PermissionDialog.TAG);
            //open setting
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package",contactCallbackFour.activity.getPackageName(), null);
            intent.setData(uri);
            contactCallbackFour.activity.startActivity(intent);
            //open again permission
            PermissionHelper.openSettingsDelayed(contactCallbackFour.activity, contactCallbackFour.permissions, 101);
        }
    }
}
