/*
 * Scans QR codes with the back camera and routes each decoded value according to the
 * KEY_FROM_SOURCE launch extra and the shape of the value. The camera is set up only once the
 * CAMERA permission is held, either during creation or after the request with code 4 is answered.
 * A decoded value passes through onQRCodeRead, which lets only the first one through, to
 * handleQrContent. That method stops the camera and then returns the value, posts it as an event,
 * shows a confirm dialog, or sends it to the server and acts on the typed reply. Pausing clears
 * the one-shot flag, turns the torch off and cancels any pending server request, and resuming
 * restarts the camera.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.chat.LoginSession;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.event.QRScanEvent;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.QRPointsOverlayView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QRCodeActivity extends BaseSlidingFragmentActivity implements
        QRCodeReaderView.OnQRCodeReadListener, View.OnClickListener {
    private static final String TAG = QRCodeActivity.class.getSimpleName();

    private ImageView backButton;
    private QRCodeReaderView readerView;
    private QRPointsOverlayView pointsOverlay;
    private ViewGroup mainLayout;
    private ImageView torchView;
    private Button myQrCodeButton;

    private ApplicationController app;
    private LoginSession account;
    private Resources resources;


    private Handler handler;
    private boolean torchOn = false;
    /**
     * Launch mode read from the intent: 3 returns the scanned value as the activity result, 1
     * posts it as a sticky event, 2 offers it in the self-care screen, and any other value
     * (default 0) uses content-based handling. A scanned value shaped like "*121*...#" switches it
     * to 2.
     */
    private int fromSource = 0;
    /**
     * Created lazily the first time a server reply asks for a user profile, then reused for later
     * replies.
     */
    private FeedItemHelper addFriendHelper;
    /**
     * Ensures that the QrCode value will only be handled once.
     */
    private boolean resultHandled = false;
    private void openMyQrCode(){
        Intent intent = new Intent(this, MyQRCodeActivity.class);
        startActivity(intent);
    }

    /**
     * Stops the camera first so no further frames are decoded while a dialog or request is
     * pending; after this the camera restarts only through onResume.
     */
    private void handleQrContent(String content){
        if (readerView != null) {
            readerView.stopCamera();
        }
        Logger.debug(TAG, "handleReadQRCode: " + content);
        // Mode 3 skips all parsing and hands the trimmed value back to the caller under
        // "card_code".
        if (fromSource == 3) {
            Intent intent = new Intent();
            intent.putExtra("card_code", content);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // A value such as "*121*12345#" is treated as a self-care code whatever the launch
            // mode was, and the my-QR button is hidden to match that mode.
            if (content.startsWith("*121*") && content.endsWith("#")) {
                fromSource = 2;
                myQrCodeButton.setVisibility(View.GONE);
            }
            if (fromSource == 1) {
                if (content.contains("*")) {
                    // Splitting on a literal star keeps the empty leading part, so "*121*12345#"
                    // gives ["", "121", "12345#"]. The third part is taken and the hash is
                    // stripped, leaving "12345". A value with a star but fewer than three parts
                    // only loses its hashes.
                    String[] array = content.split("\\*");
                    if (array.length > 2) {
                        content = array[2];
                    }
                    content = content.replace("#", "");
                }
                // Posted as sticky so a subscriber that registers after this activity has finished
                // still receives the code.
                EventBus.getDefault().postSticky(new QRScanEvent(content));
                finish();
            } else if (fromSource == 2) {
                if (content.contains("*")) {
                    String[] array = content.split("\\*");
                    if (array.length > 2) {
                        content = array[2];
                    }
                    content = content.replace("#", "");
                }
                // Effectively final copy so the positive listener below can capture the extracted
                // code.
                String qrContent = content;
                ConfirmDialog confirmDialog = new ConfirmDialog(QRCodeActivity.this, false);
                confirmDialog.setLabel(resources.getString(R.string.qr_title_dialog));
                confirmDialog.setMessage(content);
                confirmDialog.setNegativeLabel(resources.getString(R.string.close));
                confirmDialog.setPositiveLabel(resources.getString(R.string.update));
                confirmDialog.setEntry(content);
                confirmDialog.setNegativeListener(new ValueCallback2() {
                    @Override
                    public void onValue(Object value) {
                        onBackPressed();
                    }
                });
                confirmDialog.setPositiveListener(new ValueCallback3<Object>() {
                    @Override
                    public void onValue(final Object value) {
                        // Opens the self-care screen with TYPE 4 and the extracted code wrapped in
                        // a QRScanEvent under DATA.
                        Intent intent3g = new Intent(QRCodeActivity.this, TabSelfCareActivity.class);
                        intent3g.putExtra("TYPE", 4);
                        intent3g.putExtra("DATA", new QRScanEvent(qrContent));
                        startActivity(intent3g);
                        finish();
                    }
                });
                confirmDialog.show();
            } else if (content != null && (content.startsWith("app.example/api")
                    || content.startsWith("http://app.example/api")
                    || content.startsWith("http://app.example/user")
                    || content.startsWith("https://app.example/user")
                    || content.startsWith("https://app.example/api"))) {
                showLoadingDialogRes(null, R.string.waiting);

                // Drops any earlier request queued under the same tag before the new one is sent,
                // so a reply to an older scan cannot open dialogs.
                VolleyHelper.getInstance(app).cancelPendingRequests("request_qr");
                sendScanRequest(content, new ScanResultListener() {
                    @Override
                    public void onResult(int scanType, String desc, UserInfo friendInfo) {
                        dismissLoadingDialog();
                        // The reply type picks the action: 1 shows desc as an error, 2 opens desc
                        // as a deeplink, and 3 opens the profile built from userInfo. Any other
                        // value, including the -1 used when type is absent, shows desc as a toast
                        // and goes back one second later.
                        if (scanType == 1) { // show error popup
                            showErrorDialog(desc);
                        } else if (scanType == 2) {// deeplink
                            DeeplinkHandler.getInstance().openUrl(QRCodeActivity.this, desc);
                            finish();
                        } else if (scanType == 3) { // goto user profile
                            if (addFriendHelper == null) {
                                addFriendHelper = new FeedItemHelper(QRCodeActivity.this);
                            }
                            if (friendInfo != null) addFriendHelper.openUserProfile(friendInfo);
                        } else {
                            // show toast and close activity
                            showMessageOnUi(desc, Toast.LENGTH_LONG);
                            // Posted on the activity's handler so onDestroy can drop it if the
                            // activity goes away first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        dismissLoadingDialog();
                        showErrorDialog(resources.getString(R.string.qr_err_request));
                    }
                });
            } else if (URLUtil.isValidUrl(content)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(QRCodeActivity.this, false);
                confirmDialog.setLabel(resources.getString(R.string.qr_title_dialog));
                confirmDialog.setMessage(content);
                confirmDialog.setNegativeLabel(resources.getString(R.string.close));
                confirmDialog.setPositiveLabel(resources.getString(R.string.qr_open_url));
                confirmDialog.setEntry(content);
                confirmDialog.setNegativeListener(new ValueCallback2() {
                    @Override
                    public void onValue(Object value) {
                        onBackPressed();
                    }
                });
                confirmDialog.setPositiveListener(new ValueCallback3<Object>() {
                    @Override
                    public void onValue(Object value) {
                        DomainManager.getInstance(app);
                        DomainManager.openPaymentWebView(app, QRCodeActivity.this, (String) value);
                        finish();
                    }
                });
                confirmDialog.show();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(QRCodeActivity.this, false);
                confirmDialog.setLabel(resources.getString(R.string.qr_title_dialog));
                confirmDialog.setMessage(content);
                confirmDialog.setNegativeLabel(resources.getString(R.string.close));
                confirmDialog.setPositiveLabel(resources.getString(R.string.copy));
                confirmDialog.setEntry(content);
                confirmDialog.setNegativeListener(new ValueCallback2() {
                    @Override
                    public void onValue(Object value) {
                        onBackPressed();
                    }
                });
                confirmDialog.setPositiveListener(new ValueCallback3<Object>() {
                    @Override
                    public void onValue(Object value) {
                        TextHelper.copyToClipboard(app, (String) value);
                        onBackPressed();
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Applies the torch state and updates the torch icon.
     */
    private void handleTorch() {
        Logger.debug(TAG, "handleTorch: " +torchOn);
        // readerView stays null until setupCameraReader has run, so before that a torch change
        // only updates the flag.
        if (readerView != null) {
            readerView.setTorchEnabled(torchOn);
            if (torchOn) {
                torchView.setImageResource(R.drawable.ic_flash_on);
            } else {
                torchView.setImageResource(R.drawable.ic_flash_off);
            }
        }
    }

    /**
     * Start QR code reader.
     */
    private void setupCameraReader() {
        try {
            // With attachToRoot set to true, inflate returns mainLayout itself, so the lookups
            // below search the newly added scan layout through its parent.
            View view = getLayoutInflater().inflate(R.layout.view_qr_code, mainLayout, true);
            backButton = view.findViewById(R.id.ab_back_btn);
            torchView = view.findViewById(R.id.qr_scan_torch);
            myQrCodeButton = view.findViewById(R.id.btn_my_qrcode);
            readerView = view.findViewById(R.id.qr_scan_reader_view);
            pointsOverlay = view.findViewById(R.id.qr_scan_overlay_view);
            backButton.setOnClickListener(this);
            myQrCodeButton.setOnClickListener(this);
            torchView.setOnClickListener(this);
            readerView.setOnQRCodeReadListener(this);
            readerView.setQRDecodingEnabled(true);
            // Refocuses every 2000 ms.
            readerView.setAutofocusInterval(2000L);
            readerView.setBackCamera();
            readerView.startCamera();
            // Applies the current torch flag to the freshly opened camera.
            handleTorch();
            // The my-QR button shows only in the general mode, not when scanning for a self-care
            // code.
            if (fromSource == 1 || fromSource == 2) {
                myQrCodeButton.setVisibility(View.GONE);
            } else {
                myQrCodeButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            Toast.makeText(ApplicationController.getInstance(), R.string.qr_err_camera_permission_denied, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Fails at once with -2, sending nothing, when the account is not valid or no network is
     * available. Otherwise it posts the code to the scan endpoint and reports through the
     * listener.
     */
    private void sendScanRequest(final String qrCode, final ScanResultListener scanResultListener) {
        account = app.getAccountBusinessSafe();
        if (account.isValidAccount() && NetworkUtils.isConnectivityAvailable(app)) {
            DomainManager domainManager = DomainManager.getInstance(app);
            String path = domainManager.getFileUrl(AppConstants.UrlKey.SCAN_QR_CODE);
            Response.Listener<String> response = new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The reply body is encrypted with the user secret and has to be decrypted
                    // before it is parsed as JSON.
                    String json = SecurityHelper.decryptResponse(s, app.getAccountBusiness().getUserSecret());
                    Logger.debug(TAG, "onResponse: scan qr code: " + json);
                    // Stays -1 if parsing fails before the code is read, so the listener then
                    // receives -1.
                    int errorCode = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        errorCode = jsonObject.optInt("code");
                        if (errorCode == 200) {
                            // desc falls back to a generic success message. type falls back to -1,
                            // which the caller handles as the toast case.
                            String desc = jsonObject.optString("desc", resources.getString(R.string.request_send_success));
                            int type = jsonObject.optInt("type", -1);
                            // A UserInfo is always passed to onResult; it stays empty when the
                            // reply has no userInfo object.
                            UserInfo friendInfo = new UserInfo();
                            if (jsonObject.has("userInfo")) {
                                JSONObject info = jsonObject.getJSONObject("userInfo");
                                friendInfo.setMsisdn(info.optString("msisdn"));
                                friendInfo.setName(info.optString("name"));
                                friendInfo.setAvatar(info.optString("lavatar"));
                                friendInfo.setBirthday(info.optString("birthdayStr"));
                                friendInfo.setStatus(info.optString("status"));
                                friendInfo.setUser_type(0);
                                friendInfo.setStateMocha(1);
                            }
                            scanResultListener.onResult(type, desc, friendInfo);
                        } else {
                            scanResultListener.onError(errorCode);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        scanResultListener.onError(errorCode);
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logger.error(TAG, "VolleyError", volleyError);
                    scanResultListener.onError(-1);
                }
            };
            StringRequest request = new StringRequest(1, path, response, errorListener) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    long timeStamp = TimeUtils.getCurrentTime();
                    String msisdn = account.getUserJid();
                    String language = account.getLanguage();
                    String country = account.getCountryCodeWithPlus();
                    String userServerAddress = account.getUserSecret();
                    String data = msisdn + qrCode + language + country + userServerAddress + timeStamp;
                    String security = SecurityHelper.createSecurityToken(app, data, account.getUserSecret());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("msisdn", account.getUserJid());
                    map.put("qrCode", qrCode);
                    map.put("language", account.getLanguage());
                    map.put("country", account.getCountryCodeWithPlus());
                    map.put("timestamp", String.valueOf(timeStamp));
                    map.put("security", security);
                    return map;
                }
            };
            VolleyHelper volleyHelper = VolleyHelper.getInstance(app);
            // Queued under "request_qr" so the cancel calls made before a new scan and in onPause
            // can find it.
            volleyHelper.addRequest(request, "request_qr", false);
        } else {
            scanResultListener.onError(-2);
        }
    }

    /**
     * The error dialog has only a close button, since its positive label is null, and closing it
     * leaves the screen.
     */
    private void showErrorDialog(String message) {
        ConfirmDialog confirmDialog = new ConfirmDialog(QRCodeActivity.this, false);
        confirmDialog.setLabel(resources.getString(R.string.qr_title_dialog));
        confirmDialog.setMessage(message);
        confirmDialog.setNegativeLabel(resources.getString(R.string.close));
        confirmDialog.setPositiveLabel(null);
        confirmDialog.setNegativeListener(new ValueCallback2() {
            @Override
            public void onValue(Object value) {
                onBackPressed();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onQRCodeRead(final String content, PointF[] points) {
        Logger.info(TAG, "onQRCodeRead: " + content);
        // Empty reads are ignored without setting the one-shot flag, so scanning continues.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Only the first non-empty value is handled; later frames are dropped until onPause clears
        // the flag.
        if (resultHandled) {
            return;
        }
        resultHandled = true;
        // Marks the detected code's points on the overlay before the value is handled.
        pointsOverlay.setPoints(points);
        handleQrContent(content.trim());
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ab_back_btn:
                onBackPressed();
                break;
            case R.id.qr_scan_torch:
                // Toggles torch state
                torchOn = !torchOn;
                handleTorch();
                break;
            case R.id.btn_my_qrcode:
                // Anonymous sessions are asked to log in instead of being shown their own code.
                if (app.getAccountBusiness().isAnonymousLogin()) {
                    showLoginPrompt();
                } else {
                    openMyQrCode();
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        applyStatusBarTheme(true);
        handler = new Handler();
        app = (ApplicationController) getApplicationContext();
        resources = app.getResources();
        mainLayout = findViewById(R.id.qr_scan_main_layout);
        // Must be read before setupCameraReader, which uses it to decide whether the my-QR button
        // is visible.
        fromSource = getIntent().getIntExtra("KEY_FROM_SOURCE", 0);
        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            setupCameraReader();
        } else {
            // Request code 4 is matched in onRequestPermissionsResult, which then either completes
            // the setup or closes the screen.
            PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 4);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed close posted after a toast so it cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Forcing the torch off and clearing the one-shot flag means that after resuming the torch
        // is off and the next scan is handled again.
        torchOn = false;
        resultHandled = false;
        if (readerView != null) {
            handleTorch();

            pointsOverlay.clearPoints();
            // Stop camera on pause
            readerView.stopCamera();
        }
        // Cancels a scan request still in flight so its reply cannot open dialogs while the screen
        // is in the background.
        VolleyHelper.getInstance(app).cancelPendingRequests("request_qr");
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Other request codes go only to the base class.
        if (requestCode == 4) {
            if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                setupCameraReader();
            } else {
                Toast.makeText(ApplicationController.getInstance(),
                        R.string.qr_err_camera_permission_denied, Toast.LENGTH_LONG).show();
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until permission was granted and setup ran; on the first run setupCameraReader
        // starts the camera itself.
        if (readerView != null) {
            readerView.startCamera();
            handleTorch();
        }
    }

    /**
     * Callback for sendScanRequest: onResult carries a 200 reply's type, desc and profile, and
     * onError carries the server code, -1 or -2.
     */
    public interface ScanResultListener {

        void onResult(int scanType, String desc, UserInfo friendInfo);

        void onError(int errorCode);
    }

}
