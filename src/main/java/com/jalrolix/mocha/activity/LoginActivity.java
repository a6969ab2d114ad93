/*
 * Drives the sign-in and onboarding flow. On creation it checks contacts, storage and phone
 * permissions and asks for any missing ones through a dialog. It then routes to the first screen:
 * an anonymous login, the register fragment, or, for an account that already holds a secret, a
 * backup-restore check followed by the profile-name step. OTP, profile, birth-date and avatar
 * fragments call back into the activity through the listener interfaces it implements, and the
 * activity swaps them in one container. Avatar images come from the camera or an image browser and
 * are cropped, with their file paths passed between launches through shared preferences; finishing
 * opens HomeActivity in a cleared task.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.chat.SessionManager;
import app.listener.ItemViewListener;
import app.listener.PageListener;
import app.util.Logger;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.fragment.login.LoginFragment;
import com.jalrolix.mocha.fragment.login.OtpFragment;
import com.jalrolix.mocha.fragment.login.RegisterFragment;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.api.UserApi;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.helper.AppConstants.StoragePaths;
import com.jalrolix.mocha.module.backup.BackupInfo;
import com.jalrolix.mocha.module.backup2.BackupHelper;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;
import com.jalrolix.mocha.v5.login.DateOfBirthFragment;
import com.jalrolix.mocha.v5.login.InfoNameFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Registered as the listener for its own fragments and for the Facebook helper, so fragment
 * actions such as requesting an OTP, picking an avatar tab or moving to home land in the methods
 * below.
 */
