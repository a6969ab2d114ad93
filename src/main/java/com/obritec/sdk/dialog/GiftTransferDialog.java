/*
 * Bottom-sheet dialog that pays a gift transfer (order id, price and content taken from
 * SessionStore) from one of the user's linked bank accounts, reusing the activation and PIN setup
 * flows it inherits. showGiftDialog builds the dialog, assigns the account and binds header views.
 * Once the dialog is attached to the window, loadBankList filters the account's banks into
 * bankItems, and loadFees fills in a fee for each item. Tapping a bank leads either to activation,
 * PIN setup or an upgrade prompt, or else to a PIN entry, an optional default-bank call, an OTP
 * request and finally the gift submission. Success is passed to BplusSdk.notifyTransferResult;
 * failures show an alert whose dismissal dispatches a BpTransferResult.
 */
package com.obritec.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obritec.sdk.BpTransfer;
import com.obritec.sdk.BpTransferResult;
import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.IdResources;
import com.obritec.sdk.LayoutResources;
import com.obritec.sdk.ResourceIds;
import com.obritec.sdk.item.BankItem;
import com.obritec.sdk.model.server.req.DefaultBank;
import com.obritec.sdk.model.server.req.FeeRequest;
import com.obritec.sdk.model.server.req.Gift;
import com.obritec.sdk.model.server.res.Account;
import com.obritec.sdk.model.server.res.Fee;
import com.obritec.sdk.model.server.res.FeeResponse;
import com.obritec.sdk.model.server.res.Otp;
import com.obritec.sdk.model.server.res.Transaction;
import com.obritec.sdk.network.ApiClient;
import com.obritec.sdk.network.ResponseCallback;
import com.obritec.sdk.data.session.SessionStore;
import com.obritec.sdk.util.DebugFlags;
import com.obritec.sdk.util.InputValidator;
import com.obritec.sdk.view.ItemClickCallback;
import com.obritec.sdk.view.adapter.BankListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GiftTransferDialog extends BankSetupSheet {

    private BankListAdapter bankAdapter;
    private View fromView;
    private RecyclerView bankList;
    /**
     * Assigned by showGiftDialog before bindViews. bindViews removes CBS entries from its bank
     * list in place.
     */
    private Account account;
    /**
     * Built in loadBankList and read by the adapter and by loadFees, which writes fees back into
     * these same objects.
     */
    private ArrayList<BankItem> bankItems;
    private TextView notSupportedView;
    private BpTransfer transfer;

    private GiftTransferDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The OTP response and the same PIN are carried into showOtpPrompt so that submitGift can send
     * both. The spinner is hidden before the OTP prompt opens.
     */
    private void requestGiftOtp(final BankItem bank, final String pin) {
        if (checkTimeout()) {
            return;
        }
        showProgress();
        ApiClient.getService().requestGiftOtp(Gift.giftOtp(account.getPhone(), bank.bankCode, bank.source, pin,
                transfer.getOrderId(), transfer.getPrice(), bank.referenceId))
                .enqueue(new ResponseCallback<Otp>(this) {
                    @Override
                    public void onSuccess(Otp otp, String statusCode) {
                        hideProgress();
                        showOtpPrompt(bank, otp, pin);
                    }

                    @Override
                    public void onError(String statusCode, @Nullable String desc, Otp data) {
                        showMessage(desc);
                        hideProgress();
                    }
                });
    }

    /**
     * Must run after setContentView, since it looks up views, and after account is set, since it
     * reads its banks.
     */
    private void bindViews() {
        transfer = SessionStore.getTransfer();
        fromView = findViewById(IdResources.layout_from);
        bankList = findViewById(IdResources.rv_own_bank);
        TextView tvAmount = findViewById(IdResources.tv_amount);
        TextView tvContent = findViewById(IdResources.tv_content);
        notSupportedView = findViewById(IdResources.tv_not_supported);

        Toolbar toolbar = findViewById(IdResources.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Prefer the first named non-VTT account, fall back to the VTT account name
        String userBankName = "";
        // Example: the banks are MB with an empty name, VTT named "V", and MB named "Mine". The
        // first entry is skipped, vttName becomes "V", and "Mine" is chosen, which ends the loop.
        // A single bank uses its own name whatever its code.
        if (!account.getBanks().isEmpty()) {
            if (account.getBanks().size() != 1) {
                String vttName = "";
                for (Account.AccountInfo a : account.getBanks()) {
                    if (!a.getBankCode().equals("VTT") && !InputValidator.isEmpty(a.getName())) {
                        userBankName = a.getName();
                        break;
                    }
                    if (a.getBankCode().equals("VTT")) {
                        vttName = a.getName();
                    }
                }
                if (userBankName.isEmpty()) {
                    userBankName = vttName;
                }
            } else {
                userBankName = account.getBanks().get(0).getName();
            }
        }
        // Gives the chosen name followed by the head-zero phone in parentheses, or the phone alone
        // when no name was found.
        String from = userBankName.isEmpty()
                ? account.getPhoneHeadZero()
                : userBankName + " (" + account.getPhoneHeadZero() + ")";
        ((TextView) findViewById(IdResources.tv_from)).setText(from);
        // Iterator.remove deletes CBS entries while looping without a
        // ConcurrentModificationException. Because this changes the account's own list,
        // loadBankList later never sees CBS.
        for (Iterator<Account.AccountInfo> iterator = account.getBanks().iterator(); iterator.hasNext(); ) {
            if (iterator.next().getBankCode().equals("CBS")) {
                iterator.remove();
            }
        }
        tvContent.setText(transfer.getContent());
        tvAmount.setText(transfer.getFormattedAmount());
    }

    private void loadBankList() {
        fromView.setVisibility(View.VISIBLE);
        // An item is kept if it is a money source listed in the gift money sources, or a non-money
        // source listed in the gift banks; && binds tighter than ||. Only codes VTT and MB survive
        // the second check.
        List<BankItem> allBanks = InputValidator.toBankItems(account, account.getBanks());
        bankItems = new ArrayList();
        for (BankItem bank : allBanks) {
            if (bank.isMoneySource && account.getGiftMoneySources().contains(bank.bankCode)
                    || !bank.isMoneySource && account.getGiftBanks().contains(bank.bankCode)) {
                if ("VTT".equals(bank.bankCode) || "MB".equals(bank.bankCode)) {
                    bankItems.add(bank);
                }
            }
        }

        Account.AccountInfo vttInfo = InputValidator.find(account.getBanks(),
                new InputValidator.FilterCallback<Account.AccountInfo>() {
            @Override
            public boolean test(Account.AccountInfo item) {
                return item.getBankCode().equals("VTT");
            }
        });
        int visibility;
        // With no eligible banks, the not-supported text is shown and fees are never loaded.
        // bankAdapter is therefore created exactly when loadFees can run, which matters because
        // loadFees calls notifyDataSetChanged on it.
        if (!bankItems.isEmpty()) {
            bankAdapter = new BankListAdapter(bankItems, new ItemClickCallback<BankItem>() {
                @Override
                public void onItemClick(final BankItem item) {
                    // The checks run in priority order: an inactive account starts activation,
                    // then an unset PIN starts PIN setup, then a pack in the unsupported list
                    // shows the upgrade prompt. Items without accountInfo skip all three and go
                    // straight to PIN entry.
                    if (item.accountInfo != null && "0".equals(item.accountInfo.getActiveStatus())) {
                        requestActivePin(account.getPhone(), item);
                    } else if (item.accountInfo != null && "0".equals(item.accountInfo.getPinStatus())) {
                        requestSetupPin(account.getPhone(), item);
                    } else if (item.accountInfo != null && !InputValidator.isEmpty(account.getNotSupportPacks()) &&
                            account.getNotSupportPacks().contains(item.accountInfo.getPack())) {
                        showUpgradePrompt();
                    } else {
                        DefaultBankDialog.open(getContext(), item.getDisplayName(getContext()),
                                new DefaultBankDialog.DefaultBankCallback() {
                            @Override
                            public void onPinEntered(String pin) {
                                // A VTT item whose source is not AIRTIME sets the default bank
                                // first and only then requests the OTP. Every other item requests
                                // the OTP directly.
                                if (item.bankCode.equals("VTT") && !item.source.equals("AIRTIME")) {
                                    submitDefaultBank(item, pin);
                                } else {
                                    requestGiftOtp(item, pin);
                                }
                            }
                        });
                    }
                }
            });
            bankList.setAdapter(bankAdapter);
            visibility = View.VISIBLE;
        } else {
            notSupportedView.setVisibility(View.VISIBLE);
            visibility = View.GONE;
        }
        bankList.setVisibility(visibility);
        if (!bankItems.isEmpty()) {
            loadFees();
        }
    }

    /**
     * One Fee is built per bank item and sent with the price and phone. Each returned fee is
     * matched back by bankCode, and money-source items must also match source. Items with no match
     * keep their previous transFee and supported values.
     */
    private void loadFees() {
        List<Fee> fees = InputValidator.map(bankItems, new InputValidator.MapCallback<BankItem, Fee>() {
            @Override
            public Fee apply(BankItem item) {
                return new Fee(item);
            }
        });
        ApiClient.getService().getFee(new FeeRequest(fees, transfer.getPrice(), account.getPhone()))
                .enqueue(new ResponseCallback<FeeResponse>(this) {
                    @Override
                    public void onSuccess(FeeResponse data, String statusCode) {
                        for (BankItem itemBank : bankItems) {
                            Fee fee;
                            fee = InputValidator.findMatch(data.lstFee, itemBank,
                                    new InputValidator.MatchCallback<Fee, BankItem>() {
                                @Override
                                public boolean matches(Fee item, BankItem other) {
                                    return other.bankCode.equals(item.bankCode)
                                            && (!other.isMoneySource || other.source.equals(item.source));
                                }
                            });
                            if (fee != null) {
                                itemBank.transFee = fee.transFee;
                                itemBank.supported = fee.isSupport();
                            }
                        }

                        // The adapter shares the same BankItem objects, so refreshing it shows the
                        // updated fees.
                        bankAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String statusCode, @Nullable String desc, @Nullable FeeResponse data) {
                        // For example, status "E1" with description "Failed" is shown as "E1 :
                        // Failed". The spinner is not involved here because none was shown for the
                        // fee call.
                        String message = statusCode + " : " + desc;
                        showMessage(message);
                    }
                });
    }

    /**
     * The order matters: the content view must exist and account must be set before bindViews
     * runs. The bank list itself loads later, in onAttachedToWindow after show.
     */
    static void showGiftDialog(Context context, Account account) {
        GiftTransferDialog dialog = new GiftTransferDialog(context);
        dialog.setContentView(LayoutResources.bp_dialog_gift);
        dialog.account = account;
        dialog.setCanceledOnTouchOutside(BplusSdk.isCanceledOnTouchOutside());
        dialog.bindViews();
        dialog.show();
    }

    /**
     * Cancelling the OTP prompt does nothing further. Confirming forwards the typed OTP together
     * with the original OTP response and PIN.
     */
    private void showOtpPrompt(final BankItem item, final Otp otp, final String pin) {
        DialogHelper.open(getContext(),
                getContext().getString(ResourceIds.bp_dialog_otp_title, account.getPhoneHeadZero()),
                new DialogHelper.OnOtpConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(String otpValue) {
                        submitGift(item, otpValue, otp, pin);
                    }
                });
    }


    /**
     * After the default bank is set, it continues to requestGiftOtp with the same PIN, and that
     * method runs its own timeout check.
     */
    private void submitDefaultBank(final BankItem item, final String pin) {
        if (checkTimeout()) {
            return;
        }
        showProgress();
        ApiClient.getService().setDefaultBank(new DefaultBank(account.getPhone(), item.accountNumber, pin, item.source))
                .enqueue(new ResponseCallback<Void>(this) {
                    @Override
                    public void onError(String statusCode, @Nullable String desc, Void data) {
                        hideProgress();
                        showMessage(desc);
                    }

                    @Override
                    public void onSuccess(Void data, String statusCode) {
                        hideProgress();
                        requestGiftOtp(item, pin);
                    }
                });
    }

    /**
     * The request combines the typed OTP with the accountBenName, otpId and originalRequestId from
     * the OTP response.
     */
    private void submitGift(BankItem item, String otpValue, final Otp otp, String pin) {
        if (checkTimeout()) {
            return;
        }
        showProgress();
        ApiClient.getService().sendGift(Gift.gift(account.getPhone(), item.bankCode, item.source, pin, transfer.getOrderId(),
                transfer.getPrice(), item.referenceId, otp.accountBenName, otpValue, otp.otpId, otp.originalRequestId))
                .enqueue(new ResponseCallback<Transaction>(this) {
                    @Override
                    public void onSuccess(Transaction data, String statusCode) {
                        hideProgress();
                        // A success without a request id is reported as status 2. Otherwise the
                        // result carries the id and the fee from the OTP response, not the one
                        // from the fee list.
                        if (data == null || data.originalRequestId == null) {
                            showResult(2, null, null);
                        } else {
                            BplusSdk.notifyTransferResult(new BpTransferResult(data.originalRequestId, otp.transFee));
                        }
                    }

                    @Override
                    public void onError(String statusCode, @Nullable String desc, Transaction data) {
                        // Uses the transaction's own status when the server returns one, otherwise
                        // status 2.
                        if (data == null || data.status == null) {
                            showResult(2, statusCode, desc);
                        } else {
                            showResult(data.status, statusCode, desc);
                        }
                        hideProgress();
                    }
                });
    }

    /**
     * When message is null, the text is chosen by status: 0 gives bp_error_pending, 3 gives
     * bp_error_timeout, and anything else gives bp_error_failed. The shown code falls back to the
     * status number. For example, status 3 with no code or message shows the bp_error_timeout text
     * followed by 3 in parentheses.
     */
    private void showResult(final Integer status, @Nullable final String code, String message) {
        if (message == null) {
            switch (status) {
                case 0:
                    message = getContext().getString(ResourceIds.bp_error_pending);
                    break;
                case 3:
                    message = getContext().getString(ResourceIds.bp_error_timeout);
                    break;
                default:
                    message = getContext().getString(ResourceIds.bp_error_failed);
            }
        }
        // A final copy is needed so the dismiss listener can report the resolved message.
        final String resultMessage = message;
        new AlertDialog.Builder(getContext())
                .setMessage(String.format("%1$s (Mã: %2$s)", message, code == null ? status.toString() : code))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (status != null) {
                            BplusSdk.dispatchTransferResult(new BpTransferResult(status.intValue(), resultMessage));
                        } else {
                            BplusSdk.dispatchTransferResult(new BpTransferResult(2, resultMessage));
                        }
                        // The sheet closes only when the error code is in
                        // DebugFlags.supportedBankCodes; otherwise it stays open so the user can
                        // pick another bank.
                        if (DebugFlags.supportedBankCodes.contains(code)) {
                            GiftTransferDialog.this.dismiss();
                        }
                    }
                })
                .show();
    }

    void showUpgradePrompt() {
        new AlertDialog.Builder(getContext())
                .setMessage("Tài khoản ViettelPay của quý khách đang ở gói 1, vui lòng nâng cấp gói cước để có thể sử dụng tính năng lì xì")
                .setPositiveButton("Nâng cấp gói cước", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the installed app through its launch intent if one exists,
                        // otherwise a store page for it. A failed store launch is swallowed, so
                        // the button then does nothing visible.
                        PackageManager manager = getContext().getPackageManager();
                        Intent launchIntent = manager.getLaunchIntentForPackage("com.obritec.vtpay");
                        if (launchIntent != null) {
                            getContext().startActivity(launchIntent);
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("market://details?id=com.obritec.vtpay"));
                            try {
                                getContext().startActivity(marketIntent);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                })
                .setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on attach, which happens after show, so the views from bindViews are already
        // available.
        loadBankList();
    }
}
