/*
 * Hosts the user's own profile screen and runs the flows that change its images: the camera,
 * gallery and crop screens are started for a result, and onActivityResult routes each returned
 * image by request code and by typeUploadImage, the kind of image chosen before launch. File paths
 * for capture and crop are passed between launch and result through SharedPreferences keys rather
 * than the result intent. Cover uploads go through uploadListener and are then posted to OnMedia,
 * while album images go through the media transfer manager and report back via onUploadSuccess or
 * onUploadFailed. The remaining callbacks forward feed events from the profile fragment to link
 * opening, sharing or navigation.
 */
package com.jalrolix.mocha.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.chat.AppSession;
import app.chat.AppSettings;
import app.chat.MediaTransferManager;
import app.chat.SessionManager;
import app.home.model.film.Film;
import app.listener.FeedCallback;
import app.listener.PageListener;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.fragment.setting.EditProfileFragmentV2;
import com.jalrolix.mocha.fragment.setting.MyProfileFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.network.file.UploadListener;
import com.jalrolix.mocha.network.file.UploadRequest;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.v5.ListImageProfileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements the fragment, Facebook, page, feed and profile-upload listener interfaces so those
 * components call back into this activity directly.
 */
public class ProfileActivity extends BaseSlidingFragmentActivity implements MyProfileFragment.MyProfileFragmentListener,
        FacebookShareHelper.UserInfoListener, PageListener, FeedCallback, MediaTransferManager.ProfileUploadListener {
    private static final String TAG = ProfileActivity.class.getSimpleName();
    private MyProfileFragment profileFragment;
    private EditProfileFragmentV2 editProfileFragment;
    private SharedPreferences sharedPreferences;
    private ApplicationController application;
    private SessionManager mediaController;
    private AppSession onMediaManager;
    /**
     * Set just before each camera, gallery or tab launch and read when the result comes back, so
     * it must survive recreation; it is saved and restored with the instance state, and its
     * default of 0 sends an unset value down the avatar path.
     */
    private int typeUploadImage = 0;
    /**
     * Holds the tab type while the camera permission request is pending, so
     * onRequestPermissionsResult can pass it to takePhoto once access is granted.
     */
    private int typeTakePhoto;
    /**
     * Used only for the cover upload started from the crop result; start and progress events are
     * ignored, so the loading dialog is the only feedback while it runs.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onStart(UploadRequest request) {

        }

        @Override
        public void onProgress(UploadRequest request, long uploaded, long fileSize, int progress, long speed) {

        }

        @Override
        public void onError(UploadRequest request, int code, String message) {
            // The loading dialog opened when the cover upload began is closed here, after a
            // generic error is shown.
            Logger.error(TAG, "onUploadFailed cover code: " + code + " msg: " + message);
            showErrorRes(R.string.e601_error_but_undefined);
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(UploadRequest request, String response) {
            Logger.info(TAG, "response upload cover: " + response);
            // Dismissed before parsing so the dialog closes even when the response is not valid
            // JSON.
            dismissLoadingDialog();
            try {
                JSONObject result = new JSONObject(response);
                // A response without errorCode counts as -1, so only an explicit 200 updates the
                // profile; every other code ends here, with only the log line above.
                int errorCode = result.has("errorCode") ? result.getInt("errorCode") : -1;
                if (errorCode == 200) {
                    // The stored current profile is reused when present; otherwise a new one is
                    // created, and type is set to 1 again below so a reused entry is also forced
                    // to 1.
                    ImageProfile itemCover = application.getCallBusiness().getCurrentProfile();
                    // Stays empty when the response has no "desc", in which case
                    // uploadCoverToOnMedia still runs with a one-element list holding "".
                    String descuta = "";
                    if (itemCover == null) {
                        itemCover = new ImageProfile();
                        itemCover.setType(1);
                    }
                    if (result.has("link")) {
                        itemCover.setImageUrl(result.getString("link"));
                    }
                    if (result.has("desc")) {
                        descuta = result.getString("desc");
                        itemCover.setAltText(descuta);
                    }
                    itemCover.setUploaded(true);
                    itemCover.setType(1);
                    // The request tag serves both as the stored local path and as the value sent
                    // to cover-change listeners.
                    itemCover.setImagePathLocal(request.getTag());
                    itemCover.setTime(new Date().getTime());
                    ListenerHub.getInstance().notifyCoverChanged(request.getTag());

                    // cap nhat cover tren setting profile
                    application.getCallBusiness().saveCurrentProfile(itemCover);
                    // Runs only after the profile has been saved locally; a failure here is only
                    // logged and does not undo the local save.
                    uploadCoverToOnMedia(descuta);
                }
            } catch (Exception e) {
                // Parsing or save errors are only logged; the dialog has already been dismissed
                // above.
                Logger.printStackTrace(TAG, e);
            }
        }
    };

    /**
     * Builds a unique output name from the current milliseconds under ROOT_PATH/.cpthumbs, as
     * avatar<millis>.jpg, and stores that path under "avatar_crop" before launching, because the
     * crop screen is told not to return data and the 1018 result reads the path back from
     * preferences.
     */
    private void startCropActivity(String path) {
        try {
            String input = String.valueOf(System.currentTimeMillis());
            File imageFile = new File(AppConstants.StoragePaths.ROOT_PATH + "/.cpthumbs", "/avatar" + input + ".jpg");
            sharedPreferences.edit().putString("avatar_crop", imageFile.toString()).apply();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image-path", path);
            intent.putExtra("image-output-path", imageFile.getPath());
            intent.putExtra("return-data", false);
            // Only avatars (type 0) get the oval mask; covers are cropped without it.
            if (typeUploadImage == 0) {
                intent.putExtra("MASK_OVAL", true);
            }
            startActivityForResult(intent, 1018);
        } catch (Exception e) {
            // Any failure while preparing the crop is logged and shown as a file-not-found dialog.
            Logger.logError(TAG, "Exception", e);
            showInfoDialogRes(R.string.file_not_found_exception, null);
        }
    }

    /**
     * Wraps the single description in a list for the album upload call under "profile_cover"; both
     * the response and any error are only logged, so the user never sees the outcome of this step.
     */
    private void uploadCoverToOnMedia(String desc) {
        ArrayList<String> list = new ArrayList<>();
        list.add(desc);
        WSOnMedia rest = new WSOnMedia(application);
        rest.uploadAlbumToOnMedia(list, "profile_cover", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "onErrorResponse: " + error.toString());
            }
        });
    }


    // take photo from camera
    public void takePhoto(int type) {
        // Thumbnails are cleared before each capture, and the output path is saved under
        // "avatar_capture" because the camera writes straight to that file and the 1014 result
        // reads the path from preferences. The two flags set before launch are reset when the
        // result arrives.
        try {
            // typeUpload: 0 avatar; 1 cover; 2 album; 3, 4 edit profile images
            typeUploadImage = type;
            //delete all thumbnails create by camera
            mediaController.deleteThumbnails();
            //take a photo
            String input = String.valueOf(System.currentTimeMillis());
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(AppConstants.StoragePaths.ROOT_PATH + "/.cpthumbs", "tmp" + input + ".jpg");
            // The file is exposed through a FileProvider content URI, which the camera app needs
            // in order to write into app storage.
            cameraIntent.putExtra("output", FileProviderHelper.getUriForFile(application, file));
            cameraIntent.putExtra("return-data", true);
            sharedPreferences.edit().putString("avatar_capture", file.toString()).apply();
            setActivityForResultFlag(true);
            setAppVisible(true);
            startActivityForResult(cameraIntent, 1014);
        } catch (ActivityNotFoundException anf) {
            Logger.logError(TAG, "Exception", anf);
            showErrorRes(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.logError(TAG, "Exception", e);
            showErrorRes(R.string.prepare_photo_fail);
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts Home in a fresh task, and the back stack is popped
     * before finishing so no profile fragments linger.
     */
    @Override
    public void openHomeActivity() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityOptional(intent, false);
        popAllBackStack();
        finish();
    }

    @Override
    public void onEditStatus() {
        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
        intent.putExtra("fragment", 6);
        startActivityOptional(intent, true);
    }

    /**
     * Expanding and collapsing a feed both open the link of its content.
     */
    @Override
    public void onFeedExpanded(FeedModelOnMedia feedModelOnMedia) {
        ListUtils.openLink(application, this, feedModelOnMedia.getFeedContent().getLink());
    }

    @Override
    public void onEditProfile() {
        EditProfileFragmentV2.start(this, false);
    }

    /**
     * UI work is posted to the main thread. Partial success still counts as success: if 3 images
     * were chosen and 2 uploaded, countSuccess is 2, so the profile is redrawn and the success
     * message shows 2; only 0 shows the failure message.
     */
    @Override
    public void onUploadFailed(int number, String message, final int countSuccess) {
        Logger.info(TAG, "onUploadFailed: " + number + " mess: " + message);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (countSuccess >= 1) {
                    //refresh ui
                    profileFragment.drawProfile();
                    String msg = String.format(getString(R.string
                            .upload_image_profile_success), countSuccess);
                    showMessageOnUi(msg, 1);
                } else {
                    showErrorRes(R.string.upload_image_profile_fail);
                }
            }
        });
    }

    @Override
    public void onFeedCollapsed(FeedModelOnMedia feedModelOnMedia) {
        ListUtils.openLink(application, this, feedModelOnMedia.getFeedContent().getLink());
    }

    /**
     * Sets the Facebook id on the current account, notifies listeners of the name, mail and
     * gender, then downloads the Facebook avatar; an exception at any of these steps shows the
     * Facebook error dialog instead.
     */
    @Override
    public void onUserInfo(String userId, String fullName, String gmail, int gender) {
        try {
            application.getAccountBusinessSafe().getCurrentAccount()
                    .setFacebookId(userId);
            ListenerHub.getInstance().notifyFacebookChanged(fullName, gmail, gender);
            application.getCacheManager().downloadFacebookAvatar(application, this, userId);
            Logger.debug(TAG, "requestGetProfile fullName: " + fullName + " userId: " + userId + " birthDay: " + gmail + " gender: " + gender + "=====:");
        } catch (Exception e) {
            Logger.logError(TAG, "Exception", e);
            showInfoDialogRes(R.string.facebook_get_error, "");
        }
    }

    /**
     * The feed is stored as selected before sharing starts from the video tab view.
     */
    @Override
    public void onFeedPinned(FeedModelOnMedia bean) {
        onMediaManager.setSelectedFeed(bean);
        application.getAppComponent().getTabVideoView().onShareFeed(this, bean);
    }

    /**
     * Type 2 opens the browser in multiple-pick mode and all other types in single-pick mode;
     * max_images limits the selection to the free slots the caller passes, and the result returns
     * under 1016.
     */
    @Override
    public void openGallery(int pos, int availableSlotCount) {
        typeUploadImage = pos;
        //delete all thumbnails create by camera
        mediaController.deleteThumbnails();
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        if (typeUploadImage == 2)
            intent.putExtra("param_action", "action.MULTIPLE_PICK");
        else
            intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0); // size 0 -> ko cat anh
        intent.putExtra("max_images", availableSlotCount);
        startActivityForResult(intent, 1016);
    }

    @Override
    public void openAllImages() {
        ListImageProfileActivity.start(this);
    }

    @Override
    public void onFeedIdLoaded(String id) {
        NavigationHelper.navigateById(this, id, false);
    }

    /**
     * The permission request uses code 4, which onRequestPermissionsResult matches; the type is
     * stored first because the request is asynchronous.
     */
    @Override
    public void onTabSelected(int type) {
        this.typeTakePhoto = type;
        if (PermissionHelper.isPermissionDenied(this, "android.permission.CAMERA")) {
            PermissionHelper.requestPermission(this, "android.permission.CAMERA", 4);
        } else {
            takePhoto(type);
        }
    }

    /**
     * Opens the same picker as openGallery but sets no max_images extra, so no slot limit is
     * passed.
     */
    @Override
    public void onTabReselected(int type) {
        typeUploadImage = type;
        //delete all thumbnails create by camera
        mediaController.deleteThumbnails();
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        if (typeUploadImage == 2)
            intent.putExtra("param_action", "action.MULTIPLE_PICK");
        else
            intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0); // size 0 -> ko cat anh
        startActivityForResult(intent, 1016);
    }

    /**
     * All branches that read stored paths need preferences, so they are loaded here if not yet
     * set; the HD setting is read once but only the cover resize uses it.
     */
    @Override
    @TargetApi(11)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(
                    "com.jalrolix.reeng.app", MODE_PRIVATE);
        }

        AppSettings settings = AppSettings.getInstance(getApplicationContext());
        boolean isHD = settings.isHdImageEnabled();

        Logger.debug(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        if (resultCode == RESULT_OK) {
            // Results 21, 31 and 39 open the thread whose id comes in the result data, -1 if
            // absent, and close this screen.
            if (requestCode == 21
                    || requestCode == 31
                    || requestCode == 39) {
                int threadId = data.getIntExtra("thread_id", -1);
                NavigationHelper.openThread(ProfileActivity.this, threadId, 1);
                finish();
            }

            //mocha
            else if (requestCode == 1027) {
                boolean isEdit = data.getBooleanExtra("EDIT_SUCCESS", false);
                boolean isPost = data.getBooleanExtra("POST_SUCCESS", false);
                if (isEdit) {
                    if (profileFragment != null && profileFragment.isVisible()) {
                        profileFragment.notifyFeedsChangedAsync(false);
                    }
                } else if (isPost) {
                    if (profileFragment != null && profileFragment.isVisible()) {
                        profileFragment.notifyFeedsChangedAsync(true);
                    }
                } else {
                    if (profileFragment != null && profileFragment.isVisible()) {
                        profileFragment.notifyFeedsChangedAsync(true);
                    }
                }
            }
            //capture anh
            else if (requestCode == 1014) {
                // If the key was never written, the path is empty and that empty path is passed
                // on.
                File imageFile = new File(sharedPreferences.getString("avatar_capture", ""));
                // Avatar and cover go through cropping, types 3 and 4 go to the edit-profile
                // fragment if it exists, and any other type, such as album, uploads the photo
                // directly without cropping.
                if (typeUploadImage == 0 || typeUploadImage == 1) {
                    //start crop for avatar main or cover
                    startCropActivity(imageFile.getPath());
                } else if (typeUploadImage == 3 || typeUploadImage == 4) {
                    if (editProfileFragment != null) {
                        editProfileFragment.uploadIdCard(imageFile.getPath(), typeUploadImage);
                    }
                } else {
                    ArrayList<String> imagePaths = new ArrayList<>();
                    imagePaths.add(imageFile.getPath());
                    application.getMediaTransferManager().uploadProfileImages(imagePaths, this);
                    showLoadingDialogRes("", R.string.text_uploading);
                }
                // Clears the flags set in takePhoto before the camera was launched.
                setAppVisible(false);
                setActivityForResultFlag(false);
            } else if (requestCode == 1016) {
                // The picker returns its paths under "data"; cropping and ID uploads use only the
                // first path, while other types upload the whole list.
                if (data != null) {
                    Logger.debug(TAG, "onActivityResult ACTION_PICK_PICTURE");
                    ArrayList<String> imagePaths =
                            data.getStringArrayListExtra("data");
                    if (imagePaths != null && imagePaths.size() > 0) {
                        if (typeUploadImage == 0 || typeUploadImage == 1) {
                            // start crop for avatar main or cover
                            startCropActivity(imagePaths.get(0));
                        } else if (typeUploadImage == 3 || typeUploadImage == 4) {
                            if (editProfileFragment != null) {
                                editProfileFragment.uploadIdCard(imagePaths.get(0), typeUploadImage);
                            }
                        } else {
                            showLoadingDialogRes("", R.string.text_uploading);
                            application.getMediaTransferManager().uploadProfileImages(imagePaths, this);
                        }
                    }
                }
                setAppVisible(false);
                setActivityForResultFlag(false);
            } else if (requestCode == 1018) {
                if (data != null) {
                    // The crop result is taken from the path saved in startCropActivity, not from
                    // the intent. Type 0 only enables the continue button on the edit-profile
                    // fragment and uploads nothing here; type 1 resizes into /.Profile using the
                    // HD setting and uploads as cover; type 2 uploads as an album image; other
                    // types do nothing.
                    String imageCropPath = sharedPreferences.getString("avatar_crop", "");
                    if (typeUploadImage == 0) {
                        if (editProfileFragment != null) {
                            Logger.info(TAG, "setAvatarEditProfile");
                            editProfileFragment.setContinueEnabled(true);
                        }
                        Logger.info(TAG, "upload anh IMAGE_AVATAR sau khi crop");
                    } else if (typeUploadImage == 1) { // cover
                        Logger.info(TAG, "upload anh IMAGE_COVER sau khi crop path=" + imageCropPath);
                        String imageNewPath = MessageHelper.resizeAndSaveImage(imageCropPath, "/.Profile", "", isHD);
                        application.getMediaTransferManager().uploadCover(imageNewPath, uploadListener);
                        showLoadingDialogRes("", R.string.text_uploading);
                    } else if (typeUploadImage == 2) { // album
                        Logger.info(TAG, "upload anh IMAGE_NORMAL sau khi crop");
                        ArrayList<String> imagePaths = new ArrayList<>();
                        imagePaths.add(imageCropPath);
                        application.getMediaTransferManager().uploadProfileImages(imagePaths, this);
                        showLoadingDialogRes("", R.string.text_uploading);
                    }
                }
            } else if (requestCode == 1028) {
                if (profileFragment != null && profileFragment.isVisible()) {
                    profileFragment.notifyFeedsChangedAsync(false);
                }
            }

        } else {
            setActivityForResultFlag(false);
            setAppVisible(false);
        }
        // The superclass receives every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null beans or beans without content are ignored; content that converts to a Film opens the
     * media action, otherwise its link is opened.
     */
    @Override
    public void onFeedRemoved(FeedModelOnMedia bean) {
        if (bean != null && bean.getFeedContent() != null) {
            Film movie = FeedContent.convert2Movie(bean.getFeedContent());
            if (movie != null) {
                showMediaAction(movie);
            } else {
                ListUtils.openLink(application, this, bean.getFeedContent().getLink());
            }
        }
    }

    /**
     * Opens the feed's URL with fixed type and origin extras and allows copying only when the
     * friend-business manager permits it; closing that screen returns 1028 and refreshes the
     * feeds.
     */
    @Override
    public void onFeedUpdated(FeedModelOnMedia bean) {
        onMediaManager.setSelectedFeed(bean);
        Intent i = new Intent(application, OnMediaActivityNew.class);
        i.putExtra("type_fragment", 9);
        i.putExtra("data", bean.getFeedContent().getUrl());
        i.putExtra("feed_type", 1);
        i.putExtra("feed_from", 1);
        i.putExtra("show_menu_copy", onMediaManager.canCopyFeed(bean));
        startActivityForResult(i, 1028);
    }

    /**
     * Preferences and both managers are set before the fragment is attached, since the fragment's
     * callbacks into this activity use them. The Facebook helper receives this activity as its
     * listener and is not kept in a field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "oncreate ProfileActivity");
        setTransparentStatusBar();
        setContentView(R.layout.activity_my_profile);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(
                    "com.jalrolix.reeng.app", MODE_PRIVATE);
        }
        application = (ApplicationController) getApplicationContext();
        mediaController = application.getAccountBusinessSafe();
        onMediaManager = application.getFriendBusiness();
        new FacebookShareHelper(this);
        profileFragment = MyProfileFragment.newInstance();
        replaceFragment(profileFragment, R.id.fragment_container, false, true);
        onStringSignal(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onpause");
    }

    /**
     * Only code 4 with all permissions granted triggers the capture, using the type saved in
     * onTabSelected; a denial is simply passed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4 && PermissionHelper.isAllGranted(grantResults)) {
            takePhoto(typeTakePhoto);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both types default to 0 when the bundle lacks them, since getInt returns 0 for missing keys.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            typeUploadImage = savedInstanceState.getInt("typeUploadImage");
            typeTakePhoto = savedInstanceState.getInt("typeTakePhoto");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onresume");
    }

    /**
     * Saves both types so a result arriving after recreation is routed the same way as before.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("typeUploadImage", typeUploadImage);
        outState.putInt("typeTakePhoto", typeTakePhoto);
        super.onSaveInstanceState(outState);
    }

    /**
     * Both message branches show the same text with the count; the profile is redrawn only for a
     * positive count, and the loading dialog is dismissed in every case.
     */
    @Override
    public void onUploadSuccess(final int countSuccess) {
        Logger.debug(TAG, "Upload profile image successfully");
        if (countSuccess > 1) {
            String msg = String.format(getString(R.string.upload_image_profile_success), countSuccess);
            showMessageOnUi(msg, 1);
        } else if (countSuccess == 1) {
            String msg = String.format(getString(R.string.upload_image_profile_success), countSuccess);
            showMessageOnUi(msg, 1);
        }

        if (countSuccess > 0) {
            //refresh ui
            profileFragment.drawProfile();
        }
        dismissLoadingDialog();

    }

    /**
     * The feed is stored as selected before its detail screen is opened.
     */
    @Override
    public void onFeedLoaded(FeedModelOnMedia bean) {
        onMediaManager.setSelectedFeed(bean);
        NavigationHelper.openFeedDetail(this, bean, true);
    }
}
