/*
 * Takes an OTP and checks it with validateOtp, sending the phone and sid set by the host; on
 * success it closes and submits the phone through referProductBccsCustomer. The host must call
 * setActivity, setPhone, setSid and setConfirmListener before showing it: the callbacks use the
 * activity, and an entered code is ignored without a listener. The resend text calls the listener,
 * which in ConfirmAddPhoneFragment requests a new OTP and pushes the new sid back through setSid.
 */
package com.jalrolix.mocha.module.selfcare.fragment.addphone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import app.game.iq.http.HttpCallback;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.selfcare.loyalty.LoyaltyApi;
import com.jalrolix.mocha.ui.view.PinEntryEditText;

import org.json.JSONObject;

public class OtpAddPhoneDialog extends DialogFragment {

    /**
     * Replaced through setSid before the dialog is shown and after each resend, so verifyOtp sends
     * the latest value.
     */
    private String sid = "";
    private OtpConfirmListener confirmListener;
    /**
     * Supplied by the host rather than taken from getActivity, and null until setActivity is
     * called.
     */
    private BaseSlidingFragmentActivity activity;
    private AppCompatImageView backIcon;
    private AppCompatTextView errorText;
    private AppCompatTextView resendText;
    private PinEntryEditText pinInput;
    private String phone = "";

    public interface OtpConfirmListener {
        void onConfirmed();
    }

    private void bindViews(View view) {
        backIcon = view.findViewById(R.id.ivBack);
        errorText = view.findViewById(R.id.tv_error);
        resendText = view.findViewById(R.id.tvResendOtp);
        pinInput = view.findViewById(R.id.etOtp);
    }

    /**
     * A code of 200 closes the dialog and submits the phone. A code of 201 shows the failed
     * message and leaves the dialog open. Any other code, including a missing one, reveals the
     * inline error text. A request failure shows the generic server-error toast.
     */
    private void verifyOtp(String otp) {
        activity.showLoadingDialogRes("", R.string.loading);

        new LoyaltyApi(ApplicationController.getInstance()).validateOtp(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                activity.showMessageOnUi(activity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject json = new JSONObject(data);
                int code = json.optInt("code");
                if (code == 200) {
                    dismiss();
                    // Submits the phone through referProductBccsCustomer; it does not request a
                    // new code.
                    resendOtp(phone);
                } else if (code == 201){
                    activity.showErrorMessage(activity.getString(R.string.sc_add_phone_failed));
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        }, phone, sid, otp);
    }

    /**
     * No loading dialog is shown here. Only a "code" of 200 produces a message, while a request
     * failure shows the server-error toast.
     */
    private void resendOtp(String phone) {

        new LoyaltyApi(ApplicationController.getInstance()).referProductBccsCustomer(new HttpCallback() {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                activity.showMessageOnUi(activity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject json = new JSONObject(data);
                int errorCode = json.optInt("code");
                if (errorCode == 200) {
                    activity.showErrorMessage(activity.getString(R.string.sc_add_phone_success));
                }
            }
        }, phone);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        pinInput.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Verification runs only when a confirm listener is set, but the listener itself
                // is not called on this path.
                if (str != null) {
                  if (confirmListener != null) {
                    verifyOtp(str.toString());
                  }
                }
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending goes through the host listener, which is expected to call setSid with
                // the fresh value.
                if (confirmListener != null) {
                    confirmListener.onConfirmed();
                }
            }
        });
    }

    public void setConfirmListener(OtpConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setActivity(BaseSlidingFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it is applied here in onCreate rather
        // than later.
        int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.V5DialogRadioButton;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the DialogFragment adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.dialog_otp_add_phone, container, false);
        bindViews(view);
        initDialog();
        bindListeners();
        return view;
    }

    private void initDialog() {
    }
}
