/*
 * Runs when the user confirms the package dialog: it shows a waiting dialog and asks AvnoHelper to
 * register the package, or cancel it when register is false. Either outcome closes the dialog and
 * shows the returned message as a long toast.
 */
package com.jalrolix.mocha.helper;

import android.widget.Toast;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.dialog.PositiveListener;

/**
 * Confirming the package dialog of a deep link registers or cancels the call-out package.
 */
public class RegisterPackageConfirmListener implements PositiveListener<Object> {
    private final BaseSlidingFragmentActivity activity;
    private final ApplicationController application;
    private final String packageId;
    private final boolean register;

    /**
     * All state is fixed at construction, so one listener instance stands for a single action on a
     * single package.
     */
    public RegisterPackageConfirmListener(DeeplinkHandler handler, BaseSlidingFragmentActivity activity,
                                          ApplicationController application, String packageId, boolean register) {
        this.activity = activity;
        this.application = application;
        this.packageId = packageId;
        this.register = register;
    }

    @Override
    public void onPositive(Object result) {
        // Shown before the request starts, so whichever callback arrives has a dialog to hide.
        activity.showLoadingDialog(null, activity.getString(com.lumitel.superapp.R.string.waiting));
        AvnoHelper.getInstance(application).actionPackageAvno(register, packageId, new AvnoHelper.PackageActionCallback() {
            @Override
            public void onSuccess(String message) {
                activity.hideLoadingDialog();
                activity.showMessageOnUi(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onError(int code, String message) {
                // A failure is shown the same way as a success: the code is dropped and only the
                // message reaches the user.
                activity.hideLoadingDialog();
                activity.showMessageOnUi(message, Toast.LENGTH_LONG);
            }
        });
    }
}
