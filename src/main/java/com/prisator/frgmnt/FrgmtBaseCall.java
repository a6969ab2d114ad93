/*
 * Base call screen that, once the network is up, fetches SIP credentials and an SBC proxy for the
 * configured user from a REST endpoint, then hands off to a subclass through connectToCallService.
 * Control runs from onCreate or checkNetWorkConnection to initApiService and then getDeviceId. On
 * a 200 reply, userName, password and proxy are filled in. Transport or signing failures make
 * setupNewWs step through the configured base URLs, and after the last one a try-again dialog
 * appears. isCalling, baseUrl and baseUrlIndex are the state shared between attempts, and a
 * Timer-driven counter shows elapsed call time.
 */
package com.prisator.frgmnt;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prisator.CallHelper;
import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.api.DeviceRequestData;
import com.prisator.api.DeviceRequestParams;
import com.prisator.api.IRequestAccountAPIService;
import com.prisator.dialog.CustomDialog;
import com.prisator.model.GetDeviceModel;
import com.prisator.util.LogUtil;
import com.prisator.util.SecurityUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.net.HttpURLConnection;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.linphone.mediastream.Log;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FrgmtBaseCall extends BaseFrgmt {
    private final boolean requestAccountSuccess = false;
    private IRequestAccountAPIService apiService;
    protected TextView textTime;
    /**
     * Replaced on every startCountCallTime; stopCountCallTime only cancels it and does not clear
     * the reference.
     */
    protected Timer timer;
    protected String userName;
    protected String password;
    protected String domain;
    protected String callFlow;
    protected String videoCallFlow;
    protected String apiAccountId;
    protected String apiUserName;
    private String baseUrl;
    protected String proxy;
    protected boolean isOnResume = true;
    protected boolean isSpeakerOn = false;
    /**
     * Elapsed call seconds shown as mm:ss. It is incremented on the main looper and zeroed by
     * stopCountCallTime.
     */
    private int second = 0;
    /**
     * Position in the configured baseUrl array of the endpoint in use. It starts at 0 and only
     * setupNewWs advances it.
     */
    private int baseUrlIndex = 0;

    /**
     * Set once a device lookup has been launched, so onCreate and a later network retry do not
     * start a second one. doEndCall clears it.
     */
    protected boolean isCalling = false;

    public FrgmtBaseCall() {
        // With no loaded configuration the fragment backs out at construction, and domain, proxy
        // and both flow fields stay null.
        if (PrisaTor.instance.getConfig() == null) {
            if (isCalling) {
                doEndCall();
            }
            goBack();
            return;
        }
        // Lookups start at the first configured endpoint. proxy starts as the SIP domain and is
        // replaced by a chosen SBC after a successful lookup.
        baseUrl = PrisaTor.instance.getConfig().baseUrl[0];
        baseUrlIndex = 0;
        domain = PrisaTor.instance.getConfig().sipDomain;
        proxy = PrisaTor.instance.getConfig().sipDomain;
        callFlow = PrisaTor.instance.getConfig().callFlow;
        videoCallFlow = PrisaTor.instance.getConfig().videoCallFlow;
    }

    @Override
    protected void checkNetWorkConnection() {
        // Also re-entered from the network dialog's try-again button, so a retry after
        // connectivity returns starts the lookup if none has started yet.
        if (!isNetworkConnected()) {
            showNotConnectNetworkDialog();
        } else {
            if (!isCalling) {
                initApiService();
                getDeviceId();
                isCalling = true;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // When offline, onCreate starts nothing; the lookup waits for a later
        // checkNetWorkConnection.
        if (!isNetworkConnected()) {
            return;
        }

        if (!isCalling) {
            initApiService();
            getDeviceId();
            isCalling = true;
        }
    }

    /**
     * Hook run after a successful lookup has stored userName, password and proxy. It is empty here
     * and subclasses override it to start the call.
     */
    protected void connectToCallService(){

    }

    /**
     * Retries only the lookup, reusing the current baseUrl and apiService rather than rebuilding
     * them or winding the index back.
     */
    private void doTryAgain() {
        getDeviceId();
    }

    /**
     * Try again reruns the device lookup, while close or cancel leave through doCloseDialog.
     * Exceptions while building the dialog, such as getString on a detached fragment, are only
     * logged.
     */
    protected void showTryAgainDialog() {
        try {
            CustomDialog cd = new CustomDialog(getActivity());
            cd.setTitle("")
                    .setMess(getString(R.string.message_error_create_video_call_ipcc))
                    .setButtonNegative(getString(R.string.label_btn_close_ipcc), null)
                    .setButtonPositive(getString(R.string.label_btn_try_again_ipcc), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onClose(CustomDialog dialog) {
                            super.onClose(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            dialog.dismiss();
                            doTryAgain();
                        }
                    }).show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Shown on HTTP 401. Either button closes the screen and then reports an invalid token to
     * PrisaTor, and no retry is offered.
     */
    private void showCloseDialog() {
        try {
            CustomDialog cd = new CustomDialog(getActivity());
            cd.setTitle("")
                    .setMess(getString(R.string.error_create_dial_call_ipcc))
                    .hideButtonNegative()
                    .setButtonPositive(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                            doCloseDialog();
                            PrisaTor.instance.triggerTokenInvalid();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            dialog.dismiss();
                            doCloseDialog();
                            PrisaTor.instance.triggerTokenInvalid();
                        }
                    }).show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    @Override
    protected void showNotConnectNetworkDialog() {
        try {
            CustomDialog cd = new CustomDialog(getActivity());
            cd.setTitle("")
                    .setMess(getString(R.string.message_error_rconnect_network_ipcc))
                    .setButtonPositive(getString(R.string.label_btn_try_again_ipcc), null)
                    .setButtonNegative(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onClose(CustomDialog dialog) {
                            super.onClose(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            dialog.dismiss();
                            checkNetWorkConnection();
                        }
                    }).show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Only one button is offered, so a denied permission always ends with the screen closing.
     */
    protected void showNotiPermissionDialog() {
        try {
            CustomDialog cd = new CustomDialog(getActivity());
            cd.setTitle("")
                    .setMess(getString(R.string.message_error_request_permission_ipcc))
                    .hideButtonNegative()
                    .setButtonPositive(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            dialog.dismiss();
                            doCloseDialog();
                        }
                    }).show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Returns without asking while the fragment is detached. Once granted, it creates and
     * registers the call helper with the credentials and proxy from getDeviceId, and any exception
     * there reruns the device lookup. Denied and permanently blocked permissions both end in the
     * permission dialog.
     */
    protected void connectToCallServiceWithPemission(String permissions[]) {
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        Permissions.check(getActivity(), permissions, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                try {
                    CallHelper.getInstance().create(userName, password, domain, proxy, callFlow, videoCallFlow);
                    CallHelper.getInstance().register();
                } catch (Exception e) {
                    Log.e(e);
                    String message = e.getMessage();
                    doTryAgain();
                }
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                showNotiPermissionDialog();
            }

            @Override
            public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                showNotiPermissionDialog();
                return true;
            }
        });
    }

    /**
     * Clears isCalling first so a later network check may start a fresh lookup. It then tears down
     * the shared helper, stops and zeroes the counter, and leaves the screen.
     */
    protected void doEndCall() {
        isCalling = false;
        CallHelper.destroy();
        stopCountCallTime();
        goBack();
    }

    /**
     * Signs the API user name with an HMAC under the configured hashing key and posts it with the
     * domain. A 401 reply leads to the close dialog, and any other non-200 code to the try-again
     * dialog. Exceptions from signing or creating the call advance to the next endpoint, like a
     * transport failure.
     */
    protected void getDeviceId() {
        DeviceRequestData dataModel = new DeviceRequestData();
        dataModel.sipUsername = apiUserName;
        dataModel.realm = domain;
        DeviceRequestParams model = new DeviceRequestParams();
        model.data = dataModel;
        model.requestedBy = PrisaTor.instance.getConfig().requestedBy + "-android-sdk-v2.2";
        try {
            model.hashing = SecurityUtils.hmac(dataModel.sipUsername, PrisaTor.instance.getConfig().hashingKey);
            Call<GetDeviceModel> call = apiService.getDeviceIdPost(model);
            call.enqueue(new Callback<GetDeviceModel>() {
                @Override
                public void onResponse(Call<GetDeviceModel> call, retrofit2.Response<GetDeviceModel> response) {
                    if (response.code() == 401) {

                        showCloseDialog();
                    } else {
                        GetDeviceModel responseModel = response.body();
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            // A 200 reply without data or with an empty SBC list is only logged:
                            // no dialog appears and the screen keeps waiting.
                            if (responseModel != null && responseModel.data != null && responseModel.sbcs.length > 0) {
                                FrgmtBaseCall.this.userName = responseModel.data.sipUsername;
                                FrgmtBaseCall.this.password = responseModel.data.sipPassword;
                                proxy = getSbc(responseModel.sbcs);
                                // Null credentials become empty strings before they reach the call
                                // helper.
                                if (FrgmtBaseCall.this.userName == null) {
                                    FrgmtBaseCall.this.userName = "";
                                }
                                if (FrgmtBaseCall.this.password == null) {
                                    FrgmtBaseCall.this.password = "";
                                }
                                connectToCallService();
                            } else {
                                LogUtil.e("");
                            }
                        } else {
                            showTryAgainDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetDeviceModel> call, Throwable t) {
                    String error = "get device error: " + t.getLocalizedMessage();
                    setupNewWs();
                }
            });
        } catch (SignatureException e) {
            e.printStackTrace();
            Log.e(e);
            setupNewWs();
        } catch (Exception e) {
            setupNewWs();
        }
    }

    /**
     * Picks one SBC uniformly at random; three entries give index 0, 1 or 2, each with chance one
     * third. nextInt throws on an empty array, which the length check in getDeviceId rules out.
     */
    public String getSbc(String[] sbcArray) {
        int rnd = new Random().nextInt(sbcArray.length);
        return sbcArray[rnd];
    }

    /**
     * Builds a fresh Retrofit client against the current baseUrl and replaces apiService. It must
     * run before getDeviceId, and again whenever baseUrl changes, or requests keep going to the
     * old endpoint.
     */
    protected void initApiService() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Bodies carry SIP credentials, so only request lines and status codes are logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.addInterceptor(loggingInterceptor);
        Retrofit.Builder apiBuilder = new Retrofit.Builder();
        apiBuilder.baseUrl(baseUrl);
        apiBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        apiBuilder.client(builder.build());
        apiService = apiBuilder.build().create(IRequestAccountAPIService.class);
    }

    @Override
    protected boolean isNetworkConnected() {
        // Treats the device as online whenever any active network exists, without testing
        // reachability. It requires an attached activity.
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(getActivity().CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Reports the speaker as in use whenever no wired headset is plugged in; it does not read the
     * actual speakerphone state.
     */
    protected boolean isOnSpeaker() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        return !audioManager.isWiredHeadsetOn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routes the hardware volume keys to the call stream while this screen is resumed.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    public void setApiUserName(String apiUserName) {
        this.apiUserName = apiUserName;
    }

    /**
     * Walks the endpoints in order. With three URLs, failures at index 0 and 1 move to 1 and then
     * 2, and a failure at 2 shows the try-again dialog, which retries on that last endpoint.
     */
    protected void setupNewWs() {
        if (baseUrlIndex == PrisaTor.instance.getConfig().baseUrl.length - 1) {
            showTryAgainDialog();
            return;
        }

        baseUrlIndex++;
        baseUrl = PrisaTor.instance.getConfig().baseUrl[baseUrlIndex];
        initApiService();
        getDeviceId();
    }

    /**
     * Cancels any running timer first, so only one counter ticks and the count restarts at zero.
     * The timer thread only posts to the main looper; the first tick lands after one second, and
     * 75 ticks show 01:15.
     */
    protected void startCountCallTime() {
        stopCountCallTime();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Incremented, reset and read only on the main thread.
                try {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            second++;
                            try {
                                // getActivity returns null once detached; the resulting exception
                                // is caught and logged, and the count keeps running.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textTime.setText(String.format("%02d:%02d", second / 60, second % 60));
                                    }
                                });
                            } catch (Exception e) {
                                LogUtil.d("", e);
                            }

                        }
                    });
                } catch (Exception e) {
                    LogUtil.d("", e);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Does nothing to the timer if none was started; the counter is zeroed either way.
     */
    protected void stopCountCallTime() {
        if (timer != null) {
            timer.cancel();
        }
        second = 0;
    }

    /**
     * The returned dialog ignores the back key, so the call screen can only be left through its
     * own buttons or dialogs.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Do nothing.
            }
        };
    }
}
