/*
 * Reads the typed number, checks it and hands the receiver's details to TransferMoneyActivity,
 * which opens the next page. The field is prefilled from the "number" argument, and nothing leaves
 * this page until the check in next passes.
 */
package app.client.core.ui.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.TransferMoneyActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.lumitel.superapp.R;

/**
 * First page of a money transfer: the receiver's number. A valid number opens the transfer page
 * with the receiver's contact name and avatar when the number is a saved contact.
 */
public class NumberFragment extends Fragment {
    private EditText numberInput;

    public static NumberFragment newInstance(String number) {
        Bundle args = new Bundle();
        args.putString("number", number);
        NumberFragment fragment = new NumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_number, container, false);
        numberInput = view.findViewById(R.id.edt_transfer_number);
        if (getArguments() != null) numberInput.setText(getArguments().getString("number"));
        view.findViewById(R.id.btn_transfer_next).setOnClickListener(v -> next());
        return view;
    }

    private void next() {
        TransferMoneyActivity activity = (TransferMoneyActivity) getActivity();
        if (activity == null) return;
        String number = numberInput.getText().toString().trim();
        // Keeps only digits to build the numeric msisdn, so "12 34-56" gives 123456; the check
        // below still validates the typed form.
        String digits = number.replaceAll("[^0-9]", "");
        // The empty-digits test also keeps Long.parseLong below from seeing an empty string, which
        // would throw.
        if (TextUtils.isEmpty(digits) || !PhoneNumberHelper.isValidNumber(number)) {
            activity.showToast(R.string.phone_number_invalid);
            return;
        }
        ApplicationController app = (ApplicationController) activity.getApplication();
        Contact contact = app.getContactManager().getContactByNumber(number);
        // An unknown number shows the number itself as the name, with no avatar.
        String name = contact != null ? contact.getName() : number;
        String avatar = contact != null ? contact.getAvatarUrl() : null;
        activity.showTransferFragment(number, avatar, Long.parseLong(digits), name);
    }
}
