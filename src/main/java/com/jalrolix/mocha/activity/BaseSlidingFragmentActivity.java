/*
 * Gives the app's screens one set of shared behaviour on top of AppCompatActivity. On resume the
 * screen registers itself with ApplicationController as the current activity. It then opens
 * LockAppActivity when the passcode lock is active, unless a result screen or the visible flag
 * says the user never left. On pause it clears that registration, but only if no other screen has
 * taken it. At most one loading dialog and one tracked dialog are held in fields, and onDestroy
 * dismisses both. Fragment changes all run through one private commit method. Many public names
 * are aliases that forward to a single implementation, so a change in behaviour belongs in the
 * method they call.
 */
package com.jalrolix.mocha.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.lumitel.superapp.R;

import api.callback.ResultCallback;
import app.api.util.ShareHelper;
import app.chat.LockSettingsStore;
import app.home.model.film.Film;
import app.listener.StatusListener;
import app.util.Logger;
import app.util.MoreMenus;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.module.keeng.KeengPlayerActivity;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.CategoryModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import com.jalrolix.mocha.module.keeng.widget.SongOptionsDialog;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.BottomSheetAdapter;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.BottomSheetDialog2;
import com.jalrolix.mocha.ui.dialog.CardChargeDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: toolbar, loading and info dialogs, toasts, keyboard, status bar,
 * permission results, analytics events and the navigation that many screens share.
 */
public abstract class BaseSlidingFragmentActivity extends AppCompatActivity {
    private static final String TAG = BaseSlidingFragmentActivity.class.getSimpleName();

