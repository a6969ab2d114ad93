/*
 * Handles the result of a resend: on success it stores the returned profile id and sets
 * hasSelectedProfile, so the next submit uses it instead of the id from the first request.
 */
package com.jalrolix.mocha.fragment.avno;

import com.jalrolix.mocha.database.model.avno.ActionResult;
import com.jalrolix.mocha.helper.AvnoHelper;

class ProfileValueCallback implements AvnoHelper.PackageCallback {
    final RegisterConfirmDialog dialog;

    ProfileValueCallback(RegisterConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ActionResult actionResult) {
        dialog.lookup.listener.fragment.selectedProfileId = actionResult.getProfileId();
        dialog.lookup.listener.fragment.hasSelectedProfile = true;
    }

    @Override
    public void onError(int code, String message) {
        dialog.lookup.listener.fragment.showErrorDialog(message);
    }
}
