/*
 * Sheet that runs a transfer from one of the user's own sources. open fills the header, filters
 * the account's sources through accepts, lists them and loads their fees. Picking a source leads
 * to activation, PIN setup or the PIN dialog. askOtp then requests an OTP, whose prompt calls
 * submitWithOtp, and the outcome goes out through deliverSuccess or through showResult and
 * deliverFailure. Title, target, amounts, filter, requests and deliveries are overridable package
 * methods, while the step order stays here.
 */
package com.obritec.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.obritec.sdk.BpTransfer;
import com.obritec.sdk.BpTransferResult;
import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.data.session.SessionStore;
import com.obritec.sdk.item.BankItem;
import com.obritec.sdk.model.server.req.FeeRequest;
import com.obritec.sdk.model.server.req.Transfer;
import com.obritec.sdk.model.server.res.Account;
import com.obritec.sdk.model.server.res.Fee;
import com.obritec.sdk.model.server.res.FeeResponse;
import com.obritec.sdk.model.server.res.Otp;
import com.obritec.sdk.model.server.res.Rep;
import com.obritec.sdk.model.server.res.Transaction;
import com.obritec.sdk.network.ApiClient;
import com.obritec.sdk.network.ResponseCallback;
import com.obritec.sdk.util.InputValidator;
import com.obritec.sdk.view.adapter.BankListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Transfer of SessionStore's transfer from one of the user's sources: pick the source and enter
 * the PIN (activating the account or setting its PIN first when needed), confirm the OTP, and the
 * result goes to the request's listener. The payment sheet runs the same steps with its own
 * requests.
 */
class TransferLauncher extends BankSetupSheet {

    /**
     * Set by open before anything reads it; the request methods, including a subclass's, use its
     * phone.
     */
    protected Account account;
    /**
     * Null when no looked-up receiver was given; only getTarget reads it.
     */
    private Account receiver;
    /**
     * Holds only the sources that passed accepts; the adapter and loadFees share this list, and
     * fee results are written into its items.
     */
    private final List<BankItem> bankItems = new ArrayList<>();
    /**
     * Stays null when no source passes the filter, which is why loadFees runs only for a non-empty
     * list.
     */
    private BankListAdapter adapter;

    TransferLauncher(@NonNull Context context) {
        super(context);
    }

    /**
     * receiver is the account of the transfer's phone, when it was looked up.
     */
    static void start(Context context, Account account, Account receiver) {
        TransferLauncher sheet = new TransferLauncher(context);
        // Must be set before open, since open calls getTarget.
        sheet.receiver = receiver;
        sheet.open(account);
    }

