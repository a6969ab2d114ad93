/*
 * Runs the login step that comes before a transfer, payment or gift flow, chosen by the int
 * flowType given to open(). Once the dialog is attached, LoginPrepareTask loads the merchant and
 * any known account off the main thread and returns a result code. onPostExecute copies the task's
 * results into the dialog and then either proceeds at once, shows the phone form or shows an
 * error. The phone form asks the server for the account, confirming an OTP first when needed.
 * proceedWithAccount then stores the account in SessionStore and starts the launcher for the flow,
 * while showStep keeps exactly one of four panels visible.
 */
package com.obritec.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.DrawableIds;
import com.obritec.sdk.IdResources;
import com.obritec.sdk.LayoutResources;
import com.obritec.sdk.ResourceIds;
import com.obritec.sdk.network.ApiClient;
import com.obritec.sdk.network.ResponseCallback;
import com.obritec.sdk.data.session.SessionStore;
import com.obritec.sdk.model.server.req.GetAccount;
import com.obritec.sdk.model.server.req.GetMerchant;
import com.obritec.sdk.model.server.res.Account;
import com.obritec.sdk.model.server.res.Merchant;
import com.obritec.sdk.types.LoginMethod;
import com.obritec.sdk.util.DebugFlags;
import com.obritec.sdk.util.InputValidator;
import com.obritec.sdk.view.ItemClickCallback;
import com.obritec.sdk.view.adapter.MethodAdapter;

import java.util.Arrays;

public class LoginDialog extends BankSetupSheet implements View.OnClickListener {

    /**
     * Set by open() before show; LoginPrepareTask may rewrite 234 to 147 before it delivers
     * results.
     */
    private int flowType;

    private View loading, layoutLogin, layoutMethod, layoutNoConnection, btnClear;
    private Toolbar toolbar;
    private EditText edtPhone;
    private AppCompatCheckBox cbLastUser;
    private RecyclerView rvMethod;

    /**
     * Set only when an item in the method list is tapped, so it stays null for merchants with
     * fewer than two methods and is passed to PaymentLauncher as it is.
     */
    private LoginMethod selectedMethod;
    private Merchant merchant;
    /**
     * loginAccount is the current user's account, from the prepare task or from phone login;
     * defaultAccount is the account found for the transfer's phone in flow 256 and is handed to
     * TransferLauncher.
     */
    private Account loginAccount, defaultAccount;

    /**
     * Private so that dialogs are built only through open(), which sets the content view and binds
     * the views before showing.
     */
    private LoginDialog(@NonNull Context context) {
        super(context);
    }

    // 0: loading, 1: method list, 2: login form, 3: connection error
    private void showStep(int step) {
        switch (step) {
            case 0:
                loading.setVisibility(View.VISIBLE);
                layoutMethod.setVisibility(View.GONE);
                layoutLogin.setVisibility(View.GONE);
                layoutNoConnection.setVisibility(View.GONE);
                break;
            case 1:
                loading.setVisibility(View.GONE);
                layoutMethod.setVisibility(View.VISIBLE);
                layoutLogin.setVisibility(View.GONE);
                layoutNoConnection.setVisibility(View.GONE);
                break;
            case 2:
                loading.setVisibility(View.GONE);
                layoutMethod.setVisibility(View.GONE);
                layoutLogin.setVisibility(View.VISIBLE);
                layoutNoConnection.setVisibility(View.GONE);
                break;
            case 3:
                loading.setVisibility(View.GONE);
                layoutMethod.setVisibility(View.GONE);
                layoutLogin.setVisibility(View.GONE);
                layoutNoConnection.setVisibility(View.VISIBLE);
                break;
            default:
                loading.setVisibility(View.GONE);
                layoutMethod.setVisibility(View.GONE);
                layoutLogin.setVisibility(View.GONE);
                layoutNoConnection.setVisibility(View.GONE);
                break;
        }
        // On the login form the title is the transfer title in flow 256 and the payment title
        // otherwise; the error panel gets the connection-error title, and every other step gets
        // the bankplus title.
        toolbar.setTitle(step == 2 ? (flowType == 256) ? ResourceIds.bp_transfer_long : ResourceIds.bp_payment_long : (step == 3) ? ResourceIds.bp_error_connection : ResourceIds.bankplus);
        // Only the login form gets a back arrow, and initViews routes its click to onBackPressed.
        toolbar.setNavigationIcon(step == 2 ? ContextCompat.getDrawable(getContext(), DrawableIds.ic_arrow_back_black_24dp) : null);
    }

