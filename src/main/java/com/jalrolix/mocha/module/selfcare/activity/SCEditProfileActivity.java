/*
 * Shows and edits the signed-in subscriber's profile: name, birth date, address, ID, phone, email,
 * job, carrier, gender, loyalty rank and avatar. onCreate reads two flags from saved state or the
 * launching intent, binds views, shows cached user data, fills the spinners, and then requests
 * server data that overwrites the form. The avatar flow passes through three results: camera
 * (1014) or gallery (1016) goes to the cropper (1018), whose output becomes the shown avatar. File
 * paths for the capture and the crop are handed between these steps through shared preferences.
 * The continue button validates the phone and email and sends them with the spinner selections.
 */
package com.jalrolix.mocha.module.selfcare.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.chat.AppSettings;
import app.chat.MediaTransferManager;
import app.chat.SessionManager;
import app.game.iq.http.HttpCallback;
import app.listener.ItemViewListener;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.CropImageActivity;
import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.loyalty.LoyaltyApi;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.response.LoyaltyDataResponse;
import com.jalrolix.mocha.module.selfcare.network.restpaser.AbsResultData;
import com.jalrolix.mocha.module.selfcare.network.restpaser.UserInformationResponse;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.dialog.ItemClickCallback;
import com.jalrolix.mocha.ui.dialog.BottomMenuDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity behind the edit-profile screen; it also receives item-view callbacks, which it only
 * logs.
 */
public class SCEditProfileActivity extends BaseSlidingFragmentActivity implements ItemViewListener {
    private static final String TAG = SCEditProfileActivity.class.getSimpleName();
    private SelfCareRestService profileApi;
    private Spinner jobSpinner;
    private Spinner carrierSpinner;
    private AppCompatTextView idNumberView;
    private AppCompatImageView backButton;
    private AppCompatTextView nameView;
    private AppCompatTextView addressView;
    private AppCompatTextView birthDayView;
    private AppCompatEditText phoneEdit;
    private AppCompatEditText emailEdit;

    private FrameLayout avatarFrame;
    private CircleImageView avatarImage;
    private TextView avatarTextView;
    private TextView defaultAvatarTextView;
    private TextView customerNameView;
    private TextView phoneNumberView;
    private TextView royaltyRankingView;
    private TextView statusView;
    private TableRow royaltyRankingRow;
    private TableRow statusRow;
    private AppCompatImageView maleCheckBox;
    private AppCompatImageView femaleCheckBox;
    private Button continueButton;
    private AppCompatTextView searchShopButton;
    private AppCompatTextView noticeView;
    private ApplicationController app;
    private SessionManager session;
    private Resources resources;
    /**
     * Set to 0 on each avatar tap and passed on as the pick mode for the camera or gallery.
     */
    private int avatarSource = 0;
    private boolean isPendingRegistration;
    private boolean wasSaved = false;
    private boolean resumedFromSave = false;
    private String escapeChars = "\\\"{}";
    /**
     * When true, the toolbar back button is hidden and back presses are refused until the user has
     * both ID card images.
     */
    private boolean forceUploadIdCard = false;
    /**
     * Set once a cropped avatar is shown; while true, back asks for confirmation instead of
     * closing.
     */
    private boolean avatarUpdated = false;
    /**
     * Read from the extra or saved key named after LoginActivity's simple name; when true, the
     * toolbar back button is hidden.
     */
    private boolean fromLogin;
    /**
     * Pick mode of the current capture or gallery request. Only 0 sends the image to the cropper
     * with an oval mask, and only 2 asks the gallery for multiple images.
     */
    private int pickMode = 0;
    /**
     * Keeps the pick mode while the camera permission prompt is open, so the grant callback can
     * open the camera with the same value.
     */
    private int pendingAvatarSource;

    /**
     * Must run after bindViews, because each listener is attached to a view field that bindViews
     * assigns.
     */
    private void setListeners() {
        setBackListener();
        setContinueListener();
        setAvatarClickListener();
        searchShopButton.setOnClickListener(this::openShopSearch);
    }

