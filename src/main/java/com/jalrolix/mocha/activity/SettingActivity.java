/*
 * Hosts the settings screens as fragments that replace one another in a single container. The
 * first screen is picked from the "fragment" intent code, and later ones are opened by callbacks
 * from the hosted fragments. Logging out runs in LogoutTask: network work happens on a background
 * thread, then app-wide state is cleared and HomeActivity starts as the root of a new task.
 * Results from the block-list picker come back in onActivityResult and are compared with the
 * current block list to build block and unblock changes. Back presses get extra handling for the
 * hidden-thread PIN screen and the home-tab configuration screen.
 */
package com.jalrolix.mocha.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.chat.BadgeManager;
import app.chat.ChatManager;
import app.chat.SessionManager;
import app.listener.ItemViewListener;
import app.util.Logger;
import app.xmpp.XmppManager;

import com.facebook.login.LoginManager;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BlockItem;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.contact.StrangerProfileFragment;
import com.jalrolix.mocha.fragment.musickeeng.NearYouFragment;
import com.jalrolix.mocha.fragment.setting.AboutFragment;
import com.jalrolix.mocha.fragment.setting.AccountSettingFragment;
import com.jalrolix.mocha.fragment.setting.BaseSettingFragment;
import com.jalrolix.mocha.fragment.setting.BlockListFragment;
import com.jalrolix.mocha.fragment.setting.CallMessageSettingFragment;
import com.jalrolix.mocha.fragment.setting.ConfigTabHomeFragment;
import com.jalrolix.mocha.fragment.setting.EditStatusFragment;
import com.jalrolix.mocha.fragment.setting.ImageSoundSettingFragment;
import com.jalrolix.mocha.fragment.setting.LockAppSettingFragment;
import com.jalrolix.mocha.fragment.setting.MainSettingFragment;
import com.jalrolix.mocha.fragment.setting.NoteMessageFragment;
import com.jalrolix.mocha.fragment.setting.PackDataDetailFragment;
import com.jalrolix.mocha.fragment.setting.PrivacySettingFragment;
import com.jalrolix.mocha.fragment.setting.ReportSettingFragment;
import com.jalrolix.mocha.fragment.setting.SettingEventFragment;
import com.jalrolix.mocha.fragment.setting.SettingNotificationFragment;
import com.jalrolix.mocha.fragment.setting.TranslationSettingFragment;
import com.jalrolix.mocha.fragment.setting.WebviewSettingFragment;
import com.jalrolix.mocha.fragment.setting.hidethread.HideThreadSettingFragment;
import com.jalrolix.mocha.fragment.setting.hidethread.PINSettingFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.helper.workmanager.SettingWorkManager;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashSet;

import org.jivesoftware.smack.XMPPException;

