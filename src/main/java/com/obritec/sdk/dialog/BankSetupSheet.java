/*
 * Bottom-sheet base dialog that walks a user through activating a bank account or setting up its
 * PIN, and gives subclasses shared helpers for progress, alerts and timeout checks.
 * requestActivePin or requestSetupPin opens a PinDialog for a first value. promptPinConfirm then
 * asks for the new PIN twice, and submitActivation or submitSetup sends it through ApiClient. On
 * success, dismissing the confirmation alert clears the stored account, reopens LoginDialog with
 * the SDK request code and closes this sheet. The progressDialog field is shared by showProgress
 * and hideProgress, so at most one spinner from this sheet exists at a time.
 */
package com.obritec.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.obritec.sdk.Bank;
import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.ResourceIds;
import com.obritec.sdk.item.BankItem;
import com.obritec.sdk.model.server.req.Active;
import com.obritec.sdk.network.ApiClient;
import com.obritec.sdk.network.ResponseCallback;
import com.obritec.sdk.data.session.SessionStore;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

class BankSetupSheet extends BottomSheetDialog {
    /**
     * Non-null only while a spinner opened by showProgress is held. hideProgress resets it to null
     * so a later showProgress can create a new one.
     */
    private ProgressDialog progressDialog;

    BankSetupSheet(@NonNull Context context) {
        super(context);
    }

    /**
     * In the activation flow, id is the value typed into the first PinDialog, and pin is the
     * confirmed new PIN. The spinner is shown before the request and hidden in both callbacks.
     */
    private void submitActivation(String phone, BankItem bankItem, String id, String pin) {
        showProgress();
        ApiClient.getService().activateAccount(new Active(phone, id, pin, bankItem.bankCode))
                .enqueue(new ResponseCallback<Void>(this) {
                    @Override
                    public void onSuccess(Void data, String statusCode) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(getContext().getString(ResourceIds.bp_active_complete, bankItem.bankCode))
                                .setPositiveButton(android.R.string.ok, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // These steps run only when the user dismisses the success
                                        // alert, not when it appears. The account cached in
                                        // SessionStore is cleared before LoginDialog reopens, and
                                        // the sheet closes last.
                                        SessionStore.setAccount(null);
                                        LoginDialog.open(getContext(), BplusSdk.getRequestCode());
                                        BankSetupSheet.this.dismiss();
                                    }
                                })
                                .show();
                        // The spinner is hidden after the alert is shown, so the two overlap only
                        // briefly.
                        hideProgress();
                    }