    /**
     * getTitleRes, getTarget, getAmount, getContent and accepts are all called from here, so any
     * fields an override reads must be set before this call.
     */
    final void open(Account account) {
        this.account = account;
        setContentView(R.layout.bp_dialog_transfer);
        setCanceledOnTouchOutside(BplusSdk.isCanceledOnTouchOutside());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleRes());
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tv_from)).setText(account.getPhoneHeadZero());
        ((TextView) findViewById(R.id.tv_to)).setText(getTarget());
        ((TextView) findViewById(R.id.tv_amount)).setText(getAmount());
        ((TextView) findViewById(R.id.tv_content)).setText(getContent());
        // For example, with a CBS source and two bank sources, the base accepts keeps only the two
        // banks.
        for (BankItem item : InputValidator.toBankItems(account, account.getBanks())) {
            if (accepts(item)) {
                bankItems.add(item);
            }
        }
        RecyclerView bankList = findViewById(R.id.rv_own_bank);
        TextView notSupported = findViewById(R.id.tv_not_supported);
        notSupported.setText(R.string.bp_bank_not_supported);
        // Exactly one of the message and the list is visible; the message shows when no source
        // passes.
        notSupported.setVisibility(bankItems.isEmpty() ? View.VISIBLE : View.GONE);
        bankList.setVisibility(bankItems.isEmpty() ? View.GONE : View.VISIBLE);
        if (!bankItems.isEmpty()) {
            adapter = new BankListAdapter(bankItems, this::onSourceSelected);
            bankList.setLayoutManager(new LinearLayoutManager(getContext()));
            bankList.setAdapter(adapter);
            // Fees load only after the adapter exists, because the fee callback refreshes it.
            loadFees();
        }
        show();
    }

    int getTitleRes() {
        return R.string.bp_transfer_long;
    }

    /**
     * The receiver's name and phone, or the target bank account.
     */
    String getTarget() {
        BpTransfer transfer = SessionStore.getTransfer();
        // A set target means a transfer to a bank account, shown as account and bank code; for
        // example, account 0123 with code XYZ gives "0123 - XYZ".
        if (transfer.getTarget() != null) {
            return transfer.getBankAccount() + " - " + transfer.getBankCode();
        }
        String phone = transfer.getPhone();
        // The receiver's first bank name prefixes the phone, as in "N (phone)". The phone alone is
        // shown when there is no receiver, no banks, or an empty first name.
        if (receiver != null && !receiver.getBanks().isEmpty() && !InputValidator.isEmpty(receiver.getBanks().get(0).getName())) {
            return receiver.getBanks().get(0).getName() + " (" + phone + ")";
        }
        return phone;
    }

    String getAmount() {
        return SessionStore.getTransfer().getFormattedAmount();
    }

    String getPrice() {
        return SessionStore.getTransfer().getPrice();
    }

    String getContent() {
        return SessionStore.getTransfer().getContent();
    }

    boolean accepts(BankItem item) {
        // Only the CBS source is excluded; every other code passes, including null.
        return !"CBS".equals(item.bankCode);
    }

    Call<Rep<Otp>> requestOtp(BankItem item, String pin) {
        return ApiClient.getService().requestTransferOtp(Transfer.forOtp(account.getPhone(), item, pin, SessionStore.getTransfer()));
    }

    Call<Rep<Transaction>> submit(BankItem item, String pin, String otpValue, Otp otp) {
        return ApiClient.getService().submitTransfer(Transfer.forSubmit(account.getPhone(), item, pin, SessionStore.getTransfer(), otpValue, otp));
    }

    void deliverSuccess(Transaction transaction, Otp otp) {
        BplusSdk.notifyTransferResult(new BpTransferResult(transaction.originalRequestId, otp.transFee));
    }

    void deliverFailure(int code, String message) {
        BplusSdk.dispatchTransferResult(new BpTransferResult(code, message));
    }

    private void loadFees() {
        List<Fee> fees = InputValidator.map(bankItems, Fee::new);
        ApiClient.getService().getFee(new FeeRequest(fees, getPrice(), account.getPhone()))
                .enqueue(new ResponseCallback<FeeResponse>(this) {
                    @Override
                    public void onSuccess(FeeResponse data, String message) {
                        for (BankItem item : bankItems) {
                            // A fee matches an item by bankCode; for a money source the source
                            // must match too, while a bank account matches on bankCode alone.
                            Fee fee = InputValidator.findMatch(data.lstFee, item, (f, other) -> other.bankCode.equals(f.bankCode)
                                    && (!other.isMoneySource || other.source.equals(f.source)));
                            // Items without a matching fee keep their earlier transFee and
                            // supported values.
                            if (fee != null) {
                                item.transFee = fee.transFee;
                                item.supported = fee.isSupport();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String errorCode, @Nullable String errorMessage, @Nullable FeeResponse body) {
                        // Without fees the sources stay selectable and show no fee.
                    }
                });
    }

    private void onSourceSelected(final BankItem item) {
        // Activation comes first: a source with active status "0" is sent to activation even if
        // its PIN is also unset. Only an active source with PIN status "0" goes to PIN setup. Any
        // other source, including one without accountInfo, goes straight to the PIN dialog.
        if (item.accountInfo != null && "0".equals(item.accountInfo.getActiveStatus())) {
            requestActivePin(account.getPhone(), item);
        } else if (item.accountInfo != null && "0".equals(item.accountInfo.getPinStatus())) {
            requestSetupPin(account.getPhone(), item);
        } else {
            DefaultBankDialog.open(getContext(), item.getDisplayName(getContext()), pin -> askOtp(item, pin));
        }
    }

    /**
     * Runs one OTP request, then shows the OTP prompt. On error it shows the server message and
     * leaves the sheet open, so another source or PIN can be tried.
     */
    private void askOtp(final BankItem item, final String pin) {
        if (checkTimeout()) {
            return;
        }
        showProgress();
        requestOtp(item, pin).enqueue(new ResponseCallback<Otp>(this) {
            @Override
            public void onSuccess(final Otp otp, String message) {
                hideProgress();
                // The OTP response is kept and passed to submit along with the typed value.
                DialogHelper.open(getContext(), getContext().getString(R.string.bp_dialog_otp_title, account.getPhoneHeadZero()),
                        new DialogHelper.OnOtpConfirmListener() {
                            @Override
                            public void onCancel() {
                                // The sheet stays open for another try.
                            }

                            @Override
                            public void onConfirm(String otpValue) {
                                submitWithOtp(item, pin, otpValue, otp);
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

    private void submitWithOtp(BankItem item, String pin, String otpValue, final Otp otp) {
        if (checkTimeout()) {
            return;
        }
        showProgress();
        submit(item, pin, otpValue, otp).enqueue(new ResponseCallback<Transaction>(this) {
            @Override
            public void onSuccess(Transaction data, String message) {
                hideProgress();
                // A success without a body or an originalRequestId is treated as a failure, so
                // deliverSuccess only ever gets a transaction with a request id.
                if (data == null || data.originalRequestId == null) {
                    showResult(BplusSdk.Error.FAILURE, null, null);
                } else {
                    deliverSuccess(data, otp);
                    dismiss();
                }
            }

            @Override
            public void onError(String errorCode, @Nullable String errorMessage, @Nullable Transaction data) {
                hideProgress();
                // The status in the error body is used when present; for example, a body with
                // status 0 is reported as pending, not as a general failure.
                showResult(data == null || data.status == null ? BplusSdk.Error.FAILURE : data.status, errorCode, errorMessage);
            }
        });
    }

    /**
     * Without a message the text follows the status: 0 pending, 3 timeout, anything else failed.
     * The result is delivered, and the sheet closed, when the alert is dismissed.
     */
    private void showResult(final int status, @Nullable String code, @Nullable String message) {
        // For example, status 3 with no message picks bp_error_timeout. The code shown is the
        // server's error code when given, otherwise the status number.
        if (message == null) {
            message = getContext().getString(status == BplusSdk.Error.PENDING ? R.string.bp_error_pending
                    : status == BplusSdk.Error.TIMEOUT_SERVER ? R.string.bp_error_timeout : R.string.bp_error_failed);
        }
        final String resultMessage = message;
        new AlertDialog.Builder(getContext())
                .setMessage(String.format("%1$s (Mã: %2$s)", message, code == null ? String.valueOf(status) : code))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    deliverFailure(status, resultMessage);
                    dismiss();
                })
                .show();
    }
}
