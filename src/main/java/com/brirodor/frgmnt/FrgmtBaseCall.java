/*
 * Sets up and runs an outgoing SIP call screen. On start it checks the network, builds a Retrofit
 * client and asks the account API for this user's device; if the response has no SIP password, it
 * creates a device with a random password. The SIP username and password that come back go to
 * connectToCallService, which is empty here and left to subclasses.
 * connectToCallServiceWithPemission asks for permissions, logs in to Linphone, and lets the
 * registration callback place the call once. Linphone's PhoneCallback events then drive the status
 * text and a one-second call timer. The shared isCalling flag keeps onStart and registration from
 * starting a second request or call, and each failure ends in a dialog that retries or closes the
 * screen.
 */
package com.brirodor.frgmnt;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirodor.BriroDor;
import com.brirodor.R;
import com.brirodor.api.IRequestAccountAPIService;
import com.brirodor.dialog.CustomDialog;
import com.brirodor.model.CreateDeviceModel;
import com.brirodor.model.CreateDeviceModelRequestData;
import com.brirodor.model.GetDeviceModel;
import com.brirodor.model.GetDeviceModelRequestData;
import com.prisator.util.LogUtil;
import com.brirodor.util.SecurityUtil;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.xuchongyang.easyphone.EasyLinphone;
import com.xuchongyang.easyphone.callback.PhoneCallback;
import com.xuchongyang.easyphone.callback.RegistrationCallback;
import com.xuchongyang.easyphone.service.LinphoneHelper;
import com.xuchongyang.easyphone.service.LinphoneService;

