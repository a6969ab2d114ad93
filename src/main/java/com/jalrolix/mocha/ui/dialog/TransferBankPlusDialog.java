/*
 * Full-screen form for sending money to or requesting it from a single contact, depending on
 * bankMode. The caller sets the friend's number and name and the listeners through chained setters
 * before the dialog is shown, because onCreate reads them in bindData. While the user types,
 * afterTextChanged reformats the amount field and keeps the cursor in place; the two tabs switch
 * bankMode and relabel the form. Send checks amount and description, builds a BankPlusTransfer and
 * hands it to transferListener. Every dismissal hides the keyboard and then notifies
 * dismissListener.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BankPlusTransfer;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.UiUtils;
import app.util.Logger;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class TransferBankPlusDialog extends Dialog implements View.OnClickListener, TextWatcher {

    private static final String TAG = TransferBankPlusDialog.class.getSimpleName();
    
    private Resources resources;
    private TextView cancelTextView;
    private ImageView sendImageView;
    private ValueCallback2<String> cancelListener;
    private BaseSlidingFragmentActivity activity;
    private TextView bankTypePay;
    private TextView bankTypeClaim;
    private TextView textReveiver;
    private TextView nameTextView;
    private TextView textGuide;
    private CircleImageView avatarImageView;

    private EditText amountEditText;
    private EditText descEditText;
    private String friendNumber;
    private String friendName;
    // 1: pay, 2: claim
    private int bankMode = 1;
    private DismissListener dismissListener;
    private ValueCallback3<BankPlusTransfer> transferListener;

    /**
     * isCancel decides whether the back key may cancel the dialog; the mode always starts as pay.
     */
    public TransferBankPlusDialog(BaseSlidingFragmentActivity context, boolean isCancel) {
        super(context, R.style.DialogFullscreen);
        this.activity = context;
        bankMode = 1;
        resources = context.getResources();
        setCancelable(isCancel);
    }

    /**
     * Needs friendName and friendNumber already set; a number found among the contacts gets that
     * contact's avatar, otherwise a basic avatar built from the number.
     */
    private void bindData() {
        nameTextView.setText(friendName);
        ApplicationController app = (ApplicationController) activity.getApplicationContext();
        int avatarSize = (int) app.getResources().getDimension(R.dimen.avatar_small_size);
        Contact contact = app.getContactBusiness().getContactFromPhoneNumber(friendNumber);
        if (contact != null) {
            app.getAvatarBusiness().setContactAvatar(avatarImageView, null, contact, avatarSize);
        } else {
            app.getAvatarBusiness().setUnknownNumberAvatarBasic(avatarImageView, null, friendNumber, avatarSize);
        }
        updateTabs();
    }

    /**
     * Highlights the active tab and swaps the hint, guide and receiver texts; any mode other than
     * 1 is shown as claim.
     */
    private void updateTabs() {
        if (bankMode == 1) {
            bankTypePay.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
            bankTypeClaim.setTextColor(ContextCompat.getColor(activity, R.color.text_ab_desc));
            descEditText.setHint(resources.getString(R.string.bplus_hint_desc_pay));
            textGuide.setText(resources.getString(R.string.bplus_guide_pay));
            textReveiver.setText(resources.getString(R.string.bplus_receiver_pay));
        } else {
            bankTypePay.setTextColor(ContextCompat.getColor(activity, R.color.text_ab_desc));
            bankTypeClaim.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
            descEditText.setHint(resources.getString(R.string.bplus_hint_desc_claim));
            textGuide.setText(resources.getString(R.string.bplus_guide_claim));
            textReveiver.setText(resources.getString(R.string.bplus_receiver_claim));
        }
    }

    private void initViews() {
        View rootView = findViewById(R.id.transfer_bplus_parent);
        cancelTextView = findViewById(R.id.transfer_bplus_cancel);
        sendImageView = findViewById(R.id.transfer_bplus_send);
        bankTypePay = findViewById(R.id.transfer_bplus_tab_pay);
        bankTypeClaim = findViewById(R.id.transfer_bplus_tab_claim);
        avatarImageView = findViewById(R.id.transfer_bplus_friend_avatar);
        nameTextView = findViewById(R.id.transfer_bplus_friend_name);
        amountEditText = findViewById(R.id.transfer_bplus_input_amount);
        descEditText = findViewById(R.id.transfer_bplus_input_desc);
        textGuide = findViewById(R.id.transfer_bplus_text_guide);
        textReveiver = findViewById(R.id.transfer_bplus_received_text);

        // Touching the background hides the keyboard; returning false leaves the touch to be
        // handled as usual.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UiUtils.hideKeyboard(activity);
                return false;
            }
        });
    }

    private void setListeners() {
        cancelTextView.setOnClickListener(this);
        sendImageView.setOnClickListener(this);
        bankTypePay.setOnClickListener(this);
        bankTypeClaim.setOnClickListener(this);
        amountEditText.addTextChangedListener(this);
    }

    /**
     * Detaches itself before setText, which would otherwise call this watcher again and recurse,
     * and reattaches at the end even after an exception. The cursor moves by the change in length:
     * with the cursor at 4 in a 4-character text that formats to 5 characters, it goes to 5.
     */
    @Override
    public void afterTextChanged(Editable s) {
        amountEditText.removeTextChangedListener(this);
        try {
            // Trimmed before measuring, so originalLength ignores leading and trailing spaces.
            String originalString = s.toString().trim();

            int cursorPosition = amountEditText.getSelectionStart();
            int originalLength = originalString.length();
            String formatedString = ParseUtils.formatNumber(originalString);
            amountEditText.setText(formatedString);
            int lengthAfterInitText = amountEditText.getText().length();
            int newCursorPosition = cursorPosition + (lengthAfterInitText - originalLength);
            if (newCursorPosition >= 0 && newCursorPosition <= lengthAfterInitText) {
                amountEditText.setSelection(newCursorPosition);
            } else {
                // A position before the start goes to the start, e.g. deleting the first digit of
                // "1.234"; one past the end falls back to one before the end.
                amountEditText.setSelection(newCursorPosition < 0 ? 0 : lengthAfterInitText - 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        amountEditText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Hides the keyboard for both fields and the activity before closing; dismissListener runs
     * after super.dismiss on every path, including cancel and a successful send.
     */
    @Override
    public void dismiss() {
        Logger.debug("DialogTransferBankPlus", "dismiss");

        UiUtils.hideKeyboardFor(amountEditText, activity);
        UiUtils.hideKeyboardFor(descEditText, activity);
        UiUtils.hideKeyboard(activity);
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Setters return this so the dialog can be configured in one chain before showing.
     */
    public TransferBankPlusDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public TransferBankPlusDialog setFriendNumber(String friendNumber) {
        this.friendNumber = friendNumber;
        return this;
    }

    public TransferBankPlusDialog setFriendName(String friendName) {
        this.friendName = friendName;
        return this;
    }

    public TransferBankPlusDialog setTransferListener(ValueCallback3<BankPlusTransfer> transferListener) {
        this.transferListener = transferListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_bplus_cancel:
                if (cancelListener != null) {
                    cancelListener.onValue(null);
                }
                dismiss();
                break;
            // Without a transferListener, send just closes the dialog. With one, an amount that
            // does not parse or is not positive, or an empty description, shows an error and keeps
            // the dialog open. Otherwise the current time in milliseconds becomes the transaction
            // id, and the transfer, carrying both the parsed and the typed amount, is passed on
            // before dismissing.
            case R.id.transfer_bplus_send:
                if (transferListener != null) {
                    String amountString = amountEditText.getText().toString().trim();
                    long amount = ParseUtils.parseLong(amountString, 0L);
                    String desc = descEditText.getText().toString().trim();
                    if (amount <= 0 || TextUtils.isEmpty(desc)) {
                        activity.showErrorRes(R.string.bplus_input_valid);
                    } else {
                        long transactionId = TimeUtils.currentTimeMillis();
                        BankPlusTransfer transfer = new BankPlusTransfer(friendNumber, friendName, amount,
                                amountString, desc, String.valueOf(transactionId), bankMode);
                        transferListener.onValue(transfer);
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
            // Tab clicks only change the mode and relabel; the typed amount and description are
            // kept.
            case R.id.transfer_bplus_tab_pay:
                bankMode = 1;
                updateTabs();
                break;
            case R.id.transfer_bplus_tab_claim:
                bankMode = 2;
                updateTabs();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_transfer_bank_plus);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // initViews must come first because bindData and setListeners use the views it finds.
        initViews();
        bindData();
        setListeners();
    }
}
