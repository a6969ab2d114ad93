/*
 * Runs the OTP entry screen of the login flow for a phone number passed in through the arguments.
 * When the view is created it shows the formatted number and starts a 60-second countdown before
 * resending is allowed. The code is verified on a background task when the pin field reports an
 * entry or when an SMS listener fills it in. A resend goes through a confirmation dialog whose
 * result comes back to onViewItemSelected, which posts a new OTP request and restarts the
 * countdown. Success is reported to the host through OtpVerifiedListener, and is held until
 * onResume if it arrives after instance state was saved.
 */
package com.jalrolix.mocha.fragment.login;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.listener.ItemViewListener;
import app.xmpp.ApiResponse;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.MySMSBroadcastReceiver;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.ResponseParser;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.view.PinEntryEditText;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends Fragment implements ItemViewListener, MySMSBroadcastReceiver.OtpListener {
    private static final String TAG = LoginFragment.class.getSimpleName();
    Unbinder unbinder;
    @BindView(R.id.etOtp)
    PinEntryEditText etOtp;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tv_error)
    AppCompatTextView tvError;
    @BindView(R.id.tvNotReceivedOtp)
    TextView tvNotReceivedOtp;
    @BindView(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;
    @BindView(R.id.tvResendOtp)
    TextView tvResendOtp;
    /**
     * Set in onAttach; the host must be a LoginActivity that also implements OtpVerifiedListener.
     */
    private LoginActivity activity;
    private ApplicationController application;
    /**
     * Points at this fragment only between onResume and onPause; a dialog opened outside that
     * window is given no listener.
     */
    private ItemViewListener resultListener;
    private OtpVerifiedListener otpVerifiedListener;
    private Resources resources;
    /**
     * Created in onCreate. It runs the countdown ticks, and clearing its callbacks stops the
     * countdown.
     */
    private Handler handler;
    private String phoneNumber, countryCode;
    private int code;
    private String otp = "";
    /**
     * Time left in the countdown in milliseconds; it is reset to 60000 at each start and lowered
     * by 1000 on each tick.
     */
    private long resendCountdownMs;
    /**
     * True from onSaveInstanceState until the next onResume; while it is true a successful
     * verification is not reported right away.
     */
    private boolean stateSaved = false;
    /**
     * Set when verification succeeds and cleared once the listener has been told, so a success
     * held back after state was saved is delivered in onResume.
     */
    private boolean otpVerified = false;

    /**
     * Runs on the shared thread pool instead of the default serial executor, so it is not queued
     * behind other AsyncTasks.
     */
    private void verifyOtp(String otp) {
        new VerifyOtpTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, otp);
    }

    private void displayPhoneNumber(View root) {
        etOtp.requestFocus();
        UiUtils.setupHideKeyboardOnTouch(root, activity);
        PhoneNumberUtil phoneUtil = application.getPhoneNumberUtil();
        // A valid parsed number is shown as its country and national parts. For example, country
        // code 1 with national number 2025550123 is shown as "(+1) 2025550123". Otherwise the raw
        // phoneNumber string is shown as given.
        Phonenumber.PhoneNumber phone = PhoneNumberHelper.getInstance().parseNumber(phoneUtil, phoneNumber, countryCode);
        StringBuilder text = new StringBuilder();
        if (PhoneNumberHelper.getInstance().isValidNumber(phoneUtil, phone)) {
            text.append("(+").append(String.valueOf(phone.getCountryCode())).append(") ");
            text.append(String.valueOf(phone.getNationalNumber()));
            tvPhoneNumber.setText(text.toString());
        } else {
            tvPhoneNumber.setText(phoneNumber);
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        // Arguments win over the saved bundle. Because newInstance always sets arguments, the
        // saved values are read only for an instance created without them. The keys must match
        // those used in newInstance and onSaveInstanceState.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("param1");
            countryCode = getArguments().getString("param2");
            code = getArguments().getInt("code");
        } else if (savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("param1");
            countryCode = savedInstanceState.getString("param2");
            code = savedInstanceState.getInt("code");
        }
    }

    /**
     * Puts the inputs in the arguments bundle so they are still there when the framework recreates
     * the fragment.
     */
    public static LoginFragment newInstance(String phoneNumber, String countryCode, int code) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("param1", phoneNumber);
        args.putString("param2", countryCode);
        args.putInt("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    private void fillOtp(String otp) {
        etOtp.setText(otp);
        // Moves the cursor to the end of the filled-in text.
        Selection.setSelection(etOtp.getText(), etOtp.getText().length());
    }

    /**
     * Ends the countdown state: the label loses its timer suffix and changes colour. From now on a
     * tap asks for confirmation before any request is sent.
     */
    private void showResendButton() {
        tvResendOtp.setText(activity.getString(R.string.mc_resend_otp));
        tvResendOtp.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
        tvResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmResendOtp();
            }
        });
    }

    private void initOtpInput() {
        // The countdown starts with the view, so resending is blocked for the first 60 seconds the
        // screen is shown.
        startResendCountdown();
        etOtp.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // A null pin is ignored; every other callback starts its own verification task.
                if (str != null) {
                    verifyOtp(str.toString());
                }
            }
        });
    }

    private void confirmResendOtp() {
        String titleButton1 = resources.getString(R.string.ok);
        String titleButton2 = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.title_confirm_resend_code);
        String message = String.format(resources.getString(R.string.msg_confirm_resend_code), tvPhoneNumber.getText().toString());
        // Action code 129 tags this dialog's result, and onViewItemSelected sends a new request
        // only for that code. The message uses the number exactly as it is displayed, formatted or
        // raw.
        PopupManager.getInstance().showAlertDialog(activity, title, message, titleButton1, titleButton2, resultListener, null, 129);
    }

    private void startResendCountdown() {
        // Returns without doing anything once the view has been unbound or the activity is
        // finishing.
        if (activity == null || activity.isFinishing() || tvResendOtp == null) {
            return;
        }
        // Removes the resend click handler so the label cannot be tapped while the timer runs.
        tvResendOtp.setOnClickListener(null);
        resendCountdownMs = 60000L;
        tvResendOtp.setText(activity.getString(R.string.mc_resend_otp) + "(" + TimeUtils.formatCountdown(60) + ")");
        // Each tick reposts itself one second later. Trace: the first tick turns 60000 into 59000
        // and shows 59. The sixtieth tick reaches 0, so second equals 0, the resend button appears
        // and no further tick is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The same guard as at the start, checked again on each tick because the view or
                // the activity can go away between ticks.
                if (activity == null || activity.isFinishing() || tvResendOtp == null) return;
                resendCountdownMs = resendCountdownMs - 1000L;
                // Integer division; the value starts at 60000 and drops by exactly 1000 per tick,
                // so it always divides into whole seconds.
                int second = (int) (resendCountdownMs / 1000);
                String stringSecond = activity.getString(R.string.mc_resend_otp) + "(" + TimeUtils.formatCountdownText(String.valueOf(second)) + ")";
                tvResendOtp.setText(stringSecond);
                if (second == 0) {
                    showResendButton();
                } else if (handler != null) {
                    handler.postDelayed(this, 1000L);
                }
            }
        }, 1000L);
    }

    public void requestOtp() {
        // With no network, an info dialog is shown and neither the request nor a new countdown
        // starts.
        if (!DeviceUtils.isNetworkAvailable(application)) {
            activity.showInfoDialog(resources.getString(R.string.error_internet_disconnect), null);
            return;
        }
        String url = DomainManager.getInstance(activity).getFileUrl(AppConstants.UrlKey.GEN_OTP_INTERNATIONAL);
        activity.trackGaEvent(R.string.ga_category_register, R.string.ga_action_gen_otp, phoneNumber);
        Logger.debug(TAG, "url: " + url);
        // Method 1 is Volley's POST, so the fields returned by getParams are sent as the form
        // body.
        StringRequest stringRequest = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "response: " + response);
                        int errorCode = ResponseParser.getErrorCode(response);
                        // Only code 200 has an effect, updating the domain settings from the
                        // response. Other codes and network errors are only logged, and nothing is
                        // shown to the user.
                        switch (errorCode) {
                            case 200:
                                DomainManager.getInstance(activity).updateDomainFromSubscription(response);
                                break;
                            case 501:
                            case 500:
                            case 405:
                            case 550:
                                Logger.warn(TAG, "E501_INTERNAL_SERVER_ERROR : " + errorCode);
                                break;
                            case 403:
                                break;
                            default:
                                Logger.warn(TAG, "e601_error_but_undefined : " + errorCode);
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", phoneNumber);
                params.put("countryCode", countryCode);
                params.put("platform", "Android");
                params.put("os_version", Build.VERSION.RELEASE);
                String device = Build.MANUFACTURER + "-" + Build.BRAND + "-" + Build.MODEL;
                params.put("device", device);
                params.put("revision", AppConstants.revision);
                params.put("version", "1.0.9");
                params.put("clientType", "Android");
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(stringRequest, TAG, false);
        // The countdown restarts as soon as the request is queued, not when its response arrives.
        startResendCountdown();
    }

    @Override
    public void onViewItemSelected(View view, Object item, int action) {
        // Only the resend confirmation's code is acted on; other actions are ignored.
        if (action == 129) {
            requestOtp();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // This cast throws ClassCastException if the host is not a LoginActivity. The
        // OtpVerifiedListener cast below is caught and rethrown with a message.
        this.activity = (LoginActivity) activity;
        this.application = (ApplicationController) this.activity.getApplicationContext();
        this.resources = activity.getResources();
        activity.setTitle(getResources().getString(R.string.enter_code).toUpperCase());
        super.onAttach(activity);
        try {
            otpVerifiedListener = (OtpVerifiedListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread that runs onCreate, so the countdown ticks run on the main thread
        // where they update views.
        handler = new Handler();
        activity.dismissLoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments are read again each time the view is created.
        readArguments(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        displayPhoneNumber(view);
        initOtpInput();
        application.registerSmsOtpObserver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null. The null checks on etOtp, tvError and tvResendOtp
        // elsewhere cover callbacks that arrive after this point.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        otpVerifiedListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with removing the SMS listener, this stops dialog results and incoming codes
        // from reaching the fragment while it is paused.
        resultListener = null;
        MySMSBroadcastReceiver.removeListener(this);
        UiUtils.hideKeyboardFor(etOtp, activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        resultListener = this;
        MySMSBroadcastReceiver.addListener(this);
        // Delivers a success that onPostExecute held back because state had already been saved,
        // then clears the flag.
        if (stateSaved && otpVerified && otpVerifiedListener != null) {
            otpVerifiedListener.onOtpVerified();
            otpVerified = false;
        }
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("param1", phoneNumber);
        outState.putString("param2", countryCode);
        outState.putInt("code", code);
        super.onSaveInstanceState(outState);
        // Set after the superclass has saved its state; from here until onResume a success is only
        // recorded.
        stateSaved = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The countdown is cancelled on stop only if state has not been saved. After a save the
        // ticks keep running until a tick's guard sees the activity finishing.
        if (!stateSaved && handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOtpReceived(String otp) {
        this.otp = otp;
        // The code is applied on the UI thread because the view and the handler are used there.
        // The field keeps the code for the posted Runnable to read.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (etOtp != null) {
                    fillOtp(LoginFragment.this.otp);
                    // Clears every pending handler callback, including the countdown tick, so the
                    // countdown stops and resend becomes available at once.
                    handler.removeCallbacksAndMessages(null);
                    showResendButton();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onTimeout() {
        return true;
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked(View view) {
        // Only the back arrow is handled; the switch compares the clicked view's id.
        switch (view.getId()) {
            case R.id.ivBack:
                activity.onBackPressed();
                break;
        }
    }

    public interface OtpVerifiedListener {
        void onOtpVerified();
    }

    /**
     * Verifies one code in three steps. onPreExecute, on the UI thread, shows a loading dialog and
     * notes whether the user was already logged in. doInBackground makes the blocking verification
     * call, and onPostExecute applies the result back on the UI thread.
     */
    private class VerifyOtpTask extends AsyncTask<String, ApiResponse, ApiResponse> {
        String otp;
        /**
         * 1 when the user was logged in before verification, otherwise 0; passed to the tracker on
         * success.
         */
        int status = 0;

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            Logger.debug(TAG, "responseCode: " + result);
            try {
                // If result is null, getCode throws, and the catch below logs it and closes the
                // loading dialog. Every code other than 200 has the same visible effect: the
                // loading dialog closes, the error text shows and a failed login is logged.
                switch (result.getCode()) {
                    case 200:
                        // This branch does not close the loading dialog.
                        otpVerified = true;
                        Logger.debug(TAG, "E200_OK: " + result);
                        application.getAppComponent().getTracker().trackStatus(status);
                        // For a new user, the stored account gets the verified number and country,
                        // and its token is reset. The new-user flag is cleared, the info is saved,
                        // and then the pending-register flag is cleared.
                        if (application.getAccountBusinessSafe().isNewUser()) {
                            UserInfo2 userInfo = application.getAccountBusinessSafe().getUserInfo();
                            userInfo.setUsername(phoneNumber);
                            userInfo.setCountryCode(countryCode);
                            userInfo.setToken("");
                            application.getAccountBusinessSafe().setNewUser(false);
                            application.getAccountBusinessSafe().saveUserInfo(userInfo);
                            application.getAccountBusinessSafe().setPendingRegister(false);
                        }
                        // Callback
                        if (otpVerifiedListener != null && !stateSaved) {
                            otpVerifiedListener.onOtpVerified();
                            otpVerified = false;
                        }
                        if (tvError != null) {
                            tvError.setVisibility(View.GONE);
                        }
                        application.logViewContent(activity.getString(R.string.c_login_complete));
                        break;
                    case 201:
                        activity.dismissLoadingDialog();
                        if (tvError != null) {
                            tvError.setVisibility(View.VISIBLE);
                        }
                        application.logViewContent(activity.getString(R.string.c_login_fail));
                        break;
                    case 403:
                        activity.dismissLoadingDialog();
                        if (tvError != null) {
                            tvError.setVisibility(View.VISIBLE);
                        }
                        application.logViewContent(activity.getString(R.string.c_login_fail));
                        break;
                    default:
                        activity.dismissLoadingDialog();
                        if (tvError != null) {
                            tvError.setVisibility(View.VISIBLE);
                        }
                        application.logViewContent(activity.getString(R.string.c_login_fail));
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
                activity.dismissLoadingDialog();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showLoadingDialogRes("", R.string.processing);
            if (application.getAccountBusinessSafe().isLoggedIn())
                status = 1;
        }

        @Override
        protected ApiResponse doInBackground(String... _otp) {
            // Only the first argument is used.
            otp = _otp[0];
            ApplicationController app = (ApplicationController) activity.getApplication();
            // This call blocks the worker thread; the boolean passed is true when no account is
            // logged in.
            return app.getMessageManager().verifyOtp(app, phoneNumber, otp, countryCode, !application.getAccountBusinessSafe().isLoggedIn(), "code", null, null);
        }
    }
}
