/*
 * Follows up on the denial dialog shown by ContactCallbackTwo. On confirm it closes the dialog,
 * launches the app-details settings page for this package and asks PermissionHelper to open the
 * permission flow again after a delay. On cancel nothing happens.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;

class AppSettingsListenerTwo implements PermissionDialog.OnResultListener {
    AppSettingsListenerTwo(ContactCallbackTwo callbackThree){
        this.contactCallback =callbackThree;
    }
    final ContactCallbackTwo contactCallback;
    /**
     * requestCode goes unused. The list handed to openSettingsDelayed is the one stored in
     * ContactCallbackTwo, together with the same code 101 its dialog was created with.
     */
    @Override
    public void onResult(boolean isOk, int requestCode) {
        if (isOk) {
            //dimiss dialog
            contactCallback.activity.dismissDialogFragment(PermissionDialog.TAG);
            //open setting
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package",contactCallback.activity.getPackageName(), null);
            intent.setData(uri);
            contactCallback.activity.startActivity(intent);
            //open again permission
            PermissionHelper.openSettingsDelayed(contactCallback.activity, contactCallback.permissions, 101);
        }
    }
}
