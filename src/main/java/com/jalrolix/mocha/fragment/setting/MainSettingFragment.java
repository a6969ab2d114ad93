/*
 * Shows the top-level settings menu and hands most navigation to the host activity through
 * OnSettingFragmentListener, passing a numeric function id per row. Rows tied to a signed-in
 * account are hidden for anonymous logins, and this is re-evaluated in setupView and on every
 * resume. The sync button starts a contact upload: startSync marks the screen busy, a worker
 * thread waits for contact data, and syncContacts sends it through SocialApi. The SocialApi
 * callbacks clear the busy flag and post view updates to the UI thread. A function id passed in
 * the arguments can open the deactivate dialog as soon as the view is set up.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import common.NumberUtil;
import app.chat.ContactManager;
import app.chat.SessionManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.FeedbackActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.fragment.setting.dialog.ChangeLanguageDialog;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.ui.SlideAnimationUtil;
import com.jalrolix.mocha.v5.widget.MochaProgressBarV5;

import java.util.ArrayList;

public class MainSettingFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = MainSettingFragment.class.getSimpleName();

    // ===== Listener =====
    public interface OnSettingFragmentListener {
        void onTranslateRequested();
        void onDeactivateRequested();
        void onFunctionSelected(int functionType);
        void onSyncRequested();
        void onBackRequested();
        void onLogoutRequested();
    }

    // ===== Domain =====
    private ContactManager contactManager;
    private SessionManager settings;
    /**
     * Host activity cast in onAttach; it must implement all six callbacks. Cleared in onDetach, so
     * uses after detaching are null-checked.
     */
    private OnSettingFragmentListener listener;
    /**
     * Function id from the fragment arguments; stays -1 when the fragment is built with
     * newInstance.
     */
    private int functionId = -1;
    /**
     * True from startSync until a SocialApi callback fires. While it is set, the sync button shows
     * the no-connection banner instead of starting another upload.
     */
    private boolean syncing;

    // ===== Views =====
    private RoundTextView syncButton;
    private MochaProgressBarV5 syncProgress;
    private AppCompatTextView syncInfoText;
    private AppCompatTextView noConnectionText;

    private ViewGroup privateLayout;
    private ViewGroup notificationLayout;
    private ViewGroup accountLayout;
    private ViewGroup callMessageLayout;
    private ViewGroup imageSoundLayout;
    private ViewGroup noteMessageLayout;
    private ViewGroup syncContactLayout;
    private ViewGroup feedbackLayout;
    private ViewGroup appInfoLayout;
    private ViewGroup tabLayout;
    private View changeLanguageLayout;
    private View translateLayout;

    // ===== Factory =====

    public static MainSettingFragment newInstance() {
        return new MainSettingFragment();
    }

    /**
     * The id travels in the arguments under "arg_func_id", so it survives fragment recreation and
     * is read back in setupView.
     */
    public static MainSettingFragment newInstanceWithFunction(int functionId) {
        MainSettingFragment fragment = new MainSettingFragment();
        Bundle args = new Bundle();
        args.putInt("arg_func_id", functionId);
        fragment.setArguments(args);
        Logger.debug(TAG, "functionId" + functionId);
        return fragment;
    }

    // ===== Initialization =====

    private void updateVisibility() {
        // Read live from the account on every call, so a change in login state is picked up on the
        // next resume.
        boolean isAnonymous = app.getAccountBusinessSafe().isAnonymousLogin();

        int accountRowVisibility = isAnonymous ? View.GONE : View.VISIBLE;
        privateLayout.setVisibility(accountRowVisibility);
        accountLayout.setVisibility(accountRowVisibility);
        syncContactLayout.setVisibility(accountRowVisibility);
        noteMessageLayout.setVisibility(accountRowVisibility);
        callMessageLayout.setVisibility(accountRowVisibility);
        imageSoundLayout.setVisibility(accountRowVisibility);
        feedbackLayout.setVisibility(accountRowVisibility);

        // Translate appears only for non-anonymous accounts whose session reports isCbnvEnabled;
        // every other case hides it.
        if (isAnonymous) {
            translateLayout.setVisibility(View.GONE);
        } else if(settings.isCbnvEnabled()){
            translateLayout.setVisibility(View.VISIBLE);
        } else {
            translateLayout.setVisibility(View.GONE);
        }
    }

    // ===== View Binding =====

    private void bindViews(View view) {
        syncButton = view.findViewById(R.id.btnSyncContact);
        notificationLayout = view.findViewById(R.id.setting_notification);
        privateLayout = view.findViewById(R.id.setting_private);
        syncInfoText = view.findViewById(R.id.tvInforSyncContact);
        callMessageLayout = view.findViewById(R.id.setting_call_and_message);
        imageSoundLayout = view.findViewById(R.id.setting_image_and_sound);
        accountLayout = view.findViewById(R.id.rl_setting_account);
        noteMessageLayout = view.findViewById(R.id.setting_note_message);
        syncContactLayout = view.findViewById(R.id.setting_sync_contact);
        changeLanguageLayout = view.findViewById(R.id.setting_change_language);

        // Setup change language visibility
        changeLanguageLayout.setVisibility(View.VISIBLE);

        feedbackLayout = view.findViewById(R.id.setting_feedback);
        appInfoLayout = view.findViewById(R.id.setting_app_info);
        tabLayout = view.findViewById(R.id.setting_tab);
        translateLayout = view.findViewById(R.id.setting_translate);
        syncProgress = view.findViewById(R.id.progressBarSyncContact);
        noConnectionText = view.findViewById(R.id.tvNoConnection);
    }

    // ===== Click Handlers =====

    private void hideNoConnection() {
        // Runs from the 2000 ms delayed post set in onClick after the banner slides in.
        if (noConnectionText != null) {
            SlideAnimationUtil.hideWithSlide(
                noConnectionText,
                (ViewGroup) getView().findViewById(R.id.rootView)
            );
        }
    }

    /**
     * bindData from the dialog is ignored; the host performs the deactivation, and nothing happens
     * once the fragment has been detached.
     */
    private void onDeactivateConfirmed(Object bindData) {
        if (listener != null) {
            listener.onDeactivateRequested();
        }
    }

    public void showDeactivateDialog(SettingActivity settingActivity) {
        Resources res = settingActivity.getResources();
        // Only the positive button gets a callback, which reaches the host through
        // onDeactivateConfirmed.
        ConfirmDialog dialog = new ConfirmDialog(settingActivity, true);
        dialog.setTitleText(res.getString(R.string.warning));
        dialog.setMessage(res.getString(R.string.msg_deactive_account));
        dialog.setNegativeText(res.getString(R.string.cancel));
        dialog.setPositiveText(res.getString(R.string.ok));
        dialog.setPositiveCallback((bindData) -> onDeactivateConfirmed(bindData));
        dialog.show();
    }

    // ===== Lifecycle =====

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        contactManager = app.getContactBusiness();
        settings = app.getAccountBusinessSafe();
        settingActivity.getResources();

        // A host that does not implement the listener fails fast here, with a message naming the
        // context.
        try {
            this.listener = (OnSettingFragmentListener) context;
        } catch (final ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString() + " must implement OnFragmentSettingListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_back_btn:
                settingActivity.onBackPressed();
                break;

            case R.id.setting_notification:
                // Each menu row forwards a fixed id to the host, which decides what to open; this
                // fragment does not interpret the numbers.
                listener.onFunctionSelected(14);
                break;

            case R.id.setting_private:
                listener.onFunctionSelected(15);
                break;

            case R.id.rl_setting_account:
                listener.onFunctionSelected(19);
                break;

            case R.id.setting_call_and_message:
                listener.onFunctionSelected(16);
                break;

            case R.id.setting_image_and_sound:
                listener.onFunctionSelected(17);
                break;

            case R.id.setting_note_message:
                listener.onFunctionSelected(18);
                break;

            case R.id.setting_feedback:
                // The anonymous check is repeated at click time, reading the current account from
                // the application singleton.
                if (ApplicationController.getInstance()
                        .getAccountBusinessSafe().isAnonymousLogin()) {
                    settingActivity.showLoginPrompt();
                } else {
                    FeedbackActivity.start(settingActivity);
                }
                break;

            case R.id.setting_app_info:
                listener.onFunctionSelected(12);
                break;

            case R.id.btnSyncContact:
                // The same slide-in banner answers both a missing connection and a sync already in
                // progress.
                if (!NetworkUtils.isNetworkAvailable(settingActivity)
                        || this.syncing) {
                    // Skipped while the banner is visible, so repeated taps do not queue extra
                    // hide timers; the banner slides out 2000 ms after it appears.
                    if (noConnectionText.getVisibility() != View.VISIBLE) {
                        // getView() is null once the view is destroyed, in which case nothing is
                        // shown.
                        if (getView() == null) return;
                        SlideAnimationUtil.showWithSlide(
                            noConnectionText,
                            (ViewGroup) getView().findViewById(R.id.rootView)
                        );
                        noConnectionText.postDelayed(() -> hideNoConnection(), 2000L);
                    }
                } else {
                    startSync();
                }
                break;

            case R.id.setting_tab:
                NavigationHelper.openFunction(settingActivity, 20);
                break;

            case R.id.setting_translate:
                if (listener != null) {
                    listener.onTranslateRequested();
                }
                break;

            case R.id.setting_change_language:
                // The language dialog needs a live activity, so it is skipped when settingActivity
                // is null after onDetach or when the activity is finishing.
                if (settingActivity != null && !settingActivity.isFinishing()) {
                    new ChangeLanguageDialog(settingActivity).show();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late SocialApi callbacks and the deactivate path see null and skip work
        // tied to the activity.
        this.listener = null;
        this.settingActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on each resume so row visibility follows the current login state.
        updateVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // ===== Sync Functions =====

    private void startSync() {
        Logger.debug(TAG, "init info ");

        // The flag is set before the worker starts, so a second tap during the wait is routed to
        // the banner branch in onClick.
        this.syncing = true;
        this.syncProgress.setVisibility(View.VISIBLE);
        // Progress jumps to a fixed 50 percent with matching text. It is not advanced further
        // here, and both are reset only in the sync callbacks.
        this.syncProgress.setSmoothProgress(50);
        this.syncInfoText.setText(app.getString(R.string.sync_contact_progress, "50%"));

        Thread thread = new Thread() {
            @Override
            public void run() {
                // Wait until the contact data is ready before uploading
                while (!contactManager.isContactDataReady()) {
                    // Polls every 200 ms with no time limit; an interrupt is logged and the loop
                    // keeps waiting.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "InterruptedException", e);
                    }
                }
                // prepareContactSync runs on this worker thread right before the upload, so
                // syncContacts is entered off the UI thread.
                contactManager.prepareContactSync();
                syncContacts();
            }
        };
        thread.start();
    }

    /**
     * Uploads all contacts. Each callback clears syncing first, so the button works again whatever
     * the outcome.
     */
    public void syncContacts() {
        SocialApi.getInstance(app).uploadAllContacts(new SocialApi.PhoneContactCallback() {

            @Override
            public void onError(int errorCode) {
                syncing = false;
                // settingActivity is null after onDetach, so every activity use in these callbacks
                // is guarded.
                if (settingActivity != null) {
                    settingActivity.showMessageOnUi(
                        settingActivity.getString(R.string.msg_sync_contact_fail),
                        Toast.LENGTH_LONG
                    );
                }
                if (syncInfoText != null && settingActivity != null) {
                    // syncContacts is started from the worker thread, so the view changes are
                    // posted to the UI thread.
                    settingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (syncProgress != null) {
                                syncProgress.setVisibility(View.GONE);
                            }
                            // The info text returns to its idle suggestion, replacing the 50
                            // percent label set in startSync.
                            syncInfoText.setText(R.string.setting_sync_contact_suggest);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(ArrayList<Contact> listContact) {
                syncing = false;
                if (settingActivity != null) {
                    settingActivity.showMessageOnUi(
                        settingActivity.getString(R.string.msg_sync_contact_success),
                        Toast.LENGTH_LONG
                    );
                }
                if (syncProgress != null) {
                    syncProgress.setVisibility(View.GONE);
                }
                if (syncInfoText != null && settingActivity != null) {
                    settingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncInfoText.setText(R.string.setting_sync_contact_suggest);
                        }
                    });
                }
                if (contactManager != null) {
                    // Only the success path calls updateSyncedContacts, handing it the list
                    // returned by the upload.
                    contactManager.updateSyncedContacts(listContact);
                }
            }
        });
    }

    // ===== Base Override Methods =====

    @Override
    protected void setupView(View view) {
        // Arguments are read first so that functionId is known before the deactivate check below.
        if (getArguments() != null) {
            functionId = getArguments().getInt("arg_func_id");
        }

        bindViews(view);
        updateVisibility();
        setListeners();

        Logger.debug(TAG, "functionId" + functionId);
        // Function id 8 opens the deactivate confirmation straight away; any other id, including
        // the default -1, does not.
        if (functionId == 8) {
            showDeactivateDialog(settingActivity);
        }

        setTitle(R.string.setting);

        // When a new version is reported, the app-info icon is set to 23 dp square with the update
        // image, and the title gains a 5 dp left margin. NumberUtil.dpToPx converts both values to
        // pixels for the current device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && app.getSettingBusiness().hasNewVersion()) {
            AppCompatImageView infoIcon = view.findViewById(R.id.icAppInformation);
            ViewGroup.LayoutParams lp = infoIcon.getLayoutParams();
            lp.width = NumberUtil.dpToPx(app, 23);
            lp.height = NumberUtil.dpToPx(app, 23);
            infoIcon.invalidate();
            infoIcon.setImageResource(R.drawable.ic_infor_has_update);
            AppCompatTextView infoTitle = view.findViewById(R.id.tvTitleInformation);
            LinearLayoutCompat.LayoutParams lpinfoTitle =
                (LinearLayoutCompat.LayoutParams) infoTitle.getLayoutParams();
            lpinfoTitle.leftMargin = NumberUtil.dpToPx(app, 5);
            infoTitle.invalidate();
        }
    }

    @Override
    public String getScreenName() {
        return "Setting Fragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_setting_v5;
    }

    // ===== Helper Methods =====

    private void setListeners() {
        // General click listeners
        privateLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        callMessageLayout.setOnClickListener(this);
        imageSoundLayout.setOnClickListener(this);
        syncContactLayout.setOnClickListener(this);
        noteMessageLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        appInfoLayout.setOnClickListener(this);
        tabLayout.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        changeLanguageLayout.setOnClickListener(this);
        translateLayout.setOnClickListener(this);
    }
}
