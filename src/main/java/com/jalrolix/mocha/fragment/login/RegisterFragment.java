/*
 * Collects a phone number and the user's agreement to the terms, validates the number with
 * libphonenumber against the selected country, then posts an OTP generation request and hands the
 * resulting number and region to the host activity through OnOtpListener. onAttach captures the
 * activity, application and listener. onCreateView reads arguments or saved state, binds views,
 * restores the number, selects the starting country and wires the input listeners. The Continue
 * button follows the text field and is turned off while a request is outstanding. phoneNumber,
 * countryCode and numberJid are shared between submission, the request parameters and saved state.
 */
package com.jalrolix.mocha.fragment.login;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.listener.ItemViewListener;
import app.util.AnalyticsTracker;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.CountryCode;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.ResponseParser;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterFragment extends Fragment implements ItemViewListener {
    private static final String TAG = RegisterFragment.class.getSimpleName();

    @BindView(R.id.btnContinue)
    RoundTextView btnContinue;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.etNumber)
    EditText etNumber;
    @BindView(R.id.cbTerm)
    AppCompatCheckBox cbTerm;
    @BindView(R.id.ivFlCountry)
    ImageView ivFlCountry;
    @BindView(R.id.tvCountry)
    TextView tvCountry;
    @BindView(R.id.llCountryCode)
    LinearLayout llCountryCode;
    Unbinder unbinder;
    @BindView(R.id.tv_rules)
    AppCompatTextView tvRules;

    private String phoneNumber;
    /**
     * Default region used to parse numbers typed without an international prefix; selectCountry
     * replaces it with the chosen country's code, and submission replaces it with the region
     * libphonenumber assigns to a valid number.
     */
    private String countryCode = "BI";
    /**
     * Username sent in the OTP request: the E.164 form converted by PhoneNumberHelper, or the
     * msisdn the server returns with codes 201 and 202.
     */
    private String numberJid;
    /**
     * Raw body of the latest OTP response, used only for logging in onResume.
     */
    private String lastResponse = "";
    /**
     * Analytics category passed in under POSITION and logged as login_start_category when the view
     * is created.
     */
    private String position = "";

    private OnOtpListener listener;
    private Resources resources;
    private ApplicationController app;
    private LoginActivity activity;

    private ArrayList<CountryCode> countries;
    /**
     * Index into countries of the entry currently flagged as selected; it starts at 0, so the
     * first selectCountry call clears the flag on entry 0 before flagging the new one.
     */
    private int countryIndex;
    /**
     * Set to true once a 200, 201 or 202 response arrives.
     */
    private boolean otpSent;

    /**
     * Enables Continue when the trimmed field holds at least one character, so input of only
     * spaces counts as empty. It runs from the text watcher, initViews and onResume, so a button
     * disabled by submission is turned back on at resume if text is present.
     */
    private void refreshContinueButton() {
        String phoneText = etNumber.getText().toString().trim();
        if (phoneText.length() >= 1) {
            setContinueEnabled(true);
        } else {
            setContinueEnabled(false);
        }
    }

    // Restore a previously saved phone number into the input field and place focus.
    private void restorePhoneNumber(View parent) {
        // Null or empty numbers leave the field blank; otherwise the cursor moves to the end so
        // further typing appends.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            etNumber.setText(phoneNumber);
            etNumber.setSelection(phoneNumber.length());
        }
        UiUtils.setupHideKeyboardOnTouch(parent, activity);
        etNumber.requestFocus();
    }

    private void readArguments(Bundle savedInstanceState) {
        // Arguments take precedence over saved state. newInstance always sets arguments, so the
        // saved-state branch runs only for instances created without them, and numberJid is
        // restored only from that branch.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("param1");
            position = getArguments().getString("POSITION");
        } else if (savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("param1");
            numberJid = savedInstanceState.getString("number_jid_param");
            position = savedInstanceState.getString("POSITION");
        }
    }

    /**
     * Stores the values under the same keys onSaveInstanceState uses, so readArguments can read
     * either source with one set of keys.
     */
    public static RegisterFragment newInstance(String phoneNumber, String countryCode, String position) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString("param1", phoneNumber);
        args.putString("param2", countryCode);
        args.putString("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Submission path shared by the Continue button and the keyboard's done action.
     */
    private void submitPhoneNumber() {
        // The checked terms box is a precondition: until it is checked nothing is parsed or sent.
        if (!cbTerm.isChecked()) {
            activity.showInfoDialog(getString(R.string.error_agree_term), activity.getResources().getString(R.string.note_title));
            return;
        }
        phoneNumber = etNumber.getText().toString().trim();
        PhoneNumberUtil phoneUtil = app.getPhoneNumberUtil();
        // countryCode serves as the default region, so a national number is read as belonging to
        // the selected country, while input starting with + keeps its own country code.
        Phonenumber.PhoneNumber mPhoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(phoneUtil, phoneNumber, countryCode);
        boolean isValidNumber = PhoneNumberHelper.getInstance().isValidPhoneNumber(phoneUtil, mPhoneNumber);
        if (!isValidNumber) {
            activity.showInfoDialog(getString(R.string.phone_number_invalid), activity.getResources().getString(R.string.note_title));
        } else {
            // Turned off before the request so a second tap cannot queue another one; the response
            // callback, the error callback or the offline branch of requestOtp turns it back on.
            setContinueEnabled(false);
            // Replaces the selected region with the one the parsed number belongs to. For example,
            // selecting BI and typing a +855 number leaves countryCode as KH for the request and
            // the listener.
            countryCode = app.getPhoneNumberUtil().getRegionCodeForNumber(mPhoneNumber);
            numberJid = PhoneNumberHelper.getInstance().toNumberJid(phoneUtil.format(mPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
            // Must follow the two assignments above, because getParams reads numberJid and
            // countryCode when the request body is built.
            requestOtp();

            // The region is stored on the current account only when one exists; otherwise the
            // start event goes to Firebase, and only when PhoneNumberHelper reports KH as the
            // app's region.
            if (ApplicationController.getInstance().getAccountBusinessSafe() != null && ApplicationController.getInstance().getAccountBusinessSafe().getCurrentAccount() != null) {
                ApplicationController.getInstance().getAccountBusinessSafe().getCurrentAccount().setRegionCode(countryCode);
                app.logViewContent(activity.getString(R.string.c_login_start));
            } else {
                if ("KH".equalsIgnoreCase(PhoneNumberHelper.getInstance().getRegionCode(app))) {
                    app.logFirebaseEvent(getString(R.string.c_login_start));
                }
            }
        }
    }

    /**
     * Returns early before onAttach and after onDestroyView, when unbind has cleared btnContinue;
     * a late network callback can arrive in either state. Disabling changes both clickability and
     * colours, so the button looks inactive and ignores taps.
     */
    private void setContinueEnabled(boolean enabled) {
        if (activity == null) {
            return;
        }
        TextView btnContinue = this.btnContinue;
        if (btnContinue == null) return;
        btnContinue.setClickable(enabled);
        if (enabled) {
            this.btnContinue.setTextColor(ContextCompat.getColor(activity, R.color.v5_text_7));
            this.btnContinue.setBackgroundColorAndPress(
                    ContextCompat.getColor(activity, R.color.v5_main_color),
                    ContextCompat.getColor(activity, R.color.v5_main_color_press)
            );
        } else {
            this.btnContinue.setTextColor(ContextCompat.getColor(activity, R.color.v5_text_3));
            this.btnContinue.setBackgroundColorAndPress(
                    ContextCompat.getColor(activity, R.color.v5_cancel),
                    ContextCompat.getColor(activity, R.color.v5_cancel)
            );
        }
    }

    private void bindInputListeners() {
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshContinueButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returning false leaves the editor action unconsumed, so the system's default handling
        // still runs after submission.
        etNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPhoneNumber();
                }
                return false;
            }
        });
    }

    /**
     * countryCode must resolve to a valid index in the message manager's list, because
     * selectCountry indexes the list directly.
     */
    private void loadCountries() {
        countries = app.getMessageManager().getCountryList();
        int position = app.getMessageManager().getCountryIndex(countryCode);
        selectCountry(position);
    }

    private void initViews() {
        // Sets the first button state before the watcher is attached, because restorePhoneNumber
        // filled the field while no listener existed.
        refreshContinueButton();
        bindInputListeners();
        initHook();

        tvRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DomainManager.openWebView(ApplicationController.getInstance(), activity, "http://portal.example/about/policy.html");
            }
        });
    }

    /**
     * When offline, the button is turned back on at once and no request is made. Otherwise a POST
     * goes to the international OTP URL, with a loading dialog shown until one of the callbacks
     * dismisses it.
     */
    public void requestOtp() {
        if (!NetworkUtils.isNetworkAvailable(app)) {
            activity.showInfoDialog(resources.getString(R.string.error_internet_disconnect), null);
            setContinueEnabled(true);
        } else {
            String url = DomainManager.getInstance(activity).getOtpUrl(AppConstants.UrlKey.GEN_OTP_INTERNATIONAL);
            activity.trackGaEvent(R.string.ga_category_register,
                    R.string.ga_action_gen_otp, numberJid);
            Logger.info(TAG, "url: " + url);
            activity.showLoadingDialogRes("", R.string.loading);

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.info(TAG, "response: " + response);
                            activity.dismissLoadingDialog();
                            setContinueEnabled(true);
                            lastResponse = response;
                            // The status code comes from ResponseParser; msisdn is read separately
                            // and falls back to empty when the body is not a JSON object.
                            int code = ResponseParser.getResponseCode(response);
                            String msisdn;
                            try {
                                JSONObject js = new JSONObject(response);
                                msisdn = js.optString("msisdn");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                msisdn = "";
                            }
                            // Codes 200, 201 and 202 each mark the OTP as sent, update domains
                            // from the response and notify the listener with the code. 201 and 202
                            // also replace numberJid with a non-empty msisdn, so the listener
                            // receives the server's number.
                            if (code == 200) {
                                otpSent = true;
                                DomainManager.getInstance(activity).updateDomainFromSubscription(response);
                                if (listener != null) {
                                    listener.onOtpRequested(numberJid, countryCode, code);
                                }
                            } else if (code == 201) {
                                otpSent = true;
                                DomainManager.getInstance(activity).updateDomainFromSubscription(response);
                                if (!TextUtils.isEmpty(msisdn)) {
                                    numberJid = msisdn;
                                }
                                if (listener != null) {
                                    listener.onOtpRequested(numberJid, countryCode, code);
                                }
                            } else if (code == 202) {
                                otpSent = true;
                                DomainManager.getInstance(activity).updateDomainFromSubscription(response);
                                if (!TextUtils.isEmpty(msisdn)) {
                                    numberJid = msisdn;
                                }
                                if (listener != null) {
                                    listener.onOtpRequested(numberJid, countryCode, code);
                                }
                            } else if (code == 501 ||
                                    code == 500 ||
                                    code == 405 ||
                                    code == 550) {
                                activity.showInfoDialog(resources.getString(R.string.e601_error_but_undefined), null);
                            }
                            else if (code == 403) {
                                activity.showInfoDialog(ResponseParser.getResponseMessage(response), null);
                            } else {
                                activity.showInfoDialog(resources.getString(R.string.e601_error_but_undefined), null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures turn Continue back on so the user can
                            // retry.
                            Logger.d(TAG, "VolleyError", error);
                            setContinueEnabled(true);
                            activity.dismissLoadingDialog();
                            activity.showInfoDialog(resources.getString(R.string.e601_error_but_undefined), null);
                        }
                    }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", numberJid);
                    params.put("countryCode", countryCode);
                    params.put("platform", "Android");
                    params.put("os_version", Build.VERSION.RELEASE);
                    params.put("device", Build.MANUFACTURER
                            + "-" + Build.BRAND
                            + "-" + Build.MODEL);
                    params.put("revision", AppConstants.REVISION);
                    params.put("version", "1.0.9");
                    params.put("clientType", "Android");
                    return params;
                }

            };
            VolleyHelper.getInstance(app).addRequestToQueue(request, TAG, false);
        }
    }

    /**
     * Clears the previous selection flag, records the new index and makes its code the parsing
     * region. The flag image is loaded from an asset named after the lowercased code, with gray
     * shown if loading fails. position must be a valid index into countries.
     */
    public void selectCountry(int position) {
        countries.get(countryIndex).setSelected(false);
        countryIndex = position;
        CountryCode countryCode1 = countries.get(position);
        countryCode1.setSelected(true);
        countryCode = countryCode1.getCountryCode();

        String avatarPath = "file:///android_asset/fl_country/"
                + countryCode1.getCountryCode().toLowerCase() + ".png";
        Glide.with(activity)
                .load(Uri.parse(avatarPath))
                .apply((new RequestOptions())
                        .error(R.color.gray)
                        .fitCenter())
                .into(ivFlCountry);
        // Show the text inside the parentheses of the country name
        String[] name = countryCode1.getCountryName().split("\\(");
        // The name must contain '(' and end in ')': "X (Y)" splits into "X " and "Y)", and
        // dropping the last character leaves "Y". A name without '(' makes name[1] throw.
        String countryName = name[1].substring(0, name[1].length() - 1);
        tvCountry.setText(countryName);
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (LoginActivity) context;
        app = (ApplicationController) activity.getApplicationContext();
        activity.setTitle(getResources().getString(R.string.register).toUpperCase());
        resources = app.getResources();
        try {
            listener = (OnOtpListener) context;
        } catch (ClassCastException e) {
            Logger.d(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes any loading dialog the host left open; this relies on onAttach having already set
        // activity.
        activity.dismissLoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: restorePhoneNumber needs phoneNumber from readArguments and the bound
        // views, and initViews sets the button state after the text is restored.
        readArguments(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        restorePhoneNumber(rootView);
        loadCountries();
        initViews();
        // Back is shown only when a valid account already exists; INVISIBLE keeps its space in the
        // layout.
        if (app.getAccountBusinessSafe().isValidAccount()) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.INVISIBLE);
        }
        tvRules.setText(Html.fromHtml(activity.getString(R.string.agree_term)));
        Map<String, Object> param = new HashMap<>();
        param.put("login_start_category", position);
        AnalyticsTracker.logEvent(app, "login_start", param);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so later callbacks must tolerate null views, as
        // setContinueEnabled does.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, responses notify no one, because onResponse checks the listener for null.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtils.hideKeyboardFor(etNumber, activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "ResponseString: " +lastResponse);
        refreshContinueButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("param1", phoneNumber);
        outState.putString("param2", countryCode);
        outState.putString("number_jid_param", numberJid);
        outState.putString("POSITION", position);
        super.onSaveInstanceState(outState);
    }

    /**
     * Receives the number to verify, its region and the 200, 201 or 202 code that produced it.
     */
    public interface OnOtpListener {
        void onOtpRequested(String numberJid, String countryCode, int code);
    }

    private void initHook() {
    }

    @Override
    public void onViewItemSelected(View view, Object item, int position) {
    }

    @OnClick({R.id.cbTerm, R.id.btnContinue, R.id.ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                submitPhoneNumber();
                break;
            case R.id.ivBack:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.llCountryCode)
    public void onViewClicked() {
    }
}
