/*
 * Drives a form where the user enters a receiving phone number, an amount and a note, then sends a
 * Umoney request through UmoneyApi.topUp. onCreateView binds the views, preloads the current
 * account's phone number and the roleID, pan and accountID values from UmoneyDataHolder, and
 * attaches the listeners. Tapping the submit button runs validatePhone and then validateAmount. If
 * both pass, a confirm dialog leads to a PIN dialog, whose Next button calls submitTopUp with the
 * entered PIN. A 200 code in the JSON reply moves the host TabUmoneyActivity to screen 5, and a
 * sticky EventBus StringEvent received between onStart and onStop can replace the phone number.
 */
package com.jalrolix.mocha.module.umoney.topup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.listener.DebouncedClickListener;
import app.util.Logger;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.module.selfcare.event.StringEvent;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.jalrolix.mocha.module.sc_umoney.main_umoney.TabUmoneyActivity;
import com.jalrolix.mocha.module.umoney.UmoneyDataHolder;
import com.jalrolix.mocha.module.umoney.api.UmoneyApi;
import com.jalrolix.mocha.module.umoney.model.FieldEntry;
import com.jalrolix.mocha.module.umoney.model.RequestMeta;
import com.jalrolix.mocha.module.umoney.request.TopUpRequest;
import com.jalrolix.mocha.module.umoney.response.UmoneyDataResponse;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.game.iq.http.HttpCallback;

public class UmoneyTopUpFragment extends Fragment implements View.OnClickListener {
    TextView topUpButton, amountButton1, amountButton2, amountButton3, amountButton4, amountButton5, amountButton6;
    EditText phoneEdit, descriptionEdit;
    AutoCompleteTextView amountEdit;
    ImageView contactButton;
    LinearLayout frameLayout;
    /**
     * Set from getActivity() in onCreateView and used for resources, dialogs, toasts and screen
     * changes, so no handler here can run before the view is created.
     */
    TabUmoneyActivity activity;

    ArrayAdapter amountAdapter;
    /**
     * Filled by loadInitialData from matching params and copied unchanged into each request; the
     * constructor sets them to empty strings, so a missing param is sent as "" rather than null.
     */
    String roleId, pan, accountId;
    /**
     * Replaced by the list from UmoneyDataHolder in loadInitialData; the empty list here only
     * covers the time before the view is created.
     */
    List<FieldEntry> itemList = new ArrayList<>();
    List<String> amountSuggestions = new ArrayList<>();
    /**
     * Passed as the region argument to parsePhoneNumber in validatePhone, not used for amounts.
     */
    private String currencyCode = "LA";
    /**
     * No code in this class assigns this field, so it stays null unless set elsewhere.
     */
    private RequestMeta requestListener;
    /**
     * Created once per view in loadInitialData, which runs before any click can reach submitTopUp.
     */
    UmoneyApi umoneyService;

    public UmoneyTopUpFragment() {
        // Required empty public constructor
        roleId = "";
        pan = "";
        accountId = "";
    }

    public static UmoneyTopUpFragment newInstance() {
        Bundle args = new Bundle();
        UmoneyTopUpFragment fragment = new UmoneyTopUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sc_umoney_mobile, container, false);
        // Casts the host, so this fragment can only be attached to a TabUmoneyActivity; any other
        // host throws ClassCastException here.
        activity = (TabUmoneyActivity) getActivity();

        // The order matters: loadInitialData and setListeners both use the fields that bindViews
        // fills, and the initial phone text is set before the phone watcher exists.
        bindViews(view);
        loadInitialData();
        setListeners();