    private void requestOtp(String phone) {
        DialogHelper.showOtpConfirm(getContext(), getContext().getString(ResourceIds.bp_otp_login_prompt, InputValidator.maskPhone(phone)),
                new DialogHelper.OnOtpConfirmListener() {
                    @Override
                    public void onCancel() {
                        showStep(2);
                    }

                    @Override
                    public void onConfirm(String otp) {
                        // Reuses otpId from the account returned by submitPhone, so loginAccount
                        // must already be set; the external id is sent only while the last-user
                        // box is checked.
                        GetAccount request = new GetAccount(phone, cbLastUser.isChecked() ? BplusSdk.getExternalAccountId() : null, otp, loginAccount.otpId);
                        ApiClient.getService().getAccount(request).enqueue(new ResponseCallback<Account>(LoginDialog.this) {
                            @Override
                            public void onSuccess(Account body, String message) {
                                // The verified account replaces the one fetched before the OTP, so
                                // selectMethod pays with the confirmed account.
                                loginAccount = body;
                                proceedWithAccount(body);
                            }

                            @Override
                            public void onError(String errorCode, @Nullable String errorMessage, @Nullable Account body) {
                                showMessage(errorMessage);
                                showStep(2);
                            }
                        });
                    }
                });
    }

    /**
     * Must run after setContentView, because every lookup here searches that layout; open() keeps
     * this order.
     */
    private void initViews() {
        layoutNoConnection = findViewById(IdResources.layout_no_connection);
        layoutLogin = findViewById(IdResources.layout_login);
        rvMethod = findViewById(IdResources.rv_method);
        loading = findViewById(IdResources.loading);
        layoutMethod = findViewById(IdResources.layout_method);
        toolbar = findViewById(IdResources.toolbar);
        edtPhone = findViewById(IdResources.edt_phone);
        cbLastUser = findViewById(IdResources.cb_last_user);
        btnClear = findViewById(IdResources.btn_clear);

        findViewById(IdResources.btn_login).setOnClickListener(this);
        findViewById(IdResources.btn_register).setOnClickListener(this);
        findViewById(IdResources.retry).setOnClickListener(this);
        btnClear.setOnClickListener(this);
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the phone field holds text.
                btnClear.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void submitPhone() {
        // An empty phone shows an inline error, and no request is sent.
        if (InputValidator.isEmpty(edtPhone)) {
            InputValidator.showError(edtPhone, ResourceIds.bp_title_error_phone_empty);
            return;
        }
        showStep(0);
        GetAccount request = GetAccount.forLoginOtp(edtPhone.getText().toString(), cbLastUser.isChecked() ? BplusSdk.getExternalAccountId() : null);
        ApiClient.getService().getAccountInfo(request).enqueue(new ResponseCallback<Account>(this) {
            @Override
            public void onSuccess(Account body, String message) {
                // The reply can arrive after the dialog has been dismissed; its result is then
                // dropped.
                if (!isShowing())
                    return;
                loginAccount = body;
                // When the server asks for an OTP, requestOtp confirms it first; otherwise the
                // account is used directly.
                if (body.isNeedOtp()) {
                    requestOtp(edtPhone.getText().toString());
                } else {
                    proceedWithAccount(body);
                }
            }

            @Override
            public void onError(String errorCode, @Nullable String errorMessage, Account body) {
                if (!isShowing())
                    return;
                // Any error goes back to the form with a message that names the typed phone; the
                // server's own errorMessage is not shown here.
                showStep(2);
                showMessage(getContext().getString(ResourceIds.bp_title_error_phone, edtPhone.getText().toString()));
            }
        });
    }

    /**
     * Result code 3: the alert is shown on the context and this dialog is dismissed right away, so
     * the alert stays on screen after it.
     */
    private void showAccountNotFound() {
        new AlertDialog.Builder(getContext())
                .setTitle(ResourceIds.bp_failed_target)
                .setMessage(getContext().getString(ResourceIds.bp_error_no_account, SessionStore.getTransfer().getPhone()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        dismiss();
    }

    /**
     * Result code 2: when the user closes the alert, Navigator.openFlow is called with the same
     * flowType and this dialog closes.
     */
    private void showNotRegistered() {
        new AlertDialog.Builder(getContext())
                .setTitle(ResourceIds.bankplus)
                .setMessage(getContext().getString(ResourceIds.bp_error_not_registered, BplusSdk.getUserPhoneNumber()))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        Navigator.openFlow(getContext(), flowType);
                        dismiss();
                    }
                })
                .show();
    }

