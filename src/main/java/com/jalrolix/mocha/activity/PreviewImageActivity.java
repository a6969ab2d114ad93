/*
 * Shows one image or the image list of a thread full screen. The screen depends on the thread id
 * and the image path and link extras, which come from saved state or the launch intent. It also
 * starts the crop screen for an avatar or a thread background and applies what comes back. Crop
 * results are handled only after the application data is ready, waiting on a background thread if
 * needed. A private flag marks the window secure so its content cannot be captured.
 */
package com.jalrolix.mocha.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import app.chat.ChatManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.message.PreviewImageFragment;
import com.jalrolix.mocha.fragment.message.SharedImageFragment;
import com.jalrolix.mocha.fragment.message.SinglePreviewImageFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.image.ImageManager;

import java.io.File;
import java.util.ArrayList;

public class PreviewImageActivity extends BaseSlidingFragmentActivity {
    public static final String TAG = PreviewImageActivity.class.getSimpleName();
    private String currentImage, linkImage, title, linkImageUrl;
    /**
     * -2 marks an image loaded from a URL; -1 is used when the intent has no id.
     */
    private int threadMessageId;
    private boolean isPrivate;
    private ApplicationController mApplication;
    private ChatManager messageManager;

    private void showThreadImage(int idRow) {
        replaceFragment(SharedImageFragment.newInstance(idRow), R.id.fragment_container, false, false);
    }