    /**
     * Builds a two-entry bottom menu. Item id 113 opens the camera through the permission check,
     * id 112 opens the gallery, and any other id does nothing.
     */
    private void showAvatarPicker() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(resources.getString(R.string.camera), R.drawable.ic_camera_profile_v5, null, 113));
        items.add(new MenuItem(resources.getString(R.string.select_from_gallery), R.drawable.ic_library_image_v5, null, 112));
        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(this, true);
        bottomMenuDialog.setItems(items);
        bottomMenuDialog.setListener(new ItemClickCallback() {
            @Override
            public void onResult(int type, Object data) {
                switch (type) {
                    case 112:
                        openGalleryPicker(avatarSource);
                        break;
                    case 113:
                        checkCameraPermissionThenCapture(avatarSource);
                        break;
                    default:
                        break;
                }

            }
        });
        bottomMenuDialog.show();
    }


    /**
     * Opens the edit profile screen; when forceUpIdCard is set,
     * the ID card has to be uploaded before going back.
     */

    public static void start(BaseSlidingFragmentActivity context, boolean forceUpIdCard) {
        Intent intent = new Intent(context, SCEditProfileActivity.class);
        // The same key is read in onCreate and written in onSaveInstanceState, so the flag
        // survives recreation.
        intent.putExtra("force_up_idcard", forceUpIdCard);
        context.startActivity(intent);

    }

    /**
     * Starts the system camera so it writes a timestamped JPEG under the app's .cpthumbs folder.
     * The file path is saved in shared preferences under "avatar_capture" because onActivityResult
     * for request 1014 reads it back from there. No activity to handle the intent shows one error;
     * any other failure shows a different one.
     */
    private void openCamera(int pickMode) {
        try {
            this.pickMode = pickMode;
            session.deleteThumbnails();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(
                    AppConstants.StoragePaths.ROOT + "/.cpthumbs", "tmp"
                    + timeStamp + ".jpg");

            // The camera app is given a content URI from the FileProvider helper, not a raw file
            // path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(app, photo));
            intent.putExtra("return-data", true);
            app.getSharedPreferences2().edit().putString("avatar_capture", photo.toString()).apply();
            setActivityForResultFlag(true);
            setAppVisible(true);
            // The result comes back to onActivityResult as request code 1014.
            startActivityForResult(intent, 1014);

        } catch (android.content.ActivityNotFoundException anfe) {
            Logger.error(TAG, "Exception", anfe);
            showErrorRes(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.prepare_photo_fail);
        }


    }

    /**
     * Checks that phone and email are both non-empty, normalizes the phone, and then sends email,
     * carrier, job and phone to the self-care service. The service object is created on first use
     * and shared with loadUserInfo. The loading dialog is dismissed in both listeners. A toast
     * appears only for error code 0; other codes and network errors give no visible message.
     */
    private void submitProfile() {
        if (profileApi == null) {
            profileApi = new SelfCareRestService(SCEditProfileActivity.this.getApplicationContext());
        }
        if (phoneEdit.getText() == null || TextUtils.isEmpty(phoneEdit.getText().toString()) ||
                (emailEdit.getText() == null || TextUtils.isEmpty(emailEdit.getText().toString()))) {
            showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        // The normalizer returns null for an invalid number, and TextUtils.isEmpty treats null as
        // empty, so both cases show the same error.
        String phoneNumber = normalizePhoneNumber(
                phoneEdit.getText().toString().trim(), "BI");
        if (TextUtils.isEmpty(phoneNumber)) {
            showErrorRes(R.string.e601_error_but_undefined);
            return;
        }

        showLoadingDialog(getString(R.string.loading), "");
        // getSelectedItem is called on both spinners, which setupSpinners has already filled by
        // the time the button can be pressed.
        profileApi.sendPersonalInfo(emailEdit.getText().toString().trim(), carrierSpinner.getSelectedItem().toString(),
                jobSpinner.getSelectedItem().toString(), phoneNumber,
                new Response.Listener<AbsResultData>() {
                    @Override
                    public void onResponse(AbsResultData response) {
                        dismissLoadingDialog();
                        if (response.getErrorCode() == 0) {
                            ToastUtils.showToast(getApplicationContext(), R.string.sc_update_info_success);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                Logger.info(TAG, error.toString());
            }
        });
    }

    /**
     * Parses the trimmed input for the given region and, if the helper judges it valid, returns
     * "257" followed by the parsed national number. Invalid input returns null. For example, a
     * number whose national part parses as 61234567 comes back as "25761234567".
     */
    private String normalizePhoneNumber(String phone, String regionCode) {
        phone = phone.trim();
        Phonenumber.PhoneNumber phoneNumber = null;
        PhoneNumberUtil phoneNumberUtil = ApplicationController.getInstance().getPhoneUtil();
        phoneNumber = PhoneNumberHelper.getInstant().parsePhoneNumber(phoneNumberUtil, phone, regionCode);
        if (PhoneNumberHelper.getInstant().isValidPhoneNumber(phoneNumberUtil, phoneNumber)) {
            phone = "257" + phoneNumber.getNationalNumber();
            return phone;
        } else {
            return null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onViewItemSelected(View view, Object entry, int adapterId) {
        Logger.debug(TAG, "onIconClickListener: " + adapterId);
    }

    /**
     * Runs the avatar display on the UI thread, because it can be called from result callbacks.
     * Nothing is drawn when the session has no user.
     */
    public void updateAvatar(final String path) {
        UserInfo2 user = session.getUser();
        if (user != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    app.getCacheManager()
                            .displayAvatar(avatarImage,
                                    avatarTextView, defaultAvatarTextView, user, path);
                }
            });
        }
    }

    /**
     * Camera permission is requested with request code 4 when it is denied.
     * onRequestPermissionsResult then opens the camera with the stored pendingAvatarSource. When
     * the permission is already held, the camera opens at once.
     */
    public void checkCameraPermissionThenCapture(int pickMode) {
        this.pendingAvatarSource = pickMode;
        if (PermissionHelper.isPermissionDenied(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermission(this,
                    Manifest.permission.CAMERA, 4);
        } else {
            openCamera(pickMode);
        }
    }

    public boolean isForceUploadIdCard() {
        return this.forceUploadIdCard;
    }

    /**
     * Opens the in-app image browser with request code 1016. Pick mode 2 asks for multiple
     * selection and every other mode asks for a single pick. The selected paths come back as a
     * string list under "data".
     */
    public void openGalleryPicker(int pickMode) {
        this.pickMode = pickMode;
        session.deleteThumbnails();
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        if (this.pickMode == 2) {
            intent.putExtra("param_action", "action.MULTIPLE_PICK");
        } else {
            intent.putExtra("param_action", "action.SIMPLE_PICK");
        }
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("crop_size", 0);
        intent.putExtra("show_take_and_gallery", 0);
        startActivityForResult(intent, 1016);
    }

    /**
     * Drives the avatar pipeline by request code. For 1014 the captured file path is read from
     * preferences; for 1016 the first selected path is used. Either one is cropped only when
     * pickMode is 0. For 1018 the cropper's output path, saved by startCrop, is shown as the
     * avatar. Any result other than OK only resets the visibility and result flags.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AppSettings.getInstance(getApplicationContext()).refresh();
        Logger.debug(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1014:
                    // If the "avatar_capture" key is missing, the default "" yields an empty path,
                    // which is still passed to the cropper.
                    File file = new File(app.getSharedPreferences2().getString("avatar_capture", ""));
                    if (pickMode == 0) startCrop(file.getPath());
                    setAppVisible(false);
                    setActivityForResultFlag(false);
                    break;
                case 1016:
                    if (data != null) {
                        Logger.debug(TAG, "onActivityResult ACTION_PICK_PICTURE");
                        ArrayList<String> listSelected = data.getStringArrayListExtra("data");
                        // Only the first selected image is used, even when several come back.
                        if (listSelected != null && !listSelected.isEmpty() && pickMode == 0)
                            startCrop(listSelected.get(0));
                    }
                    setAppVisible(false);
                    setActivityForResultFlag(false);
                    break;
                case 1018:
                    if (data != null) {
                        // The crop path is read from preferences, not from the returned intent.
                        // The intent only has to be non-null for the avatar to update.
                        onAvatarCropped(app.getSharedPreferences2().getString("avatar_crop", ""));
                        if (pickMode == 0) {
                            Logger.verbose(TAG, "setAvatarEditProfile");
                            // The continue button is re-enabled after a successful crop in pick
                            // mode 0.
                            setContinueEnabled(true);
                            Logger.verbose(TAG, "upload anh IMAGE_AVATAR sau khi crop");
                        }
                    }
                    break;

            }
        } else {
            setActivityForResultFlag(false);
            setAppVisible(false);
        }
        // The superclass is always called last, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decides whether the screen may close. After an avatar change, a confirm dialog is shown
     * instead. In forced ID-card mode, it closes only if the session user has both front and back
     * ID card values; otherwise it shows an error. This assumes a session user exists whenever the
     * forced flag is set.
     */
    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressedđ");
        if (!avatarUpdated) {
            if (forceUploadIdCard) {
                if (!TextUtils.isEmpty(session.getUser().getIdCardFront()) &&
                        !TextUtils.isEmpty(session.getUser().getIdCardBack())) {
                    super.onBackPressed();
                } else {
                    showErrorRes(R.string.must_upload_id_card);
                }
            } else super.onBackPressed();
        } else {
            confirmExit();
        }
    }

    /**
     * Saved state is preferred over the intent when restoring the two flags. They must be read
     * before bindViews, which uses them to hide the back button. setupSpinners has to run before
     * loadUserInfo, because bindUserInfo selects spinner entries by matching their text, which
     * needs the adapters in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_profile);
        app = (ApplicationController) getApplicationContext();
        session = app.getAccountBusinessSafe();
        resources = getResources();
        MediaTransferManager mgr = new MediaTransferManager(app);
        if (savedInstanceState != null) {
            forceUploadIdCard = savedInstanceState.getBoolean("force_up_idcard", false);
            fromLogin = savedInstanceState.getBoolean(LoginActivity.class.getSimpleName());
        } else if (getIntent() != null) {
            forceUploadIdCard = getIntent().getBooleanExtra("force_up_idcard", false);
            fromLogin = getIntent().getBooleanExtra(LoginActivity.class.getSimpleName(), false);
        }
        bindViews();
        setListeners();
        loadLocalUserInfo();
        setupSpinners();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Clears the avatar bitmap before destruction so the image view does not keep holding it.
        avatarImage.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 4 matches the request made in checkCameraPermissionThenCapture. If any permission
        // is denied, nothing further happens.
        if (requestCode == 4) {
            if (PermissionHelper.isAllGranted(grantResults)) {
                openCamera(this.pendingAvatarSource);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        Handler handler = new Handler();
        // The notice text is recomputed on each resume, so it follows the current session and user
        // state.
        updateNoticeText();
        if (wasSaved && resumedFromSave) finishAfterSave(true);
        resumedFromSave = false;
        wasSaved = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("force_up_idcard", forceUploadIdCard);
        outState.putBoolean(LoginActivity.class.getSimpleName(), fromLogin);
        wasSaved = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Asks whether to leave after an avatar change. OK clears avatarUpdated before finish, so a
     * later back press will not ask again. Cancel only closes the dialog and keeps the screen.
     */
    public void confirmExit() {
        String msgBody = getResources().getString(R.string.avatar_update_notify);
        ConfirmDialog confirmDialog = new ConfirmDialog(this, true);
        confirmDialog.setTitleText(null);
        confirmDialog.setMessage(msgBody);
        confirmDialog.setNegativeText(getResources().getString(R.string.cancel));
        confirmDialog.setPositiveText(getResources().getString(R.string.ok));
        confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object value) {
                avatarUpdated = false;
                finish();
            }
        });
        confirmDialog.show();
    }

    public void finishAfterSave(boolean forceUpIdCard) {
        finish();
    }

    /**
     * Marks the avatar as changed, which makes onBackPressed ask for confirmation, and then shows
     * the image at the given path.
     */
    public void onAvatarCropped(final String path) {
        Logger.verbose(TAG, "setAvatarEditProfile");
        avatarUpdated = true;
        updateAvatar(path);
    }

    public void setContinueEnabled(boolean enable) {
        continueButton.setEnabled(enable);
    }

    /**
     * Each tap resets avatarSource to 0, so the picker always runs in the single-image, cropped,
     * oval-mask mode.
     */
    public void setAvatarClickListener() {
        avatarFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                avatarSource = 0;
                showAvatarPicker();
            }
        });
    }

    /**
     * The continue button submits the current form through submitProfile.
     */
    public void setContinueListener() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitProfile();
            }
        });
    }

    /**
     * Opens the self-care tab activity with the "TYPE" extra set to 6.
     */
    private void openShopSearch(View view) {
        Intent intent = new Intent(SCEditProfileActivity.this, TabSelfCareActivity.class);
        intent.putExtra("TYPE", 6);
        startActivity(intent);
    }

    /**
     * Builds a timestamped output path under .cpthumbs and saves it as "avatar_crop" before
     * launching the cropper. Request 1018 later reads the cropped file from that key. The oval
     * mask is added only in pick mode 0. Any exception shows a file-not-found info dialog instead.
     */
    private void startCrop(String url) {
        try {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            File output = new File(AppConstants.StoragePaths.ROOT + "/.cpthumbs", "/avatar" + timeStamp + ".jpg");
            app.getSharedPreferences2().edit().putString("avatar_crop", output.toString()).apply();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image-path", url);
            intent.putExtra("image-output-path", output.getPath());
            intent.putExtra("return-data", false);
            if (pickMode == 0) intent.putExtra("MASK_OVAL", true);
            startActivityForResult(intent, 1018);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showInfoDialogRes(R.string.file_not_found_exception, null);
        }
    }

    /**
     * A pending registration always gets the "after registered" message. Otherwise the default
     * message is set first and stays if there is no session user. It switches to the "after
     * registered" message only when the AVNO feature is on and the user has a non-empty AVNO
     * number.
     */
    private void updateNoticeText() {
        if (isPendingRegistration) {
            noticeView.setText(R.string.please_go_to_lumitel_store_after_registered);
        } else {
            noticeView.setText(R.string.please_go_to_lumitel_store);

            UserInfo2 userInfo = session.getUser();
            if (userInfo == null) return;

            if (session.isAvnoEnabled() && !TextUtils.isEmpty(userInfo.getAvnoNumber())) {
                noticeView.setText(R.string.please_go_to_lumitel_store_after_registered);
            } else {
                noticeView.setText(R.string.please_go_to_lumitel_store);
            }
        }
    }

    /**
     * Fills the form from the server result and does nothing for a null result. The carrier and
     * job spinners are set to the first entry whose text equals the server value exactly; if none
     * matches, the current selection stays. The status row is hidden when the status is empty.
     * Phone and email put the cursor at the end of the text. Gender is compared
     * case-insensitively, and any value other than male or female leaves the current choice.
     */
    private void bindUserInfo(UserInformationResponse.Result userInfo) {
        if (userInfo != null) {
            nameView.setText(userInfo.getFullName());
            customerNameView.setText(userInfo.getFullName());
            birthDayView.setText(userInfo.getBirthDate());
            addressView.setText(userInfo.getAddress());
            idNumberView.setText(String.valueOf(userInfo.getSubId()));

            if (userInfo.getPhoneCarrer() != null) {
                for (int i = 0; i < carrierSpinner.getCount(); i++) {
                    if (carrierSpinner.getItemAtPosition(i).toString().equals(userInfo.getPhoneCarrer())) {
                        carrierSpinner.setSelection(i);
                        break;
                    }
                }
            }

            if (userInfo.getJob() != null) {
                for (int i = 0; i < jobSpinner.getCount(); i++) {
                    if (jobSpinner.getItemAtPosition(i).toString().equals(userInfo.getJob())) {
                        jobSpinner.setSelection(i);
                        break;
                    }
                }
            }

            statusView.setText(userInfo.getStatus());
            if (TextUtils.isEmpty(statusView.getText())) {
                statusRow.setVisibility(View.GONE);
            } else {
                statusRow.setVisibility(View.VISIBLE);
            }


            if (userInfo.getSubMsisdn() != null) {
                phoneEdit.setText(userInfo.getSubMsisdn());
                phoneEdit.setSelection(userInfo.getSubMsisdn().length());
            }

            if (userInfo.getEmailAddress() != null) {
                emailEdit.setText(userInfo.getEmailAddress());
                emailEdit.setSelection(userInfo.getEmailAddress().length());
            }

            if (userInfo.getGender() != null) {
                if (userInfo.getGender().toLowerCase().equals("male")) {
                    setGender(1);
                } else if (userInfo.getGender().toLowerCase().equals("female")) {
                    setGender(0);
                }
            }
        }
    }

    /**
     * Shows cached session data before the server answers. An empty name clears both name fields,
     * and a missing phone hides the phone label. Gender 1 selects male and every other value
     * selects female. The avatar is drawn only when the user has an avatar URL.
     */
    private void loadLocalUserInfo() {
        UserInfo2 user = session.getUser();
        if (user != null) {
            String name = user.getName();
            String phoneNumber = user.getPhoneNumber();
            int gender = user.getGender();
            if (name != null && name.length() > 0) {
                nameView.setText(name);
                customerNameView.setText(name);
            } else {
                nameView.setText("");
                customerNameView.setText("");
            }

            if (phoneNumber == null || phoneNumber.length() == 0) {
                phoneNumberView.setVisibility(View.GONE);
            } else {
                phoneNumberView.setText(phoneNumber);
            }

            if (gender == 1) {
                setGender(1);
            } else {
                setGender(0);
            }
            if (!TextUtils.isEmpty(user.getAvatarUrl())) { // co avatar
                app.getCacheManager()
                        .displayAvatar(avatarImage,
                                avatarTextView, defaultAvatarTextView,
                                user, null);
            }
        }
    }

    /**
     * Besides finding the views, this hides the toolbar back button when opened from login or in
     * forced ID-card mode. The system back key still goes through onBackPressed and its checks.
     * The continue button starts enabled and selected.
     */
    private void bindViews() {
        carrierSpinner = findViewById(R.id.spCarrier);
        jobSpinner = findViewById(R.id.spJob);
        nameView = findViewById(R.id.tvName);
        addressView = findViewById(R.id.tvAddress);
        birthDayView = findViewById(R.id.tvBirthDay);
        phoneEdit = findViewById(R.id.edtPhone);
        emailEdit = findViewById(R.id.editEmail);
        backButton = findViewById(R.id.icBackToolbar);
        avatarFrame = findViewById(R.id.profile_avatar_frame);
        avatarImage = findViewById(R.id.profile_avatar_circle);
        avatarTextView = findViewById(R.id.contact_avatar_text);
        defaultAvatarTextView = findViewById(R.id.text_avatar_default);
        customerNameView = findViewById(R.id.tv_customer_name);
        phoneNumberView = findViewById(R.id.tv_phone_number);
        royaltyRankingView = findViewById(R.id.tv_royalty_ranking);
        royaltyRankingRow = findViewById(R.id.tr_royal_ranking);
        statusRow = findViewById(R.id.tr_status);
        statusView = findViewById(R.id.tv_status);
        continueButton = findViewById(R.id.btn_continue);
        maleCheckBox = findViewById(R.id.cb_male);
        femaleCheckBox = findViewById(R.id.cb_female);
        searchShopButton = findViewById(R.id.btn_search_nearest_shop);
        idNumberView = findViewById(R.id.tvIdNumber);

        if (fromLogin)
            backButton.setVisibility(View.INVISIBLE);
        else {
            if (isForceUploadIdCard()) backButton.setVisibility(View.INVISIBLE);
            else backButton.setVisibility(View.VISIBLE);
        }

        continueButton.setEnabled(true);
        final ScrollView scrollForm = findViewById(R.id.info_layout);
        noticeView = findViewById(R.id.tv_notice_update);
        continueButton.setSelected(true);

    }

    /**
     * 0 selects female and any other value selects male, so exactly one of the two boxes is always
     * selected.
     */
    private void setGender(int gender) {
        if (gender == 0) {
            maleCheckBox.setSelected(false);
            femaleCheckBox.setSelected(true);
        } else {
            maleCheckBox.setSelected(true);
            femaleCheckBox.setSelected(false);
        }
    }

    /**
     * Fills the job spinner with five entries and the carrier spinner with three, both using the
     * custom item layout. The selection listeners do nothing, because submitProfile reads the
     * selected text only when the form is sent.
     */
    private void setupSpinners() {
        List<String> spinnerItems = new ArrayList<>();

        spinnerItems.add(getString(R.string.job_officer));
        spinnerItems.add(getString(R.string.job_worker));
        spinnerItems.add(getString(R.string.job_farmer));
        spinnerItems.add(getString(R.string.job_freelancer));
        spinnerItems.add(getString(R.string.job_unemployment));

        ArrayAdapter<String> jobSpinnerAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_item, spinnerItems);
        jobSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jobSpinner.setAdapter(jobSpinnerAdapter);
        jobSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerItems = new ArrayList<>();
        spinnerItems.add(getString(R.string.carrier_leo));
        spinnerItems.add(getString(R.string.job_worker));
        spinnerItems.add(getString(R.string.job_farmer));

        ArrayAdapter<String> carrierSpinnnerAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_item, spinnerItems);
        carrierSpinnnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carrierSpinner.setAdapter(carrierSpinnnerAdapter);
        carrierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends two requests at the same time, both under one loading dialog. The first loads
     * subscriber info (argument 1) and binds it when the error code is 0. The second loads loyalty
     * data for the rank row. The dialog is dismissed in the subscriber error callback and in the
     * loyalty onCompleted.
     */
    private void loadUserInfo() {
        if (profileApi == null) {
            profileApi = new SelfCareRestService(SCEditProfileActivity.this.getApplicationContext());
        }
        showLoadingDialog(getString(R.string.loading), "");
        profileApi.getSubMainInfo(1, new Response.Listener<UserInformationResponse>() {
            @Override
            public void onResponse(UserInformationResponse response) {
                Logger.info(TAG, response.toString());
                if (response.getErrorCode() == 0) {
                    bindUserInfo(response.getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                Logger.info(TAG, error.toString());
            }
        });

        LoyaltyApi loyaltyApi = new LoyaltyApi(app);
        loyaltyApi.getHome(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) throws Exception {
                // A malformed body makes JSONObject throw, and onSuccess declares that exception
                // to its caller.
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.optInt("code") == 200) {
                    String data = jsonObject.optString("data");

                    // The TypeToken carries the generic list type to Gson, which could not get it
                    // from the raw class because of erasure.
                    Type listType = new TypeToken<ArrayList<LoyaltyDataResponse>>() {
                    }.getType();

                    ArrayList<LoyaltyDataResponse> loyaltyDataResponses =
                            new Gson().fromJson(data, listType);
                    if (loyaltyDataResponses != null && loyaltyDataResponses.size() > 0) {
                        for (LoyaltyDataResponse loyaltyDataResponse : loyaltyDataResponses) {
                            // The rank is taken from the first entry of type 1 (the customer
                            // info). If there is no such entry, the text stays empty and the row
                            // is hidden below.
                            if (loyaltyDataResponse.getType() == 1 && loyaltyDataResponse.getCustomerInfo() != null) {
                                royaltyRankingView.setText(loyaltyDataResponse.getCustomerInfo().getRankName());
                                break;
                            }
                        }
                    }
                    // After the scan, the row is hidden if no type-1 entry set a rank name. For
                    // example, a list holding only type-2 entries leaves the text empty and hides
                    // the row.
                    if (TextUtils.isEmpty(royaltyRankingView.getText())) {
                        royaltyRankingRow.setVisibility(View.GONE);
                    }
                } else {
                    // Any code other than 200 clears the rank text and hides the row.
                    royaltyRankingView.setText("");
                    royaltyRankingRow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The toolbar button calls onBackPressed, so the forced ID-card and avatar-confirmation rules
     * apply to it as well.
     */
    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