    /**
     * flowType has to be set before show(), because attaching the window starts LoginPrepareTask,
     * which reads it; initViews has to follow setContentView.
     */
    public static void open(Context context, int type) {
        LoginDialog dialog = new LoginDialog(context);
        dialog.flowType = type;
        dialog.setContentView(LayoutResources.bp_dialog_active);
        dialog.setCanceledOnTouchOutside(BplusSdk.isCanceledOnTouchOutside());
        dialog.initViews();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdResources.btn_login) {
            submitPhone();
        } else if (id == IdResources.btn_register) {
            Navigator.openRegister(getContext());
        } else if (id == IdResources.retry) {
            // Retry calls onBackPressed; with the login form hidden, that falls through to the
            // default back handling.
            onBackPressed();
        } else if (id == IdResources.btn_clear) {
            edtPhone.setText("");
        }
    }

    /**
     * Keeps or forgets the account depending on the last-user box. When checked, needOtp is
     * cleared and the account's phone is saved only if the host app set no user phone, otherwise
     * an empty string is saved. When unchecked, both the session account and the saved phone are
     * cleared. The account may be null when the prepare task found none, and it is still passed
     * on.
     */
    void proceedWithAccount(Account account) {
        if (cbLastUser.isChecked()) {
            if (account != null) {
                account.needOtp = 0;
                SessionStore.savePhone(getContext(),
                        InputValidator.isNullOrEmpty(BplusSdk.getUserPhoneNumber())
                                ? account.getPhone()
                                : "");
            }
            SessionStore.setAccount(account);
        } else {
            SessionStore.setAccount(null);
            SessionStore.savePhone(getContext(), "");
        }
        // Flows 256 and 194 start their screen and reach dismiss(); 147 hands over to
        // selectMethod, which dismisses only when a payment starts; any other flow returns with
        // the dialog still open.
        if (flowType == 256) {
            TransferLauncher.start(getContext(), account, defaultAccount);
        } else if (flowType == 147) {
            selectMethod(merchant);
            return;
        } else if (flowType == 194) {
            GiftTransferDialog.showGiftDialog(getContext(), account);
        } else {
            return;
        }
        dismiss();
    }

    /**
     * Example: for a one-method merchant with no known account, flow 147 reaches this method and
     * shows the form. The user then logs in by phone, proceedWithAccount runs again and calls this
     * method, and with loginAccount now set the payment starts.
     */
    private void selectMethod(Merchant merchant) {
        // The prepare task or a network callback can reach this method after dismissal, so it does
        // nothing then.
        if (!isShowing())
            return;
        if (merchant.getMethods().size() < 2) {
            if (loginAccount != null) {
                PaymentLauncher.start(getContext(), merchant, selectedMethod, loginAccount);
                dismiss();
            } else {
                showStep(2);
            }
        } else {
            showStep(1);
            // Only an ACCOUNT tap acts; any other item is recorded in selectedMethod and nothing
            // more happens.
            MethodAdapter adapter = new MethodAdapter(merchant.getMethods(), new ItemClickCallback<LoginMethod>() {
                @Override
                public void onItemClick(LoginMethod item) {
                    selectedMethod = item;
                    if (selectedMethod == LoginMethod.ACCOUNT) {
                        if (loginAccount != null) {
                            PaymentLauncher.start(getContext(), merchant, selectedMethod, loginAccount);
                            dismiss();
                        } else {
                            showStep(2);
                        }
                    }
                }
            });
            rvMethod.setAdapter(adapter);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new prepare task starts each time the dialog is attached. Dismissing calls
        // cancel(true), after which AsyncTask calls onCancelled instead of onPostExecute.
        final LoginPrepareTask task = new LoginPrepareTask();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                task.cancel(true);
            }
        });
        task.execute(this);
    }

    @Override
    public void onBackPressed() {
        // In flow 147 with several methods, back from the login form returns to the method list
        // instead of closing the dialog.
        if (layoutLogin.getVisibility() == View.VISIBLE && flowType == 147 && (merchant.getMethods().size() > 1)) {
            showStep(1);
        } else
            super.onBackPressed();
    }

    /**
     * Result codes: -1 means any exception, shown as the connection-error panel; 3 means the
     * transfer's phone has no account; 2 and 1 mean the account lookup failed in flow 256 or 194,
     * depending on whether the merchant needs login. Any other result is the flow type itself, or
     * 135 for registration.
     */
    static class LoginPrepareTask extends AsyncTask<LoginDialog, Void, Integer> {

        private LoginDialog dialog;
        private Merchant merchant;
        private Account phoneAccount, currentAccount;
        private Exception error;

        @Override
        protected Integer doInBackground(LoginDialog... loginDialogs) {
            dialog = loginDialogs[0];
            try {
                // A merchant already cached in SessionStore skips the network request.
                merchant = SessionStore.getMerchant();
                if (merchant == null) {
                    merchant = ApiClient.unwrap(dialog.getContext(), false, ApiClient.getService().getMerchant(new GetMerchant()).execute());
                }

                // Outside debug builds the merchant's packageName must contain this app's package
                // name, otherwise the task ends with -1.
                if (!DebugFlags.debug &&
                        !(merchant.packageName.contains(dialog.getContext().getPackageName())))
                    throw new RuntimeException("Merchant application not registered");

                // lstBankSupported is split on semicolons, e.g. "A;B" gives the list [A, B].
                merchant.supportedBanks = Arrays.asList(merchant.lstBankSupported.split(";"));
                // An external id is accepted only by merchants that support only external
                // accounts, and those merchants reject a user phone.
                if (!merchant.isOnlyExternalAccSupport() && !InputValidator.isNullOrEmpty(BplusSdk.getExternalAccountId()))
                    throw new RuntimeException("Login by external account not supported/enabled for this merchant");
                if (merchant.isOnlyExternalAccSupport() && !InputValidator.isNullOrEmpty(BplusSdk.getUserPhoneNumber()))
                    throw new RuntimeException("Login by phone number not supported/enabled for this merchant");
                // The merchant is cached only after every check above has passed.
                SessionStore.setMerchant(merchant);
                // Flow 135 needs only the merchant; onPostExecute then opens registration.
                if (dialog.flowType == 135) {
                    return dialog.flowType; // REGISTER action
                }
                if (dialog.flowType == 256) {
                    if (merchant.isNeedLogin() && InputValidator.isNullOrEmpty(BplusSdk.getUserPhoneNumber()) && InputValidator.isNullOrEmpty(BplusSdk.getExternalAccountId()))
                        throw new RuntimeException("User account (phone or external) must be set for this merchant.");

                    // Flow 256 reads the transfer from SessionStore here, so a transfer must be
                    // set before this flow opens.
                    if (!InputValidator.isNullOrEmpty(SessionStore.getTransfer().getPhone())) {
                        phoneAccount = ApiClient.unwrap(dialog.getContext(), true, ApiClient.getService().getAccount(new GetAccount(SessionStore.getTransfer().getPhone())).execute());
                    }
                    if (phoneAccount != null && !phoneAccount.haveBp())
                        return 3; // the transfer's phone has no account
                }
                if (dialog.flowType == 194) {
                    if (merchant.isNeedLogin() && InputValidator.isNullOrEmpty(BplusSdk.getUserPhoneNumber()) && InputValidator.isNullOrEmpty(BplusSdk.getExternalAccountId()))
                        throw new RuntimeException("User account (phone or external) must be set for this merchant.");
                }

                currentAccount = SessionStore.getAccount();
                // Flow 234 skips the lookup and goes on with whatever account SessionStore holds,
                // possibly null.
                if (dialog.flowType == 234) {
                    // keeps the stored account and goes on as flow 147
                    dialog.flowType = 147;
                } else {
                    // With no session account, the lookup tries the host-supplied phone or
                    // external id first, then the saved phone, then a request carrying neither.
                    if (currentAccount == null) {
                        if (!InputValidator.isNullOrEmpty(BplusSdk.getUserPhoneNumber()) || !InputValidator.isNullOrEmpty(BplusSdk.getExternalAccountId())) {
                            currentAccount = ApiClient.unwrap(dialog.getContext(), true, ApiClient.getService().getAccount(new GetAccount(BplusSdk.getUserPhoneNumber(), BplusSdk.getExternalAccountId())).execute());
                        } else if (!InputValidator.isNullOrEmpty(SessionStore.getSavedPhone(dialog.getContext()))) {
                            currentAccount = ApiClient.unwrap(dialog.getContext(), true, ApiClient.getService().getAccount(new GetAccount(SessionStore.getSavedPhone(dialog.getContext()), "")).execute());
                        } else {
                            currentAccount = ApiClient.unwrap(dialog.getContext(), true, ApiClient.getService().getAccount(new GetAccount()).execute());
                        }
                    }
                }
                // A response code other than "00" means the account can't be used: flows 256 and
                // 194 stop with 2 or 1, while other flows go on with no account, so the user logs
                // in by phone.
                if (currentAccount != null && !"00".equals(currentAccount.responseCode)) {
                    if (dialog.flowType == 256 || dialog.flowType == 194) {
                        return merchant.isNeedLogin() ? 2 : 1;
                    }
                    currentAccount = null;
                }
                return dialog.flowType;
            } catch (Exception e) {
                // error is filled in only in debug builds, and onPostExecute reads it only in
                // those builds.
                if (DebugFlags.debug) {
                    error = e;
                    e.printStackTrace();
                }
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer i) {
            // Results are dropped if the dialog is no longer on screen.
            if (!dialog.isShowing())
                return;
            if (i == -1) {
                dialog.showStep(3);
                if (DebugFlags.debug) {
                    dialog.showMessage("Exception: " + error.getMessage());
                }
                return;
            }

            // Copied before dispatch because proceedWithAccount, selectMethod and onBackPressed
            // read these fields.
            dialog.merchant = merchant;
            dialog.loginAccount = currentAccount;
            dialog.defaultAccount = phoneAccount;

            // A value that matches no case leaves the current panel as it is.
            switch (i) {
                case 147:
                case 194:
                case 256:
                    dialog.proceedWithAccount(currentAccount);
                    break;
                case 3:
                    dialog.showAccountNotFound();
                    break;
                case 1:
                    dialog.showStep(2);
                    break;
                case 2:
                    dialog.showNotRegistered();
                    break;
                case 135:
                    Navigator.openRegister(dialog.getContext());
                    dialog.dismiss();
                    break;
            }
        }
    }
}
