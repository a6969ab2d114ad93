/*
 * Shows the receiver passed in the arguments, reads an amount and an optional note, and hands them
 * to BplusPaymentHelper. onCreateView stores number and name in fields because send needs them
 * later; the avatar is only loaded into the view. send validates the amount before calling the
 * helper, so the helper never receives an amount below 1.
 */
package app.client.core.ui.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.bplus.BplusPaymentHelper;
import com.lumitel.superapp.R;

/**
 * Second page of a money transfer: the receiver, the amount and a note. Sending goes through the
 * BankPlus transfer flow, which checks both accounts and asks for confirmation.
 */
public class TransferFragment extends Fragment {
    private String number;
    private String name;
    private EditText amountInput;
    private EditText contentInput;

    public static TransferFragment newInstance(String number, String avatar, long msisdn, String name) {
        Bundle args = new Bundle();
        args.putString("number", number);
        args.putString("avatar", avatar);
        args.putLong("msisdn", msisdn);
        args.putString("name", name);
        TransferFragment fragment = new TransferFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_money, container, false);
        // Missing arguments fall back to an empty bundle, which leaves number and name null
        // instead of throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        number = args.getString("number");
        name = args.getString("name");
        ((TextView) view.findViewById(R.id.tv_transfer_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_transfer_number)).setText(number);
        ImageView avatarView = view.findViewById(R.id.img_transfer_avatar);
        // The default avatar is set as the placeholder image for Glide's load.
        Glide.with(this).load(args.getString("avatar")).placeholder(R.drawable.ic_avatar_default).into(avatarView);
        amountInput = view.findViewById(R.id.edt_transfer_amount);
        contentInput = view.findViewById(R.id.edt_transfer_content);
        view.findViewById(R.id.btn_transfer_send).setOnClickListener(v -> send());
        return view;
    }

    private void send() {
        BaseSlidingFragmentActivity activity = (BaseSlidingFragmentActivity) getActivity();
        if (activity == null) return;
        long amount;
        try {
            // Non-digit characters are dropped first, so "1,500" parses as 1500. Empty input, or
            // text with no digits, fails to parse and becomes 0.
            amount = Long.parseLong(amountInput.getText().toString().replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // Zero, including the parse-failure case, stops here with a toast.
        if (amount <= 0) {
            activity.showToast(R.string.agency_invalid_amount_money);
            return;
        }
        // A blank note is passed as null rather than as an empty string.
        String content = contentInput.getText().toString().trim();
        BplusPaymentHelper.getInstance((ApplicationController) activity.getApplication())
                .checkAndTransferMoney(activity, number, name, amount, null, TextUtils.isEmpty(content) ? null : content);
    }
}