    /**
     * Applies a returned result by request code: 26 opens a thread with the returned message, 1031
     * saves a cropped thread background, and 1032 stores a new avatar path. Any result other than
     * RESULT_OK is ignored, and other codes do nothing.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // If the result code is cancel
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 26:
                ChatMessage2 reengMessage = (ChatMessage2) data.getSerializableExtra("reeng_message");
                ThreadModel mThreadMessage;
                // A returned thread object is used directly; otherwise the thread is found or
                // created from the returned contact number.
                if (data.hasExtra("thread_message")) {
                    mThreadMessage = (ThreadModel) data
                            .getSerializableExtra("thread_message");
                } else {
                    String calleeNumber = data.getStringExtra("contact_number");
                    mThreadMessage = messageManager.findOrCreateThread(calleeNumber);
                }
                if (mThreadMessage != null) {
                    ArrayList<ChatMessage2> listChange = new ArrayList<>();
                    listChange.add(reengMessage);
                    // The single message is wrapped in a list because openThreadWithMessages takes
                    // a list of messages.
                    NavigationHelper.openThreadWithMessages(this, mThreadMessage, listChange);
                }
                break;
            case 1031:
                if (data != null) {
                    String savePath = data.getStringExtra("image-output-path");
                    if (savePath != null) {
                        // The result comes from startCropPhoto, and the thread is looked up by the
                        // id this activity was opened with.
                        ThreadModel mThreadChat = messageManager.findThreadById2(threadMessageId);
                        mThreadChat.setBackground(savePath);
                        messageManager.saveThreadAsync2(mThreadChat);
                        mThreadChat.setIsFavorite(true);
                        showErrorRes(R.string.change_setting_success);
                    }
                }
                break;
            case 1032:
                if (data != null) {
                    String savePath = data.getStringExtra("image-output-path");
                    // The result comes from startCropAvatar; the new avatar path is stored on the
                    // account.
                    mApplication.getAccountBusinessSafe().updateAvatarPath(savePath);
                    showErrorRes(R.string.change_setting_success);
                }
                break;
        }
    }

    /**
     * Opens the crop screen with an oval mask for an avatar. The output name comes from the
     * current time in milliseconds, so a time of 123 gives "avatar123.jpg" under the .cpthumbs
     * folder. The cropped file is written to that path and not returned as data. The result comes
     * back as request 1032.
     */
    public void startCropAvatar(String path) {
        String randomName = String.valueOf(System.currentTimeMillis());
        File saveFolder = new File(AppConstants.StoragePaths.ROOT_PATH + "/.cpthumbs", "/avatar" + randomName + ".jpg");
        File mSource = new File(path);
        Intent intent;
        try {
            intent = new Intent(PreviewImageActivity.this, CropImageActivity.class);
            intent.putExtra("image-path", mSource.getAbsolutePath());
            intent.putExtra("image-output-path", saveFolder.getPath());
            intent.putExtra("MASK_OVAL", true);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 1032);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showInfoDialogRes(R.string.file_not_found_exception, null);
        }
    }

    /**
     * Opens the full screen crop for a thread background. The output path comes from ImageManager
     * for the thread id, and the result comes back as request 1031.
     */
    public void startCropPhoto(String path, int threadID) {
        ImageManager.getInstance(this);
        String filePath = ImageManager.getBackgroundPath(String.valueOf(threadID));
        File saveFolder = new File(filePath);
        File mSource = new File(path);
        Intent intent;
        try {
            intent = new Intent(PreviewImageActivity.this, CropImageActivity.class);
            intent.putExtra("image-path", mSource.getAbsolutePath());
            intent.putExtra("image-output-path", saveFolder.getPath());
            intent.putExtra("PHOTO_FULL_SCREEN", true);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 1031);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showInfoDialogRes(R.string.file_not_found_exception, null);
        }
    }

    /**
     * addToBackStack lets the caller decide whether Back returns to the previous fragment;
     * onCreate passes false for the first image.
     */
    public void showImageWithLink(int idRow, String path, String linkImage, boolean addToBackStack) {
        // ẩnn toolbar default (ko sử dụng)
        getToolbar().setVisibility(View.GONE);
        replaceFragment(PreviewImageFragment.newInstanceWithLink(idRow, path, linkImage),
                R.id.fragment_container, addToBackStack, false);
    }

    public void showImageByPath(int idRow, String filePath, boolean addToBackStack) {
        // ẩnn toolbar default (ko sử dụng)
        getToolbar().setVisibility(View.GONE);
        replaceFragment(PreviewImageFragment.newInstance(idRow, filePath), R.id.fragment_container,
                addToBackStack, false);
    }

    /**
     * Used for id -2, where there is no thread; the title and link are passed to the fragment
     * together with the path.
     */
    public void showImageFromUrl(String filePath, String title, String linkImage) {
        // ẩnn toolbar default (ko sử dụng)
        getToolbar().setVisibility(View.GONE);
        replaceFragment(SinglePreviewImageFragment.newInstance(title, filePath, linkImage),
                R.id.fragment_container, false, false);
    }

    /**
     * Returns the flag read in onCreate, which also decides whether the window is marked secure.
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.info(TAG, "onActivityResult requestCode = " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Results can come back before the application data has loaded. In that case a background
        // thread checks every 200 ms and calls handleActivityResult on that same thread once the
        // data is ready. An interrupt is only logged, and the checks go on.
        if (mApplication.isDataReady()) {
            handleActivityResult(requestCode, resultCode, data);
        } else {
            // wait in the background until the application data is loaded
            new Thread() {
                public void run() {
                    while (!mApplication.isDataReady()) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            Logger.error(TAG, "InterruptedException", e);
                        }
                    }
                    handleActivityResult(requestCode, resultCode, data);
                }
            }.start();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PopupManager.getInstance().dismissMenuPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, " onCreate ... ");
        applyStatusBarTheme(true);
        setContentView(R.layout.activity_preview_image_detail);
        setToolBar(findViewById(R.id.tool_bar));
        mApplication = (ApplicationController) getApplication();
        messageManager = mApplication.getThreadManager();
        // Saved state wins over the intent, and when neither exists the activity finishes before
        // any fragment is placed.
        if (savedInstanceState != null) {
            threadMessageId = savedInstanceState.getInt("thread_message_id");
            currentImage = savedInstanceState.getString("current_image");
            linkImage = savedInstanceState.getString("link_image");
            title = savedInstanceState.getString("title");
            linkImageUrl = savedInstanceState.getString("link_image");
            isPrivate = savedInstanceState.getBoolean("private");
        } else {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            threadMessageId = intent.getIntExtra("thread_message_id", -1);
            currentImage = intent.getStringExtra("current_image");
            linkImage = intent.getStringExtra("link_image");
            title = intent.getStringExtra("title");
            linkImageUrl = intent.getStringExtra("link_image");
            isPrivate = intent.getBooleanExtra("private", false);
        }

        // The first match decides the screen. An id of -2 shows the URL image. An empty path shows
        // the thread's image list. A path with a link uses the link preview, and a path alone uses
        // the plain preview. For example, id 5 with a path and no link goes to showImageByPath.
        if (threadMessageId == -2) {
            showImageFromUrl(currentImage, title, linkImageUrl);
        } else if (TextUtils.isEmpty(currentImage)) {
            showThreadImage(threadMessageId);
        } else if (!TextUtils.isEmpty(linkImage)) {
            showImageWithLink(threadMessageId, currentImage, linkImage, false);
        } else {
            showImageByPath(threadMessageId, currentImage, false);
        }

        if (isPrivate) {
            // FLAG_SECURE blocks screenshots and showing the window on non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        onStringSignal(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "on Destroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onCreate, so a recreated activity chooses the same screen
        // again.
        outState.putInt("thread_message_id", threadMessageId);
        outState.putString("current_image", currentImage);
        outState.putString("link_image", linkImage);
        outState.putString("title", title);
        outState.putBoolean("private", isPrivate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
