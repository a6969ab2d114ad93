/*
 * Runs the screen for a single chat thread. It finds the thread from a new intent's extras, the
 * launch intent, or saved state, then shows a ThreadDetailFragment in the main container. A
 * MessageSettingFragment fills the right drawer and a ThreadInboxFragment the left, each created
 * the first time its drawer is opened. Child fragments call back through the listener interfaces
 * implemented here, and this class starts pickers, the camera, contact choosers and other screens
 * by request code. onActivityResult waits until application data is ready, then
 * handleActivityResult sends each result to the registered FileActionListener, the FilterListener
 * or the detail fragment. The fields currentThread, threadId and threadType are rewritten whenever
 * another thread is chosen, so fragments created later take the latest values.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.chat.BadgeManager;
import app.chat.ChatManager;
import app.chat.ContactManager;
import app.chat.SessionManager;
import app.media.model.message.MessageConstants;
import app.common.core.io.task.FileLoadTask;
import app.listener.DualStringListener;
import app.listener.FileActionListener;
import app.listener.FilterListener;
import app.listener.OnTimeChangedListener;
import app.listener.SyncRequestListener;
import app.util.Logger;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.database.model.GroupNotice;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.fragment.message.MessageSettingFragment;
import com.jalrolix.mocha.fragment.message.ThreadDetailFragment;
import com.jalrolix.mocha.fragment.message.ThreadInboxFragment;
import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.SecurityHelper;
import com.jalrolix.mocha.helper.image.ImageInfo;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.helper.media.MediaListener;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.choosefile.FilePickerDialog;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class ChatActivity extends BaseSlidingFragmentActivity implements ThreadDetailFragment.ThreadActionListener, MessageSettingFragment.MessageSettingCallback, ThreadInboxFragment.ThreadInboxListener, SyncRequestListener, OnTimeChangedListener, DrawerLayout.DrawerListener {

    private static final String TAG = ChatActivity.class.getSimpleName();
    public static ChatMessage2 pendingMessage;
    /**
     * Message list from the launch intent's "array_message" extra. While it is non-null,
     * showMessageDetail opens the thread with this list instead of a plain fragment. It is cleared
     * when data comes from a new intent's bundle or saved state, and openThreadScreen keeps it
     * across a SettingActivity round trip.
     */
    private MessageList arrayMessage;
    /**
     * Message held for the detail fragment. It is set from a "reeng_message" result extra or
     * stored by openThreadScreen before SettingActivity starts, then passed on when result 1042
     * arrives.
     */
    private ChatMessage2 reengMessage;
    /**
     * Private preferences that keep temp camera paths, the crop output path and background choices
     * between starting another screen and handling its result. Because preferences persist, the
     * paths survive even if this activity is recreated meanwhile.
     */
    private SharedPreferences preferences;
    /**
     * Path of the last captured or picked video, set by results 1015 and 1017 and cleared when
     * starting video capture throws.
     */
    private String videoPath;
    ApplicationController app;
    /**
     * Thread on screen. Many handlers dereference it without a null check, so they rely on
     * resolveThread or a result handler having set it first.
     */
    ThreadModel currentThread;
    ChatManager threadBusiness;
    /**
     * Fragment in the main container, null until displayMessageDetailFragment runs. onDataLoaded
     * treats null as "no thread resolved yet", and onBackPressed finishes the activity while it is
     * null.
     */
    private ThreadDetailFragment messageDetailFragment;
    private MessageSettingFragment settingFragment;
    private ThreadInboxFragment inboxFragment;
    private DrawerLayout drawerLayout;
    private FrameLayout leftFrame;
    private FrameLayout rightFrame;
    private ContactManager contactBusiness;
    private SessionManager appSettings;
    /**
     * Thread type from extras or results; 0 takes the one-to-one branch in updateMenuState.
     */
    int threadType;
    /**
     * -1 means no id was given, and resolveThread then looks the thread up by a number instead. A
     * bundle without "id" reads as 0, not -1.
     */
    int threadId;
    private View toolBar;
    private ProgressLoading loadingView;
    private boolean isFriend;
    private boolean showOperatorInvite = false;
    /**
     * Number handed over by another app. resolveThread reduces it to its raw E.164 form before any
     * lookup.
     */
    private String otherAppNumber = null;
    /**
     * Number for which resolveThread finds or creates a thread when threadId is -1.
     */
    private String newUserNumber = null;
    /**
     * Carried through extras and saved state unchanged.
     */
    private boolean backNormal;
    /**
     * Chat input part registered through setFilePickerListener. Most result handlers call it with
     * no null check, so it must be registered before files, contacts, locations, documents or
     * videos come back.
     */
    private FileActionListener chatInput;
    /**
     * Receives the cropped group avatar path when result 1018 arrives.
     */
    private FilterListener attachmentListener;
    /**
     * Told when the camera cannot be started or a permission request is not fully granted.
     */
    private FailureCallback failureCallback;
    /**
     * Download of a cloud file in progress. Starting a new one cancels the old one so only one
     * result reaches the listener, and onDestroy cancels it too.
     */
    private FileLoadTask fileTask;
    /**
     * Passed to every new ThreadDetailFragment. loadThreadData resets it to 0 before reading
     * extras, so a source without "src_screen_id" leaves 0.
     */
    private int sourceScreenId;
    /**
     * set once the drawer fragment has been prepared during the current slide
     */
    private boolean isDrawerAnimating = false;
    /**
     * set when the right drawer is opened from code
     */
    private boolean isRightMenuRequested = false;
    /**
     * whether a drawer is open
     */
    private boolean isDrawerOpen = false;
    /**
     * Main-thread handler, recreated in onStart and made on demand elsewhere. It posts
     * resolveThread, drawer closing and the spam notice.
     */
    private Handler handler;

    /**
     * When true, openThreadScreen skips SettingActivity and shows the thread at once. Extras set
     * it, and results 1041 and 1042 set it so that returning from SettingActivity does not start
     * it again.
     */
    private boolean notShowPin = false;
    /**
     * When true, drawer and fragment methods return early and onBackPressed uses the default
     * behaviour.
     */
    boolean isActivityInvalid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Must come before the event listener is set and before loadThreadData, which read app,
        // threadBusiness, appSettings and contactBusiness.
        initServices();
        app.getThreadManager().setEventListener(this);
        // prevent capture and record
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The layout must be set before findComponents looks up the tool bar, loader, drawer
        // layout and both frames.
        setContentView(R.layout.activity_chat_detail);
        applyStatusBarTheme(true);
        Logger.debug(TAG, "--------------------------[perform] -  set contentView take " + (System.currentTimeMillis() - start) + " ms");
        long start2 = System.currentTimeMillis();
        // Same preferences file that onActivityResult reopens when this field is null.
        preferences = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        // Must precede setupDrawer and loadThreadData, which use drawerLayout, both frames and
        // loadingView.
        findComponents();
        setupDrawer();
        Logger.debug(TAG, "--------------------------[perform] -  findComponent take " + (System.currentTimeMillis() - start2) + " ms");
        long start3 = System.currentTimeMillis();
        // With a null bundle, the launch intent's extras win over savedInstanceState. So a
        // recreated activity whose intent still has extras reads them again rather than the saved
        // state.
        loadThreadData(savedInstanceState, null);
        Logger.debug(TAG, "--------------------------[perform] - getDataAndDisplayFragment take " + (System.currentTimeMillis() - start3) + " ms");
        onStringSignal(TAG);
    }

    private void initServices() {
        app = (ApplicationController) getApplicationContext();
        threadBusiness = app.getThreadManager();
        appSettings = app.getAccountBusinessSafe();
        contactBusiness = app.getContactBusiness();
    }

    /**
     * Takes thread data from the first source that is present: the given bundle (from
     * onNewIntent), then the launch intent's extras, then saved state. Only the launch extras
     * carry arrayMessage; the other sources clear it. Missing keys read as 0, null or false. If
     * application data is not ready, the loader is shown and the fragments in all three containers
     * are removed so no earlier thread stays visible. resolveThread then runs later through
     * onDataLoaded.
     */
    private void loadThreadData(Bundle savedInstanceState, Bundle bundle) {
        Bundle b = getIntent().getExtras();
        Uri uri = getIntent().getData();
        sourceScreenId = 0;
        if (!TextUtils.isEmpty("")) {
            newUserNumber = uri.getQueryParameter("to");
            threadType = 0;
        } else if (bundle != null) {
            // Bundle.getInt defaults to 0, so a bundle with no "id" makes resolveThread look up
            // thread 0 by id rather than by number.
            threadId = bundle.getInt("id");
            threadType = bundle.getInt("THREAD_IS_GROUP");
            newUserNumber = bundle.getString("number_new_user");
            otherAppNumber = bundle.getString("number_from_other_app");
            backNormal = bundle.getBoolean("BUNDLE_BACK_NORMAL");
            notShowPin = bundle.getBoolean("not_show_pin");
            sourceScreenId = bundle.getInt("src_screen_id");
            arrayMessage = null;
        } else if (b != null) {
            threadId = b.getInt("id");
            threadType = b.getInt("THREAD_IS_GROUP");
            newUserNumber = b.getString("number_new_user");
            otherAppNumber = b.getString("number_from_other_app");
            arrayMessage = (MessageList) b.getSerializable("array_message");
            backNormal = b.getBoolean("BUNDLE_BACK_NORMAL");
            notShowPin = b.getBoolean("not_show_pin");
            sourceScreenId = b.getInt("src_screen_id");
        } else if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("id");
            threadType = savedInstanceState.getInt("THREAD_IS_GROUP");
            newUserNumber = savedInstanceState.getString("number_new_user");
            otherAppNumber = savedInstanceState.getString("number_from_other_app");
            backNormal = savedInstanceState.getBoolean("BUNDLE_BACK_NORMAL");
            notShowPin = savedInstanceState.getBoolean("not_show_pin");
            sourceScreenId = savedInstanceState.getInt("src_screen_id");
            arrayMessage = null;
        }

        // application data may not be ready yet, show loading until it is
        if (!app.isDataReady()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setEnabled(true);
            // Main, right and left containers are emptied in turn. The drawers are filled again by
            // onDrawerSlide or the settings methods once a thread is shown.
            removeFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            removeFragment(getSupportFragmentManager().findFragmentById(R.id.activity_slide_menu_right_frame));
            removeFragment(getSupportFragmentManager().findFragmentById(R.id.activity_slide_menu_left_frame));
        } else {
            // Data is ready, so the thread can be found and shown at once.
            resolveThread();
        }

    }

    /**
     * Handles results 31 and 32. It takes the thread id, type and serialized ThreadModel from the
     * result, shows that thread when the main container exists, and closes the right drawer.
     * Missing int extras become -1.
     */
    private void handleNewThreadResult(Intent data) {
        threadId = data.getIntExtra("thread_id", -1);
        threadType = data.getIntExtra("thread_type", -1);
        currentThread = (ThreadModel) data.getSerializableExtra("thread_message");
        Logger.info(TAG, "getResultCreateBroadcast replace fragment " + currentThread);
        if (findViewById(R.id.fragment_container) != null) {
            replaceMessageFragment(currentThread);
        }
        closeRightDrawer();
    }

    /**
     * Handles results 21 and 22. It reads the thread from the manager by the returned id, marks it
     * reset, shows it, closes the right drawer and points any settings fragment at it. The
     * optional message is kept only if it really is a ChatMessage2, so a wrong type leaves
     * reengMessage as it was.
     */
    private void handleReengMessageIntent(Intent data) {
        threadId = data.getIntExtra("thread_id", -1);
        threadType = data.getIntExtra("thread_type", -1);
        Serializable serializableReeng = data.getSerializableExtra("reeng_message");
        if (serializableReeng instanceof ChatMessage2) {
            reengMessage = (ChatMessage2) serializableReeng;
        }
        // The lookup result is dereferenced at once, so the returned thread_id must match a stored
        // thread; the -1 default would not.
        currentThread = threadBusiness.findThreadById(threadId);
        currentThread.setIsReset(true);
        Logger.info(TAG, "replace fragment " + currentThread);
        if (findViewById(R.id.fragment_container) != null) {
            replaceMessageFragment(currentThread);
        }
        closeRightDrawer();
        updateRightMenuFragment(currentThread);
    }

    /**
     * Opens the current thread, with the launch message list when one was supplied.
     */
    private void showMessageDetail() {
        if (arrayMessage != null) {
            showMessageDetailWithList(currentThread, arrayMessage);
        } else {
            replaceMessageFragment(currentThread);
        }
    }

    /**
     * Turns a picked document URI into a send. Cloud URIs are first downloaded by FileLoadTask,
     * whose listener sends the local file or shows an error. A local path is checked for existence
     * and size. On Android 11 (API 30) and later the URI itself goes to chatInput.onUriPicked;
     * older systems send by path through sendFile. A null intent shows the generic error.
     */
    private void handleSharedFile(Intent data) {
        int sdkVerion = Build.VERSION.SDK_INT;
        String pathFile = null;
        if (data != null) {
            if (FileProviderHelper.isCloudFileUri(data.getData())) {
                this.showLoadingDialogRes(null, R.string.downloading);
                // Cancels any earlier download so only the latest pick can send.
                if (fileTask != null) fileTask.cancel(true);
                fileTask = new FileLoadTask(app, this, data.getData(),
                        new DualStringListener() {
                            @Override
                            public void onValuesChanged(String mimeType, String path) {
                                dismissLoadingDialog();
                                sendFile(path, mimeType);
                            }

                            @Override
                            public void onFlagChanged(boolean b) {
                                dismissLoadingDialog();
                                showErrorRes(R.string.e601_error_but_undefined);
                            }
                        });
                fileTask.execute();
            } else {
                pathFile = FileProviderHelper.getPathFromUri(this, data.getData());
                if (!TextUtils.isEmpty(pathFile)) {
                    File f = new File(pathFile);
                    if (f.exists()) {
                        // The limit is decimal, 100 * 1000 * 1000 = 100,000,000 bytes. A
                        // 99,999,999-byte file passes, while a 100 MiB file (104,857,600 bytes)
                        // shows file_exceed_size.
                        if (f.length() < 100 * 1000 * 1000) {
                            // From API 30 the URI is passed instead of the path, and the method
                            // returns before sendFile runs.
                            if (sdkVerion >= Build.VERSION_CODES.R) {
                                chatInput.onUriPicked(data.getData());
                                return;
                            }
                            String mimeType = FileProviderHelper.getMimeType(pathFile);
                            sendFile(pathFile, mimeType);
                        } else {
                            showErrorRes(R.string.file_exceed_size);
                        }
                    } else {
                        // On API 30 and later, a resolved path that does not exist is still tried
                        // through the URI rather than reported as missing.
                        if (sdkVerion >= Build.VERSION_CODES.R) {
                            chatInput.onUriPicked(data.getData());
                            return;
                        }
                        showErrorRes(R.string.e668_file_not_found);
                    }
                } else {
                    // Android 11+
                    if (sdkVerion >= Build.VERSION_CODES.R) {
                        // When no path could be resolved, only media-documents provider URIs take
                        // the URI route. Anything else, and every such case before API 30, shows
                        // file not found.
                        if (data.getData().toString().contains("com.android.providers.media.documents")) {
                            chatInput.onUriPicked(data.getData());
                            return;
                        }
                    }
                    showErrorRes(R.string.e668_file_not_found);
                }
            }
        } else {
            showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Sets both drawer frames to the screen width minus 66 dp, so part of the chat stays visible
     * beside an open drawer. For example, density 3.0 on a 1080-pixel-wide screen gives 1080 - 198
     * = 882 pixels. A non-positive density falls back to a 100-pixel margin. It runs again on
     * configuration changes because rotation changes widthPixels.
     */
    private void updateDrawerWidth() {
        if (isActivityInvalid) return;
        int maxWidth;
        double density = getResources().getDisplayMetrics().density;
        if (density > 0) {
            maxWidth = (int) (density * 66d);
        } else {
            maxWidth = 100;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        (manager.getDefaultDisplay()).getMetrics(metrics);
        int dpWidth = metrics.widthPixels - maxWidth;
        // The layout params are changed in place; no new params object is set on either frame.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) (leftFrame.getLayoutParams());
        DrawerLayout.LayoutParams paramsRight = (DrawerLayout.LayoutParams) (rightFrame.getLayoutParams());
        params.width = dpWidth;
        paramsRight.width = dpWidth;
    }

    /**
     * Sizes the drawers and registers this activity for the open, close and slide callbacks that
     * drive the lazy fragment creation.
     */
    private void setupDrawer() {
        updateDrawerWidth();
        drawerLayout.addDrawerListener(this);
    }

    /**
     * For a one-to-one thread (type 0), looks up the contact by the thread's display name and sets
     * isFriend from it. The operator invite flag changes only when the account is an operator
     * phone and the peer passes PhoneNumberHelper's operator check. In that case it is true for a
     * known non-friend contact and false for an unknown one; otherwise it keeps its previous
     * value. Other thread types clear both flags. The result is then pushed to the detail
     * fragment.
     */
    private void updateMenuState() {
        if (threadType == 0) {
            String shortName = currentThread.getDisplayName();
            Contact contact = contactBusiness.findContactByNumber(shortName);
            if (appSettings.isOperatorPhone()) {
                String operatorFiend = threadBusiness.getContactName2(shortName);
                Logger.warn(TAG, "operatorFiend: " + operatorFiend);
                if (PhoneNumberHelper.isViettelOperator(operatorFiend)) {
                    if (contact == null) {
                        showOperatorInvite = false;
                    } else {
                        showOperatorInvite = !contact.isFriend();
                    }
                }
            }
            if (contact == null) {
                isFriend = false;
            } else {
                isFriend = contact.isFriend();
            }
        } else {
            showOperatorInvite = false;
            isFriend = false;
        }
        updateMessageDetailMenu();
    }

    /**
     * Only rebinds a settings fragment already in the right frame. If the drawer was never opened
     * there is none, and showThreadSettings, showSettingsDrawer or onDrawerSlide create it later
     * from the current threadId.
     */
    private void updateRightMenuFragment(ThreadModel thread) {
        if (isActivityInvalid) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.activity_slide_menu_right_frame);
        if (fragment != null) {
            settingFragment = (MessageSettingFragment) fragment;
            settingFragment.setThread(thread);
        }
    }

    /**
     * Uses the system document picker where AndroidVersionUtils reports support, and result 1022
     * goes to handleSharedFile. Otherwise it shows the in-app FilePickerDialog limited to office,
     * PDF and text names, and sends a chosen file directly by path. If starting the picker throws,
     * the device-not-supported error is shown.
     */
    private void openDocumentPicker() {
        if (AndroidVersionUtils.isDocumentPickerSupported()) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Set before starting the picker; handleActivityResult clears it with
                // setActivityForResultFlag(false) as its first step.
                setActivityForResultFlag(true);
                startActivityForResult(intent, 1022);
            } catch (Exception ex) {
                Logger.error(TAG, "Exception", ex);
                showErrorRes(R.string.e667_device_not_support_function);
            }
        } else {
            FilePickerDialog filePickerDialog = new FilePickerDialog(this);
            filePickerDialog.setOnFilePickedListener(new FilePickerDialog.OnFilePickedListener() {
                @Override
                public void onFileSelected(Dialog dialog, File file) {
                    dialog.hide();
                    // The dialog can return a file that no longer exists, so existence is checked
                    // before the mime type is worked out.
                    if (file.exists()) {
                        String pathFile = file.getAbsolutePath();
                        String type = FileProviderHelper.getMimeType(pathFile);
                        sendFile(pathFile, type);
                    } else {
                        showErrorRes(R.string.e668_file_not_found);
                    }
                }

                @Override
                public void onFileSelectedWithName(Dialog dialog, File file, String filename) {
                }
            });
            // Patterns are separated by "|", one per accepted extension, and take effect only
            // after setFilterEnabled(true).
            filePickerDialog.setFileFilter(".*doc|.*docx|.*xls|.*xlsx|.*ppt|.*pptx|.*pdf|.*txt");
            filePickerDialog.setFilterEnabled(true);
            filePickerDialog.show();
        }
    }

    /**
     * Hands the invite and friend flags worked out in updateMenuState to the detail fragment, if
     * one exists.
     */
    private void updateMessageDetailMenu() {
        if (isActivityInvalid) return;
        if (messageDetailFragment != null) {
            messageDetailFragment.setGsmMode(showOperatorInvite, isFriend);
        }
    }

    /**
     * Picks a unique output file under the app's ".cpthumbs" folder, named from the current time
     * in milliseconds: a value t gives "avatar_group" + t + ".jpg". It saves that path under
     * "avatar_group_crop" so result 1018 can find it, then starts CropImageActivity with an oval
     * mask and no returned bitmap. Any failure shows the file-not-found dialog.
     */
    private void cropGroupAvatar(String path) {
        try {
            String mImageCaptureUri = String.valueOf(System.currentTimeMillis());
            File f = new File(AppConstants.StoragePaths.ROOT_PATH + "/.cpthumbs", "/avatar_group" + mImageCaptureUri + ".jpg");
            String croppedPath = f.toString();
            // Stored before the crop screen starts, because result 1018 reads the output path back
            // from preferences rather than from the returned intent.
            preferences.edit().putString("avatar_group_crop", croppedPath).apply();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image-path", path);
            intent.putExtra("image-output-path", f.getPath());
            intent.putExtra("return-data", false);
            intent.putExtra("MASK_OVAL", true);
            startActivityForResult(intent, 1018);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showInfoDialogRes(R.string.file_not_found_exception, null);
        }
    }

    /**
     * Keeps the left drawer closed and stops it from being swiped open.
     */
    private void lockLeftDrawer() {
        if (isActivityInvalid) return;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
    }

    /**
     * Creates a temp image file and stores its absolute path under a key chosen by request code:
     * 1029 uses the group avatar key, any other code the chat photo key. A FileProvider URI is
     * passed as EXTRA_OUTPUT, so the camera writes the full image there. The result handler reads
     * the path back from preferences, since the returned intent carries no image.
     */
    private void openCamera(int requestID) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = ImageManager.getInstance(this).createTempImageFile(getApplicationContext());
            if (requestID == 1029) {
                preferences.edit().putString("pref_avatar_group_image_path", f.getAbsolutePath()).apply();
            } else {
                preferences.edit().putString("pref_chat_image_path", f.getAbsolutePath()).apply();
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(app, f));
            setActivityForResultFlag(true);
            setAppVisible(true);
            startActivityForResult(cameraIntent, requestID);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.permission_activity_notfound);
            if (failureCallback != null) {
                failureCallback.onFailed();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.prepare_photo_fail);
            if (failureCallback != null) {
                failureCallback.onFailed();
            }
        }
    }

    /**
     * Starts video capture capped at 26,214,400 bytes (25 × 1024 × 1024) and 15 seconds, with
     * EXTRA_VIDEO_QUALITY 1, the high-quality setting; the result arrives as 1015. After the
     * capture screen starts, a message shows the size cap, converted by
     * FileProviderHelper.bytesToMegabytes and truncated to an int.
     */
    private void openVideoCamera(int requestID) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // limit video size to 25mb
            cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 26214400L);
            // limit video duration to 15 seconds
            cameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (short) 15);
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            setActivityForResultFlag(true);
            startActivityForResult(cameraIntent, requestID);
            showMessageOnUi(String.format(getString(R.string.video_size_limit), (int) FileProviderHelper.bytesToMegabytes(26214400L)), 0);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.permission_activity_notfound);
            if (failureCallback != null) {
                failureCallback.onFailed();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            // Cleared so a failed start leaves no earlier video path behind.
            videoPath = null;
            showErrorRes(R.string.prepare_photo_fail);
            if (failureCallback != null) {
                failureCallback.onFailed();
            }
        }
    }

    /**
     * END gravity follows layout direction, so this locks the drawer on the trailing side.
     */
    private void lockRightDrawer() {
        if (isActivityInvalid) return;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
    }

    /**
     * Only extensions that MessageConstants.FileType.isSupported accepts reach chatInput, together
     * with the mime type and extension; all others show the not-supported error.
     */
    private void sendFile(String pathFile, String type) {
        String extension = FileProviderHelper.getExtension(pathFile);
        if (MessageConstants.FileType.isSupported(extension)) {
            chatInput.onFileSaved(pathFile, type, extension);
        } else {
            showErrorRes(R.string.e666_not_support_function);
        }
    }

    /**
     * Both helpers pass request code 1041, so when SettingActivity returns OK the 1041 branch
     * calls showMessageDetail again.
     */
    private void showMessageDetailWithList(ThreadModel thread, MessageList list) {
        openThreadScreen(thread, null, list, 1041);
    }

    private void replaceMessageFragment(ThreadModel thread) {
        openThreadScreen(thread, null, null, 1041);
    }

    /**
     * Shows a thread unless SettingActivity must come first. That happens when the held
     * currentThread, read before it is replaced, has request state 1 and notShowPin is false. The
     * list, message and thread are then stored and SettingActivity starts with actionID. An OK
     * result for 1041 or 1042 sets notShowPin and shows the stored data; any other result finishes
     * this activity. Nothing happens while data is not ready or thread is null.
     */
    private void openThreadScreen(ThreadModel thread, ChatMessage2 message, MessageList list, int actionID) {
        if (isActivityInvalid) {
            return;
        }
        if (app.isDataReady() && thread != null) {
            if (currentThread.getRequestState() == 1 && !notShowPin) {
                arrayMessage = list;
                reengMessage = message;
                currentThread = thread;
                SettingActivity.startForThread(this, thread, actionID);
            } else {
                displayMessageDetailFragment(thread, message, list);
            }
        }
    }

    /**
     * Removes the fragment in the main container and creates a ThreadDetailFragment for the
     * thread, using the message list when one is given and otherwise the single message, which may
     * be null. threadId is taken from the thread; threadType here is a local, and the field is set
     * by callers.
     */
    private void displayMessageDetailFragment(ThreadModel thread, ChatMessage2 message, MessageList list) {
        long start = System.currentTimeMillis();
        threadId = thread.getThreadId();
        int threadType = thread.getThreadType();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment chatFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        removeFragment(chatFragment);
        if (list != null) {
            messageDetailFragment = ThreadDetailFragment.newInstanceForMessageArray(threadId, threadType, list, sourceScreenId);
        } else {
            messageDetailFragment = ThreadDetailFragment.newInstanceForMessage(threadId, threadType, message, sourceScreenId);
        }
        replaceFragment(messageDetailFragment, R.id.fragment_container, false, false);
        // Must follow the replacement so setGsmMode reaches the new fragment rather than the one
        // just removed.
        updateMenuState();
        Logger.debug(TAG, "Perform - displayMessageDetailFragment take " + (System.currentTimeMillis() - start) + " ms");
    }

    private void unlockLeftDrawer() {
        if (isActivityInvalid) return;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    private void unlockRightDrawer() {
        if (isActivityInvalid) return;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
    }

    /**
     * Caches the views used by the drawer, loader and tool bar methods, and hands the tool bar to
     * the base class.
     */
    private void findComponents() {
        toolBar = findViewById(R.id.tool_bar);
        setToolBar(toolBar);
        loadingView = (ProgressLoading) findViewById(R.id.progress_loading);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftFrame = (FrameLayout) findViewById(R.id.activity_slide_menu_left_frame);
        rightFrame = (FrameLayout) findViewById(R.id.activity_slide_menu_right_frame);

    }

    /**
     * Hides the loader and finds the thread to show. With no id it uses the new-user number, or
     * else a number from another app after normalising it; otherwise it looks the thread up by id.
     * A number from another app opens home when it does not parse, is not domestic, or is neither
     * an operator number nor a saved friend. The detail screen is shown only when currentThread is
     * non-null.
     */
    private void resolveThread() {
        loadingView.setVisibility(View.GONE);
        loadingView.setEnabled(false);
        appSettings.getUser();
        /*lay thread theo newUserNumber*/
        if (threadId == -1 && newUserNumber != null) {
            currentThread = threadBusiness.findOrCreateThread(newUserNumber);
            threadId = currentThread.getThreadId();
        }
        /*lay thread theo OtherAppNumber*/
        else if (threadId == -1 && otherAppNumber != null) {
            UserInfo2 userInfo = appSettings.getUser();
            PhoneNumberUtil phoneUtil = app.getPhoneNumberUtil();
            // Parsed with the user's region code, so a number without a country code counts as
            // local. The E.164 form is then reduced by getRawNumber before it is used as a lookup
            // key.
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().getPhoneNumberProtocol(
                    phoneUtil, otherAppNumber, userInfo.getRegionCode());
            if (phoneNumber != null) {
                otherAppNumber = PhoneNumberHelper.getInstance().getRawNumber(phoneUtil.format(
                        phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
                if (!PhoneNumberHelper.getInstance().isDomesticNumber(phoneUtil, phoneNumber)) {// so nuoc ngoai
                    openHomeActivity();
                } else if (PhoneNumberHelper.getInstance().isViettelNumber(otherAppNumber)) {
                    currentThread = threadBusiness.findOrCreateThread(otherAppNumber);
                    threadId = currentThread.getThreadId();
                } else {
                    Contact contacEntity = contactBusiness.findContactByNumber(otherAppNumber);
                    if (contacEntity != null) {
                        if (contacEntity.isFriend()) {
                            //neu la friend
                            currentThread = threadBusiness.findOrCreateThread(otherAppNumber);
                            threadId = currentThread.getThreadId();
                        } else {
                            //not is friend
                            openHomeActivity();
                        }
                    } else {
                        //not is friend
                        openHomeActivity();
                    }
                }
            } else {// so ko hop le
                openHomeActivity();
            }
        } else if (threadId != -1) {
            // A missing id gives null here, and then no detail fragment is shown.
            currentThread = threadBusiness.findThreadById2(threadId);
        } else {
            openHomeActivity();
        }

        if (currentThread != null) {
            showMessageDetail();
        }
    }

    /**
     * Goes home when this is the app's last activity or when the previous one is
     * ChooseContactActivity. It finishes when this class is not in the tracked stack, and also in
     * every other case. Afterwards a thread flagged as deleted is passed to markUnread with its
     * own id.
     */
    public void exitChat() {

        if (SecurityHelper.getInstance().isLastActivity(getApplication(), ChatActivity.class.getName())) {
            openHomeActivity();
        } else if (!SecurityHelper.getInstance().containsActivity(getApplication(), ChatActivity.class.getName())) {
            finish();
        } else {
            if (SecurityHelper.getInstance().isPreviousActivity(getApplication(), ChooseContactActivity.class.getName())) {
                openHomeActivity();
            } else
                finish();
        }
        if (currentThread != null && currentThread.isDeleted()) {
            threadBusiness.markUnread(currentThread, currentThread.getThreadId());
        }
    }

    /**
     * Single-image pick from the device root for the group avatar. Result 1030 crops the first
     * image returned.
     */
    @Override
    public void onGalleryRequested() {
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        startActivityForResult(intent, 1030);
    }

    /**
     * Result 1040 expects a GroupNotice in the "data" extra, which the detail fragment then sends.
     */
    public void openGiftLixi(ArrayList<String> listJid, int threadId) {
        Intent intent = new Intent(this, GiftLixiActivity.class);
        intent.putStringArrayListExtra("list_friend_jid", listJid);
        intent.putExtra("thread_id", threadId);
        startActivityForResult(intent, 1040);
    }

    /**
     * Handles each result on the main thread once data is ready. A result that is not OK returns
     * early, but 1002 still lowers the badge count by one, and 1041 or 1042 (SettingActivity left
     * without OK) finish this activity. The photo, avatar and crop branches read paths that were
     * saved in preferences before launch, not from the returned intent.
     */
    void handleActivityResult(int requestCode, int resultCode, final Intent data) {
        setActivityForResultFlag(false);
        setAppVisible(false);
        if (resultCode != RESULT_OK) {
            if (requestCode == 1002) {
                //dismiss notification
                BadgeManager.getInstance(this).updateCount(-1);
            } else if (requestCode == 1041 || requestCode == 1042) {
                finish();
            }
            return;
        }
        switch (requestCode) {
            // Android 11+
            case 1022:
                handleSharedFile(data);
                break;
            // Location chosen in ShareLocationActivity, passed to chatInput as address, latitude
            // and longitude strings. The data is read without a null check.
            case 1012: {
                String address = data.getStringExtra("data_location_address");
                String lat = data.getStringExtra("data_location_latitude");
                String lng = data.getStringExtra("data_location_longitude");
                Logger.info(TAG, "mThreadId transfer Share Location " + chatInput.hashCode());
                chatInput.onFileShared(address, lat, lng);
                break;
            }
            case 1002:
                //dismiss notification
                BadgeManager.getInstance(this).updateCount(-1);
                break;
            // Thread results 31 and 32 and message results 21 and 22 need an intent carrying
            // thread ids; without one they do nothing.
            case 31:
                if (data != null) {
                    handleNewThreadResult(data);
                }
                break;
            case 32:
                if (data != null)
                    handleNewThreadResult(data);
                break;
            case 21:
                if (data != null)
                    handleReengMessageIntent(data);
                break;
            case 22:
                if (data != null)
                    handleReengMessageIntent(data);
                break;
            // Contact chosen through openContactPickerForThread, passed to chatInput as a name and
            // number.
            case 23:
                if (data != null) {
                    String contactName = data.getStringExtra("contact_name");
                    String contactNumber = data.getStringExtra("contact_number");
                    Logger.info(TAG, "mThreadId transferSelectedContact " + chatInput.hashCode());
                    chatInput.onFileRenamed(contactName, contactNumber);
                }
                break;
            // Background chosen in pickChatBackground. The first path becomes this thread's
            // background. With apply-all it also becomes the default and is set on every thread
            // except type 3, all saved in one batch; otherwise only this thread is saved. The
            // change is logged under an action picked from the CHANGE_BACKGROUND_IN_CHAT_SCREEN
            // extra.
            case 1010:
                if (data != null) {
                    ArrayList<String> selectedImages = data.getStringArrayListExtra("data");
                    boolean applyForAllThread = data.getBooleanExtra("CHANGE_BACKGROUND_APPLY_ALL", false);
                    Logger.debug(TAG, applyForAllThread + "");
                    if (selectedImages != null && selectedImages.size() > 0) {
                        String path = selectedImages.get(0);
                        if (path != null) {
                            currentThread.setBackground(path);
                            if (applyForAllThread) {
                                preferences.edit().putString("PREF_DEFAULT_BG_PATH", path).apply();
                                ArrayList<ThreadModel> list = new ArrayList<>();
                                for (ThreadModel thread : threadBusiness.getThreads()) {
                                    // Type 3 threads keep their own background even when apply-all
                                    // is chosen.
                                    if (thread.getThreadType() != 3) {
                                        thread.setBackground(path);
                                        list.add(thread);
                                    }
                                }
                                threadBusiness.insertThreadsAsync(list);
                            } else {
                                threadBusiness.saveThreadAsync2(currentThread);
                            }
                            // Stored on every change, so picking without apply-all writes false
                            // and clears an earlier true.
                            preferences.edit().putBoolean("PREF_APPLY_BACKGROUND_ALL", applyForAllThread).apply();
                            if (messageDetailFragment != null) {
                                messageDetailFragment.loadAvatarDelayed(path);
                            }
                            String keyChangingBackground = data.getStringExtra("CHANGE_BACKGROUND_IN_CHAT_SCREEN");
                            if (keyChangingBackground != null && keyChangingBackground.equals("CHANGE_BACKGROUND_FROM_SERVER")) {
                                updateSongInfo(R.string.ga_category_chat_screen, getString
                                        (R.string.ga_action_change_background_from_server), path);
                            } else if (keyChangingBackground != null && keyChangingBackground.equals
                                    ("CHANGE_BACKGROUND_FROM_DEVICE")) {
                                updateSongInfo(R.string.ga_category_chat_screen, getString
                                        (R.string.ga_action_change_background_from_device), path);
                            } else {
                                updateSongInfo(R.string.ga_category_chat_screen, getString
                                        (R.string.ga_action_change_background), path);
                            }
                        }
                    }
                } else {
                    Logger.info(TAG, "data null");
                }
                break;
            // Chat photo. The saved path is passed to FileProviderHelper.scanFile and then to
            // chatInput; an empty saved path shows the photo error.
            case 1014: {
                String path = preferences.getString("pref_chat_image_path", "");
                Logger.info(TAG, "ACTION_TAKE_PHOTO OK " + path);
                if (!TextUtils.isEmpty(path)) {
                    FileProviderHelper.scanFile(app, path);
                    chatInput.onFileDeleted(path);
                } else {
                    showErrorRes(R.string.prepare_photo_fail);
                }
                break;
            }
            // Group avatar photo goes on to cropping. An empty saved path clears the result flags
            // and shows the photo error.
            case 1029: {
                String path2 = preferences.getString("pref_avatar_group_image_path", "");
                if (!TextUtils.isEmpty(path2)) {
                    cropGroupAvatar(path2);
                } else {
                    setActivityForResultFlag(false);
                    setAppVisible(false);
                    showErrorRes(R.string.prepare_photo_fail);
                }
                break;
            }
            // Up to 10 images from pickMultipleImages, passed to chatInput as one list.
            case 1016:
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("data");
                    if (paths != null) {
                        chatInput.onFilesSelected(paths);
                    }
                }
                break;
            // The video path comes from the returned URI, so this branch needs a non-null intent.
            case 1015:
                videoPath = FileProviderHelper.getVideoPath(this, data.getData());
                Logger.info(TAG, "ACTION_TAKE_VIDEO OK " + videoPath);
                if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
                    FileProviderHelper.scanFile(app, videoPath);
                    sendVideo(FileProviderHelper.getVideoInfo(app, videoPath));
                } else {
                    showErrorRes(R.string.prepare_photo_fail);
                }
                break;
            // Picked video: only the first path is kept, and its duration and size are just
            // logged.
            case 1017:
                if (data != null) {
                    ArrayList<String> videos = data.getStringArrayListExtra("data");
                    if (videos != null) {
                        videoPath = videos.get(0);
                        int duration = (int) data.getLongExtra("duration", 0);
                        Logger.info(TAG, "ACTION_PICK_VIDEO OK " + videoPath + " duration: " + duration);
                        int videoSize = (int) (new File(videoPath).length());
                        Logger.debug("file size:", videoSize + "");
                    } else {
                        showErrorRes(R.string.prepare_photo_fail);
                    }
                }

                break;
            // Crop finished. The saved crop path is passed to resizeAndSaveImage and then to
            // attachmentListener. The camera original saved under the avatar image key is deleted
            // whether or not data came back.
            case 1018:
                if (data != null) {
                    String filePath = preferences.getString("avatar_group_crop", "");
                    MessageHelper.resizeAndSaveImage(filePath, "", "", false);
                    attachmentListener.onFilterChanged(filePath);
                }
                FileProviderHelper.deleteFileByPath(getApplicationContext(), preferences.getString("pref_avatar_group_image_path", ""));
                break;
            // Gallery pick for the avatar: the first image is cropped. An empty pick clears the
            // flags and shows the not-found dialog; the flags are cleared again afterwards in
            // every case.
            case 1030: {
                if (data != null) {
                    ArrayList<String> selectedImages = data.getStringArrayListExtra("data");
                    if (selectedImages != null && selectedImages.size() > 0) {
                        cropGroupAvatar(selectedImages.get(0));
                    } else {
                        setActivityForResultFlag(false);
                        setAppVisible(false);
                        showInfoDialogRes(R.string.file_not_found_exception, null);
                    }
                }
                setAppVisible(false);
                setActivityForResultFlag(false);
            }
            break;
            // Forward target chosen. Uses the returned thread, or finds or creates one by the
            // returned number, then opens it with the message marked forwarded through
            // openThreadScreen with 1042. So if SettingActivity intervenes, result 1042 shows the
            // stored message.
            case 26: {
                ChatMessage2 message = (ChatMessage2) data.getSerializableExtra("reeng_message");
                if (data.hasExtra("thread_message")) {
                    currentThread = (ThreadModel) data.getSerializableExtra("thread_message");
                    threadId = currentThread.getThreadId();
                    threadType = currentThread.getThreadType();
                } else {
                    String number = data.getStringExtra("contact_number");
                    Logger.info(TAG, "number: " + number);
                    currentThread = threadBusiness.findOrCreateThread(number);
                    threadId = currentThread.getThreadId();
                    threadType = currentThread.getThreadType();
                }
                if (findViewById(R.id.fragment_container) != null && message != null) {
                    message.setForwarded(true);
                    openThreadScreen(currentThread, message, null, 1042);
                }
                break;
            }
            // Same forward flow as result 26, taken only when the result's action_type is 26. Here
            // the message is not null-checked before setForwarded.
            case 1001: {
                if (data != null && data.getExtras().getInt("action_type", -1) == 26) {
                    ChatMessage2 message = (ChatMessage2) data.getSerializableExtra("reeng_message");
                    if (data.hasExtra("thread_message")) {
                        currentThread = (ThreadModel) data.getSerializableExtra("thread_message");
                        threadId = currentThread.getThreadId();
                        threadType = currentThread.getThreadType();
                    } else {
                        String number = data.getStringExtra("contact_number");
                        Logger.info(TAG, "number: " + number);
                        currentThread = threadBusiness.findOrCreateThread(number);
                        threadId = currentThread.getThreadId();
                        threadType = currentThread.getThreadType();
                    }
                    if (findViewById(R.id.fragment_container) != null) {
                        message.setForwarded(true);
                        openThreadScreen(currentThread, message, null, 1042);
                    }
                }
                break;
            }
            // Song chosen through openSongSearch with code 1038, played in the detail fragment.
            case 1038: {
                if (data != null) {
                    MediaModel song = (MediaModel) data.getSerializableExtra("data");
                    if (song != null) {
                        if (messageDetailFragment != null)
                            messageDetailFragment.playMediaModel(song);
                    }
                }
                break;
            }
            // Document chosen in ChooseDocumentActivity. A missing intent shows the generic error.
            case 1039: {
                if (data != null) {
                    DocumentModel document = (DocumentModel) data.getSerializableExtra("document_data");
                    chatInput.onMediaAttached(document);
                } else {
                    showErrorRes(R.string.e601_error_but_undefined);
                }
                break;
            }
            case 1040:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    GroupNotice groupNotice = (GroupNotice) bundle.getSerializable("data");
                    if (groupNotice != null) {
                        if (messageDetailFragment != null)
                            messageDetailFragment.sendComposedMessage(groupNotice);
                    }
                }
                break;
            // Back from SettingActivity for a plain open. notShowPin stops openThreadScreen from
            // starting it again, then the thread is shown.
            case 1041:
                notShowPin = true;
                showMessageDetail();
                break;
            // Back from SettingActivity for a forward: shows the thread, message and list stored
            // by openThreadScreen.
            case 1042:
                notShowPin = true;
                displayMessageDetailFragment(currentThread, reengMessage, arrayMessage);
                break;
            default:
                break;
        }
    }

    public void setAttachmentListener(FilterListener listenner) {
        this.attachmentListener = listenner;
    }

    /**
     * Locks or unlocks both drawers at once; setBottomBarVisible and onDrawerClosed use it.
     */
    public void setDrawersEnabled(boolean enable) {
        if (isActivityInvalid) return;
        if (enable) {
            unlockLeftDrawer();
            unlockRightDrawer();
        } else {
            lockLeftDrawer();
            lockRightDrawer();
        }
    }

    /**
     * Camera for the group avatar: target 1029 maps to permission code 14 in
     * requestCameraPermission.
     */
    @Override
    public void onCameraRequested() {
        requestCameraPermission(1029);
    }

    /**
     * Closes the left drawer only if any part of it is visible.
     */
    public void closeLeftDrawer() {
        if (isActivityInvalid) return;
        if (drawerLayout.isDrawerVisible(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Replaces any earlier listener; only one chat input receives results. The hash code is
     * logged, as in the handlers that call it.
     */
    public void setFilePickerListener(FileActionListener chatInput) {
        Logger.info(TAG, "mThreadId setFilePickerListener " + chatInput.hashCode());
        this.chatInput = chatInput;
    }

    public void closeRightDrawer() {
        if (isActivityInvalid) return;
        if (drawerLayout.isDrawerVisible(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Asks the detail fragment to reapply its screen-secure setting.
     */
    public void refreshDetailFragment() {
        if (messageDetailFragment != null) {
            messageDetailFragment.updateScreenSecureFlag();
        }
    }

    /**
     * Allows the inbox drawer while keeping the settings drawer shut.
     */
    public void enableLeftDrawerOnly() {
        if (isActivityInvalid) return;
        unlockLeftDrawer();
        lockRightDrawer();
    }

    /**
     * Sets isRightMenuRequested before opening so onDrawerSlide does not build the fragment again;
     * callers create or refresh it first. The flag is cleared when the drawer finishes opening or
     * closing.
     */
    public void openRightDrawer() {
        if (isActivityInvalid) return;
        isRightMenuRequested = true;
        if (drawerLayout.isDrawerVisible(Gravity.END)) {
            Logger.info(TAG, "right slide menu is visible");
        } else {
            Logger.info(TAG, "right slide menu is invisible");
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    public void setFailureCallback(FailureCallback callback) {
        this.failureCallback = callback;
    }

    /**
     * Opens ChooseContactActivity with action type 33, an empty member list and the thread's draft
     * text as "data_room_id", under request code 33.
     */
    @Override
    public void onOfficialRequested(String thread_id) {
        Intent intent = new Intent(getApplicationContext(), ChooseContactActivity.class);
        Bundle b = new Bundle();
        b.putInt("action_type", 33);
        b.putStringArrayList("list_member", new ArrayList<String>());
        b.putString("data_room_id", currentThread.getDraftText());
        intent.putExtras(b);
        startActivityForResultWith(intent, 33, true);
    }

    /**
     * Builds a MediaListener from the video path with each space escaped as backslash-space, the
     * output folder, duration, size and thumbnail; for example "/a b.mp4" becomes "/a\ b.mp4". The
     * unescaped path goes to chatInput. If the output folder cannot be resolved, outPath stays
     * empty. The size is cast from long to int.
     */
    public void sendVideo(ImageInfo i) {
        String outPath = "";
        try {
            outPath = FileProviderHelper.getVideoOutputDir().getCanonicalPath();
        } catch (IOException e) {
            Logger.error(TAG, "Exception", e);
        }
        int size = (int) (new File(i.getImagePath()).length());
        Logger.debug(TAG, "onSendVideo" + i.toString() + " outPath: " + outPath);
        MediaListener mediaListener = new MediaListener(i.getImagePath().replace(" ", "\\ "),
                outPath, i.getDuration(), size,
                i.getThumbnailPath());
        chatInput.onFileUploaded(i.getImagePath(), FileProviderHelper.getFileName(i.getImagePath()), i.getDuration(), 0, mediaListener);
    }

    /**
     * Creates the settings fragment, tagged "ThreadDetailSettingFragment", when the right frame is
     * empty, or refreshes the one already there, then opens the drawer.
     */
    public void showThreadSettings() {
        if (isActivityInvalid) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.activity_slide_menu_right_frame);
        if (fragment == null) {
            settingFragment = MessageSettingFragment.newInstance(threadId);
            replaceFragmentWithTag(settingFragment, R.id.activity_slide_menu_right_frame,
                    false, false, "ThreadDetailSettingFragment");
        } else {
            settingFragment = (MessageSettingFragment) fragment;
            settingFragment.refreshIfViewReady();
        }
        openRightDrawer();
    }

    /**
     * Like showThreadSettings, but a new settings fragment is made only when the detail fragment
     * exists and isSettingLocked is false. The drawer opens either way.
     */
    public void showSettingsDrawer() {
        if (isActivityInvalid) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.activity_slide_menu_right_frame);
        if (fragment == null) {
            if (messageDetailFragment != null && !messageDetailFragment.isSettingLocked) {
                settingFragment = MessageSettingFragment.newInstance(threadId);
                replaceFragment(settingFragment, R.id.activity_slide_menu_right_frame, false, false);
            }
        } else {
            settingFragment = (MessageSettingFragment) fragment;
            settingFragment.refreshIfViewReady();
        }
        openRightDrawer();
    }

    /**
     * Switches the screen to the chosen thread and rebinds the settings drawer to it, if the main
     * container exists.
     */
    @Override
    public void onThreadSelected(ThreadModel thread) {
        currentThread = thread;
        threadId = currentThread.getThreadId();
        threadType = currentThread.getThreadType();
        Logger.info(TAG, "replace fragment " + currentThread);
        if (findViewById(R.id.fragment_container) != null) {
            replaceMessageFragment(currentThread);
            updateRightMenuFragment(currentThread);
        }
    }

    /**
     * Opens ShareLocationActivity with input type 2 and the message's content and coordinates;
     * openLocationShare uses type 1. Both return through result 1012.
     */
    @Override
    public void onMessageSelected(ChatMessage2 message) {
        Intent intent = new Intent(getApplicationContext(), ShareLocationActivity.class);
        intent.putExtra("data_location_input_type", 2);
        intent.putExtra("data_location_address", message.getContent());
        intent.putExtra("data_location_latitude", message.getLatitude());
        intent.putExtra("data_location_longitude", message.getLongitude());
        startActivityForResultWith(intent, 1012, true);
    }

    /**
     * Adds a contact built from the number twice when none exists, so ContactDetailActivity has an
     * entry to show, then opens it with detail type 1.
     */
    @Override
    public void onNumberCopied(String number) {
        if (contactBusiness.getExistingContact(number) == null) {
            Contact contact = new Contact(number, number);
            contactBusiness.addContact(contact, false);
        }
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle b = new Bundle();
        b.putInt("CONTACT_DETAIL_TYPE", 1);
        b.putString("number", number);
        intent.putExtras(b);
        startActivityOptional(intent, true);
    }

    /**
     * Multi-pick of at most 10 images; result 1016 sends the paths.
     */
    public void pickMultipleImages() {
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.MULTIPLE_PICK");
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("max_images", 10);
        setActivityForResultFlag(true);
        startActivityForResult(intent, 1016);
    }

    /**
     * Same detail type as onNumberCopied, but passes the number under "number_id" instead of
     * "number".
     */
    @Override
    public void onContactProfile(String number) {
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle b = new Bundle();
        b.putInt("CONTACT_DETAIL_TYPE", 1);
        b.putString("number_id", number);
        intent.putExtras(b);
        startActivityOptional(intent, true);
    }

    /**
     * The action code doubles as the request code, so the caller decides which result branch
     * handles the reply; for example, 1038 plays the returned MediaModel.
     */
    public void openSongSearch(int actionCode, int threadId) {
        Intent intent = new Intent(getApplicationContext(), SearchSongActivity.class);
        intent.putExtra("actionCode", actionCode);
        intent.putExtra("threadId", threadId);
        startActivityForResult(intent, actionCode);
    }

    /**
     * A known contact opens detail type 3 with its name, number and avatar change value. Otherwise
     * the stranger's name and number open type 4, with "1" as the avatar value.
     */
    @Override
    public void onStickerSent(ContactEntity contact, String numberStranger, String nameStranger) {
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle b = new Bundle();
        if (contact != null) {
            b.putInt("CONTACT_DETAIL_TYPE", 3);
            b.putString("name", contact.getName());
            b.putString("STRANGER_PHONE_NUMBER", contact.getPhoneNumber());
            b.putString("lc_avatar", contact.getLastChangeAvatar());
        } else {
            b.putInt("CONTACT_DETAIL_TYPE", 4);
            b.putString("name", nameStranger);
            b.putString("STRANGER_PHONE_NUMBER", numberStranger);
            b.putString("lc_avatar", "1");
        }
        intent.putExtras(b);
        startActivityOptional(intent, true);
    }

    /**
     * Pre-selects the thread's background, or the default white asset when it has none. Result
     * 1010 applies the choice.
     */
    public void pickChatBackground() {
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "assets:bgfull");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("pick_background", true);
        intent.putExtra("path_selected", TextUtils.isEmpty(currentThread.getBackground()) ? "assets:bgfull/bg_default_white.jpg" : currentThread.getBackground());
        intent.putExtra("gen_cache_file", true);
        intent.putExtra("thread_id", String.valueOf(currentThread.getThreadId()));
        setActivityForResultFlag(true);
        startActivityForResult(intent, 1010);
    }

    /**
     * The rfc822 type limits the chooser to mail apps; the address goes in as a one-element array.
     */
    @Override
    public void sendEmail(String emailAddress) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                emailAddress
        });
        startActivity(emailIntent);
    }

    /**
     * Sends the current thread's id and type; result 23 passes the chosen contact to chatInput.
     */
    public void openContactPickerForThread() {
        Intent intent = new Intent(getApplicationContext(), ChooseContactActivity.class);
        intent.putExtra("action_type", 23);
        intent.putExtra("thread_type", threadType);
        intent.putExtra("thread_id", threadId);
        startActivityForResultWith(intent, 23, true);
    }

    /**
     * Permission code 16; once it is granted, onRequestPermissionsResult creates the app folders
     * and opens the document picker.
     */
    public void requestStoragePermissionAndPickFile() {
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 16);
        } else {
            openDocumentPicker();
        }
    }

    @Override
    public void onChatRequested(String phoneNumber) { // open dialer
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.permission_activity_notfound);
        }
    }

    /**
     * Input type 1 opens location choosing; result 1012 passes the location to chatInput.
     */
    public void openLocationShare() {
        Intent intent = new Intent(getApplicationContext(), ShareLocationActivity.class);
        intent.putExtra("data_location_input_type", 1);
        startActivityForResultWith(intent, 1012, true);
    }

    /**
     * Poll id and update flag are sent only for data type 2.
     */
    @Override
    public void onMediaSent(ThreadModel threadModel, ChatMessage2 message, String pollId, int dataSendType, boolean isUpdateAfterResponse) {
        Intent intent = new Intent(getApplicationContext(), PollMessageActivity.class);
        intent.putExtra("thread_id", threadModel.getThreadId());
        intent.putExtra("data_type", dataSendType);
        if (dataSendType == 2) {
            intent.putExtra("poll_detail_id", pollId);
            intent.putExtra("poll_update", isUpdateAfterResponse);
        }
        startActivityOptional(intent, true);
    }

    /**
     * Maps the camera target to a permission code: 1029 gives 14, anything else 4.
     * onRequestPermissionsResult maps these back to openCamera(1029) or openCamera(1014). When
     * camera is denied, storage is also requested unless its state is 1. State 3 for either
     * permission shows PermissionDialog first. With camera granted, storage is requested if still
     * denied; otherwise the camera opens at once with the original target.
     */
    public void requestCameraPermission(int requestId) {
        int requestCode = requestId == 1029 ? 14 : 4;
        if (PermissionHelper.isPermissionDenied(this, Manifest.permission.CAMERA)) {
            ArrayList<String> permissions = new ArrayList<>();
            boolean neverShow = false;
            boolean showDialog = false;
            int requestStorage = PermissionHelper.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Storage in state 3 sends the dialog straight to app settings.
            if (requestStorage == 3) {
                showDialog = true;
                neverShow = true;
            }
            if (requestStorage != 1) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            int requestCamera = PermissionHelper.getPermissionState(this, Manifest.permission.CAMERA);
            if (requestCamera == 3) {
                showDialog = true;
                // The "FirstRequest" flag defaults to true. So camera in state 3 leads to settings
                // only after the dialog's direct-request path has run once and stored false.
                if (preferences != null && !preferences.getBoolean("FirstRequest_android.permission.CAMERA", true)) {
                    neverShow = true;
                }
            }
            permissions.add(Manifest.permission.CAMERA);

            final String[] permissionArray = permissions.toArray(new String[permissions.size()]);
            final boolean shouldOpenSettings = neverShow;
            final int savedRequestCode = requestCode;

            if (showDialog) {
                PermissionDialog.newInstance(requestCode, true, new PermissionDialog.OnResultListener() {
                    @Override
                    public void onResult(boolean isOKOrNever, int screenId) {
                        // Settings are opened only when the user confirms and the settings route
                        // applies. Otherwise the permissions are requested directly and the
                        // first-request flag is cleared.
                        if (isOKOrNever && shouldOpenSettings) {
                            dismissDialogFragment(PermissionDialog.TAG);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            PermissionHelper.openSettingsDelayed(ChatActivity.this, permissions, savedRequestCode);
                        } else {
                            PermissionHelper.requestPermissionsDirectly(ChatActivity.this, permissionArray, savedRequestCode);
                            if (preferences != null) {
                                preferences.edit().putBoolean("FirstRequest_android.permission.CAMERA", false).apply();
                            }
                        }
                    }
                }).show(getSupportFragmentManager(), PermissionDialog.TAG);
            } else {
                PermissionHelper.requestPermissionsDirectly(this, permissionArray, requestCode);
            }
        } else {
            if (PermissionHelper.isPermissionDenied(app, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
            } else {
                openCamera(requestId);
            }
        }
    }

    /**
     * The deleted thread is the one on screen, so the chat is left the same way as on back.
     */
    @Override
    public void onThreadDeleted(ThreadModel thread) {
        exitChat();
    }

    @Override
    public void onOpenAlbum(String number, String searchName) {
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle b = new Bundle();
        b.putInt("CONTACT_DETAIL_TYPE", 1);
        b.putString("number", number);
        intent.putExtras(b);
        startActivityOptional(intent, true);
    }

    /**
     * The end-to-end switch changed: the chat screen allows or blocks screenshots again.
     */
    public void onEncryptChanged() {
        if (messageDetailFragment != null) {
            messageDetailFragment.updateScreenSecureFlag();
        }
    }

    public void hideToolbar() {
        toolBar.setVisibility(View.GONE);
    }

    /**
     * A full-screen video hides the tool bar and locks the drawers; leaving it brings both back.
     */
    public void setBottomBarVisible(boolean visible) {
        toolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        setDrawersEnabled(visible);
    }

    public void trackGaEventWithLabel(int categoryRes, String action, String label) {
        app.logSelectContentEvent(getString(categoryRes), action, label);
    }

    /**
     * Redraws the detail fragment from its data when the manager reports a thread change.
     */
    @Override
    public void onThreadUpdated(ThreadModel thread) {
        if (isActivityInvalid) return;
        if (messageDetailFragment != null)
            messageDetailFragment.setDataAndDraw(false);
    }


    /**
     * Same as openSongSearch but flags an upload; the action code is again the request code.
     */
    public void openSongUpload(int actionCode, int threadId) {
        Intent intent = new Intent(getApplicationContext(), SearchSongActivity.class);
        intent.putExtra("actionCode", actionCode);
        intent.putExtra("threadId", threadId);
        intent.putExtra("uploadSong", true);
        startActivityForResult(intent, actionCode);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.info(TAG, "onActivityResult requestCode = " + requestCode);
        // Clears any PermissionDialog still shown, since a screen started from it has just
        // returned.
        dismissDialogFragment(PermissionDialog.TAG);
        // Reopened if null so the handlers can read the paths saved before launch.
        if (preferences == null) {
            preferences = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Registers again because onPause and onStop cleared the listener while the other screen
        // was in front.
        app.getThreadManager().setEventListener(this);
        // When data is not ready, a new worker thread polls every 200 ms. An interrupt is only
        // logged, so the loop ends only once isDataReady() turns true, and handleActivityResult
        // then runs on the main thread.
        if (!app.isDataReady()) {
            new Thread() {
                @Override
                public void run() {
                    while (!app.isDataReady()) {
                        try {
                            Thread.sleep(200);
                        } catch (final InterruptedException e) {
                            Logger.error(TAG, "InterruptedException", e);
                        }
                    }
                    runOnUiThread(() -> handleActivityResult(requestCode, resultCode, data));
                }
            }.start();
        } else {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back closes one layer at a time. First the custom input menu, then select mode. Next the
     * detail fragment may take it through confirmExitStarRoom, and a true there consumes back.
     * Only then does exitChat run. With no detail fragment the activity simply finishes.
     */
    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressed");
        if (isActivityInvalid) {
            super.onBackPressed();
            return;
        }
        if (messageDetailFragment == null) {
            Logger.debug(TAG, "onBackPressed -> MessageDetailFragment == null");
            finish();
        } else if (messageDetailFragment.isMenuShowing()) {//co hien custom keyboard
            Logger.info(TAG, "onBackPressed hideCusKeyboard");
            messageDetailFragment.resetInputState();
        } else if (messageDetailFragment.isSelectMode()) {
            messageDetailFragment.updateBottomPanel(true);
        } else if (!messageDetailFragment.confirmExitStarRoom())
            exitChat();
    }

    /**
     * Drawer widths depend on screen width, so they are recomputed when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDrawerWidth();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy ");
        // Removed before super.onDestroy so no drawer callback reaches a destroyed activity.
        drawerLayout.removeDrawerListener(this);
        super.onDestroy();

        app.getThreadManager().clearSyncListener();
        if (fileTask != null) {
            fileTask.cancel(true);
            fileTask = null;
        }
        System.gc();
        System.runFinalization();
    }

    /**
     * Resets all drawer flags. If the input menu is showing, both drawers stay locked; otherwise
     * the opposite drawer locked by onDrawerOpened is unlocked.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        if (isActivityInvalid) return;
        isDrawerAnimating = false;
        isDrawerOpen = false;
        isRightMenuRequested = false;
        Logger.info(TAG, "onDrawerClosed id = " + drawerView.getId());
        if (messageDetailFragment != null && messageDetailFragment.isMenuShowing()) {
            /*disable both slide menu*/
            Logger.info(TAG, "disable both side slide menu because cusKeyboard is opening");
            setDrawersEnabled(false);
        } else {
            if (drawerView.getId() == R.id.activity_slide_menu_right_frame) {
                unlockLeftDrawer();
            } else if (drawerView.getId() == R.id.activity_slide_menu_left_frame) {
                unlockRightDrawer();
            }
        }
    }

    /**
     * Locks the opposite drawer so only one can be open at a time, and resets the input state so
     * the keyboard area does not sit under the drawer.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        if (isActivityInvalid) return;
        isDrawerAnimating = false;
        isDrawerOpen = true;
        isRightMenuRequested = false;
        Logger.info(TAG, "onDrawerOpened id = " + drawerView.getId());
        if (drawerView.getId() == R.id.activity_slide_menu_right_frame) {
            lockLeftDrawer();
        } else if (drawerView.getId() == R.id.activity_slide_menu_left_frame) {
            lockRightDrawer();
        }
        if (messageDetailFragment != null) {
            messageDetailFragment.resetInputState();
        }
    }

    /**
     * On the first slide event of a user-started opening, builds the drawer's content. On the
     * right that is the settings fragment for the current threadId, or a refresh of the existing
     * one; on the left, the inbox, only when absent. isDrawerAnimating blocks the later slide
     * events until the drawer opens or closes. If creation throws it stays false, so the next
     * event tries again.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (isActivityInvalid) return;
        if (!isDrawerAnimating && !isRightMenuRequested && !isDrawerOpen) {
            Logger.info(TAG, "DrawerOpening");
            try {
                if (drawerView.getId() == R.id.activity_slide_menu_right_frame) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentById(R.id.activity_slide_menu_right_frame);
                    if (fragment == null) {
                        Logger.info(TAG, "replace fragment thread detail setting");
                        settingFragment = MessageSettingFragment.newInstance(threadId);
                        replaceFragment(settingFragment, R.id.activity_slide_menu_right_frame, false, false);
                    } else {
                        settingFragment = (MessageSettingFragment) fragment;
                        settingFragment.refreshIfViewReady();
                    }
                } else if (drawerView.getId() == R.id.activity_slide_menu_left_frame) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (fragmentManager.findFragmentById(R.id.activity_slide_menu_left_frame) == null) {
                        Logger.info(TAG, "replace fragment thread detail inbox");
                        inboxFragment = ThreadInboxFragment.newInstance();
                        replaceFragment(inboxFragment, R.id.activity_slide_menu_left_frame, false, false);
                    }
                }
                isDrawerAnimating = true;
            } catch (Exception ex) {
                Logger.error(TAG, "Exception", ex);
                isDrawerAnimating = false;
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (isActivityInvalid) return;
    }

    /**
     * Reruns thread selection from the new intent's extras, closes any open drawer and rebinds the
     * settings fragment. If the new intent has no extras, loadThreadData falls back to
     * getIntent(), which is still the original intent because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "onNewIntent " + isDrawerOpen + " thread: " + currentThread);
        loadThreadData(null, intent.getExtras());
        if (isDrawerOpen) {
            closeLeftDrawer();
            closeRightDrawer();
        }
        if (currentThread != null) {
            updateRightMenuFragment(currentThread);
        }
    }

    /**
     * Pairs with onResume: the sync listener and the ListenerHub entry are removed while the
     * screen is not in front.
     */
    @Override
    protected void onPause() {
        app.getThreadManager().clearSyncListener();
        Logger.info(TAG, "onPause");
        ListenerHub.getInstance().removeListener(this);
        super.onPause();
    }


    /**
     * Maps permission codes back to actions. Code 4 opens the chat photo camera (1014), 14 the
     * avatar camera (1029), 5 the video camera (1015), and 16 the document picker after creating
     * app folders. Codes 9, 15 and 17 only create app folders, and 15 also dismisses the detail
     * fragment's menu. Any result that is not fully granted notifies failureCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "onRequestPermissionsResult: " + requestCode + " permissions " + permissions + " grantResults " + grantResults);
        if (PermissionHelper.isAllGranted(grantResults)) {
            if (requestCode == 4) {
                openCamera(1014);
            } else if (requestCode == 14) {
                openCamera(1029);
            } else if (requestCode == 5) {
                openVideoCamera(1015);
            } else if (requestCode == 9) {
                app.createAppDirectories();
            } else if (requestCode == 15) {
                app.createAppDirectories();
                if (messageDetailFragment != null) {
                    messageDetailFragment.dismissMenu();
                }
            } else if (requestCode == 16) {
                app.createAppDirectories();
                openDocumentPicker();
            } else if (requestCode == 17) {
                app.createAppDirectories();
            }
        } else {
            if (failureCallback != null) {
                failureCallback.onFailed();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Creates the handler if onStart has not, so onDataLoaded and the posting methods can use it.
     */
    @Override
    public void onResume() {
        app.getThreadManager().setEventListener(this);
        if (handler == null)
            handler = new Handler();
        ListenerHub.getInstance().addListener(this);
        super.onResume();
    }

    /**
     * Saves what loadThreadData reads from saved state except "not_show_pin" and "src_screen_id",
     * which therefore read as false and 0 after recreation. otherAppNumber is stored only when
     * non-empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("id", threadId);
        outState.putInt("THREAD_IS_GROUP", threadType);
        outState.putString("number_new_user", newUserNumber);
        outState.putBoolean("BUNDLE_BACK_NORMAL", backNormal);
        if (!TextUtils.isEmpty(otherAppNumber)) {
            outState.putString("number_from_other_app", otherAppNumber);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A new main-thread handler on every start; runnables posted to an older one still run on the
     * same looper.
     */
    @Override
    public void onStart() {
        handler = new Handler();
        app.getThreadManager().setEventListener(this);
        super.onStart();
    }

    /**
     * Drawers are closed after stopping, so the screen comes back with both shut.
     */
    @Override
    protected void onStop() {
        Logger.info(TAG, "onStop");
        app.getThreadManager().clearSyncListener();
        super.onStop();
        closeLeftDrawer();
        closeRightDrawer();
    }

    @Override
    public void showAddFriend(String msisdn, final String idAndCategory) {
        /* mo bottomsheet add friend*/
        app.getContactBusiness().showAddFriendSheet(this, msisdn, idAndCategory);
    }

    /**
     * The thread's draft text is sent as "group_id"; result 1039 passes the chosen document to
     * chatInput.
     */
    @Override
    public void onDocumentRequested(ThreadModel thread) {
        Intent intent = new Intent(this, ChooseDocumentActivity.class);
        intent.putExtra("group_id", thread.getDraftText());
        startActivityForResultWith(intent, 1039, true);
    }

    /**
     * Type 1 threads use action 22 and type 4 threads action 32, both with their thread id; any
     * other type uses action 21 with thread id -1. Each request code equals its action type, so
     * results 21 and 22 go to handleReengMessageIntent and 32 to handleNewThreadResult.
     */
    @Override
    public void openCreateGroup(final ArrayList<String> listMember, final ThreadModel thread) {
        Intent intent = new Intent(getApplicationContext(), ChooseContactActivity.class);
        Bundle b = new Bundle();
        b.putStringArrayList("list_member", listMember);

        if (thread.getThreadType() == 1) {
            b.putInt("action_type", 22);
            b.putInt("thread_id", thread.getThreadId());
            intent.putExtras(b);
            startActivityForResultWith(intent, 22, true);
        } else if (thread.getThreadType() == 4) {
            b.putInt("action_type", 32);
            b.putInt("thread_id", thread.getThreadId());
            intent.putExtras(b);
            startActivityForResultWith(intent, 32, true);
        } else {
            b.putInt("action_type", 21);
            b.putInt("thread_id", -1);
            intent.putExtras(b);
            startActivityForResultWith(intent, 21, true);
        }
    }

    /**
     * A sync request is handled the same way as finished data loading.
     */
    @Override
    public void onSyncRequested() {
        onDataLoaded();
    }

    @Override
    public void onDataLoaded() {
        // resolve the thread if no chat fragment is shown yet
        if (isActivityInvalid) return;
        // handler is null until onStart or onResume, so a load that finishes before then is
        // ignored here.
        if (handler == null)
            return;
        // Posted so that resolveThread runs on the main thread, where onStart created handler. It
        // is skipped once a detail fragment exists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageDetailFragment == null) {
                    resolveThread();
                }
            }
        });
    }

    /**
     * Closes the input menu if it is showing, then opens MessageDetailActivity with the thread id,
     * status, and the pos argument under "id".
     */
    @Override
    public void onCountUpdated(int id, int pos, String ab_status) {
        if (!isActivityInvalid && messageDetailFragment != null && messageDetailFragment.isMenuShowing()) {
            /*close cusKeyboard*/
            messageDetailFragment.resetInputState();
        }

        Intent i = new Intent(getApplicationContext(), MessageDetailActivity.class);
        i.putExtra("ab_status", ab_status);
        i.putExtra("thread_id", id);
        i.putExtra("id", pos);
        startActivityOptional(i, true);
    }

    /**
     * Switching to another thread replaces the fragment and waits 650 ms before closing the left
     * drawer. Tapping the current thread, or having no main container, waits only 50 ms. The
     * handler is created if still null, and nothing is posted once the activity is invalid.
     */
    @Override
    public void onInboxThreadClicked(ThreadModel mThreadSender) {
        int delay = 50;
        if (mThreadSender.getThreadId() != threadId) {
            currentThread = mThreadSender;
            threadId = currentThread.getThreadId();
            threadType = currentThread.getThreadType();
            if (findViewById(R.id.fragment_container) != null) {
                delay = 650;
                replaceMessageFragment(currentThread);
                updateRightMenuFragment(currentThread);
            }
        }

        if (handler == null) {
            handler = new Handler();
        }
        if (isActivityInvalid)
            return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeLeftDrawer();
            }
        }, delay);
    }

    /**
     * Posts the spam notice with notify type 1; the handler is created here if onStart has not run
     * yet.
     */
    @Override
    public void onTimeChanged(int id, int pos, long time) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The arguments are not used; the spam notice is shown through handler.
                Resources res = getResources();
                int notifyType = 1;
                showMessageOnUi(res.getString(R.string.notify_spam), notifyType);
            }
        });
    }

    /**
     * Told when a camera or video capture could not start or a permission request was not fully
     * granted, so the caller can undo its pending state.
     */
    public interface FailureCallback {
        void onFailed();
    }
}