import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.linphone.core.LinphoneCall;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FrgmtBaseCall extends BaseFrgmt implements PhoneCallback {
  /**
   * 62 candidate characters: ten digits plus the lower- and upper-case letters.
   */
  private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
  /**
   * A SecureRandom rather than a seeded Random, shared by every instance of the class.
   */
  private static final Random random = new SecureRandom();
  /**
   * SIP credentials, filled in by handleSipAccount from the API response and passed to
   * EasyLinphone.setAccount.
   */
  protected String userName;
  protected String domain;
  protected String password;
  protected String apiUserName;
  protected String apiToken;
  protected String hashingKey;
  protected String apiAccountId;
  protected String port;
  protected String proxy;
  /**
   * callNumber and isVideo are read by registrationOk to place the call, so they must be set
   * before registration succeeds; isVideo must be non-null because callConnected unboxes it.
   */
  protected String callNumber;
  protected Boolean isVideo;
  protected boolean isOnResume = true;
  protected boolean isSpeakerOn = false;
  protected TextView textTime;

  /**
   * Drives the call-duration display; it is replaced on each startCountCallTime and cancelled by
   * stopCountCallTime.
   */
  protected Timer timer;

  /**
   * Elapsed call seconds, shown as mm:ss.
   */
  private int second = 0;
  private IRequestAccountAPIService apiService;
  private boolean requestAccountSuccess = false;
  /**
   * Root of the account API; Retrofit rejects it in initApiService unless it is a valid URL ending
   * in '/'.
   */
  private String baseUrl = "";
  /**
   * The orientation the host activity had requested before this fragment locked it; onDestroy
   * restores it.
   */
  private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

  /**
   * BriroDor.instance must already be configured when this fragment is constructed. The SIP
   * proxy is always the configured SIP domain.
   */
  public FrgmtBaseCall() {
    baseUrl = BriroDor.instance.getConfig().baseUrl;
    domain = BriroDor.instance.getConfig().sipProxy;
    hashingKey = BriroDor.instance.getConfig().hashingKey;
    apiAccountId = BriroDor.instance.getConfig().accountId;
    proxy = domain;
  }

  /**
   * True from the moment a call is placed until callReleased or doEndCall. It keeps onStart,
   * checkNetWorkConnection and registrationOk from starting the account request or the call twice.
   */
  public boolean isCalling = false;

  /**
   * Each of the length characters is picked independently and uniformly from candidateChars. A
   * length of 0 yields an empty string, and an empty candidateChars makes nextInt(0) throw
   * IllegalArgumentException.
   */
  public static String generateRandomChars(String candidateChars, int length) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      sb.append(candidateChars.charAt(random.nextInt(candidateChars.length())));
    }

    return sb.toString();
  }

  /**
   * Eight characters from 62 give 62^8, about 2.18e14, possible passwords.
   */
  private String getRandomPassword() {
    return generateRandomChars(ALLOWED_CHARACTERS, 8);
  }

  @Override
  protected void checkNetWorkConnection() {
    // Only with a network present and no call active does it rebuild the API client and start the
    // device lookup; initApiService must run first because getDeviceId uses apiService.
    if (!isNetworkConnected()) showNotConnectNetworkDialog();
    else if (!isCalling) {
      initApiService();
      getDeviceId();
    }
  }

  @Override
  protected boolean isNetworkConnected() {
    // Any active network counts as connected, whatever its state; getContext() must be non-null,
    // so this is only valid while attached.
    ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null;
  }

  /**
   * Offered after API, login and Linphone errors. OK retries through doTryAgain, while Close or
   * cancel leave through doCloseDialog.
   */
  protected void showTryAgainDialog() {
    try {
      new CustomDialog(getActivity())
          .setTitle("")
          .setMess(getString(R.string.message_error_create_video_call))
          .setButtonNegative(getString(R.string.label_btn_close), null)
          .setButtonPositive(getString(R.string.label_btn_try_again), null)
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
              doTryAgain();
            }
          }).show();
    } catch (Exception e) {
      LogUtil.d("", e);
    }
  }

  /**
   * With requestAccountSuccess false the whole chain restarts from the device lookup; otherwise
   * only the SIP connection is retried with the stored credentials.
   */
  private void doTryAgain() {
    if (!requestAccountSuccess)
      getDeviceId();
    else connectToCallService();
  }

  /**
   * Shown on an HTTP 401 from the device lookup and offers no retry. Both closing and cancelling
   * shut the screen and report the token as invalid to BriroDor.instance.
   */
  private void showCloseDialog() {
    try {
      new CustomDialog(getActivity())
          .setTitle("")
          .setMess(getString(R.string.error_create_dial_call))
          .hideButtonNegative()
          .setButtonPositive(getString(R.string.label_btn_close), null)
          .setListener(new CustomDialog.Listener() {
            @Override
            public void onCancel(CustomDialog dialog) {
              super.onCancel(dialog);
              doCloseDialog();
              BriroDor.instance.triggerTokenInvalid();
            }

            @Override
            public void onOK(CustomDialog dialog) {
              dialog.dismiss();
              doCloseDialog();
              BriroDor.instance.triggerTokenInvalid();

            }
          }).show();
    } catch (Exception e) {
      LogUtil.d("", e);
    }
  }



  @Override
  public void onDestroy() {
    super.onDestroy();
    // Teardown order: stop the timer so it no longer touches textTime, restore the activity's
    // orientation, then shut down Linphone and detach both callbacks so the service stops calling
    // into this fragment.
    stopCountCallTime();
    getActivity().setRequestedOrientation(previousOrientation);
    EasyLinphone.onDestroy();
    LinphoneService.removePhoneCallback();
    LinphoneService.removeRegistrationCallback();
  }

  /**
   * Incoming calls are ignored; this screen only places outgoing calls.
   */
  @Override
  public void incomingCall(LinphoneCall call) {

  }

  @Override
  public void error() {
    showTryAgainDialog();
  }

  @Override
  public void outgoingInit() {
    // textTime is assigned outside this class and must be non-null before any call event arrives.
    textTime.setText(this.getString(R.string.chat_dial_message_call_calling));
  }

  /**
   * The registration callback is added before permissions are requested, so the registrationOk
   * that follows the login in onGranted is always observed. It returns early when detached,
   * because Permissions.check and getString need a live context.
   */
  protected void connectToCallServiceWithPemission(String[] reqPermission) {
    if (getContext() == null || !isAdded()) return;
    EasyLinphone.addCallback(new RegistrationCallback() {
      @Override
      public void registrationFailed() {
        super.registrationFailed();
      }

      @Override
      public void registrationOk() {
        super.registrationOk();
        // Only the first registrationOk while isCalling is false places the call; the flag then
        // stays true until callReleased or doEndCall.
        if (!isCalling) {
          String log = isCalling + "";
          // The speaker is on unless a wired headset is plugged in.
          EasyLinphone.toggleSpeaker(isOnSpeaker());
          textTime.setText(getString(R.string.chat_dial_message_call_connecting));
          EasyLinphone.callTo(callNumber, isVideo);
          isCalling = true;
        }
      }
    }, this);
    Permissions.check(getContext(), reqPermission, null, null,
        new PermissionHandler() {
          @Override
          public void onGranted() {
            String msg = "connectToCallService>>>>>>>>>>>>" + userName + ">>>" + password + ">>>" + proxy;
            try {
              // An exception while setting the account or logging in restarts the flow through
              // doTryAgain instead of showing an error.
              EasyLinphone.setAccount(userName, password, proxy);
              EasyLinphone.login();
            } catch (Exception ex) {
              msg = "Exception doTryAgain>>>>>>>>>" + ex.getMessage();
              doTryAgain();
            }
          }

          @Override
          public void onDenied(Context context, ArrayList<String> deniedPermissions) {
            // A denial and a permanent block both end in the permission dialog, which can only
            // close the screen.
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
   * Empty here; subclasses supply the step that runs after handleSipAccount and on retry.
   */
  protected void connectToCallService() {

  }

  /**
   * HMAC of apiUserName keyed with hashingKey. It returns null if SecurityUtil.hmac throws
   * SignatureException, and that null is sent as it is.
   */
  protected String getHashing() {
    String hashing = null;
    try {
      hashing = SecurityUtil.hmac(apiUserName, hashingKey);
    } catch (SignatureException e) {
      return hashing;
    }
    return hashing;
  }

  /**
   * Outcomes of the lookup: a 401 goes to showCloseDialog, and any other response without a body,
   * including non-2xx codes where Retrofit gives a null body, goes to the retry dialog. A device
   * with no sip block or no sip password leads to createDevice, and otherwise the SIP credentials
   * go to handleSipAccount. A network failure also goes to the retry dialog.
   */
  protected void getDeviceId() {
    String hashing = getHashing();
    GetDeviceModelRequestData requestData = new GetDeviceModelRequestData(hashing, apiUserName);
    Call<GetDeviceModel> getDeviceModel = apiService.getDeviceId(apiAccountId, requestData);
    String info = "request data>>>>>>>>>>>" + requestData.hashing + ">>>" + requestData.data.name;
    getDeviceModel.enqueue(new Callback<GetDeviceModel>() {
      @Override
      public void onResponse(Call<GetDeviceModel> call, Response<GetDeviceModel> response) {
        if (response.code() == 401) {
          showCloseDialog();
          return;
        }
        GetDeviceModel getDeviceResponse = response.body();
        if (getDeviceResponse == null) {
          showTryAgainDialog();
          return;
        }
        if (getDeviceResponse.sip == null || (getDeviceResponse.sip != null && getDeviceResponse.sip.password == null))
          createDevice();
        else
          handleSipAccount(getDeviceResponse.sip);
      }

      @Override
      public void onFailure(Call<GetDeviceModel> call, Throwable t) {
        String info = "get device error>>>>>>>>>>>" + t.getMessage();
        showTryAgainDialog();
      }
    });
  }

  /**
   * Registers a new device with a freshly generated eight-character password. The credentials used
   * afterwards are those in the sip block the server returns. A missing body or sip block, or a
   * network failure, goes to the retry dialog.
   */
  protected void createDevice() {
    CreateDeviceModelRequestData requestData = new CreateDeviceModelRequestData(getHashing(), apiUserName, getRandomPassword());
    CreateDeviceModel createDevice = new CreateDeviceModel();
    Call<CreateDeviceModel> createDeviceModel = apiService.createDeviceModel(apiAccountId, requestData);
    String info = "createDevice api >>>>>>>>>>>>>>>>>>>>>: " + apiAccountId + apiToken + createDevice.toString();
    createDeviceModel.enqueue(new Callback<CreateDeviceModel>() {
      @Override
      public void onResponse(Call<CreateDeviceModel> call, Response<CreateDeviceModel> response) {
        CreateDeviceModel getCredentialResponse = response.body();
        if (getCredentialResponse == null || (getCredentialResponse != null && getCredentialResponse.sip == null))
          showTryAgainDialog();
        else
          handleSipAccount(getCredentialResponse.sip);
      }

      @Override
      public void onFailure(Call<CreateDeviceModel> call, Throwable t) {
        showTryAgainDialog();
      }
    });
  }

  /**
   * Stores the credentials and then connects; port is fixed at 5060, the standard SIP port.
   */
  protected void handleSipAccount(CreateDeviceModel.SipModel sip) {
    userName = sip.username;
    password = sip.password;
    port = "5060";
    connectToCallService();
  }

  /**
   * Builds a new Retrofit service on every call, with 30-second connect, read and write timeouts
   * and Gson for JSON. Each network check that passes replaces apiService.
   */
  protected void initApiService() {
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    // Bodies carry SIP credentials, so only request lines and status codes are logged
    logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
    OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS);
    httpClient.addInterceptor(logging);

    Retrofit.Builder builder = new Retrofit.Builder();
    builder.baseUrl(baseUrl);
    builder.addConverterFactory(GsonConverterFactory.create());
    builder.client(httpClient.build());
    apiService = builder.build().create(IRequestAccountAPIService.class);
  }


  /**
   * Returns false only when a wired headset is plugged in, so the audio goes to the headset; in
   * every other case the call starts on the speaker.
   */
  protected boolean isOnSpeaker() {
    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    if (audioManager.isWiredHeadsetOn()) return false;
    else return true;
  }


  @Override
  public void callConnected() {
    // Resets the display to 00:00 before the first tick, which arrives one second later.
    textTime.setText(String.format("%02d:%02d", 0, 0));
    startCountCallTime();
    if (isVideo) setPreviewSize();
  }

  /**
   * Empty hook for video calls, left for subclasses.
   */
  protected void setPreviewSize() {

  }


  @Override
  public void callReleased() {
    // Clearing isCalling lets the next onStart begin a fresh account request and call.
    isCalling = false;
  }

  @Override
  public void callEnd() {
    // The end of the call closes the screen through doCloseDialog.
    doCloseDialog();
  }

  /**
   * Any running timer is cancelled first, so only one counter ticks. The Timer thread fires every
   * 1000 ms after a 1000 ms delay and posts to the main looper. For second = 75 the text reads
   * 01:15 (75 / 60 = 1, 75 % 60 = 15). After detach getActivity() is null, and the resulting
   * exception is caught and logged.
   */
  protected void startCountCallTime() {
    stopCountCallTime();
    timer = new Timer();
    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        // second is written, reset and read only on the main thread.
        try {
          Handler mHandler = new Handler(Looper.getMainLooper());
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              second++;
              try {
                getActivity().runOnUiThread(new Runnable() {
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
   * A cancelled Timer cannot be reused, so startCountCallTime always creates a new one; second
   * goes back to 0 so the next call counts from 00:00.
   */
  protected void stopCountCallTime() {
    if (timer != null)
      timer.cancel();
    second = 0;
  }

  @Override
  protected void showNotConnectNetworkDialog() {
    try {
      new CustomDialog(getContext())
          .setTitle("")
          .setMess(getString(R.string.message_error_connect_network))
          .setButtonPositive(getString(R.string.label_btn_try_again), null)
          .setButtonNegative(getString(R.string.label_btn_close), null)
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

  protected void doEndCall() {
    // Clears isCalling before hanging up so later callbacks and onStart see no active call, then
    // leaves through goBack.
    isCalling = false;
    EasyLinphone.hangUp();
    stopCountCallTime();
    goBack();
  }

  @Override
  public void onPause() {
    super.onPause();
    EasyLinphone.onPause();
    // While paused, the volume keys go back to their default stream; onResume points them at the
    // voice-call stream.
    getActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
  }

  @Override
  public void onResume() {
    super.onResume();
    EasyLinphone.onResume();
    getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
  }

  /**
   * Calling needs these permissions, so the only choice offered is to close the screen.
   */
  protected void showNotiPermissionDialog() {
    try {
      new CustomDialog(getContext())
          .setTitle("")
          .setMess(getString(R.string.message_error_request_permission))
          .hideButtonNegative()
          .setButtonPositive(getString(R.string.label_btn_close), null)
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
   * These setters override values the constructor read from the config, so they must be called
   * before onStart starts the device lookup.
   */
  public void setApiToken(String apiToken) {
    this.apiToken = apiToken;
  }

  public void setApiUserName(String apiUserName) {
    this.apiUserName = apiUserName;
  }

  public void setHashingKey(String hashingKey) {
    this.hashingKey = hashingKey;
  }

  public void setApiAccountId(String apiAccountId) {
    this.apiAccountId = apiAccountId;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Each start runs the network check and account flow unless a call is in progress, so
    // returning to the screen mid-call does not restart it.
    if (!isCalling)
      checkNetWorkConnection();
  }

  /**
   * synchronized with the readiness check, so concurrent callers on this instance start the
   * Linphone service at most once.
   */
  public synchronized void initLinphone() {
    if (!LinphoneHelper.isReady())
      EasyLinphone.startService(this.getContext());
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The requested orientation is saved before the lock so onDestroy can put it back. Linphone is
    // started here, before onStart begins the account flow that ends in the login.
    previousOrientation = getActivity().getRequestedOrientation();
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    initLinphone();
    isNetworkConnected();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new Dialog(getActivity(), getTheme()) {
      @Override
      public void onBackPressed() {
        // back press is ignored during a call
      }
    };
  }

  /**
   * Empty hook left for subclasses.
   */
  protected void setupVideoViews() {
  }
}