    /**
     * Runs delayed work on the main thread. onDestroy removes all of its pending callbacks, so a
     * delayed keyboard hide cannot run on a destroyed screen.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in onCreate, so the lifecycle, dialog and music helpers that read it assume
     * onCreate has already run.
     */
    private ApplicationController app;
    private View toolbar;
    /**
     * Holds only the dialog most recently shown by showLoadingDialog. Each new one dismisses the
     * previous first, so no showing dialog is left without a reference.
     */
    private LoadingDialog loadingDialog;
    /**
     * The last info, login, card or subclass-registered dialog. onDestroy dismisses it so its
     * window does not outlive the activity.
     */
    private Dialog currentDialog;
    /**
     * Null until getCallbackManager first creates it. Until then onActivityResult has nothing to
     * forward to.
     */
    private CallbackManager callbackManager;
    /**
     * When true, onResume skips the lock screen. It stays set until a caller changes it;
     * HomeActivity clears it whenever a result arrives.
     */
    private boolean activityForResult;
    /**
     * A second way to skip the lock check in onResume, set from outside through setAppVisible.
     */
    private boolean appVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be ApplicationController; any other
        // Application class fails here with a ClassCastException.
        app = (ApplicationController) getApplicationContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets app-wide code reach the screen that is in front, for example to show something on
        // it.
        app.setCurrentActivity(this);
        // A screen coming back from the camera or a picker keeps its session; any other return
        // asks for the passcode once the lock is active.
        LockSettingsStore lockSettings = app.getLockSettingsStore();
        // All five conditions must hold. LockAppActivity is excluded so it never starts itself
        // again in a loop, and a null lock store means no lock. Coming back from the camera with
        // activityForResult true opens no lock screen, while a plain return with the lock active
        // does.
        if (!activityForResult && !appVisible && !(this instanceof LockAppActivity)
                && lockSettings != null && lockSettings.isLockActive()) {
            startActivity(new Intent(this, LockAppActivity.class));
        }
    }

    @Override
    protected void onPause() {
        // Clears the registration only if it still points here, so it never wipes a registration
        // another screen has already made.
        if (app.getCurrentActivity() == this) {
            app.setCurrentActivity(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dropped first, so a pending keyboard hide cannot run during or after teardown.
        mainHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // here and the reference is dropped.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook share and login results come back through onActivityResult. They reach the SDK
        // callbacks only once getCallbackManager has created the manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result, whatever its request code, is passed to PermissionHelper, which
        // matches it to the request that asked.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // toolbar

    public void setToolBar(View view) {
        // Only a ViewGroup can later take a custom view through setCustomViewToolBar; any other
        // view is stored but ignored there.
        toolbar = view;
    }

    /**
     * getToolbar, getToolbarView and getToolBarView all return the same stored view.
     */
    public View getToolbar() {
        return toolbar;
    }

    public View getToolbarView() {
        return toolbar;
    }

    public View getToolBarView() {
        return toolbar;
    }

    public ApplicationController getApplicationController() {
        // Reads the application directly rather than the app field that onCreate fills.
        return (ApplicationController) getApplication();
    }

    /**
     * Replaces what the toolbar shows with the given view, which then fills the toolbar.
     */
    public void setCustomViewToolBar(View view) {
        // Does nothing when no toolbar is set, when the toolbar is not a ViewGroup, or when the
        // view is null.
        if (!(toolbar instanceof ViewGroup) || view == null) return;
        ViewGroup group = (ViewGroup) toolbar;
        // Every existing child goes, so titles or buttons added earlier are lost.
        group.removeAllViews();
        group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // status bar

    /**
     * A light theme gets a white bar with dark icons; otherwise the bar takes the primary colour.
     */
    public void applyStatusBarTheme(boolean light) {
        // The light status bar flag only exists from API 23, so older devices keep their bar
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = getWindow().getDecorView();
        // Starts from the current flags and changes only the light-bar bit, so layout flags such
        // as those set by setTransparentStatusBar survive.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            getWindow().setStatusBarColor(Color.WHITE);
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            // Clearing the bit gives light icons, which stay readable on the primary colour.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void setTransparentStatusBar() {
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = getWindow().getDecorView();
        // These layout flags let content draw under the status bar, with a stable layout, while
        // the existing flags are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void showStatusBar() {
        // Clearing FLAG_FULLSCREEN brings the status bar back; hideStatusBar below sets the same
        // flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setStatusBarWapVisible(boolean visible) {
        if (visible) showStatusBar();
        else hideStatusBar();
    }

    // loading dialog

    public void showLoadingDialog(String title, String message) {
        // Screens that pass no cancelable value get a dialog that cannot be cancelled.
        showLoadingDialog(title, message, false);
    }

    public void showLoadingDialog(String title, String message, boolean cancelable) {
        // A finishing screen gets no dialog.
        if (isFinishing()) return;
        // Any earlier loading dialog is closed before the new one replaces it in the field.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this, cancelable);
        loadingDialog.setHeaderText(title).setMessageText(message);
        loadingDialog.show();
    }

    /**
     * This and the two methods after it are the same call: the message comes from a string
     * resource.
     */
    public void showLoadingDialog(String title, int messageRes) {
        showLoadingDialog(title, getString(messageRes));
    }

    public void showLoadingDialogRes(String title, int messageRes) {
        showLoadingDialog(title, getString(messageRes));
    }

    public void showLoading(String title, int messageRes) {
        showLoadingDialog(title, getString(messageRes));
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached. That case is logged rather than crashing the screen.
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "dismissLoadingDialog", e);
            }
        }
        // Cleared even when the dialog was not showing, so the next show starts fresh.
        loadingDialog = null;
    }

    public void showDialogOnUi(final String title, final String message, final boolean cancelable) {
        // Lets background callbacks show the dialog; the work itself always runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(title, message, cancelable);
            }
        });
    }

    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    // dialogs

    public void setCurrentDialog(Dialog dialog) {
        // Only replaces the reference; a dialog tracked earlier is not dismissed.
        currentDialog = dialog;
    }

    public void showInfoDialog(String message, String title) {
        if (isFinishing()) return;
        // An information dialog with an OK button. It is stored so onDestroy can close it.
        ConfirmDialog dialog = new ConfirmDialog(this, true)
                .setTitleText(title)
                .setMessage(message)
                .setPositiveText(getString(R.string.ok));
        currentDialog = dialog;
        dialog.show();
    }

    public void showInfoDialogRes(int messageRes, String title) {
        showInfoDialog(getString(messageRes), title);
    }

    public void showError(String message, String title) {
        showInfoDialog(message, title);
    }

    public boolean isDialogShowing(String tag) {
        // True for any added fragment under that tag, whether or not it is a dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded();
    }

    public void dismissDialogFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Other fragments under the tag are left alone. dismissAllowingStateLoss still works after
        // the state has been saved.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * The card-charge sheet: a submitted card is charged to the account and the listener hears of
     * the outcome.
     */
    public void showAccountDialog(final StatusListener listener) {
        final CardChargeDialog dialog = new CardChargeDialog(this, true);
        // Each submit charges the card number and serial through AvnoHelper.
        dialog.setSubmitListener(new CardChargeDialog.OnCardSubmitListener() {
            @Override
            public void onSubmit(String number, String seri) {
                AvnoHelper.getInstance(app).chargePaymentScratchCard(BaseSlidingFragmentActivity.this,
                        number, seri, new AvnoHelper.PaymentCallback() {
                            @Override
                            public void onError(int code, String message) {
                                // On error the message is toasted and the dialog stays open for
                                // another try.
                                showToast(message);
                                if (listener != null) listener.onError(message);
                            }

                            @Override
                            public void onSuccess(String message) {
                                showToast(message);
                                // Only a success closes the dialog and calls the listener's
                                // onStarted.
                                dialog.dismiss();
                                if (listener != null) listener.onStarted();
                            }
                        });
            }
        });
        // Stored so onDestroy closes the sheet if it is still open.
        currentDialog = dialog;
        dialog.show();
    }

    // toasts

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, int duration) {
        // Null or empty messages are dropped silently, so callers may pass server text without
        // checking it.
        if (TextUtils.isEmpty(message)) return;
        // Uses the application context, so the toast does not hold on to the activity.
        Toast.makeText(getApplicationContext(), message, duration).show();
    }

    public void showToast(int messageRes) {
        showToast(getString(messageRes));
    }

    public void showToastOnMainThread(final String message) {
        // runOnUiThread runs at once when already on the UI thread; otherwise it posts the work.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    public void showMessageOnUi(final String message, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message, duration);
            }
        });
    }

    public void showMessage(String message) {
        // Unlike showToast, this is safe to call from a background thread.
        showToastOnMainThread(message);
    }

    public void showErrorMessage(String message) {
        // Errors stay on screen longer. showError(String), showErrorRes, showErrorToast and
        // showError(int) all end here.
        showToast(message, Toast.LENGTH_LONG);
    }

    public void showError(String message) {
        showErrorMessage(message);
    }

    public void showErrorRes(int messageRes) {
        showErrorMessage(getString(messageRes));
    }

    public void showErrorToast(String message) {
        showErrorMessage(message);
    }

    public void showSuccessToast(String message) {
        showToast(message);
    }

    public void showToastResource(int messageRes) {
        showToast(messageRes);
    }

    public void showError(int messageRes) {
        showErrorRes(messageRes);
    }

    // keyboard

    public void hideKeyboard() {
        // With nothing focused, the decor view's window token is used, so the keyboard can still
        // be closed.
        View focus = getCurrentFocus();
        if (focus == null) focus = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Gives a closing dialog or a finished touch time to settle before the keyboard goes.
     */
    public void hideKeyboardDelayed() {
        // Waits 100 ms on the main handler. The post is dropped if the screen is destroyed first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 100);
    }

    // fragments

    public void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean animation) {
        // The three replace helpers and addFragment differ only in the flags and tag they pass to
        // commitFragment.
        commitFragment(fragment, containerId, true, addToBackStack, animation, null);
    }

    public void replaceFragmentWithTag(Fragment fragment, int containerId, boolean addToBackStack, boolean animation, String tag) {
        commitFragment(fragment, containerId, true, addToBackStack, animation, tag);
    }

    public void replaceFragmentWithAnimation(Fragment fragment, int containerId, boolean addToBackStack) {
        commitFragment(fragment, containerId, true, addToBackStack, true, null);
    }

    public void addFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean animation) {
        commitFragment(fragment, containerId, false, addToBackStack, animation, null);
    }

    /**
     * The tag defaults to the fragment's class name, which is also the back stack entry's name.
     */
    private void commitFragment(Fragment fragment, int containerId, boolean replace, boolean addToBackStack,
                                boolean animation, String tag) {
        // A null fragment or a finishing screen commits nothing.
        if (fragment == null || isFinishing()) return;
        // The default tag is the fragment's class name, so two instances of one fragment class
        // share a tag, and findFragmentByTag returns only one of them.
        if (tag == null) tag = fragment.getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animation) {
            // The first pair animates the forward change and the second the pop, so back slides
            // the other way.
            transaction.setCustomAnimations(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit,
                    R.anim.activity_left_to_right_enter, R.anim.activity_left_to_right_exit);
        }
        if (replace) transaction.replace(containerId, fragment, tag);
        else transaction.add(containerId, fragment, tag);
        // The back stack entry uses the tag as its name, so a pop by name returns to this
        // fragment.
        if (addToBackStack) transaction.addToBackStack(tag);
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but such a commit can
        // be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        if (fragment == null) return;
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    public void popAllBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, synchronously, before
            // this method returns.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // navigation

    /**
     * With animation the new screen slides in from the right.
     */
    public void startActivityOptional(Intent intent, boolean animation) {
        try {
            startActivity(intent);
            if (animation) {
                // The transition must be set right after startActivity to apply to this start.
                overridePendingTransition(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit);
            }
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "startActivityOptional", e);
            showErrorRes(R.string.permission_activity_notfound);
        }
    }

    public void startActivityForResultWith(Intent intent, int requestCode, boolean animation) {
        try {
            startActivityForResult(intent, requestCode);
            if (animation) {
                overridePendingTransition(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit);
            }
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "startActivityForResultWith", e);
            showErrorRes(R.string.permission_activity_notfound);
        }
    }

    /**
     * Set while a camera, picker or other outside screen is open for a result, so coming back
     * from it does not count as a return to the app.
     */
    public void setActivityForResultFlag(boolean activityForResult) {
        this.activityForResult = activityForResult;
    }

    public void setAppVisible(boolean appVisible) {
        this.appVisible = appVisible;
    }

    public void openHomeActivity() {
        // NEW_TASK with CLEAR_TASK empties the whole task, so the home screen becomes its only
        // screen; the finish call ends this screen too.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void openContactDetail(Contact contact) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        // Type 1 goes with a saved contact's number id, while type 4 below carries the stranger's
        // own fields instead.
        intent.putExtra("CONTACT_DETAIL_TYPE", 1);
        intent.putExtra("number_id", contact.getNumberId());
        startActivityOptional(intent, true);
    }

    public void openStrangerDetail(String msisdn, String name, String avatar, String status, int strangerType) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra("CONTACT_DETAIL_TYPE", 4);
        intent.putExtra("STRANGER_PHONE_NUMBER", msisdn);
        intent.putExtra("name", name);
        intent.putExtra("lc_avatar", avatar);
        intent.putExtra("status", status);
        intent.putExtra("stranger_type", strangerType);
        startActivityOptional(intent, true);
    }

    /**
     * The backup's name is its creation time in milliseconds; a name that is not a number leaves
     * the restore screen to show the current time.
     */
    public void openRestoreActivity(String id, String name, long size, String path) {
        Intent intent = new Intent(this, RestoreActivity.class);
        intent.putExtra("backup_id_file", id);
        intent.putExtra("backup_size", size);
        intent.putExtra("backup_url_path", path);
        try {
            // A name of "12345" sends backup_time 12345. A name such as "backup.zip" sends no
            // backup_time and only logs a warning; the restore still opens.
            intent.putExtra("backup_time", Long.parseLong(name));
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "backup name is not a time: " + name);
        }
        // This screen finishes once the restore screen starts.
        startActivity(intent);
        finish();
    }

    public void navigateToLogin(String source) {
        Logger.info(TAG, "navigateToLogin from " + source);
        // The source is only written to the log; the login screen gets no extras.
        startActivityOptional(new Intent(getApplicationContext(), LoginActivity.class), true);
    }

    public void loginFromAnonymous() {
        // The subclass's simple name is the source, so the log tells which screen asked for login.
        navigateToLogin(getClass().getSimpleName());
    }

    /**
     * Guests are asked to log in before a member-only action; the positive choice opens login.
     */
    public void showLoginPrompt() {
        if (isFinishing()) return;
        // The positive button ignores the data it is given and opens the login screen with the
        // calling screen's name.
        ConfirmDialog dialog = new ConfirmDialog(this, true)
                .setMessage(getString(R.string.login_required_message))
                .setNegativeText(getString(R.string.cancel))
                .setPositiveText(getString(R.string.login))
                .setPositiveCallback(data -> loginFromAnonymous());
        // Replaces the tracked dialog so onDestroy can close the prompt.
        currentDialog = dialog;
        dialog.show();
    }

    /**
     * requireLogin, showLoginDialog and showDialogLogin are aliases of showLoginPrompt.
     */
    public void requireLogin() {
        showLoginPrompt();
    }

    public void showLoginDialog() {
        showLoginPrompt();
    }

    public void showDialogLogin() {
        showLoginPrompt();
    }

    public void showMediaAction(Film film) {
        // The video repository loads the film and deals with its errors, with this screen as
        // context; openFilmDetail is an alias.
        app.getAppComponent().getVideoRepository().loadWithErrorHandler(this, film);
    }

    public void openFilmDetail(Film film) {
        showMediaAction(film);
    }

    // music

    private void openKeengTab(int type, Serializable data) {
        // TabKeengActivity receives a TYPE code and a Serializable DATA object. The public openers
        // below differ only in the code and object they pass.
        Intent intent = new Intent(this, TabKeengActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("DATA", data);
        startActivityOptional(intent, true);
    }

    public void playSong(AllModel song) {
        // Playback starts on the app-wide music player first, and then the player screen opens.
        app.getMusicPlayer().playModel(KeengModelConverter.toMediaModel(song));
        startActivityOptional(new Intent(this, KeengPlayerActivity.class), true);
    }

    public void playVideo(AllModel video) {
        // Videos are handed to the video repository instead of the music player.
        app.getAppComponent().getVideoRepository().onVideoClick(this, KeengModelConverter.toVideo(video));
    }

    public void openAlbum(AllModel album) {
        openKeengTab(171, album);
    }

    public void playPlaylist(PlayListModel playList) {
        openKeengTab(117, playList);
    }

    public void openTopic(Topic singer) {
        openKeengTab(118, singer);
    }

    public void openTopicDetail(Topic topic) {
        openKeengTab(141, topic);
    }

    public void openTopicList(Topic topHit) {
        openKeengTab(192, topHit);
    }

    /**
     * Plays one song; with showPlayer the player screen opens too.
     */
    public void playModel(AllModel song, boolean showPlayer) {
        // A null song does nothing.
        if (song == null) return;
        if (showPlayer) {
            playSong(song);
        } else {
            // Without showPlayer the song plays in the background and no screen opens.
            app.getMusicPlayer().playModel(KeengModelConverter.toMediaModel(song));
        }
    }

    /**
     * Plays the list from the song at position and opens the player.
     */
    public void playPlayingList(PlayingList playingList, int position) {
        if (playingList == null) return;
        // Null entries are skipped. start counts the non-null songs before position, so it indexes
        // the shortened list. For [A, null, B, C] with position 2, songs is [A, B, C] and start is
        // 1, which plays B.
        ArrayList<MediaModel> songs = new ArrayList<>();
        int start = 0;
        List<AllModel> list = playingList.getSongList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) continue;
            if (i < position) start++;
            songs.add(KeengModelConverter.toMediaModel(list.get(i)));
        }
        // A list with no playable songs neither plays nor opens the player.
        if (songs.isEmpty()) return;
        app.getMusicPlayer().setNowPlayingTitle(playingList.getName());
        // A position past the end is clamped to the last song; a negative one leaves start at 0.
        app.getMusicPlayer().setPlaylistAndPlay(songs, Math.min(start, songs.size() - 1));
        startActivityOptional(new Intent(this, KeengPlayerActivity.class), true);
    }

    public void playMediaList(PlayingList playingList, int position, int repeatMode, int shuffleMode) {
        // Repeat and shuffle are set before the list starts, so the first song already plays under
        // those modes.
        app.getMusicPlayer().setRepeatMode(repeatMode);
        app.getMusicPlayer().setShuffleMode(shuffleMode);
        playPlayingList(playingList, position);
    }

    public boolean canShowDialogs() {
        // Dialogs cannot be attached to a finishing or destroyed screen, so the sheet helpers
        // check this first.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * The option sheet of a song: share, or add it to the favourites.
     */
    public void showBottomSheetForModel(AllModel song) {
        if (song == null || !canShowDialogs()) return;
        MoreMenus.showMusicMenu(this, song, (item, action) -> {
            // Only action 192 (share) and action 655 (like) are handled; any other menu action
            // does nothing here.
            if (action != 192 && action != 655) return;
            // A guest is asked to log in before either action runs.
            if (app.getAccountBusinessSafe().isAnonymousLogin()) {
                showLoginPrompt();
            } else if (action == 192) {
                // Shares the item the menu hands back, while the like below is built from the song
                // passed in.
                ShareHelper.shareObject(this, item);
            } else {
                // The song is turned into a feed model so its content, URL and row id can be sent
                // to WSOnMedia as a LIKE action. A success toasts that the song was added to
                // favourites, and an error toasts a generic message.
                FeedModelOnMedia feed = FeedModelOnMedia.convertMediaToFeedModelOnMedia(KeengModelConverter.toMediaModel(song));
                new WSOnMedia(app).logActionApp(feed.getFeedContent().getUrl(), "", feed.getFeedContent(),
                        FeedModelOnMedia.ActionLogApp.LIKE, "", feed.getBase64RowId(), "",
                        FeedModelOnMedia.ActionFrom.mochavideo, new ResultCallback<String>() {
                            @Override
                            public void onResult(String code, String response) {
                                showToast(R.string.add_favorite_success);
                            }

                            @Override
                            public void onError(String message) {
                                showToast(R.string.e601_error_but_undefined);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }

    /**
     * A sheet of the given option rows for a song; share and song info act here.
     */
    public void showCategoryBottomSheet(List<CategoryModel> categories, AllModel media) {
        // A null or empty option list, or a closing screen, shows no sheet.
        if (categories == null || categories.isEmpty() || !canShowDialogs()) return;
        BottomSheetDialog2 dialog = new BottomSheetDialog2(this);
        RecyclerView recycler = new RecyclerView(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // A tap always closes the sheet first. Share and song info then act, and any other option
        // type only closes it.
        recycler.setAdapter(new BottomSheetAdapter(this, categories, TAG, category -> {
            dialog.dismiss();
            if (category.getType() == CategoryModel.TYPE_SHARE) {
                if (app.getAccountBusinessSafe().isAnonymousLogin()) showLoginPrompt();
                else ShareHelper.shareObject(this, media);
            } else if (category.getType() == CategoryModel.TYPE_SONG_INFO) {
                new SongOptionsDialog(this, media).show();
            }
        }));
        // The sheet's content is just the RecyclerView of options.
        dialog.setContentView(recycler);
        dialog.show();
    }

    /**
     * The options of a playlist: sharing it.
     */
    public void onPlaylistMore(PlayListModel playlist) {
        if (playlist == null) return;
        // A guest is asked to log in; a member shares the playlist.
        if (app.getAccountBusinessSafe().isAnonymousLogin()) showLoginPrompt();
        else ShareHelper.shareObject(this, playlist);
    }

    // facebook

    public CallbackManager getCallbackManager() {
        // Created once and reused, so the instance handed to the share helper is the same one that
        // onActivityResult feeds.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    public void shareToFacebook(Bitmap bitmap, String label) {
        new FacebookShareHelper(this).shareImage(bitmap, getCallbackManager(), this, label);
    }

    // analytics

    /**
     * Logs that this screen was shown.
     */
    public void onStringSignal(String screen) {
        // The screen name is both logged and reported to the app's view-content tracking;
        // Tab_StringSignal is an alias.
        Logger.info(TAG, "screen: " + screen);
        app.logViewContent(screen);
    }

    public void Tab_StringSignal(String screen) {
        onStringSignal(screen);
    }

    public void updatePlaybackState(int categoryRes, int actionRes, int labelRes) {
        // updatePlaybackState and the three trackingEvent and trackGaEvent methods with int labels
        // all log the same select-content event from resource ids.
        app.logSelectContent(categoryRes, actionRes, labelRes);
    }

    public void trackingEvent(int categoryRes, int actionRes, int labelRes) {
        app.logSelectContent(categoryRes, actionRes, labelRes);
    }

    public void trackingEventRes(int categoryRes, int actionRes, int labelRes) {
        app.logSelectContent(categoryRes, actionRes, labelRes);
    }

    public void trackGaEvent(int categoryRes, int actionRes, int labelRes) {
        app.logSelectContent(categoryRes, actionRes, labelRes);
    }

    public void trackGaEvent(int categoryRes, int actionRes, String label) {
        // The category and action ids are turned into strings, and the label is sent as given.
        app.logSelectContentEvent(getString(categoryRes), getString(actionRes), label);
    }

    public void updatePlayerInfo(String category, String action, String label) {
        app.logSelectContentEvent(category, action, label);
    }

    public void updateSongInfo(int categoryRes, String action, String label) {
        // Only the category is a resource; the action and label are sent as they are.
        app.logSelectContentEvent(getString(categoryRes), action, label);
    }
}
