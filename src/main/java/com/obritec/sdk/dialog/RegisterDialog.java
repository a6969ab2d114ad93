/*
 * Registration sheet built on BankSetupSheet. It prefills the phone, validates the three fields,
 * requests an OTP, then shows the OTP prompt and submits the registration with that OTP response.
 * On success it clears the stored account and closes. It then either dispatches the phone to a
 * register request (request code 135) or reopens the login dialog with nextFlow. Both network
 * steps check the timeout first, and on error they keep the sheet open and show the server
 * message.
 */
package com.obritec.sdk.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.lumitel.superapp.R;
import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.data.session.SessionStore;
import com.obritec.sdk.model.server.req.Register;
import com.obritec.sdk.model.server.res.Otp;
import com.obritec.sdk.network.ApiClient;
import com.obritec.sdk.network.ResponseCallback;
import com.obritec.sdk.util.InputValidator;

/**
 * Opens a wallet account: phone, full name and ID number, then the OTP sent to the phone. After
 * success a register request gets the phone as its result, and an interrupted flow starts again
 * from the login dialog.
 */
class RegisterDialog extends BankSetupSheet {

    /**
     * Flow code handed to LoginDialog.open after registration; 0 means nothing follows the close.
     */
    private int nextFlow;
    private EditText edtPhone;
    private EditText edtName;
    private EditText edtId;

    private RegisterDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * nextFlow 0 (or 135, the register request itself) starts no flow afterwards.
     */
    static void open(Context context, int nextFlow) {
        RegisterDialog dialog = new RegisterDialog(context);
        dialog.nextFlow = nextFlow;
        // The content view must be set before initViews, whose findViewById calls need the
        // inflated layout.
        dialog.setContentView(R.layout.bp_dialog_register);
        dialog.setCanceledOnTouchOutside(BplusSdk.isCanceledOnTouchOutside());
        dialog.initViews();
        dialog.show();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.bp_register_long);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        edtPhone = findViewById(R.id.edt_register_phone);
        edtName = findViewById(R.id.edt_register_name);
        edtId = findViewById(R.id.edt_register_id);
        edtPhone.setHint(R.string.bp_phone);
        edtName.setHint(R.string.bp_full_name);
        edtId.setHint(R.string.bp_id_number);
        // The phone given to BplusSdk wins; when it is null or empty, the phone saved in
        // SessionStore is used instead.
        String phone = InputValidator.isNullOrEmpty(BplusSdk.getUserPhoneNumber())
                ? SessionStore.getSavedPhone(getContext()) : BplusSdk.getUserPhoneNumber();
        // The phone is shown in local form; when both sources are empty, the field is left blank.
        if (!InputValidator.isEmpty(phone)) {
            edtPhone.setText(InputValidator.toLocalPhone(phone));
        }
        Button submit = findViewById(R.id.btn_register_submit);
        submit.setText(R.string.bp_register);
        submit.setOnClickListener(v -> submit());
    }

    /**
     * Checks run in the order phone, name, ID and stop at the first failure, so only one field
     * shows an error at a time.
     */
    private void submit() {
        if (!InputValidator.isValidPhone(edtPhone.getText().toString())) {
            InputValidator.showError(edtPhone, R.string.bp_error_phone_number);
            return;
        }
        if (InputValidator.isEmpty(edtName)) {
            InputValidator.showError(edtName, R.string.bp_title_error_name_empty);
            return;
        }
        if (InputValidator.isEmpty(edtId)) {
            InputValidator.showError(edtId, R.string.bp_title_error_cmnd_empty);
            return;
        }
        // When checkTimeout returns true, no request is sent.
        if (checkTimeout()) {
            return;
        }
        // The values are captured once here, so later edits to the fields do not change what the
        // OTP confirm submits.
        final String phone = InputValidator.normalizePhone(edtPhone.getText().toString());
        final String name = edtName.getText().toString().trim();
        final String idNumber = edtId.getText().toString().trim();
        showProgress();
        ApiClient.getService().requestRegisterOtp(Register.forOtp(phone, name, idNumber))
                .enqueue(new ResponseCallback<Otp>(this) {
                    @Override
                    public void onSuccess(Otp otp, String message) {
                        hideProgress();
                        DialogHelper.showOtpConfirm(getContext(),
                                getContext().getString(R.string.bp_dialog_otp_title, InputValidator.toLocalPhone(phone)),
                                new DialogHelper.OnOtpConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        // The sheet stays open for another try.
                                    }

                                    @Override
                                    public void onConfirm(String value) {
                                        // The Otp returned by the first request goes into the
                                        // submit request together with the typed value.
                                        register(Register.forSubmit(phone, name, idNumber, value, otp), phone);
                                    }
                                });
                    }

                    @Override
                    public void onError(String errorCode, @Nullable String errorMessage, @Nullable Otp body) {
                        hideProgress();
                        showMessage(errorMessage);
                    }
                });
    }

    private void register(Register request, final String phone) {
        if (checkTimeout()) {
            return;
        }
        showProgress();
        ApiClient.getService().registerAccount(request).enqueue(new ResponseCallback<Void>(this) {
            @Override
            public void onSuccess(Void body, String message) {
                hideProgress();
                SessionStore.setAccount(null);
                // The context is taken before dismiss and reused for the login dialog that may
                // follow.
                Context context = getContext();
                dismiss();
                // Request code 135 takes precedence over nextFlow. A register request gets the
                // phone as its result and no login follows; otherwise a non-zero nextFlow reopens
                // login, and 0 only closes the sheet.
                if (BplusSdk.getRequestCode() == 135) {
                    BplusSdk.dispatchRegisterResult(BplusSdk.Error.SUCCESS, phone);
                } else if (nextFlow != 0) {
                    LoginDialog.open(context, nextFlow);
                }
            }

            @Override
            public void onError(String errorCode, @Nullable String errorMessage, @Nullable Void body) {
                hideProgress();
                // On failure the sheet stays open with the server message, so the user can correct
                // the fields and submit again.
                showMessage(errorMessage);
            }
        });
    }
}