public class SettingActivity extends BaseSlidingFragmentActivity implements
        MainSettingFragment.OnSettingFragmentListener, AboutFragment.OnFragmentSettingListener, ItemViewListener,
        ReportSettingFragment.ReportListener, PrivacySettingFragment.PrivacyListener,
        SettingEventFragment.SettingEventListener, PrivacySettingFragment.PrivacyActionListener,
        LockAppSettingFragment.LockAppSettingListener, StrangerProfileFragment.ProfileCallback {
    private final String TAG = SettingActivity.class.getSimpleName();
    private ApplicationController applicationController;
    private Handler handler;
    private SessionManager accountBusiness;
    private ChatManager threadBusiness;
    private ThreadModel thread;
    /**
     * -1 until readIntentExtras runs; it becomes 0 when extras exist without a "fragment" key, and
     * both values fall to the main settings screen in showFragmentByCode.
     */
    private int fragmentCode = -1;
    /**
     * Set only in onBlockListClick; syncBlockedNumbers reads it, so a block-number result must
     * arrive after that screen has been opened.
     */
    private BlockListFragment blockListFragment;
    private FacebookShareHelper facebookHelper;
    private SharedPreferences sharedPreferences;
    private boolean resetPin = false;
    /**
     * Kept only when code 20 is shown, so onBackPressed can ask it about unsaved changes.
     */
    ConfigTabHomeFragment configTabFragment;

    /**
     * The work is cancelled and the app-wide state reset before HomeActivity is started.
     * CLEAR_TASK together with NEW_TASK makes HomeActivity the only activity in a fresh task, so
     * the user cannot go back into the logged-out screens. finish() runs before startActivity.
     */
    private void restartHomeActivity() {
        SettingWorkManager.cancelSettingNotiWork();
        applicationController.resetBusiness();
        applicationController.initExtras();
        Intent mIntent = new Intent(this.getApplicationContext(), HomeActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(mIntent);
    }

    /**
     * Maps the intent code to the first screen. Codes 21, 22 and 23 pick the PIN screen mode 0, 2
     * or 3, and only 23 needs the ThreadModel from the extras (see startForThread). Any unlisted
     * code, including -1 and 0, opens the main settings screen.
     */
    private void showFragmentByCode() {
        if (fragmentCode == 6) {
            replaceFragment(EditStatusFragment.newInstance(), R.id.fragment_container, false, false);
        } else if (fragmentCode == 8) {
            replaceFragment(MainSettingFragment.newInstanceWithFunction(8), R.id.fragment_container, false, false);
        } else if (fragmentCode == 2) {
            replaceFragment(TranslationSettingFragment.newInstance(), R.id.fragment_container, false, false);
        } else if (fragmentCode == 9) {
            showReportFragment();
        } else if (fragmentCode == 12) {
            showAboutFragment();
        } else if (fragmentCode == 13) {
            replaceFragment(PackDataDetailFragment.newInstance(), R.id.fragment_container, false, false);
        } else if (fragmentCode == 18) {
            replaceFragment(NoteMessageFragment.newInstance(), R.id.fragment_container, false, false);
        } else if (fragmentCode == 14) {
            replaceFragment(NearYouFragment.newInstance(true), R.id.fragment_container, false, false);
        } else if (fragmentCode == 16) {
            replaceFragment(CallMessageSettingFragment.newInstance(), R.id.fragment_container, false, false);
        } else if (fragmentCode == 20) {
            configTabFragment = ConfigTabHomeFragment.newInstance();
            replaceFragment(configTabFragment, R.id.fragment_container, false, false);
        } else if (fragmentCode == 21) {
            replaceFragment(PINSettingFragment.newInstance(0), R.id.fragment_container, false, false);
        } else if (fragmentCode == 22) {
            replaceFragment(PINSettingFragment.newInstance(2), R.id.fragment_container, false, false);
        } else if (fragmentCode == 23) {
            replaceFragment(PINSettingFragment.newInstanceWithThread(3, thread), R.id.fragment_container, false, false);
        } else if (fragmentCode == 24) {
            replaceFragment(HideThreadSettingFragment.newInstance(), R.id.fragment_container, false, false);
        } else {
            replaceFragment(MainSettingFragment.newInstance(), R.id.fragment_container, false, false);
        }
    }

    /**
     * getInt gives 0 when "fragment" is absent, and getSerializable gives the thread that
     * startForThread put in.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fragmentCode = bundle.getInt("fragment");
            thread = (ThreadModel) bundle.getSerializable("thread");
            resetPin = bundle.getBoolean("reset_pin");
        }
    }

    private void applyTheme() {
        UiUtils.hideKeyboard(this);
    }

    // Builds block (status 1) and unblock (status 0) items from the picked numbers and the current block list
    private void syncBlockedNumbers(ArrayList<String> numbers) {
        ArrayList<BlockItem> blockItems = new ArrayList<>();
        // Holds the numbers that are blocked now; the picked list in numbers is the state the user
        // wants.
        ArrayList<String> blockedNumbers = blockListFragment.getBlockedUserIds();
        // An empty pick means every currently blocked number gets an unblock item with status 0.
        if (numbers.isEmpty()) {//unblock all
            for (String number : blockedNumbers) {
                blockItems.add(new BlockItem(number, 0));
            }
        } else if (blockedNumbers == null || blockedNumbers.isEmpty()) {
            for (String number : numbers) {
                blockItems.add(new BlockItem(number, 1));
            }
        } else {
            // Numbers already blocked are removed from both s1 and the picked list, so s1 ends up
            // holding only the numbers to unblock. For example, picked [A, B] with blocked [B, C]
            // gives A→1, B dropped, s1 = {C}, and C→0, so the result is [A:1, C:0].
            HashSet<String> s1 = new HashSet<>(blockedNumbers);
            for (int i = 0; i < numbers.size(); i++) {
                String number = numbers.get(i);
                if (!s1.contains(number)) {//block them
                    blockItems.add(new BlockItem(number, 1));
                } else {//else da~ block thi thoi
                    s1.remove(number);
                    // This changes the caller's list in place. i is stepped back because the
                    // remove shifts the next number into slot i, which would otherwise be skipped.
                    numbers.remove(i);
                    i--;
                }
            }
            for (String number : s1) {
                blockItems.add(new BlockItem(number, 0));
            }
        }

        blockListFragment.updateBlockStatus(blockItems);
    }

    /**
     * Opens the PIN screen in thread mode (code 23) for the given thread; the outcome comes back
     * to the caller's onActivityResult under requestCode.
     */
    public static void startForThread(BaseSlidingFragmentActivity activity, ThreadModel threadModel, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("fragment", 23);
        intent.putExtra("thread", threadModel);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onTranslateRequested() {
        // Unlike the startup path (code 2), this call passes true for both replaceFragment flags.
        replaceFragment(TranslationSettingFragment.newInstance(), R.id.fragment_container, true, true);
    }

    @Override
    public void onBlockListClick() {
        // Kept in the field so that the block-number picker result can later be applied through
        // syncBlockedNumbers.
        blockListFragment = BlockListFragment.newInstance();
        replaceFragmentWithAnimation(blockListFragment, R.id.fragment_container, true);
    }

    public void showAboutFragment() {
        replaceFragment(AboutFragment.newInstance(), R.id.fragment_container, false, false);
    }

    public void showPinSettingFragment() {
        replaceFragment(PINSettingFragment.newInstance(1), R.id.fragment_container, true, false);
    }

    public void showReportFragment() {
        replaceFragment(ReportSettingFragment.newInstance(), R.id.fragment_container, false, true);
    }

    @Override
    public void addStranger(ThreadModel threadModel) {
        NavigationHelper.openThread(this, threadModel);
    }

    @Override
    public void showPrivacyFragment() {
        replaceFragment(PrivacySettingFragment.newInstance(), R.id.fragment_container, false, true);
    }

    @Override
    public void onEditContact(String number, String name) {
    }

    @Override
    public void openWebPage(String url, int titleId) {
        WebviewSettingFragment fragment = WebviewSettingFragment.newInstance(url, titleId);
        replaceFragmentWithAnimation(fragment, R.id.fragment_container, true);
    }

    @Override
    public void onDeactivateRequested() {
        // Logout starts only when the network is up and the XMPP session is authenticated;
        // otherwise a short toast explains why. The task runs on the thread-pool executor.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (applicationController.getXmppManager().isAuthenticated2()) {
                new LogoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                showMessageOnUi(getString(R.string.e604_error_connect_server),
                        Toast.LENGTH_SHORT);
            }
        } else {
            showMessageOnUi(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onViewItemSelected(View view, Object object, int adapterType) {
        switch (adapterType) {
            // Same checks as onDeactivateRequested, but execute() uses AsyncTask's default
            // executor. The "deactive" argument is passed in, and doInBackground does not read it.
            case 129:
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    if (applicationController.getXmppManager().isAuthenticated2()) {
                        new LogoutTask().execute("deactive");
                    } else {
                        showMessageOnUi(getString(R.string.e604_error_connect_server),
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    showMessageOnUi(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
                }
                break;
            case 153:
                // Shares the app's share URL through Facebook; all the optional fields are null.
                facebookHelper.shareLinkWithHashtag(this, getCallbackManager(),
                        applicationController.getString(R.string.fb_share_url),
                        null, null, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFunctionSelected(int position) {
        BaseSettingFragment fragment = null;
        switch (position) {
            // Each handled position maps to one settings screen; any other position leaves
            // fragment null, and nothing is replaced.
            case 15:
                fragment = LockAppSettingFragment.newInstance();
                break;
            case 14:
                fragment = SettingNotificationFragment.newInstance();
                break;
            case 16:
                fragment = CallMessageSettingFragment.newInstance();
                break;
            case 17:
                fragment = ImageSoundSettingFragment.newInstance();
                break;
            case 18:
                fragment = NoteMessageFragment.newInstance();
                break;
            case 19:
                fragment = AccountSettingFragment.newInstance();
                break;
            case 12:
                fragment = AboutFragment.newInstance();
                break;
            default:

                break;
        }

        if (fragment != null) {
            replaceFragmentWithAnimation(fragment, R.id.fragment_container, true);
        }
    }

    @Override
    public void onBackRequested() {
        // Chooses the LockAppActivity screen: code 6 when app lock is on, and 1 when it is off.
        Intent intent = new Intent(getApplicationContext(), LockAppActivity.class);
        if (applicationController.getNotificationListener().isLockEnabled()) {
            intent.putExtra("fragment", 6);
        } else {
            intent.putExtra("fragment", 1);
        }
        startActivityOptional(intent, true);
    }


    @Override
    public void onSyncRequested() {
        Intent intent = new Intent(this, BackupActivity.class);
        startActivityOptional(intent, true);
    }

    /**
     * Logs out in three phases. onPreExecute, on the UI thread, fetches the XMPP manager and shows
     * a progress dialog that cannot be cancelled. doInBackground shuts the connection down and
     * logs the account out. onPostExecute then either clears the app state or restores the
     * connection.
     */
    private class LogoutTask extends AsyncTask<String, String, Boolean> {
        private XmppManager xmppConnection;
        private ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... arg0) {
            boolean isSuccess = false;
            try {
                // If shutdown throws, logout is skipped and the result stays false; any exception
                // is logged rather than passed on.
                xmppConnection.shutdown();
                accountBusiness.logout(getApplicationContext());
                isSuccess = true;
            } catch (XMPPException e) {
                Logger.error(TAG, "XMPPException", e);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // The dialog shown in onPreExecute is dismissed on both outcomes.
            progressDialog.dismiss();
            if (isSuccess) {
                // After the three notifications are cleared, the XMPP session, badge, loading
                // flag, Facebook login and music-room user are cleared in turn. HomeActivity is
                // restarted last.
                applicationController.cancelNotification(2147483645);
                applicationController.cancelNotification(2147483644);
                applicationController.cancelNotification(2147483643);
                ((ApplicationController) getApplication()).getXmppManager().logout();
                applicationController.clearBadge();
                applicationController.setLoadingFlag(false);
                LoginManager.getInstance().logOut();
                applicationController.getMusicRoomManager().clearUser();
                restartHomeActivity();

            } else {
                showMessageOnUi(getString(R.string.e604_error_connect_server), Toast.LENGTH_SHORT);
                // A failed logout leaves the user signed in, and the XMPP manager is
                // re-initialised after the shutdown attempt.
                xmppConnection.initAll();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            xmppConnection = ((ApplicationController) getApplication()).getXmppManager();

            progressDialog = new ProgressDialog(SettingActivity.this);
            progressDialog.setTitle(getString(R.string.app_name));
            progressDialog.setMessage(getString(R.string.msg_waiting));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataValue) {
        // The same preference file is opened lazily in onCreate; this guard covers a result that
        // is delivered while the field is still null.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.jalrolix.reeng.app",
                    Context.MODE_PRIVATE);
        }
        Logger.debug(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    setActivityForResultFlag(false);
                    setAppVisible(false);
                    // After request 1002 the badge count is set to -1 whether the result is OK or
                    // not (see the else branch).
                    BadgeManager.getInstance(this).setCount(-1);
                    break;
                case 1009:
                    setActivityForResultFlag(false);
                    break;
                case 30:
                    // Request 30 returns the full picked number list in "result", and
                    // syncBlockedNumbers turns it into changes against the current block list.
                    ArrayList<String> blockNumbers = dataValue.getStringArrayListExtra("result");
                    Logger.debug(TAG, "TYPE_BLOCK_NUMBER size: " + blockNumbers.size());
                    syncBlockedNumbers(blockNumbers);
                    break;
                default:
                    break;
            }
        } else {
            if (requestCode == 1002) {
                BadgeManager.getInstance(this).setCount(-1);
            }
            // On any non-OK result, both flags are cleared, not only for request 1002.
            setActivityForResultFlag(false);
            setAppVisible(false);
        }
        super.onActivityResult(requestCode, resultCode, dataValue);
    }

    @Override
    public void onBackPressed() {
        // The data-ready flag is checked first. When set, it is cleared and home opens in place of
        // the normal back step.
        if (applicationController.isDataReadyFlag()) {
            applicationController.setDataReady(false);
            openHomeActivity();
        } else if (fragmentCode == 24 && resetPin) {
            String pin = applicationController.getSharedPreferences2().getString("PREF_PIN_HIDE_THREAD_CHAT", "");
            if (TextUtils.isEmpty(pin)) {
                openHomeActivity();
            } else {
                super.onBackPressed();
            }
        } else if (fragmentCode == 20 && configTabFragment != null) {
            if (configTabFragment.isChanged()) {
                // The dialog's listener saves on the option callback, whose value is not read.
                // Cancel closes the activity without saving; with no changes, back works as usual.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(null, getString(R.string.want_to_save_your_change_tab), 0, R.string.dont_save, R.string.save);
                confirmDialog.setListener(new BaseDialog.Listener() {
                    @Override
                    public void onOptionSelected(int value) {
                        configTabFragment.saveChanges();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), "");
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_setting_v5);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.jalrolix.reeng.app",
                    Context.MODE_PRIVATE);
        }
        applicationController = (ApplicationController) getApplicationContext();
        threadBusiness = applicationController.getThreadManager();
        accountBusiness = applicationController.getAccountBusinessSafe();
        facebookHelper = new FacebookShareHelper(this);
        readIntentExtras();
        // On recreation the fragment manager brings back the shown screen, so a new one is added
        // only on first creation. fragmentCode is still re-read from the intent each time.
        if (savedInstanceState == null) {
            showFragmentByCode();
        }
        onStringSignal(TAG);
    }

    @Override
    protected void onPause() {
        handler = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        // A new Handler on each resume hides the keyboard 60 ms later; onPause and onStop clear
        // the field.
        handler = new Handler();
        handler.postDelayed(this::applyTheme, 60);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the code under the same key as the intent extra.
        outState.putInt("fragment", fragmentCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop");
        handler = null;
        super.onStop();
    }

    @Override
    public void onChatRequested(String phoneNumber) {
        // Reuses the thread for that number or creates one, then opens it.
        NavigationHelper.openThread(this, threadBusiness.findOrCreateThread(phoneNumber));
    }

    @Override
    public void onLogoutRequested() {
        // This callback does not start logout; it opens the hidden-thread settings screen with
        // animation.
        replaceFragmentWithAnimation(HideThreadSettingFragment.newInstance(), R.id.fragment_container, true);
    }

    @Override
    public void onOpenAlbum(ArrayList<ImageProfile> listImage, String phoneNumber, String desc) {
    }
}
