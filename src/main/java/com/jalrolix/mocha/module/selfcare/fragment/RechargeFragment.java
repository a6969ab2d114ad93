/*
 * Takes a phone number and a card serial, checks that both are present and sends them to
 * SelfCareRestService.doRecharge, reporting the outcome in a ResultDialog whose confirmation
 * closes the screen. The serial can come from a RechargeCodeEvent passed in the DATA argument or
 * posted as a sticky EventBus event. The phone can come from a contact picked in
 * ChooseContactActivity, which arrives as a sticky ContactSelectedEvent. The fragment is
 * registered on EventBus only between onStart and onStop, and each sticky event is removed once
 * applied so it is not applied again on the next start.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.Logger;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.selfcare.dialog.ResultDialog;
import com.jalrolix.mocha.module.selfcare.event.ContactSelectedEvent;
import com.jalrolix.mocha.module.selfcare.event.RechargeCodeEvent;
import com.jalrolix.mocha.module.selfcare.event.RefreshEvent;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.jalrolix.mocha.ui.dialog.ValueListener;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RechargeFragment extends BaseFragment2 implements View.OnClickListener {

    private ImageView btnBack;
    private TextView btnSubmit;
    private EditText serialInput;
    private EditText phoneInput;
    /**
     * Serial code taken from the arguments, if any.
     */
    private String prefillNumber;

    /**
     * The phone is converted by SelfCareUtils.toPhoneNumberBI before the empty check, so the check
     * applies to the converted value.
     */
    private void submitRecharge() {
        activity.hideKeyboard();
        String phone = SelfCareUtils.toPhoneNumberBI(phoneInput.getText().toString());
        String serial = serialInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            activity.showToast(R.string.sc_valid_recharge_phone_input);
            return;
        }
        if (TextUtils.isEmpty(serial)) {
            activity.showToast(R.string.sc_valid_recharge_card_input);
            return;
        }
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(serial)) {
            SelfCareRestService service = new SelfCareRestService(activity);
            ResultDialog dialog = new ResultDialog(activity);
            // Whatever the outcome, confirming the dialog leaves the screen.
            dialog.setListener(new ValueListener<Object>() {
                @Override
                public void onValue(Object a) {
                    activity.onBackPressed();
                }
            });
            service.doRecharge(phone, serial, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without errorCode reads as -1 and counts as a failure; only 0
                        // counts as success.
                        int errorCode = jsonObject.optInt("errorCode", -1);
                        String mess = jsonObject.optString("mess");
                        if (errorCode == 0) {
                            dialog.setSuccess(true);
                            dialog.setDescription(activity.getString(R.string.sc_recharge_successful));
                            dialog.show();
                            // Posted sticky, so a subscriber that registers after this point still
                            // receives it.
                            EventBus.getDefault().postSticky(new RefreshEvent(4));
                        } else {
                            // Falls back to a generic message when the server sends none.
                            if (TextUtils.isEmpty(mess)) {
                                mess = activity.getString(R.string.error_feature_provided_in_future);
                            }
                            dialog.setSuccess(false);
                            dialog.setDescription(mess);
                            dialog.show();
                        }
                    } catch (Exception ex) {
                        Logger.d(tag, "Exception", ex);
                        dialog.setSuccess(false);
                        dialog.setDescription(activity.getString(R.string.error_feature_provided_in_future));
                        dialog.show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dialog.setSuccess(false);
                    dialog.setDescription(activity.getString(R.string.error_feature_provided_in_future));
                    dialog.show();
                }
            });
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        serialInput = (EditText) view.findViewById(R.id.edt_series);
        phoneInput = (EditText) view.findViewById(R.id.edt_phone);
        btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);

        btnSubmit.setOnClickListener(RechargeFragment.this);
        btnBack.setOnClickListener(RechargeFragment.this);

        // A tap on the right drawable of the phone field opens the contact picker
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable, in left, top, right,
                // bottom order.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when its x position lies within the
                    // icon's width of the field's right edge. The touch is then consumed, so the
                    // field does not handle it.
                    if (event.getRawX() >= (phoneInput.getRight() - phoneInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent intent = new Intent(activity, ChooseContactActivity.class);
                        // The picked contact comes back through ContactSelectedEvent, handled
                        // below.
                        intent.putExtra("action_type", 49);
                        activity.startActivityOptional(intent, true);
                        return true;
                    }
                }
                return false;
            }
        });

        serialInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String changedString = "";
                if (TextUtils.isEmpty(serialInput.getText().toString())) {
                    changedString = activity.getString(R.string.sc_recharge_series_hint);
                } else {
                    changedString = activity.getString(R.string.sc_recharge_series_hint_2);
                }
            }
        });


    }


    /**
     * Fills the serial field from a RechargeCodeEvent in the DATA argument. It runs after
     * initViews, which sets serialInput. A fragment made by newInstance has no arguments and
     * returns at once.
     */
    private void prefillFromArguments(){
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        Serializable data = args.getSerializable("DATA");
        if (data != null && data instanceof RechargeCodeEvent){
            RechargeCodeEvent event = (RechargeCodeEvent) data;
            prefillNumber = event.getCode();
            if (!TextUtils.isEmpty(prefillNumber)){
                serialInput.setText(prefillNumber);
            }
        }
    }

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                submitRecharge();
                break;
            case R.id.btnBack:
                activity.onBackPressed();
                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        prefillFromArguments();
        return rootView;
    }

    @Override
    public String getScreenName() {
        return "SCRechargeFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_recharge;
    }

    /**
     * Fills the phone field with the picked contact in national form on the main thread, then
     * drops the sticky event so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContactSelectedEvent contact) {
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
                phoneInput.setText(SelfCareUtils.toNationalNumberLA(contact.getPhoneNumber()));
            }
            EventBus.getDefault().removeStickyEvent(contact);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any pending sticky ContactSelectedEvent or RechargeCodeEvent at
        // once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Puts a card code into the serial field, first removing any USSD framing, then drops the
     * sticky event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RechargeCodeEvent contact) {
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getCode())) {
                String a = contact.getCode();
                // Extracts the card code from a USSD string such as *x*code#
                if (a.contains("*")) {
                    // For example, *123*456789# splits into an empty string, 123 and 456789#, so
                    // parts[2] is taken and the # removed, leaving 456789. With fewer than three
                    // parts the whole string is kept and only # is removed, so *456# becomes *456.
                    String[] parts = a.split("\\*");
                    if (parts.length > 2){
                        a = parts[2];
                    }
                    a = a.replace("#","");
                }
                // %23 is the URL-encoded form of #, removed when the code arrives encoded.
                if (a.contains("%23")) {
                    a = a.replace("%23","");
                }
                serialInput.setText(a);
            }
            EventBus.getDefault().removeStickyEvent(contact);
        }
    }
}