public class LoginActivity extends BaseSlidingFragmentActivity implements RegisterFragment.OnOtpListener,
        LoginFragment.OtpVerifiedListener, OtpFragment.OtpListener, FacebookShareHelper.UserInfoListener, PageListener, ItemViewListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Filled from the SIM line number only when the phone permission state is 1; getLine1Number
     * may leave it null, and that value is passed on to number formatting.
     */
    private String phoneNumber = "";
    /**
     * Default country, replaced only when detection returns a non-null code.
     */
    private String countryCode = "VN";
    private String referralCode;
    private String avatarPath;
    /**
     * Name entered on the info step, kept by showBirthDateFragment so later steps can read it back
     * through getPendingName.
     */
    private String pendingName;
    private UserInfo2 user;
    /**
     * Set once a cropped avatar reaches an open info fragment; openHomeActivity uploads avatarPath
     * only when this is true.
     */
    private boolean avatarSet = false;
    /**
     * Set as soon as routeFirstScreen or fetchProfileAndContinue runs, so onResume does not route
     * a second time.
     */
    private boolean viewCreated = false;
    /**
     * Set when the user is sent to the system settings screen; onResume then routes if routing has
     * not happened yet.
     */
    private boolean permissionPending = false;
    UserInfo2 facebookUser;
    /**
     * Tab position that started a thumbnail pick or capture, kept across the camera permission
     * request.
     */
    private int pickMode = 0;
    /**
     * Chooses what a camera grant under request code 4 resumes: true resumes thumbnail capture for
     * pickMode, false resumes avatar capture.
     */
    private boolean thumbnailPending = false;

    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private InfoNameFragment infoNameFragment;

    private SessionManager account;
    private ApplicationController app;
    private FacebookShareHelper facebookHelper;
    private SharedPreferences prefs;

    /**
     * Collects every permission whose state is not 1, then either opens the app settings page or
     * requests them directly with code 1. Settings is chosen only when this is not a first
     * install, at least one permission reported state 3, and an earlier code-1 result has stored
     * EverRequestedPermission; any other case uses the normal system prompt.
     */
    private void requestRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        boolean anyPermissionDenied = false;
        int state;

        state = PermissionHelper.getPermissionState(this, Manifest.permission.WRITE_CONTACTS);
        if (state == 3) anyPermissionDenied = true;
        if (state != 1) permissions.add(Manifest.permission.WRITE_CONTACTS);

        state = PermissionHelper.getPermissionState(this, Manifest.permission.READ_CONTACTS);
        if (state == 3) anyPermissionDenied = true;
        if (state != 1) permissions.add(Manifest.permission.READ_CONTACTS);

        state = PermissionHelper.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (state == 3) anyPermissionDenied = true;
        if (state != 1) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Android 11 and later checks READ_PHONE_NUMBERS instead of READ_PHONE_STATE; exactly one
        // of the two is considered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            state = PermissionHelper.getPermissionState(this, Manifest.permission.READ_PHONE_NUMBERS);
            if (state != 1) permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
        } else {
            state = PermissionHelper.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
            if (state != 1) permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        // state now holds the phone permission's value from whichever branch ran.
        if (state == 3) anyPermissionDenied = true;

        if (!permissions.isEmpty()) {
            // Permissions denied after an earlier request can only be granted from the app settings
            boolean navigateToSettings =
                    !app.isFirstInstall() &&
                            anyPermissionDenied &&
                            prefs.getBoolean("EverRequestedPermission", false);

            String[] permissionArray = permissions.toArray(new String[permissions.size()]);
            if (navigateToSettings) {
                // The settings screen returns no permission result, so routing is deferred to
                // onResume through this flag.
                permissionPending = true;
                dismissDialogFragment(PermissionDialog.TAG);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                PermissionHelper.openSettingsDelayed(this, new ArrayList<>(permissions), 1);
            } else {
                // The result arrives in onRequestPermissionsResult with code 1, which then routes.
                PermissionHelper.requestPermissionsDirectly(this, permissionArray, 1);
            }
        }
    }

    /**
     * Returns true only when it has started an anonymous login, in which case the caller must not
     * route. It needs the phone permission at state 1, a detected country of KH, and either no
     * user or no stored secret. Example: a KH device whose account has a user but no secret goes
     * anonymous, while any other detected country returns false.
     */
    private boolean tryAnonymousLogin() {
        int permissionState;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionState = PermissionHelper.getPermissionState(this, Manifest.permission.READ_PHONE_NUMBERS);
        } else {
            permissionState = PermissionHelper.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
        }

        if (permissionState == 1) {
            String detected = PhoneNumberHelper.getInstance().detectCountryCode(app);
            SessionManager businessStateSafe = app.getAccountBusinessSafe();
            // Users detected in KH without a logged-in account continue anonymously
            boolean shouldAnon = "KH".equalsIgnoreCase(detected) && (businessStateSafe.getUser() == null || !businessStateSafe.hasUserSecret());
            if (shouldAnon) {
                Logger.debug(TAG, "KH not login, go anonymous");
                showLoadingDialogRes("", R.string.loading);
                app.getAppComponent().getApi().anonymousLogin("YOUR_ANONYMOUS_LOGIN_KEY", new ResultCallback<String>() {
                    @Override
                    public void onResult(String s, String s1) throws JSONException {
                        // On success the API switches to auth type 0 and settings sync is turned
                        // on before leaving for home.
                        app.getAppComponent().getApi().setAuthType(0);
                        app.getSettingBusiness().setSyncSettings(true, true);
                        openHomeActivity();
                    }

                    @Override
                    public void onError(String s) {
                        // A failed anonymous login falls back to the normal first screen.
                        routeFirstScreen(null);
                    }

                    @Override
                    public void onComplete() {
                        // Closes the loading dialog opened before the call.
                        dismissLoadingDialog();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the first fragment. viewCreated is set before the guards, so onResume will not route
     * again even when the layout has no container or the activity is being restored, in which case
     * the restored fragment stays.
     */
    @SuppressLint("MissingPermission")
    private void routeFirstScreen(Bundle savedInstanceState) {
        viewCreated = true;
        if (findViewById(R.id.fragment_container) == null) return;
        if (savedInstanceState != null) return;

        int permissionState;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionState = PermissionHelper.getPermissionState(this, Manifest.permission.READ_PHONE_NUMBERS);
        } else {
            permissionState = PermissionHelper.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
        }

        // Country and line number are read only with the phone permission; otherwise the defaults
        // VN and empty string are used.
        if (permissionState == 1) {
            String detected = PhoneNumberHelper.getInstance().detectCountryCode(app);
            if (detected != null) countryCode = detected;
            TelephonyManager manager = (TelephonyManager) app.getSystemService(TELEPHONY_SERVICE);
            if (manager != null) phoneNumber = manager.getLine1Number();
        }

        // Without a network the register screen is shown directly, skipping the account checks.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Logger.info(TAG, "Go to RegisterFragment");
            showRegisterFragment(phoneNumber, countryCode);
        } else {
            // A stored secret on a non-anonymous account skips registration and goes to the backup
            // check in onOtpVerified. A user with a token re-registers with that user's own
            // country code.
            if (account.hasUserSecret() && !account.isAnonymousLogin()) {
                Logger.info(TAG, "Go to personal info");
                onOtpVerified();
            } else if (user != null && !TextUtils.isEmpty(user.getToken())) {
                Logger.debug(TAG, "Go to login after deActive");
                showRegisterFragment(phoneNumber, user.getCountryCode());
            } else {
                Logger.info(TAG, "Go to RegisterFragment");
                showRegisterFragment(phoneNumber, countryCode);
            }
        }
    }

    /**
     * Builds the same missing-permission list as requestRequiredPermissions, but without the
     * state-3 bookkeeping. With nothing missing it routes at once; otherwise it shows
     * PermissionDialog, and routing waits for the code-1 permission result.
     */
    private void checkPermissionsAndStart(Bundle savedInstanceState) {
        List<String> permissions = new ArrayList<>();
        int state;

        state = PermissionHelper.getPermissionState(this, Manifest.permission.WRITE_CONTACTS);
        if (state != 1) permissions.add(Manifest.permission.WRITE_CONTACTS);

        state = PermissionHelper.getPermissionState(this, Manifest.permission.READ_CONTACTS);
        if (state != 1) permissions.add(Manifest.permission.READ_CONTACTS);

        state = PermissionHelper.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (state != 1) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            state = PermissionHelper.getPermissionState(this, Manifest.permission.READ_PHONE_NUMBERS);
            if (state != 1) permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
        } else {
            state = PermissionHelper.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
            if (state != 1) permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (permissions.isEmpty()) {
            routeFirstScreen(savedInstanceState);
            return;
        }

        final String[] permissionArray = permissions.toArray(new String[permissions.size()]);
        PermissionDialog dialog = PermissionDialog.newInstanceWithPermissions(
                1, true, permissions,
                new PermissionDialog.OnResultListener() {
                    @Override
                    public void onResult(boolean navigateToSettings, int requestCode) {
                        // The dialog's flag picks between the settings-aware path and a direct
                        // system request.
                        if (navigateToSettings) requestRequiredPermissions();
                        else PermissionHelper.requestPermissionsDirectly(LoginActivity.this, permissionArray, 1);
                    }
                });
        dialog.show(getSupportFragmentManager(), PermissionDialog.TAG);
    }

    /**
     * Launches the crop screen for path with an oval mask. The output name is stamped with the
     * current time, so 12345 gives avatar12345.jpg under the .Profile folder. The path is saved as
     * avatar_crop before launch because the 1018 result reads it back from preferences rather than
     * from the returned intent.
     */
    private void cropPickedImage(String path) {
        try {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            File myDir = new File(StoragePaths.ROOT_PATH + "/.Profile");
            File file = new File(myDir, "avatar" + timeStamp + ".jpg");
            prefs.edit().putString("avatar_crop", file.toString()).apply();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image-path", path);
            intent.putExtra("image-output-path", file.getPath());
            intent.putExtra("return-data", false);
            intent.putExtra("MASK_OVAL", true);
            startActivityForResult(intent, 1018);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showInfoDialogRes(R.string.file_not_found_exception, null);
        }
    }

    /**
     * Formats the number for the country before handing it to a new RegisterFragment, which is
     * kept so a 12321 result can set its country.
     */
    private void showRegisterFragment(String phoneNumber, String countryCode) {
        String formatPhone = PhoneNumberHelper.getInstance().formatPhoneNumber(app.getPhoneNumberUtil(), phoneNumber, countryCode);
        registerFragment = RegisterFragment.newInstance(formatPhone, countryCode, referralCode);
        replaceFragmentWithTag(registerFragment, R.id.fragment_container, false, false, "Register");
    }

    private void showInfoNameFragment() {
        infoNameFragment = InfoNameFragment.newInstance();
        replaceFragmentWithTag(infoNameFragment, R.id.fragment_container, false, false, "Info");
        // The XMPP connection is started when the name step appears.
        app.getXmppManager().connect();
    }

    /**
     * Starts the system camera writing to a time-stamped tmp file under .Profile, shared through
     * FileProviderHelper. The path is saved as avatar_capture because the 1014 result crops that
     * file instead of reading returned data. Both flags set here are cleared again in
     * onActivityResult.
     */
    private void captureAvatarFromCamera() {
        try {
            account.deleteThumbnails();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File myDir = new File(StoragePaths.ROOT_PATH + "/.Profile");
            File file = new File(myDir, "tmp" + timeStamp + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(app, file));
            intent.putExtra("return-data", true);
            prefs.edit().putString("avatar_capture", file.toString()).apply();
            setActivityForResultFlag(true);
            setAppVisible(true);
            startActivityForResult(intent, 1014);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.prepare_photo_fail);
        }
    }

    /**
     * Works like captureAvatarFromCamera but writes under .cpthumbs and records pickMode. It
     * reuses request code 1014 and the avatar_capture key, so its result also goes through
     * cropping and ends in setAvatarPath.
     */
    private void captureThumbnailFromCamera(int pickMode) {
        try {
            this.pickMode = pickMode;
            account.deleteThumbnails();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File myDir = new File(StoragePaths.ROOT_PATH + "/.cpthumbs");
            File file = new File(myDir, "tmp" + timeStamp + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(app, file));
            intent.putExtra("return-data", true);
            prefs.edit().putString("avatar_capture", file.toString()).apply();
            setActivityForResultFlag(true);
            setAppVisible(true);
            startActivityForResult(intent, 1014);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.prepare_photo_fail);
        }
    }

    private void initSessionHelper(ApplicationController app) {
        DeviceHelper.onAppStopped(app);
    }

    /**
     * Opens the image browser for one image; the 1016 result crops the first returned path.
     */
    @Override
    public void openSinglePicker() {
        account.deleteThumbnails();
        final Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        String action = "action.SIMPLE_PICK";
        intent.putExtra("param_action", action);
        intent.putExtra("path_root", "/");
        String textDone = getResources().getString(R.string.action_done);
        intent.putExtra("accept_text", textDone);
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        startActivityForResult(intent, 1016);
    }

    /**
     * The avatar upload is started before navigation. NEW_TASK with CLEAR_TASK makes HomeActivity
     * the root of a fresh task, and the back stack is popped and this activity finished.
     */
    @Override
    public void openHomeActivity() {
        if (avatarSet) account.uploadAvatar(avatarPath);
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityOptional(intent, false);
        popAllBackStack();
        finish();
    }

    @Override
    public void onOtpRequested(String phoneNumber, String countryCode, int loginType) {
        loginFragment = LoginFragment.newInstance(phoneNumber, countryCode, loginType);
        replaceFragmentWithTag(loginFragment, R.id.fragment_container, true, true, "Login");
    }

    /**
     * Listener for requestFacebookInfo: records the Facebook id on the current user, notifies
     * listeners and starts the avatar download. Unlike loadFacebookProfile it does not fill
     * facebookUser. Any exception, such as a missing user, shows an error dialog.
     */
    @Override
    public void onUserInfo(String fixId, String fullName, String birthDay, int gender) {
        try {
            app.getAccountBusinessSafe().getUser().setFacebookId(fixId);
            ListenerHub.getInstance().notifyFacebookChanged(fullName, birthDay, gender);
            app.getCacheManager().downloadFacebookAvatar(app, this, fixId);
            Logger.info(TAG, "requestGetProfile fullName: " + fullName + " userId: " + fixId + " birthDay: " + birthDay + " gender: " + gender + "=====:");
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showInfoDialogRes(R.string.facebook_get_error, "");
        }
    }

    /**
     * Fetches the current user's profile, then shows the name step whether the call succeeds or
     * fails; the fetched data is only logged here.
     */
    public void fetchProfileAndContinue() {
        viewCreated = true;
        showLoadingDialogRes("", R.string.loading);
        UserApi.getInstance(app).fetchUserInfo(app.getAccountBusinessSafe().getUser(), new UserApi.UserInfoCallback() {
            @Override
            public void onError(int code) {
                dismissLoadingDialog();
                showInfoNameFragment();
            }

            @Override
            public void onSuccess(UserInfo2 userInfo) {
                dismissLoadingDialog();
                Logger.debug(TAG, "name: " + userInfo.getName());
                showInfoNameFragment();
            }
        });
    }

    public String getPendingName() {
        return pendingName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    /**
     * Logs in through a new FacebookShareHelper and, unlike requestFacebookInfo, keeps name,
     * birthday and gender in a new facebookUser that getFacebookUser returns. facebookUser is
     * replaced before the user update, so an exception part-way leaves it partly filled.
     */
    public void loadFacebookProfile() {
        new FacebookShareHelper(this).login(getCallbackManager(), new FacebookShareHelper.UserInfoListener() {
            @Override
            public void onUserInfo(String fixId, String fullName, String birthDay, int gender) {
                try {
                    facebookUser = new UserInfo2();
                    app.getAccountBusinessSafe().getUser().setFacebookId(fixId);
                    ListenerHub.getInstance().notifyFacebookChanged(fullName, birthDay, gender);
                    app.getCacheManager().downloadFacebookAvatar(app, LoginActivity.this, fixId);
                    facebookUser.setName(fullName);
                    facebookUser.setBirthday(birthDay);
                    facebookUser.setGender(gender);
                    Logger.info(TAG, "requestGetProfile fullName: " + fullName + " userId: " + fixId + " birthDay: " + birthDay + " gender: " + gender + "=====:");
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    showInfoDialogRes(R.string.facebook_get_error, "");
                }
            }
        }, FacebookShareHelper.PendingAction.GET_USER_INFO);
    }

    @Override
    public void requestFacebookInfo() {
        facebookHelper.login(getCallbackManager(), this, FacebookShareHelper.PendingAction.GET_USER_INFO);
    }

    public UserInfo2 getFacebookUser() {
        return facebookUser;
    }

    @Override
    public void onViewItemSelected(View view, Object item, int position) {
        // Only item position 153 reacts, by sharing the configured link.
        if (position == 153) {
            facebookHelper.shareLinkWithHashtag(this, getCallbackManager(),
                    app.getString(R.string.fb_share_url), null, null, null, null);
        }
    }

    public boolean isAvatarSet() {
        return avatarSet;
    }

    /**
     * Ignored when no info fragment exists yet. The path and avatarSet change only together with
     * the fragment's avatar update.
     */
    public void setAvatarPath(String avatarPath) {
        if (infoNameFragment != null) {
            Logger.debug(TAG, "setAvatarPersonalInfo");
            this.avatarPath = avatarPath;
            avatarSet = true;
            infoNameFragment.updateAvatar(avatarPath);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Starts a thumbnail capture for the selected tab, first asking for the camera permission
        // when it is denied.
        boolean isCameraDenied = PermissionHelper.isPermissionDenied(LoginActivity.this, Manifest.permission.CAMERA);
        if (isCameraDenied) {
            // Granting request code 4 resumes with captureThumbnailFromCamera for this tab.
            pickMode = position;
            thumbnailPending = true;
            PermissionHelper.requestPermission(this,
                    Manifest.permission.CAMERA, 4);
        } else {
            captureThumbnailFromCamera(position);
        }
    }

    /**
     * Keeps the entered name for getPendingName and swaps in the birth-date step.
     */
    public void showBirthDateFragment(String pendingName) {
        this.pendingName = pendingName;
        DateOfBirthFragment fragment = DateOfBirthFragment.newInstance();
        replaceFragmentWithTag(fragment, R.id.fragment_container, true, false, "Info");
    }

    public void setAvatarSet(boolean avatarSet) {
        this.avatarSet = avatarSet;
    }

    /**
     * Runs once the number is verified, or from routeFirstScreen for an existing account. Unless
     * BackupPassedRestorePhase is already set, it asks for backup info first. The first entry of a
     * non-empty list opens the restore screen, with the raw response kept under PREF_HAS_BACKUP. A
     * failed call, an empty list or a parse error all continue to the profile fetch.
     */
    @Override
    public void onOtpVerified() {
        if(prefs != null && !prefs.getBoolean("BackupPassedRestorePhase", false)) {
            BackupHelper.logEvent( new HttpCallback() {
                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    Logger.debug(TAG, "getBackupFileInfo: fail " + message);
                    fetchProfileAndContinue();
                }

                @Override
                public void onSuccess(String s) throws Exception {
                    try {
                        Gson gson = new Gson();
                        BackupInfo backupInfo = gson.fromJson(s, BackupInfo.class);
                        if(backupInfo != null && backupInfo.getEntries() != null && !backupInfo.getEntries().isEmpty()) {
                            BackupInfo.BackupEntry entry = backupInfo.getEntries().get(0);
                            app.getSharedPreferences2().edit().putString("PREF_HAS_BACKUP", s).apply();
                            openRestoreActivity(entry.getId(), entry.getName(), entry.getSize(), entry.getPath());
                        } else {
                            fetchProfileAndContinue();
                        }
                    } catch (Exception e) {
                        fetchProfileAndContinue();
                    }
                }
            });
        } else {
            fetchProfileAndContinue();
        }
    }

    /**
     * Opens the image browser for the tab. Position 2 allows several images and every other
     * position one, yet only the first returned image is cropped in the 1016 result.
     */
    @Override
    public void onTabReselected(int position) {
        pickMode = position;
        account.deleteThumbnails();
        final Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        if (pickMode == 2) {
            String action = "action.MULTIPLE_PICK";
            intent.putExtra("param_action", action);
        } else {
            String action = "action.SIMPLE_PICK";
            intent.putExtra("param_action", action);
        }
        intent.putExtra("path_root", "/");
        String textDone = getResources().getString(R.string.action_done);
        intent.putExtra("accept_text", textDone);
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        startActivityForResult(intent, 1016);
    }

    @Override
    public void onCaptureRequested() {
        // Clearing thumbnailPending makes a camera grant under code 4 resume avatar capture rather
        // than thumbnail capture.
        boolean isCameraDenied = PermissionHelper.isPermissionDenied(LoginActivity.this, Manifest.permission.CAMERA);
        if (isCameraDenied) {
            thumbnailPending = false;
            PermissionHelper.requestPermission(this,
                    Manifest.permission.CAMERA, 4);
        } else {
            captureAvatarFromCamera();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on a request code only when the result is RESULT_OK; any other result just clears
        // the flags set before launching. prefs is reloaded when null because the stored capture
        // and crop paths are read from it.
        Logger.debug(TAG, "onActivityResult");

        if (prefs == null)
            prefs = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1014: {
                    // The camera wrote the photo to the saved avatar_capture path, which is now
                    // cropped.
                    File file = new File(prefs.getString("avatar_capture", ""));
                    cropPickedImage(file.getPath());
                    setActivityForResultFlag(false);
                    setAppVisible(false);
                    break;
                }
                case 12321: {
                    // The chosen country position is forwarded to the register screen if one
                    // exists.
                    if (data != null) {
                        int posCode = data.getIntExtra("data", 0);
                        if (registerFragment != null) {
                            registerFragment.selectCountry(posCode);
                        }
                    }
                    break;
                }
                case 1018: {
                    // The crop output path was saved before launch, so it is read from
                    // preferences; a null intent skips it.
                    if (data != null) {
                        setAvatarPath(prefs.getString("avatar_crop", ""));
                    }
                    break;
                }
                case 1016: {
                    // The first path is cropped; an empty or missing list shows a file-not-found
                    // dialog.
                    if (data != null) {
                        ArrayList<String> listImage = data.getStringArrayListExtra("data");
                        if (listImage != null && !listImage.isEmpty() && listImage.size() > 0) {
                            cropPickedImage(listImage.get(0));
                        } else {
                            setActivityForResultFlag(false);
                            showInfoDialogRes(R.string.file_not_found_exception, null);
                        }
                    }
                    setActivityForResultFlag(false);
                    setAppVisible(false);
                    break;
                }

                default:
                    break;
            }
        } else {
            setActivityForResultFlag(false);
            setAppVisible(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "back to previous fragment when waiting code");
        dismissLoadingDialog();
        // On the OTP, name and birth-date steps, back closes the activity instead of returning to
        // an earlier fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null && (fragment instanceof OtpFragment
                || fragment instanceof InfoNameFragment || fragment instanceof DateOfBirthFragment)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, " onCreate ... ");
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_detail_v2);
        // app, account, user and prefs must be set before checkPermissionsAndStart, because
        // routing and the permission code read them.
        app = (ApplicationController) getApplicationContext();
        account = app.getAccountBusinessSafe();
        user = account.getUser();
        facebookHelper = new FacebookShareHelper(this);
        if (prefs == null)
            prefs = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        onStringSignal(TAG);
        initSessionHelper(app);
        checkPermissionsAndStart(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears the first-install mark, which is one condition for offering the settings route
        // for denied permissions.
        if (app != null) app.setFirstInstall(false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Code 1 records that a request happened, clears first-install, creates app folders if
        // storage was granted, and reloads contacts if both contact permissions were granted.
        // Codes 4, 9 and 10 act only when every result is granted.
        Logger.info(TAG, "onRequestPermissionsResult: " + requestCode);
        dismissDialogFragment(PermissionDialog.TAG);
        if (requestCode == 1) {
            prefs.edit().putBoolean("EverRequestedPermission", true).apply();
            app.setFirstInstall(false);
            if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                app.createAppDirectories();
            }
            if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_CONTACTS) &&
                    PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                app.startReloadContactThread();
            }
        } else if (PermissionHelper.isAllGranted(grantResults)) {
            if (requestCode == 4) {
                if (thumbnailPending) captureThumbnailFromCamera(pickMode);
                else captureAvatarFromCamera();
            } else if (requestCode == 9) {
                app.createAppDirectories();
            } else if (requestCode == 10) {
                app.startReloadContactThread();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Routing runs only after request code 1. Passing null skips the
        // saved-state guard in routeFirstScreen.
        if (requestCode == 1 && !tryAnonymousLogin()) {
            routeFirstScreen(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the return from the settings screen, where no permission result arrives;
        // viewCreated stops a second routing.
        if (permissionPending && !viewCreated) {
            routeFirstScreen(null);
        }
    }

    @Override
    protected void onStop() {
        Logger.info(TAG, "onStop");
        dismissLoadingDialog();
        super.onStop();
    }

}