                    @Override
                    public void onError(String statusCode, @Nullable String desc, Void data) {
                        // The server description is shown only if the sheet is still showing (see
                        // showMessage), and the spinner is then dropped.
                        showMessage(desc);
                        hideProgress();
                    }
                });
    }

    /**
     * isActive picks the endpoint: true leads to submitActivation, false to submitSetup. phone,
     * bankItem and id pass through unchanged.
     */
    private void promptPinConfirm(final String phone, final BankItem bankItem, final String id, final boolean isActive) {
        PinEntryDialog.open(getContext(),
                getContext().getString(ResourceIds.bp_new_pin_prompt),
                getContext().getString(ResourceIds.bp_input_pin_again),
                new PinEntryDialog.PinEntryCallback() {
                    @Override
                    public void onPinEntered(String pin, String pinAgain) {
                        // On a mismatch this method only shows an error and does not reopen the
                        // PIN prompt, so the user must start again from the bank list.
                        if (!pin.equals(pinAgain)) {
                            showErrorRes(ResourceIds.bp_error_wrong_pin_again);
                        } else if (isActive) {
                            submitActivation(phone, bankItem, id, pin);
                        } else {
                            submitSetup(phone, bankItem, id, pin);
                        }
                    }
                });
    }

    /**
     * Same sequence as submitActivation, but it builds Active with an extra true argument and
     * reports success with the bp_setup_complete message.
     */
    private void submitSetup(String phone, BankItem bankItem, String id, String pin) {
        showProgress();
        ApiClient.getService().activateAccount(new Active(phone, id, pin, bankItem.bankCode, true))
                .enqueue(new ResponseCallback<Void>(this) {
                    @Override
                    public void onSuccess(Void data, String statusCode) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(getContext().getString(ResourceIds.bp_setup_complete, bankItem.bankCode))
                                .setPositiveButton(android.R.string.ok, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        SessionStore.setAccount(null);
                                        LoginDialog.open(getContext(), BplusSdk.getRequestCode());
                                        BankSetupSheet.this.dismiss();
                                    }
                                })
                                .show();
                        hideProgress();
                    }

                    @Override
                    public void onError(String statusCode, @Nullable String desc, Void data) {
                        showMessage(desc);
                        hideProgress();
                    }
                });
    }

    private boolean isDialogShowing() {
        return this.isShowing();
    }

    /**
     * Does nothing if a spinner already exists or the sheet is not showing, so repeated calls
     * don't stack and late calls after dismissal open nothing. The spinner is indeterminate and
     * not cancelable, so only hideProgress removes it.
     */
    void showProgress() {
        if (progressDialog == null) {
            if (isDialogShowing()) {
                progressDialog = ProgressDialog.show(getContext(), null,
                        getContext().getString(ResourceIds.bp_transaction_on_going), true, false);
            }
        }
    }

    /**
     * Alerts are suppressed once the sheet is no longer showing, so network callbacks that arrive
     * after dismissal open no window.
     */
    void showErrorRes(@StringRes int messageRes) {
        if (isDialogShowing()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(messageRes)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    void showMessage(String message) {
        if (isDialogShowing()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Activation path: the first prompt is labelled with bp_pin, and its input is passed as id
     * into the confirm step with isActive true.
     */
    void requestActivePin(final String phone, final BankItem bankItem) {
        Bank bank = Bank.getBank(bankItem.bankCode);
        PinDialog.open(getContext(),
                getContext().getString(ResourceIds.bp_active_bank_prompt, bank.getBankName()),
                getContext().getString(ResourceIds.bp_pin),
                new PinDialog.PinCallback() {
                    @Override
                    public void onInput(String pin) {
                        promptPinConfirm(phone, bankItem, pin, true);
                    }
                }, true);
    }

    /**
     * Dismisses the spinner and clears the field so showProgress can create a fresh one next time.
     */
    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Setup path: the first prompt is labelled with bp_id_last_4, and its input becomes id with
     * isActive false.
     */
    void requestSetupPin(final String phone, final BankItem bankItem) {
        Bank bank = Bank.getBank(bankItem.bankCode);
        PinDialog.open(getContext(),
                getContext().getString(ResourceIds.bp_setup_pin_prompt, bank.getBankName()),
                getContext().getString(ResourceIds.bp_id_last_4),
                new PinDialog.PinCallback() {
                    @Override
                    public void onInput(String id) {
                        promptPinConfirm(phone, bankItem, id, false);
                    }
                }, false);
    }

    /**
     * Callers check this before each request and return early when it is true; the timeout alert
     * has already been shown by then.
     */
    boolean checkTimeout() {
        boolean timedOut = BplusSdk.isTimedOut();
        if (timedOut) {
            showErrorRes(ResourceIds.bp_timeout);
        }
        return timedOut;
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Window window = getWindow();
        // ADJUST_RESIZE makes the window shrink above the soft keyboard, which keeps PIN and OTP
        // fields visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior bs = BottomSheetBehavior.from(bottomSheet);
            // Forces the sheet fully open instead of its default peek height.
            bs.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // The width comes from the system display metrics, which give the full screen width rather
        // than this window's width. For example, a 2400 px landscape screen gives a 2400 * 4 / 5 =
        // 1920 px wide sheet. Portrait keeps the default width.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
