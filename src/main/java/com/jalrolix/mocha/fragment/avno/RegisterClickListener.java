/*
 * Handles taps on a number. If the current user has no ID card number or issue date, it offers a
 * dialog that leads to profile editing instead. Otherwise it requests an OTP for the tapped number
 * and hands the response to ProfileLookupCallback, which opens the OTP dialog. Long presses do
 * nothing.
 */
package com.jalrolix.mocha.fragment.avno;

import android.text.TextUtils;
import android.view.View;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.avno.AvnoNumber;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.ItemClickListener;

class RegisterClickListener implements ItemClickListener {
    final NumberListFragment fragment;

    RegisterClickListener(NumberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLongClick(View view, int position, Object value) {

    }

    @Override
    public void onItemClick(View view, int position, Object value) {
        UserInfo2 userInfo = fragment.application.getAccountBusinessSafe().getCurrentUser();
        Logger.debug(NumberListFragment.TAG, "số sim ảo hiện tại : " + userInfo.getAvnoNumber());
        // Both fields are required, and TextUtils.isEmpty treats null as empty; if either is
        // missing the flow stops before any request, and OK opens profile editing through
        // UpdateCmndCallback.
        if(TextUtils.isEmpty(userInfo.getIdCardNumber()) || TextUtils.isEmpty(userInfo.getIdCardIssueDate())) {
            ConfirmDialog dialog = new ConfirmDialog(fragment.activity, false);
            dialog.setMessage(fragment.resources.getString(R.string.avno_update_cmnd));
            dialog.setPositiveText(fragment.resources.getString(R.string.ok));
            dialog.setNegativeText(fragment.resources.getString(R.string.cancel));
            dialog.setPositiveCallback(new UpdateCmndCallback(this));
            dialog.show();
            return;
        }
        // The cast expects the adapter to pass an AvnoNumber as the item value; any other type
        // throws ClassCastException.
        AvnoNumber avno = (AvnoNumber) value;
        Logger.debug(NumberListFragment.TAG, "register AVNO : " + avno);
        // Convert the international prefix to the local format
        String phoneNumber = avno.getNumber().replace("+84", "0");
        // The callback keeps avno so the later resend and register calls use the same number.
        AvnoHelper.getInstance(fragment.application).createOtp(phoneNumber, new ProfileLookupCallback(this, avno));
    }
}
