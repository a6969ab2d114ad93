/*
 * Positive action of the missing-ID dialog: opens the profile editor from the fragment's activity,
 * passing true, so the user can fill in the ID card fields.
 */
package com.jalrolix.mocha.fragment.avno;

import com.jalrolix.mocha.fragment.setting.EditProfileFragmentV2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

class UpdateCmndCallback implements ValueCallback3<Object> {
    final RegisterClickListener listener;

    UpdateCmndCallback(RegisterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onValue(Object value) {
        EditProfileFragmentV2.start(listener.fragment.activity, true);
    }
}
