/*
 * Collects a phone entry and, depending on the "type" argument, either submits it directly or
 * first requests an OTP and opens an OtpAddPhoneDialog to confirm it. It also lets the user
 * photograph or pick images for two sides, numbered 3 and 4. Each image is uploaded through the
 * media transfer manager and then loaded into its preview. The side chosen by a tap travels from
 * photoSide into pendingCameraSide or pendingPhotoType, across a permission request and an
 * activity result, so these fields carry state between separate callbacks. The sid returned by the
 * OTP request is kept here and handed to the dialog.
 */
package com.jalrolix.mocha.module.selfcare.fragment.addphone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.game.iq.http.HttpCallback;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.fragment.setting.EditProfileFragmentV2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.loyalty.LoyaltyApi;
import com.jalrolix.mocha.ui.dialog.BottomMenuDialog;
import com.jalrolix.mocha.ui.dialog.ItemClickCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ConfirmAddPhoneFragment extends BaseSelfCareFragment {
    private AppCompatImageView backIcon;
    private AppCompatTextView titleText;
    private AppCompatEditText nameInput;
    private AppCompatButton continueButton;
    private RelativeLayout fontSideLayout;
    private RelativeLayout backSideLayout;
    private AppCompatImageView showFontImage;
    private AppCompatImageView showBackImage;
    private LinearLayout photoLayout;
    /**
     * Read from the "type" argument. A value of 1 routes the continue button through OTP; any
     * other value, including the default 0, submits directly.
     */
    private int type;
    /**
     * Session id from the last successful createOtp response. It is given to the dialog when the
     * dialog is created and pushed into it again on each resend.
     */
    private String sid = "";
    /**
     * Side chosen by the last tap: 3 for the font side layout and 4 for the back side layout. It
     * is read only when a picker option is chosen, not when the menu is built.
     */
    private int photoSide = 0;
    private OtpAddPhoneDialog otpDialog;
    /**
     * Keeps the side across the runtime camera permission request, so onRequestPermissionsResult
     * can open the camera for the same side.
     */
    private int pendingCameraSide;
    /**
     * Side for the camera or browser activity in flight. onActivityResult uploads only when it is
     * 3 or 4.
     */
    private int pendingPhotoType = 0;

    private void bindViews(View view) {
        backIcon = view.findViewById(R.id.iv_back);
        photoLayout = view.findViewById(R.id.layout_photo_id);
        titleText = view.findViewById(R.id.tv_title_id);
        nameInput = view.findViewById(R.id.edt_name);
        continueButton = view.findViewById(R.id.btn_continue);
        fontSideLayout = view.findViewById(R.id.layout_font_side);
        backSideLayout = view.findViewById(R.id.layout_back_side);
        showBackImage = view.findViewById(R.id.iv_show_back);
        showFontImage = view.findViewById(R.id.iv_show_font);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the preview takes no space until an upload succeeds.
     */
    private void setBackImageVisible(boolean show) {
        if (show) {
            showBackImage.setVisibility(View.VISIBLE);
        } else {
            showBackImage.setVisibility(View.GONE);
        }
    }

    private void setFontImageVisible(boolean show) {
        if (show) {
            showFontImage.setVisibility(View.VISIBLE);
        } else {
            showFontImage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads only when arguments exist; without them type stays 0, which sends the continue button
     * to a direct submit. Whenever arguments are present, the photo layout and title are hidden
     * whatever the type.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", 0);
            photoLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }
    }

    public static ConfirmAddPhoneFragment newInstance(Bundle bundle) {
        ConfirmAddPhoneFragment fragment = new ConfirmAddPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An otpStep of 0 is the first request and opens the dialog on success. Any other step (the
     * dialog's resend uses 1) only pushes the new sid into the existing dialog. The loading dialog
     * shown here is dismissed in onCompleted.
     */
    private void requestOtp(String phone, int otpStep) {
        activity.showLoadingDialogRes("", R.string.loading);

        new LoyaltyApi(applicationController).createOtp(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                activity.showMessageOnUi(activity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                Logger.info(logTag, " data");
                JSONObject json = new JSONObject(data);
                // Success is judged by "errorCode" 200 in the body, unlike submitPhone, which
                // reads "code". optInt gives 0 when the key is missing, and that falls through to
                // the error toast.
                int errorCode = json.optInt("errorCode");
                if (errorCode == 200) {
                    // sid is stored before branching, so both a new dialog and a resend use the
                    // latest value.
                    sid = json.optString("sid");
                    if (otpStep == 0) showOtpDialog(phone);
                    else {
                        if (otpDialog != null) {
                            otpDialog.setSid(sid);
                        }
                    }
                } else {
                    activity.showMessageOnUi(activity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                }
            }
        }, otpStep);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hideKeyboardDelayed();
                activity.onBackPressed();
            }
        });

        // The side is recorded before the picker opens, so the option chosen in the menu knows
        // which image slot to fill.
        fontSideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoSide = 3;
                showImagePicker();
            }
        });

        backSideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoSide = 4;
                showImagePicker();
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The selected state mirrors whether the trimmed text is non-empty; for example,
                // input of only spaces trims to "" and deselects the button. The click handler
                // below does not read this state.
                String text = editable.toString().trim();
                if (text.length() > 0) {
                    continueButton.setSelected(true);
                } else {
                    continueButton.setSelected(false);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hideKeyboardDelayed();
                // Type 1 goes through OTP first, and every other type calls
                // referProductBccsCustomer at once. Both paths send the trimmed input.
                if (type == 1) {
                    requestOtp(nameInput.getText().toString().trim(), 0);
                } else {
                    submitPhone(nameInput.getText().toString().trim());
                }
            }
        });
    }

    /**
     * When the body's "code" is 200, clears the input and shows the success string through
     * showErrorMessage. Any other code, including a missing one, shows the generic server-error
     * toast.
     */
    private void submitPhone(String phone) {
        activity.showLoadingDialogRes("", R.string.loading);

        new LoyaltyApi(applicationController).referProductBccsCustomer(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                activity.showMessageOnUi(activity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject json = new JSONObject(data);
                int errorCode = json.optInt("code");
                if (errorCode == 200) {
                    nameInput.setText("");
                    activity.showErrorMessage(activity.getString(R.string.sc_add_phone_success));
                } else {
                    activity.showMessageOnUi(activity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                }
            }
        }, phone);
    }

    /**
     * Builds a two-entry bottom menu. The ids 113 (camera) and 112 (gallery) given to the
     * MenuItems come back as resultCode in the listener, so they must stay in step with the switch
     * below.
     */
    private void showImagePicker() {
        ArrayList<MenuItem> items = new ArrayList<>();
        MenuItem item = new MenuItem(activity.getString(R.string.camera), R.drawable.ic_camera_profile_v5, null
                , 113);
        MenuItem item1 = new MenuItem(activity.getString(R.string.select_from_gallery), R.drawable.ic_library_image_v5, null
                , 112);
        items.add(item);
        items.add(item1);

        BottomMenuDialog dialog = new BottomMenuDialog(activity, true);
        dialog.setItems(items);
        dialog.setListener(new ItemClickCallback() {
            @Override
            public void onResult(int resultCode, Object data) {
                // Any other resultCode is ignored. photoSide is read at this moment, so it
                // reflects the layout that opened the menu.
                switch (resultCode) {
                    case 112:
                        openImageBrowser(photoSide);
                        break;
                    case 113:
                        checkCameraPermission(photoSide);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * If the camera permission is denied, requests it with request code 4 and stops there;
     * onRequestPermissionsResult later resumes with the stored side. Otherwise the camera opens
     * straight away.
     */
    public void checkCameraPermission(int origin) {
        pendingCameraSide = origin;
        if (PermissionHelper.isPermissionDenied(activity, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermission(activity, Manifest.permission.CAMERA, 4);
        } else {
            openCamera(origin);
        }
    }

    /**
     * Sends the camera a content URI for a timestamped file under the base directory's ".cpthumbs"
     * folder, obtained through FileProviderHelper. If no camera activity can be resolved, or
     * preparing the file throws, an error is shown and nothing is launched.
     */
    private void openCamera(int type) {
        try {
            pendingPhotoType = type;
            applicationController.getAccountBusinessSafe().prepareForImagePick();
            String timeStamp = System.currentTimeMillis() + "";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File cameraFile = new File(AppConstants.StoragePaths.baseDir + "/.cpthumbs", "tmp" + timeStamp + ".jpg");
            Uri f = FileProviderHelper.getUri(applicationController, cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, f);
            intent.putExtra("return-data", true);

            // The file path is stored in preferences under "avatar_capture" rather than in a
            // field. The camera branch of onActivityResult reads it back from that key instead of
            // reading the returned intent.
            applicationController.getSharedPreferences2().edit().putString("avatar_capture", cameraFile.toString()).apply();

            activity.setActivityForResultFlag(true);
            // Request code 1014 is matched by the camera branch in onActivityResult.
            startActivityForResult(intent, 1014);
        } catch (ActivityNotFoundException e) {
            Logger.error(logTag, "Exception", e);
            activity.showErrorRes(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.error(logTag, "Exception", e);
            activity.showErrorRes(R.string.prepare_photo_fail);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(logTag, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // Any result other than OK, such as a cancel, only clears the for-result flag, and no
        // upload happens.
        if (resultCode == Activity.RESULT_OK) {
            String mCurrentPhotoPath;
            ArrayList<String> select;
            switch (requestCode) {
                // The image browser returns the selected paths as a string list extra named
                // "data"; only the first path is used.
                case 1016: // thu vien anh
                    if (data != null) {
                        Logger.info(logTag, "onActivityResult ACTION_PICK_PICTURE");
                        select = data.getStringArrayListExtra("data");
                        if (select != null && select.size() > 0) {
                            if (pendingPhotoType == 0) {
                                mCurrentPhotoPath = select.get(0);
                            } else if (pendingPhotoType == 3 || pendingPhotoType == 4) {
                                uploadAvatar(select.get(0), pendingPhotoType);
                            }
                        }
                    }
                    activity.setAppVisible(false);
                    activity.setActivityForResultFlag(false);
                    break;
                case 1014: // camera
                    // The image path comes from the preference saved in openCamera, not from the
                    // data intent.
                    SharedPreferences pref = applicationController.getSharedPreferences2();
                    String capturePath = pref.getString("avatar_capture", "");
                    File file = new File(capturePath);
                    if (pendingPhotoType != 0 && (pendingPhotoType == 3 || pendingPhotoType == 4)) {
                        uploadAvatar(file.getPath(), pendingPhotoType);
                    }
                    activity.setAppVisible(false);
                    activity.setActivityForResultFlag(false);
                    break;
            }
        } else {
            activity.setActivityForResultFlag(false);
        }
        // super is called for every result, so the base class also sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An action of 2 asks the browser for multi-pick and every other value for a single pick; this
     * fragment passes 3 or 4, so it gets single picks. The result comes back under request code
     * 1016.
     */
    public void openImageBrowser(int action) {
        pendingPhotoType = action;
        applicationController.getAccountBusinessSafe().prepareForImagePick();
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        if (pendingPhotoType == 2) {
            intent.putExtra("param_action", "action.MULTIPLE_PICK");
        } else {
            intent.putExtra("param_action", "action.SIMPLE_PICK");
        }
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        startActivityForResult(intent, 1016);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        readArguments();
        bindListeners();
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_confirm_add_phone;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the camera only when the request code is 4 and every requested permission was
        // granted.
        if (requestCode == 4 && PermissionHelper.isAllGranted(grantResults)) {
            openCamera(pendingCameraSide);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns early with a no-connectivity error when offline. Type 3 uploads with the flag true
     * and updates the font side preview and the account's front URL; any other type uploads with
     * false and updates the back side.
     */
    public void uploadAvatar(String path, int type) {
        if (!NetworkUtils.isNetworkAvailable(applicationController)) {
            activity.showErrorRes(R.string.no_connectivity);
            return;
        }

        if(type == 3) {
            applicationController.getMediaTransferManager().uploadIdentityImage(
                    path,
                    true,
                    new EditProfileFragmentV2.ImageUploadCallback() {
                        @Override
                        public void onUploadSuccess(String link) {
                            long time = System.currentTimeMillis();
                            // Appending "?t=" and the current milliseconds makes each link
                            // distinct; for example, "a.jpg" becomes "a.jpg?t=123". The URL stored
                            // on the account keeps this suffix.
                            String newLink = link + "?t=" + time;
                            Logger.debug(logTag, "newlink: " + newLink);
                            setFontImageVisible(true);
                            // The full address is the file domain followed by the returned link,
                            // and the preview is made visible before Glide loads into it.
                            Glide.with(applicationController)
                                    .load(DomainManager.getInstance(applicationController).getFileDomain() + newLink)
                                    .into(showFontImage);
                            applicationController.getAccountBusinessSafe().setIdCardFrontUrl(newLink);
                        }

                        @Override
                        public void onUploadError(int errorCode, String message) {
                            activity.showErrorMessage(message);
                        }
                    }
            );
        } else {
            applicationController.getMediaTransferManager().uploadIdentityImage(
                    path,
                    false,
                    new EditProfileFragmentV2.ImageUploadCallback() {
                        @Override
                        public void onUploadSuccess(String link) {
                            // Same timestamp suffix as the font side, so the stored back URL also
                            // keeps "?t=".
                            long time = System.currentTimeMillis();
                            String newLink = link + "?t=" + time;
                            Logger.debug(logTag, "newlink: " + newLink);
                            setBackImageVisible(true);
                            Glide.with(applicationController)
                                    .load(DomainManager.getInstance(applicationController).getFileDomain() + newLink)
                                    .into(showBackImage);
                            applicationController.getAccountBusinessSafe().setIdCardBackUrl(newLink);
                        }

                        @Override
                        public void onUploadError(int errorCode, String message) {
                            activity.showErrorMessage(message);
                        }
                    }
            );
        }
    }

    /**
     * Creates a fresh dialog on each first-step OTP request and keeps it in otpDialog, so later
     * resends can update its sid. The confirm listener requests another OTP with step 1 for the
     * current input.
     */
    private void showOtpDialog(String phone) {
        otpDialog = new OtpAddPhoneDialog();
        otpDialog.setSid(sid);
        otpDialog.setPhone(phone);
        otpDialog.setActivity(activity);
        otpDialog.setConfirmListener(new OtpAddPhoneDialog.OtpConfirmListener() {
            @Override
            public void onConfirmed() {
                requestOtp(nameInput.getText().toString().trim(), 1);
            }
        });
        // Because it is not cancelable, the back key and outside taps do nothing; only the
        // dialog's back icon or a code of 200 closes it.
        otpDialog.setCancelable(false);
        otpDialog.show(getChildFragmentManager(), "");
    }
}
