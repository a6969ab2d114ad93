/*
 * Looks up a top-up card by code and reports its state in a toast. The code is either typed in or
 * scanned with the QR screen. The back, check and QR buttons and the keyboard GO action are wired
 * to the views found in the inflated layout. Check and GO both run clickSearch, which shows a
 * loading dialog around one viewCardInfo request and closes it in both callbacks. A scan only
 * fills the input field through onActivityResult, so the user still has to start the check.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.QRCodeActivity;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestCheckCardInfo;

public class CheckTopUpSelfCareFragment extends BaseSelfCareFragment implements View.OnClickListener
{

    public static CheckTopUpSelfCareFragment newInstance()
    {
        return new CheckTopUpSelfCareFragment();
    }

    /**
     * Package-private view references, assigned in bindViews and read later by clickSearch and
     * onActivityResult, so they are only valid once onCreateView has run.
     */
    AppCompatEditText inputField;
    View backButton;
    View checkButton;
    View qrCodeButton;

    /**
     * Trims the input and stops with a toast if nothing is left, so no request is sent for blank
     * input. Otherwise the toast text is picked in order: the server's mess if it is non-empty,
     * else active or inactive from getIsUse() when errorCode is 0, else the generic error. For
     * example, errorCode 0 with an empty mess and isUse() true shows sc_active.
     */
    private void clickSearch()
    {
        String number = inputField.getText().toString().trim();
        if (TextUtils.isEmpty(number))
        {
            ToastUtils.showToast(activity, R.string.invite_not_phone_number);
        }
        else
        {
            // Both the success and the error listener dismiss this dialog, so every finished
            // request closes it.
            activity.showLoadingDialogRes("", R.string.loading);
            SelfCareRestService selfCareRestService = new SelfCareRestService(activity);
            selfCareRestService.viewCardInfo(number, new Response.Listener<RestCheckCardInfo>()
            {
                @Override
                public void onResponse(RestCheckCardInfo response)
                {
                    activity.dismissLoadingDialog();
                    if (response != null)
                    {
                        String mess = response.getMess();
                        if (response.getErrorCode() == 0)
                        {
                            if (TextUtils.isEmpty(mess))
                            {
                                if (response.getIsUse().isUse())
                                    mess = activity.getString(R.string.sc_active);
                                else
                                    mess = activity.getString(R.string.sc_deactive);
                            }
                            ToastUtils.showToastMessage(activity, mess);
                        }
                        else
                        {
                            // On a non-zero errorCode, the server's own message is preferred and
                            // the generic text is only a fallback.
                            if (TextUtils.isEmpty(mess))
                                mess = activity.getString(R.string.request_send_error);
                            ToastUtils.showToastMessage(activity, mess);
                        }
                    }
                    else
                        ToastUtils.showToast(activity, R.string.request_send_error);
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    activity.dismissLoadingDialog();
                    ToastUtils.showToast(activity, R.string.request_send_error);
                }
            });
        }
    }

    /**
     * Must receive the inflated layout view. The click listeners all point to this fragment's
     * onClick, which dispatches on the view id.
     */
    private void bindViews(View view)
    {
        backButton = view.findViewById(R.id.btnBack);
        qrCodeButton = view.findViewById(R.id.ivQrCode);
        inputField = view.findViewById(R.id.edtInput);
        checkButton = view.findViewById(R.id.btnCheck);

        backButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // Only the GO action starts the search and is consumed by returning true. Other
                // actions return false, so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_GO)
                {
                    clickSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when opening the QR scanner
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            // Puts the scanned code into the field and moves the cursor to the end of the new
            // text, so further typing appends to it.
            String rs = data.getStringExtra("card_code");
            inputField.setText(rs);
            inputField.setSelection(inputField.getText().length());
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.btnBack:
                getActivity().onBackPressed();
                break;
            case R.id.ivQrCode:
                // Only the front camera is checked before the scanner opens. Without one, the user
                // gets a toast instead.
                if (DeviceHelper.hasFrontCamera(getContext())) {
                    Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                    intent.putExtra("KEY_FROM_SOURCE", 3);
                    // This request code must match the 200 checked in onActivityResult, or the
                    // scanned code is never copied into the field.
                    startActivityForResult(intent, 200);
                } else {
                    ToastUtils.showToast(getContext(), R.string.qr_err_camera_not_found);
                }
                break;
            case R.id.btnCheck:
                clickSearch();
                break;
        }
    }


    /**
     * Views are bound on whatever view the base onCreateView returns, so this relies on it being
     * the inflated layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bindViews(view);

        return view;
    }

    @Override
    public String getTagName()
    {
        return "CheckTopUpSelfCareFragment";
    }

    /**
     * The base class reads this layout id, so the ids used in bindViews must exist in this layout.
     */
    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_check_top_up_serial_sc;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