        return view;
    }

    @Override
    public void onClick(View view) {
        // One handler serves the six preset amount buttons, the contact icon and the submit
        // button, told apart by view id.
        switch (view.getId()) {
            case R.id.tv_amount_1:
                // Setting the text fires the amount TextWatcher, so the preset is reformatted by
                // afterTextChanged like typed input; the rest of the case highlights only the
                // tapped button (white text, selected) and resets the other five.
                amountEdit.setText("5000");
                amountButton1.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                amountButton2.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton3.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton4.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton5.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton6.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton1.setSelected(true);
                amountButton2.setSelected(false);
                amountButton3.setSelected(false);
                amountButton4.setSelected(false);
                amountButton5.setSelected(false);
                amountButton6.setSelected(false);
                break;
            case R.id.tv_amount_2:
                amountEdit.setText("10000");
                amountButton2.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                amountButton1.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton3.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton4.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton5.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton6.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton1.setSelected(false);
                amountButton2.setSelected(true);
                amountButton3.setSelected(false);
                amountButton4.setSelected(false);
                amountButton5.setSelected(false);
                amountButton6.setSelected(false);
                break;
            case R.id.tv_amount_3:
                amountEdit.setText("20000");
                amountButton3.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                amountButton1.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton2.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton4.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton5.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton6.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton1.setSelected(false);
                amountButton2.setSelected(false);
                amountButton3.setSelected(true);
                amountButton4.setSelected(false);
                amountButton5.setSelected(false);
                amountButton6.setSelected(false);
                break;
            case R.id.tv_amount_4:
                amountEdit.setText("50000");
                amountButton4.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                amountButton1.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton2.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton3.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton5.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton6.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton1.setSelected(false);
                amountButton2.setSelected(false);
                amountButton3.setSelected(false);
                amountButton4.setSelected(true);
                amountButton5.setSelected(false);
                amountButton6.setSelected(false);
                break;
            case R.id.tv_amount_5:
                amountEdit.setText("100000");
                amountButton5.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                amountButton1.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton2.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton3.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton4.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton6.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton1.setSelected(false);
                amountButton2.setSelected(false);
                amountButton3.setSelected(false);
                amountButton4.setSelected(false);
                amountButton5.setSelected(true);
                amountButton6.setSelected(false);
                break;
            case R.id.tv_amount_6:
                amountEdit.setText("500000");
                amountButton6.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                amountButton1.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton2.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton3.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton4.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton5.setTextColor(activity.getResources().getColor(R.color.sc_bg_umoney));
                amountButton1.setSelected(false);
                amountButton2.setSelected(false);
                amountButton3.setSelected(false);
                amountButton4.setSelected(false);
                amountButton5.setSelected(false);
                amountButton6.setSelected(true);
                break;
            case R.id.iv_contact:
                // Opens the contact picker with action_type 49; this method reads no result, and
                // the phone field is only changed through onMessageEvent.
                Intent intent = new Intent(activity, ChooseContactActivity.class);
                intent.putExtra("action_type", 49);
                activity.startActivityOptional(intent, true);
                break;
            case R.id.tv_top_up:
                try {
                    // The amount is read from the formatted field text; if this yields 0,
                    // validateAmount rejects it because 0 is below 3000.
                    long amount = ParseUtils.parseLong(amountEdit.getText().toString().trim(), 0);
                    // validatePhone also rejects an empty amount field, so validateAmount only
                    // runs when both fields hold text.
                    if (validatePhone()) {
                        if (validateAmount(amount)) {
                            showConfirmDialog();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or validation is only logged, and no dialog is
                    // shown.
                    Logger.error("--TopUp", "Nhap sai dinh dang money");
                }

                break;
        }
    }

    private void bindViews(View view) {
        topUpButton = (TextView) view.findViewById(R.id.tv_top_up);
        amountEdit = (AutoCompleteTextView) view.findViewById(R.id.edt_amount);
        phoneEdit = (EditText) view.findViewById(R.id.edt_sdt);
        descriptionEdit = (EditText) view.findViewById(R.id.edt_des);
        amountButton1 = (TextView) view.findViewById(R.id.tv_amount_1);
        amountButton2 = (TextView) view.findViewById(R.id.tv_amount_2);
        amountButton3 = (TextView) view.findViewById(R.id.tv_amount_3);
        amountButton4 = (TextView) view.findViewById(R.id.tv_amount_4);
        amountButton5 = (TextView) view.findViewById(R.id.tv_amount_5);
        amountButton6 = (TextView) view.findViewById(R.id.tv_amount_6);
        frameLayout = (LinearLayout) view.findViewById(R.id.ll_frame);
        contactButton = (ImageView) view.findViewById(R.id.iv_contact);
    }

    private void loadInitialData() {
        // Prefills the receiver with the signed-in account's own number.
        phoneEdit.setText(ApplicationController.getInstance().getAccountBusiness().getCurrentAccount().getPhoneNumber());
        umoneyService = new UmoneyApi(ApplicationController.getInstance());
        itemList = UmoneyDataHolder.getInstance().getParams();
        UmoneyDataHolder.getInstance().getInfo();
        // Each param is matched by name ignoring case; when a name appears more than once, the
        // last value in the list wins, and other names are ignored.
        if (itemList.size() > 0){
            for (FieldEntry fi : itemList){
                if (fi.getFieldName().equalsIgnoreCase("roleID")){
                    roleId = fi.getValue();
                }else if (fi.getFieldName().equalsIgnoreCase("pan")){
                    pan = fi.getValue();
                }else if (fi.getFieldName().equalsIgnoreCase("accountID")){
                    accountId = fi.getValue();
                }
            }
        }
        // The phone watcher is attached later in setListeners, so it does not run for this
        // prefilled text, and the check mark is set here instead; this test needs 9 to 13
        // characters after trimming.
        if (phoneEdit.getText().toString().trim().length() > 8 && phoneEdit.getText().toString().trim().length() < 14) {
            phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sc_complete, 0);
        }
    }

    private void setListeners() {
        amountButton1.setOnClickListener(this);
        amountButton2.setOnClickListener(this);
        amountButton3.setOnClickListener(this);
        amountButton4.setOnClickListener(this);
        amountButton5.setOnClickListener(this);
        amountButton6.setOnClickListener(this);
        topUpButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        // Hides the soft keyboard when the user touches the form's background layout.
        UiUtils.setupHideKeyboardOnTouch(frameLayout, activity);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears the error state that validatePhone or validateAmount set through
                // setSelected(true).
                amountEdit.setSelected(false);
                // The check mark appears from four characters on, counting any separators added by
                // formatting.
                if (s.toString().trim().length() >= 4) {
                    amountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sc_complete, 0);
                } else {
                    amountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For one to three characters, the typed number becomes the base for two
                // suggestions in the dropdown; for example, typing "5" offers "5000" and "50000".
                if (s.length() >= 1 && s.length() < 4) {
                    amountSuggestions = buildAmountSuggestions(Integer.parseInt(s.toString()));
                    if (amountSuggestions != null) {
                        // Builds a new adapter over the latest list each time, so the dropdown
                        // shows only the current two values.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                amountAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, amountSuggestions);
                                amountEdit.setAdapter(amountAdapter);
                                amountAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                // Reformat the amount while keeping the cursor at the same relative position
                amountEdit.removeTextChangedListener(this);
                // The watcher was removed just above, so the setText below does not call this
                // method again; it is added back on every path out, both in the empty case and
                // after the try.
                try {
                    String mString = (s.toString().trim());

                    // An empty field is left as is, with the listener restored before returning.
                    if (TextUtils.isEmpty(mString)) {
                        amountEdit.addTextChangedListener(this);
                        return;
                    }
                    int inilen, endlen;
                    inilen = mString.length();
                    int cp = amountEdit.getSelectionStart();
                    // Formats the whole text again, then moves the cursor by however much
                    // formatting changed the length.
                    mString = ParseUtils.formatMoney(mString);
                    amountEdit.setText(mString);
                    endlen = amountEdit.getText().length();
                    // Example: a 5-character text with the cursor at 5 that formats to 6
                    // characters gives sel = 5 + (6 - 5) = 6, which keeps the cursor at the end.
                    int sel = cp + (endlen - inilen);
                    if (sel > 0 && sel <= amountEdit.getText().length()) {
                        amountEdit.setSelection(sel);
                    } else {
                        // A position at or before the start stays at the start; past the end, the
                        // cursor goes just before the last character instead.
                        amountEdit.setSelection(sel <= 0 ? 0 : amountEdit.getText().length() - 1);
                    }
                } catch (Exception ex) {
                }
                // Restores the watcher after the cursor work; this also runs when the try block
                // threw.
                amountEdit.addTextChangedListener(this);
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the check mark for 8 to 13 characters, the same range that validatePhone
                // accepts, though here the length is counted before trimming.
                if (s.length() >= 8 && s.length() < 14) {
                    phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sc_complete, 0);
                } else {
                    phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping a field clears the error highlight that validation gave it.
        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setSelected(false);
            }
        });
        amountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.setSelected(false);
            }
        });
    }

    private void submitTopUp(String password) {
        TopUpRequest request = new TopUpRequest();
        // The amount is parsed again from the field at send time, not taken from the value checked
        // in onClick.
        request.setAmount(ParseUtils.parseLong(amountEdit.getText().toString().trim(), 0) + "");
        request.setRoleId(roleId);
        // The note sent is the fixed value "1", not the text of descriptionEdit, which only
        // appears in the confirm dialog.
        request.setActionNote("1");
        request.setPancode(pan);
        // The PIN from showPinDialog goes into the pincode field of the request.
        request.setPincode(password);
        request.setMsisdnReceiv(phoneEdit.getText().toString().trim());
        request.setAccountId(accountId);

        if (requestListener != null) {
            requestListener.getCode();
            throw null;
        }

        umoneyService.topUp(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                // The reply body is parsed with Gson; a null result makes no change and shows no
                // message.
                UmoneyDataResponse dataResponse = new Gson().fromJson(response, UmoneyDataResponse.class);
                if (dataResponse != null) {
                    if (dataResponse.getCode() == 200) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("UMONEY_COMPLETE", dataResponse.getData());
                        // On code 200 the response data is passed under "UMONEY_COMPLETE", and the
                        // host switches to screen 5.
                        activity.showScreen(5, bundle, false);
                    } else {
                        // Any other code shows the server's description text as a long toast.
                        Toast.makeText(ApplicationController.getInstance(), dataResponse.getDesc(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Transport failures show one generic error string, whatever message was received.
                Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG).show();
            }
        }, request);
    }

    private void showConfirmDialog() {
        // Asks the user to confirm before the PIN step. The dialog is full screen and cannot be
        // closed by back or an outside touch, so only the two buttons can close it.
        final Dialog dialog = new Dialog(activity, R.style.SCDialogFullScreen);
        dialog.setContentView(R.layout.dialog_sc_umoney_accept);
        TextView btnCancel, btnAccept;
        TextView tvPhone, tvAmount, tvDescription;

        btnAccept = (TextView) dialog.findViewById(R.id.tv_accept);
        btnCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tvPhone = (TextView) dialog.findViewById(R.id.tv_sdt);
        tvAmount = (TextView) dialog.findViewById(R.id.tv_amount);
        tvDescription = (TextView) dialog.findViewById(R.id.tv_des);

        // Fills in the trimmed phone number, the formatted amount followed by " LAK", and the raw
        // note text.
        tvPhone.setText(": " + phoneEdit.getText().toString().trim());
        tvAmount.setText(": " + amountEdit.getText().toString().trim() + " LAK");
        tvDescription.setText(": " + descriptionEdit.getText());

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PIN dialog opens first, and then this dialog is dismissed.
                showPinDialog();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showSupportDialog() {
        // Shows the support information text when the user taps the forgotten PIN link; the OK
        // button's callback does nothing.
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitleText(activity.getString(R.string.Information_Umoney));
        dialog.setMessage(activity.getString(R.string.Please_dial_168_or_0309168168_to_get_support));
        dialog.setNegativeText("OK");
        dialog.setNegativeCallback(new ValueCallback2() {
            @Override
            public void onValue(Object data) {
            }
        });
        dialog.show();
    }

    private void showPinDialog() {
        // Collects the PIN. Like the confirm dialog it can only be closed by its buttons, and it
        // stays open until a non-empty PIN is submitted or Cancel is pressed.
        final Dialog dialog = new Dialog(activity, R.style.SCDialogFullScreen);
        dialog.setContentView(R.layout.dialog_sc_umoney_pin);
        TextView btnCancel, btnNext, btnForgetPass;
        EditText btnPassword;
        btnCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        btnNext = (TextView) dialog.findViewById(R.id.tv_next);
        btnPassword = (EditText) dialog.findViewById(R.id.edt_pin_code);
        btnForgetPass = (TextView) dialog.findViewById(R.id.tv_forget_pin);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty PIN keeps the dialog open, moves focus to the field and shows a short
                // toast.
                if (btnPassword != null && !TextUtils.isEmpty(btnPassword.getText())) {
                    // The PIN is trimmed and sent, and the dialog closes before the network reply
                    // arrives.
                    submitTopUp(btnPassword.getText().toString().trim());
                    dialog.dismiss();
                } else {
                    btnPassword.requestFocus();
                    Toast.makeText(ApplicationController.getInstance(), activity.getResources().getString(R.string.u_Please_input_your_password), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The debounced listener keeps a quick double tap from opening the support dialog twice.
        btnForgetPass.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showSupportDialog();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Validates the phone number and then checks that the amount field is not empty. Each failure
     * moves focus to the bad field, marks it selected with an error icon and shows a toast.
     */
    private boolean validatePhone() {
        String phoneText = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneText)) {
            phoneEdit.requestFocus();
            phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_validate, 0);
            phoneEdit.setSelected(true);
            Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.u_error_phone_validate), Toast.LENGTH_LONG).show();
            return false;
        } else if (phoneEdit.getText().toString().trim().length() < 8 || phoneEdit.getText().toString().trim().length() >= 14) {
            phoneEdit.requestFocus();
            phoneEdit.setSelected(true);
            phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_validate, 0);
            Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.u_error_phone), Toast.LENGTH_LONG).show();
            return false;
        } else {
            String phone = phoneEdit.getText().toString().trim();
            // Adds a leading 0 if there is none, then replaces that first 0 with +856. For
            // example, "20912345" becomes "020912345" and then "+85620912345", and "020912345"
            // gives the same result.
            String str = phone.substring(0, 1).equals("0") ? phone : ("0" + phone);
            String isdn = str.replaceFirst("0", "+856");
            // Numbers with these prefixes pass both validity checks below.
            boolean exemptPrefix = isdn.contains("+856209") || isdn.contains("+856309") || isdn.contains("+856304");
            if (!PhoneNumberHelper.getInstance().isValidNumber(isdn) && !exemptPrefix) {
                Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.u_error_not_unitel), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // A second check parses the number with the library's phone number utilities,
                // using currencyCode as the region, and applies the same prefix exemption.
                PhoneNumberUtil phoneUtil = ApplicationController.getInstance().getPhoneUtil();
                Phonenumber.PhoneNumber phoneNumberProto = PhoneNumberHelper.getInstance().parsePhoneNumber(phoneUtil, isdn, currencyCode);
                if (!PhoneNumberHelper.getInstance().isValidPhoneNumber(phoneUtil, phoneNumberProto) && !exemptPrefix) {
                    Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.u_error_not_unitel), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // The amount field is checked for emptiness here, so validateAmount in onClick
                    // is only reached with text in both fields.
                    if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                        amountEdit.requestFocus();
                        amountEdit.setSelected(true);
                        amountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_validate, 0);
                        Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.u_error_amount_validate), Toast.LENGTH_LONG).show();
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    private boolean validateAmount(long amount) {
        // Accepts 3000 through 5000000 inclusive; all six preset amounts, from 5000 to 500000,
        // fall inside this range.
        if (amount < 3000 || amount > 5000000) {
            amountEdit.requestFocus();
            amountEdit.setSelected(true);
            amountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_validate, 0);
            Toast.makeText(ApplicationController.getInstance(), activity.getResources().getString(R.string.u_The_minimum_topup_is_3_5), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private List<String> buildAmountSuggestions(int base) {
        List<String> suggestions = new ArrayList<>();
        // Multiplies the typed base by 1000 and 10000; the base is at most three digits, so the
        // largest value, 999 * 10000 = 9990000, fits in an int.
        suggestions.add(base * 1000 + "");
        suggestions.add(base * 10000 + "");
        return suggestions;
    }

    /**
     * Sticky delivery means an event posted while the fragment was stopped arrives as soon as
     * onStart registers it, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.getValue()))
                phoneEdit.setText(SelfCareUtils.toNationalNumberLA(event.getValue()));
            // Removing the sticky event stops it from being delivered again at the next onStart.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events only reach this fragment while
        // it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop() so that no event arrives while the fragment is
        // stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
