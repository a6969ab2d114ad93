/*
 * Runs a three-step change of phone number inside one fragment container: an intro, number entry,
 * then OTP entry, with the step field deciding what the single Continue button does. After a
 * confirm dialog, the number is checked and normalized, and an OTP is requested over Volley; a
 * success code moves the screen to the OTP step. Verifying the OTP disconnects XMPP and runs a
 * background login-by-code in "changenumber" mode. On code 200 it updates the account, reloads
 * region data if the country changed, renames chat threads and restarts HomeActivity. phoneNumber,
 * countryCode and otp are shared across these steps, and fromNumber and originalCountryCode are
 * captured in onCreate.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.xmpp.ApiResponse;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.fragment.changenumber.InputNumberFragment;
import com.jalrolix.mocha.fragment.changenumber.InputOTPFragment;
import com.jalrolix.mocha.fragment.changenumber.IntroChangeNumberFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.ResponseParser;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeNumberActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = ChangeNumberActivity.class.getSimpleName();
    @BindView(R.id.btnContinue)
    RoundTextView btnContinue;
    IntroChangeNumberFragment introFragment;
    InputNumberFragment inputNumberFragment;
    InputOTPFragment inputOtpFragment;
    private ApplicationController app;
    private Resources resources;
    /**
     * Current step: 0 intro, 1 number input, 2 OTP input; set by the show*Step methods and read by
     * onViewClicked.
     */
    private int step;
    private String phoneNumber;
    private String countryCode;
    /**
     * Code from the last successful OTP request (200, 201 or 202), exposed through
     * getResponseCode.
     */
    private int responseCode;
    private String otp;
    /**
     * Account JID number captured in onCreate; used in the from/to message, in the thread rename
     * and as the "change_number_from" extra for HomeActivity.
     */
    private String fromNumber;
    /**
     * Region at creation, compared after a successful change to decide whether region-dependent
     * data must be reloaded.
     */
    private String originalCountryCode;

    /**
     * Runs after the account was updated, so getJidNumber already returns the new number here; the
     * loading dialog stays until the thread rename calls back, and the verified flag is not read.
     */
    private void onNumberChanged() {
        showErrorMessage(String.format(app.getResources().getString(R.string.title_msg_change_number_from_to), fromNumber, app.getAccountBusinessSafe().getJidNumber()));
        app.getThreadManager().changeNumberInThreads(fromNumber, app.getAccountBusinessSafe().getJidNumber(), new ChangeNumberCallback() {
            @Override
            public void onVerified(boolean verified) {
                dismissLoadingDialog();
                goToHome();
            }
        });
    }

    /**
     * Parses the entered number against countryCode. If it is valid, countryCode is replaced by
     * the region derived from the number and phoneNumber by its E164 raw form, even when the
     * method then returns false. It returns false for an invalid number or one equal to the
     * current JID, and both cases lead to the same invalid-number dialog.
     */
    private boolean validatePhoneNumber() {
        PhoneNumberUtil phoneUtil = app.getPhoneUtil();
        Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(phoneUtil, this.phoneNumber, countryCode);
        if (PhoneNumberHelper.getInstance().isValidPhoneNumber(phoneUtil, phoneNumber)) {
            countryCode = app.getPhoneUtil().getRegionCodeForNumber(phoneNumber);
            this.phoneNumber = PhoneNumberHelper.getInstance().getRawNumber(phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
            if (!this.phoneNumber.equals(app.getAccountBusinessSafe().getJidNumber())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void showInputNumberStep() {
        step = 1;
        inputNumberFragment = InputNumberFragment.newInstance();
        replaceFragment(inputNumberFragment,R.id.fragment_container, false, false);
    }

    /**
     * With create false only step and responseCode change and the current fragment stays in place.
     */
    private void showOtpStep(int responseCode, boolean create) {
        step = 2;
        this.responseCode = responseCode;
        if (create) {
            inputOtpFragment = InputOTPFragment.newInstance();
            replaceFragment(inputOtpFragment, R.id.fragment_container, false, false);
        }
    }

    private void showIntroStep() {
        step = 0;
        introFragment = IntroChangeNumberFragment.newInstance();
        replaceFragment(introFragment,R.id.fragment_container, false, false);
    }

    /**
     * Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed; CLEAR_TASK
     * discards this activity and the rest of the back stack.
     */
    private void goToHome() {
        Intent i = new Intent(app, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("change_number_from", fromNumber);
        app.startActivity(i);
    }

    private void showConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, true);
        dialog.setTitleText(resources.getString(R.string.title_popup_change_number));
        dialog.setMessage(resources.getString(R.string.msg_popup_change_number));
        dialog.setHtml(true);
        dialog.setNegativeText(resources.getString(R.string.cancel));
        dialog.setPositiveText(resources.getString(R.string.confirm));

        // Passes true, so a successful OTP request creates and shows the OTP fragment.
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object event) {
                requestOtp(true);
            }
        });
        dialog.show();
    }

    /**
     * Request gen OTP when user change phone number and tap continue
     *
     */
    public void requestOtp(final boolean showOtp) {
        // Fresh input is read only while the number fragment is visible; otherwise the values from
        // the previous call are reused.
        if (inputNumberFragment != null && inputNumberFragment.isVisible()) {
            phoneNumber = inputNumberFragment.getPhoneNumber();
            countryCode = inputNumberFragment.getCountryCode();
        }
        // Validation comes first because it normalizes phoneNumber and countryCode, which
        // getParams later sends.
        if (!validatePhoneNumber()) {
            showInfoDialog(getString(R.string.phone_number_invalid), resources.getString(R.string.note_title));
            return;
        } else if (!NetworkUtils.isConnectedInternet(app)) {
            showInfoDialog(resources.getString(R.string.error_internet_disconnect), null);
            return;
        }
        String url = DomainManager.getInstance(this).getOtpUrl(AppConstants.UrlKey.GEN_OTP_INTERNATIONAL);
        Logger.info(TAG, "url: " + url);
        // The loading dialog is dismissed by both the success and the error listener.
        showLoadingDialogRes("", R.string.loading);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "response: " + response);
                        dismissLoadingDialog();
                        int responseCode = ResponseParser.parseCode(response);
                        // Stays empty if the body is not JSON or lacks the key, in which case
                        // phoneNumber is left as validated.
                        String msisdn = "";
                        try {
                            msisdn = new JSONObject(response).optString("msisdn");
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                        // 200 keeps the local number; 201 and 202 adopt a non-empty server msisdn.
                        // All three then move to step 2.
                        if (responseCode == 200) {
                            showOtpStep(responseCode, showOtp);
                        } else if (responseCode == 201) {
                            if (!TextUtils.isEmpty(msisdn)) {
                                phoneNumber = msisdn;
                            }
                            showOtpStep(responseCode, showOtp);
                        } else if (responseCode == 202) {
                            if (!TextUtils.isEmpty(msisdn)) {
                                phoneNumber = msisdn;
                            }
                            showOtpStep(responseCode, showOtp);
                        } else if (responseCode == 501 || responseCode == 500 || responseCode == 405 || responseCode == 550) {
                            showInfoDialog(resources.getString(R.string.e601_error_but_undefined), null);
                        } else if (responseCode == 403) {
                            showInfoDialog(ResponseParser.parseMessage(response), null);
                        } else {
                            showInfoDialog(resources.getString(R.string.e601_error_but_undefined), null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                dismissLoadingDialog();
                showInfoDialog(resources.getString(R.string.e601_error_but_undefined), null);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", phoneNumber);
                params.put("countryCode", countryCode);
                params.put("platform", "Android");
                params.put("os_version", Build.VERSION.RELEASE);
                String networkOperator = Build.MANUFACTURER + "-"
                        + Build.BRAND + "-" + Build.MODEL;
                params.put("device", networkOperator);
                params.put("revision", AppConstants.REVISION);
                params.put("version", "1.0.9");
                params.put("clientType", "Android");
                return params;
            }
        };
        // Queued under TAG, which serves as the request's tag in the helper's queue.
        VolleyHelper.getInstance(app).addRequest(stringRequest, TAG, false);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void verifyOtp() {
        // The OTP is taken from the fragment only while it is visible; otherwise the last stored
        // otp is used.
        if (inputOtpFragment != null && inputOtpFragment.isVisible()) {
            otp = this.inputOtpFragment.getOtpCode();
        }
        if (!isOtpInputValid()) {
            return;
        }
        // The account-wide changing flag blocks a second submit while a change is running;
        // ChangeNumberTask clears it at the end of onPostExecute.
        if (app.getAccountBusinessSafe().isChangingNumber()) {
            return;
        } else {
            app.getAccountBusinessSafe().setChangingNumber(true);
        }
        // XMPP is disconnected before the login-by-code; nothing in this class reconnects it.
        app.getXmppManager().disconnect();
        // The thread pool runs the task in parallel instead of waiting on the default serial
        // executor.
        new ChangeNumberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean isOtpInputValid() {
        return true;
    }

    /**
     * onPreExecute shows the progress dialog, doInBackground performs the blocking login call, and
     * onPostExecute applies the result on the UI thread.
     */
    private class ChangeNumberTask extends AsyncTask<String, ApiResponse, ApiResponse> {

        public ChangeNumberTask() {}

        @Override
        protected ApiResponse doInBackground(String... params) {
            // The old JID number and token are sent alongside the new number, since the account is
            // only updated after a 200 reply.
            return app.getMessageManager().
                    loginByCode(
                            app,
                            phoneNumber,
                            otp,
                            countryCode,
                            false,
                            "changenumber",
                            app.getAccountBusinessSafe().getJidNumber(),
                            app.getAccountBusinessSafe().getToken()
                    );
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            super.onPostExecute(apiResponse);
            Logger.info(TAG, "LoginByCodeAsyncTask changenumber responseCode: " + apiResponse);

            try {
                // The account must be updated before onNumberChanged, which reads the new JID for
                // its message and the thread rename.
                if (apiResponse.getCode() == 200) {
                    Logger.info(TAG, "E200_OK: " + apiResponse);
                    // update info user
                    UserInfo2 userInfo = app.getAccountBusinessSafe().getCurrentAccount();
                    userInfo.setJidNumber(phoneNumber);
                    userInfo.setRegionCode(countryCode);
                    app.getAccountBusinessSafe().updateAccount(userInfo);
                    // When the region changed, settings and region data are cleared before
                    // contacts, settings and region data are reloaded and the data-load thread
                    // restarts, so nothing from the old region is reused.
                    if (!originalCountryCode.equals(countryCode)) {
                        app.getSettingBusiness().clearSettings();
                        app.getAccountBusinessSafe().clearRegionData(app);
                        app.getContactBusiness().reloadContacts();
                        app.getSettingBusiness().loadSettings();
                        app.getAccountBusinessSafe().initRegionData();
                        app.startLoadDataThread();

                        app.getMusicRoomManager().resetRoomLists();
                    }
                    onNumberChanged();
                } else {
                    // Failure paths dismiss the dialog right away; the success path keeps it until
                    // the thread rename finishes.
                    dismissLoadingDialog();
                    showErrorRes(R.string.e601_error_but_undefined);
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
                showErrorRes(R.string.e601_error_but_undefined);
                dismissLoadingDialog();
            }

            // Reached after the try/catch, so the flag is cleared on success, on a non-200 code
            // and on an exception.
            app.getAccountBusinessSafe().setChangingNumber(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(resources.getString(R.string.title_change_number), resources.getString(R.string.title_msg_change_number));
        }
    }

    /**
     * Inflates ab_detail as the toolbar's custom view, then looks up its back button, more button
     * and title through getToolbar(); back runs onBackPressed and the more button is hidden.
     */
    public void setupToolbar() {
        View customView = getToolbar();
        LayoutInflater mInflater = LayoutInflater.from(app);
        View viewToolBar = mInflater.inflate(R.layout.ab_detail, null);
        setCustomViewToolBar(viewToolBar);
        //init view
        ImageView ivBack = customView.findViewById(R.id.ab_back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        View rightBtn = customView.findViewById(R.id.ab_more_btn);
        rightBtn.setVisibility(View.GONE);
        EllipsisTextView tvwTitle = customView.findViewById(R.id.ab_title);
        tvwTitle.setText(resources.getString(R.string.title_change_number));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number);
        ButterKnife.bind(this);

        // app and resources must be set before setupToolbar, which uses both.
        app = (ApplicationController) getApplication();
        resources = getResources();

        setToolBar(findViewById(R.id.tool_bar));
        showIntroStep();

        setupToolbar();

        // Captured once, before any change; String.valueOf turns a null JID into the text "null".
        fromNumber =  String.valueOf(app.getAccountBusinessSafe().getJidNumber());
        originalCountryCode = app.getAccountBusinessSafe().getRegionCode();
    }

    @OnClick(R.id.btnContinue)
    public void onViewClicked() {
        // Step values other than 0, 1 or 2 do nothing.
        switch (step) {
            case 0:
                showInputNumberStep();
                break;
            case 1:
                showConfirmDialog();
                break;
            case 2:
                verifyOtp();
                break;
        }
    }

    public interface ChangeNumberCallback {
        void onVerified(boolean verified);
    }
}
