/*
 * Shows the phone number from its "phone" argument above an OTP entry field. When the pin field
 * reports an entered code, verifyOtp shows a loading dialog, and the back icon goes through
 * handleBackPressed. Views are bound and arguments read in onCreateView, while listeners are
 * attached in onActivityCreated, so the fields are set before they are used.
 */
package com.jalrolix.mocha.module.selfcare.fragment.addphone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.ui.view.PinEntryEditText;

public class OtpVerifyFragment extends BaseSelfCareFragment {

    ImageView backIcon;
    TextView phoneText;
    PinEntryEditText otpInput;
    TextView notReceivedText;
    TextView resendText;
    private String phone = "";

    /**
     * Runs on the view the base class inflated from getLayoutId, and must finish before
     * readArguments writes into phoneText.
     */
    private void bindViews(View view) {
        backIcon = view.findViewById(R.id.ivBack);
        phoneText = view.findViewById(R.id.tvPhoneNumber);
        otpInput = view.findViewById(R.id.etOtp);
        resendText = view.findViewById(R.id.tvResendOtp);
        notReceivedText = view.findViewById(R.id.tvNotReceivedOtp);
        AppCompatTextView errorText = view.findViewById(R.id.tv_error);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // "sid" is read only into a local. "phone" is kept in the field and shown in
            // phoneText.
            String sid = arguments.getString("sid");
            phone = arguments.getString("phone");
            phoneText.setText(phone);
        }
    }

    /**
     * Callers supply the arguments under the "phone" and "sid" keys.
     */
    public static OtpVerifyFragment newInstance(Bundle bundle) {
        OtpVerifyFragment fragment = new OtpVerifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void verifyOtp(String otp) {
        activity.showLoadingDialogRes("", R.string.loading);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Focus goes to the pin field so the code can be typed at once.
        otpInput.requestFocus();
        otpInput.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Null is guarded because the listener receives a CharSequence.
                if (str != null) {
                    verifyOtp(str.toString());
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPressed();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout returned by getLayoutId.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        readArguments();
        setupViews();
        return view;
    }

    private void setupViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_otp_add_phone;
    }

    @Override
    public String getFragmentTag() {
        // The tag is the fully qualified class name, so every instance shares one tag.
        return getClass().getName();
    }
}
