/*
 * Lets the user send an amount from their balance to another phone number. The screen shows the
 * available balance, offers preset amounts, and collects amount, phone and password before calling
 * SelfCareRestService.ishare. One onClick routes the back, submit, preset-amount and
 * change-password clicks. The phone field can be filled from a contact picker, whose choice comes
 * back as a sticky StringEvent on the main thread while the fragment is started. Both network
 * calls show the server's message, and when errorCode is 200 they also post IndexEvent(4) to the
 * event bus.
 */
package com.jalrolix.mocha.module.selfcare.fragment.myshare;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;
import com.jalrolix.mocha.module.selfcare.event.StringEvent;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyShareFragment extends BaseSelfCareFragment implements View.OnClickListener {
    /**
     * These views are found by id in onCreateView. The three inputs are taken from their
     * TextInputLayouts rather than by id.
     */
    View backButton;
    TextView changePassButton;
    private EditText amountInput;
    private EditText phoneInput;
    private EditText passInput;
    private ImageView bannerImage;
    TextView btnSubmit;
    TextView tvBalance;
    TextView tvAmount5000;
    TextView tvAmount10000;
    TextView tvAmount20000;
    TextView tvAmount50000;
    TextView tvDescription;
    TextInputLayout amountLayout;
    TextInputLayout phoneLayout;
    TextInputLayout passLayout;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Back is delegated to the activity only when one is set.
                BaseSlidingFragmentActivity act = activity;
                if (act != null) {
                    act.onBackPressed();
                }
                break;
            case R.id.btnSubmit:
                submitShare();
                break;
            case R.id.tv5000:
                // A preset button replaces the amount text. The value still goes through the
                // empty-field checks in submitShare.
                amountInput.setText("5000");
                break;
            case R.id.tv10000:
                amountInput.setText("10000");
                break;
            case R.id.tv20000:
                amountInput.setText("20000");
                break;
            case R.id.tv50000:
                amountInput.setText("50000");
                break;
            case R.id.tvChangePass:
                changePassword();
                break;
        }
    }

    private void changePassword() {
        SelfCareRestService service = new SelfCareRestService(activity);
        // Any response that parses shows its message, whether it reports success or not, and only
        // errorCode 200 also posts IndexEvent(4). A missing errorCode reads as -1. Unparsable JSON
        // or a network error shows the generic error string.
        service.resetPasswordIshare(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("errorCode", -1);
                    String message = jsonObject.optString("message");
                    activity.showErrorMessage(message);
                    if (errorCode == 200) {
                        EventBus.getDefault().post(new IndexEvent(4));
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "Exception", e);
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        });
    }

    @Override
    public String getScreenName() {
        return "SCMyShareFragment";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        backButton = view.findViewById(R.id.btnBack);
        changePassButton = view.findViewById(R.id.tvChangePass);
        bannerImage = view.findViewById(R.id.imvBanner);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        tvBalance = view.findViewById(R.id.tvBalance);
        tvAmount5000 = view.findViewById(R.id.tv5000);
        tvAmount10000 =  view.findViewById(R.id.tv10000);
        tvAmount20000 = view.findViewById(R.id.tv20000);
        tvAmount50000 = view.findViewById(R.id.tv50000);
        tvDescription = view.findViewById(R.id.tvDescription);

        backButton.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvAmount5000.setOnClickListener(this);
        tvAmount10000.setOnClickListener(this);
        tvAmount20000.setOnClickListener(this);
        tvAmount50000.setOnClickListener(this);
        changePassButton.setOnClickListener(this);
        // The underline flag is ORed in so the other paint flags stay set.
        changePassButton.setPaintFlags(changePassButton.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

        phoneLayout = view.findViewById(R.id.tilPhone);
        amountLayout = view.findViewById(R.id.tilValue);
        passLayout = view.findViewById(R.id.tilPass);

        // Each EditText comes from the field wrapped by its TextInputLayout.
        amountInput = amountLayout.getEditText();
        phoneInput = phoneLayout.getEditText();
        passInput = passLayout.getEditText();


        // Show balance
        showBalance();


        // Tapping the right-hand drawable of the phone field opens the contact picker
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Compares the raw touch x with the field's right edge minus the width of its
                    // end drawable, which is index 2 of getCompoundDrawables. For example, with a
                    // right edge of 1000 and a 60-pixel icon, an x of 940 or more opens the
                    // picker.
                    if (event.getRawX() >= (phoneInput.getRight() - phoneInput.getCompoundDrawables()[2].getBounds().width())) {
                        Intent intent = new Intent(activity, ChooseContactActivity.class);
                        // Starts the contact picker with action_type set to 49. Returning true
                        // consumes the lift, so the field does not also handle it.
                        intent.putExtra("action_type", 49);
                        activity.startActivityOptional(intent, true);
                        return true;
                    }
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_my_share;
    }

    /**
     * Sticky, so a value posted while the fragment was stopped is delivered when onStart
     * registers. The event is removed after use so it is not delivered again. An empty value is
     * removed too but leaves the phone field as it is.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent stringEvent) {
        if (stringEvent != null) {
            if(!TextUtils.isEmpty(stringEvent.getValue()))
                phoneInput.setText(stringEvent.getValue());
            EventBus.getDefault().removeStickyEvent(stringEvent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events reach this fragment only while it
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public static MyShareFragment newInstance(Bundle args) {
        MyShareFragment fragment = new MyShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showBalance() {

        // Without account info or its OCS account, the balance text is left as set in the layout.
        if(SelfCareUtils.getAccountInfo() == null || SelfCareUtils.getAccountInfo().getOcsAccount() == null)
            return;

        String amount = SelfCareUtils.formatBalance(SelfCareUtils.getAccountInfo().getOcsAccount().getBalance());
        // The formatted balance, followed by the " Fbu" suffix, fills the available-balance string
        // resource.
        tvBalance.setText(activity.getString(R.string.sc_available_balance, new StringBuilder().append(amount).append(" Fbu").toString()));

    }

    private void submitShare() {
        // Fields are checked in order: amount, phone, then password. The first empty one shows its
        // own toast and stops the submit before any request is sent.
        activity.hideKeyboardDelayed();
        if(TextUtils.isEmpty(amountInput.getText())) {
            ToastUtils.showToastMessage(activity, activity.getString(R.string.sc_please_select_an_amount));
            return;
        }

        if(TextUtils.isEmpty(phoneInput.getText())) {
            ToastUtils.showToastMessage(activity, activity.getString(R.string.sc_my_share_phone_hint));
            return;
        }

        if(TextUtils.isEmpty(passInput.getText())) {
            ToastUtils.showToastMessage(activity, activity.getString(R.string.sc_ishare_pass_validate));
            return;
        }


        // The values are sent as typed text, with no number parsing here.
        String value = amountInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String pass = passInput.getText().toString();

        SelfCareRestService service = new SelfCareRestService(activity);
        // The response is handled as in changePassword: the message is always shown, and
        // IndexEvent(4) is posted only when errorCode is 200.
        service.ishare(phone, value, pass, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("errorCode", -1);
                    String message = jsonObject.optString("message");
                    activity.showErrorMessage(message);
                    if (errorCode == 200) {
                        EventBus.getDefault().post(new IndexEvent(4));
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "Exception", e);
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        });
    }
}
