/*
 * Lets another app request the signed-in user's profile with the SHARE_ACCOUNT action and a
 * text/plain type. The screen shows the requesting app's icon and name next to the user's avatar
 * and, if the user accepts, returns the profile as a JSON string. readIntentData checks the
 * request and looks up the caller through the package manager. It shows the account at once if app
 * data is ready, otherwise a spinner until a sync request arrives from ListenerHub, which is
 * subscribed only while the activity is resumed. Accept, skip and each error path record an event
 * through updatePlayerInfo, using an empty app id when it is null.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.AvatarManager;
import app.listener.SyncRequestListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import org.json.JSONObject;

public class ShareAccountInfoActivity extends BaseSlidingFragmentActivity implements SyncRequestListener {
    private final String TAG = ShareAccountInfoActivity.class.getSimpleName();
    private ApplicationController application;
    private Resources resources;
    /**
     * Created in onResume and nulled in onPause, in step with the ListenerHub registration, so
     * onSyncRequested only runs while a handler exists.
     */
    private Handler handler;

    private UserInfo2 account;
    /**
     * Replaced by the "app_id" extra or the saved state, either of which can be null, so every
     * event call checks it for null first.
     */
    private String appId = "";
    /**
     * Both come from the package manager, not from the caller's extras; appIcon is an
     * android.resource URI string, or null when the app has no icon.
     */
    private String appName, appIcon;

    private Button skipButton;
    private Button acceptButton;
    private LinearLayout detailLayout, buttonLayout;
    private TextView contentText;
    private CircleImageView otherAppIcon, userAvatar;
    private ProgressLoading loadingProgress;

    private ImageView backButton;
    private EllipsisTextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views and click listeners are set up before readIntentData, because it may call
        // showAccountInfo or showLoading, which use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_account);
        applyStatusBarTheme(true);
        application = (ApplicationController) getApplicationContext();
        resources = getResources();
        initViews();
        setListeners();
        readIntentData(savedInstanceState);
        onStringSignal(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ListenerHub.getInstance().removeSyncRequestListener(this);
        // Dropping the handler together with the listener keeps sync callbacks from posting work
        // while the screen is paused.
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ListenerHub.getInstance().addSyncRequestListener(this);
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Saving the three values lets a recreated activity take the restore branch of readIntentData
     * and skip the intent and caller checks.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("app_id", appId);
        savedInstanceState.putString("app_icon", appIcon);
        savedInstanceState.putString("app_name", appName);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Builds a toolbar with a centred title. The back button is hidden, so the screen is left
     * through Skip, Accept or the system back key.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View tabView = inflater.inflate(R.layout.ab_title_center, null);
        setToolBar(findViewById(R.id.tool_bar));
        setCustomViewToolBar(tabView);

        skipButton = (Button) findViewById(R.id.btn_skip);
        acceptButton = (Button) findViewById(R.id.btn_accept);
        contentText = (TextView) findViewById(R.id.share_account_content_txt);
        otherAppIcon = (CircleImageView) findViewById(R.id.other_app_icon);
        userAvatar = (CircleImageView) findViewById(R.id.user_mocha_avatar);
        loadingProgress = (ProgressLoading) findViewById(R.id.loading_progressbar);
        detailLayout = (LinearLayout) findViewById(R.id.share_acc_detail_ll);
        buttonLayout = (LinearLayout) findViewById(R.id.share_acc_btn_ll);

        backButton = (ImageView) tabView.findViewById(R.id.ab_back_btn);
        backButton.setVisibility(View.GONE);

        titleText = (EllipsisTextView) tabView.findViewById(R.id.ab_title);
        titleText.setText(getString(R.string.title_share_account));
    }

    /**
     * On a fresh start the request is checked and resolved; after recreation the saved values are
     * used as they are.
     */
    private void readIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (savedInstanceState == null) {
            // With no intent the method returns without showing either the details or the spinner.
            if (intent == null) return;
            if ("com.jalrolix.mocha.SHARE_ACCOUNT".equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
                appId = intent.getStringExtra("app_id");
                // the asking app's icon and name come from the system, not from its extras
                try {
                    // Any failure in this lookup, such as a calling package that cannot be found,
                    // is treated as an invalid request and sends the user home.
                    ApplicationInfo caller = getPackageManager().getApplicationInfo(getCallingPackage(), 0);
                    appIcon = caller.icon == 0 ? null : "android.resource://" + caller.packageName + "/" + caller.icon;
                    appName = getPackageManager().getApplicationLabel(caller).toString();
                } catch (Exception e) {
                    returnToHome();
                    return;
                }
                Logger.debug(TAG, "getdata other appId: " + appId + " appName: " + appName + " appIcon: " + appIcon);
            } else {
                Logger.debug(TAG, "getdata other app: else----------");
                returnToHome();
                return;
            }
        } else {
            appId = savedInstanceState.getString("app_id");
            appIcon = savedInstanceState.getString("app_icon");
            appName = savedInstanceState.getString("app_name");
        }
        // When app data is not ready the spinner stays up until onSyncRequested calls
        // showAccountInfo.
        if(application.isDataReady())
            showAccountInfo();
        else
            showLoading(true);
    }

    /**
     * Records an error event, opens HomeActivity as the root of a new, cleared task and finishes
     * this screen.
     */
    private void returnToHome() {
        if (appId == null)
            appId = "";
        updatePlayerInfo(resources.getString(R.string.ga_category_share_account), appId, resources.getString(R.string.ga_label_error));

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityOptional(intent, false);
        finish();
    }


    /**
     * The JSON always has msisdn and gender. name, birthdayStr and status are added only when they
     * are not null, and avatar_url only when it is not empty. If anything throws, including a null
     * userInfo failing at getMsisdn, the caller gets RESULT_CANCELED and no event is recorded.
     */
    private void returnAccountResult(UserInfo2 userInfo) {
        Intent returnIntent = new Intent();
        JSONObject dataResult = new JSONObject();

        try {
            dataResult.put("msisdn", userInfo.getMsisdn());
            if (userInfo.getName() != null)
                dataResult.put("name", userInfo.getName());
            if (userInfo.getBirthdayString() != null)
                dataResult.put("birthdayStr", userInfo.getBirthdayString());
            if (userInfo.getStatus() != null)
                dataResult.put("status", userInfo.getStatus());
            String avatarUrl = application.getCacheManager()
                    .getAvatarUrl(userInfo.getAvatarKey(), userInfo.getMsisdn(),
                            400, userInfo.getAvatarSuffix());
            if (!TextUtils.isEmpty(avatarUrl))
                dataResult.put("avatar_url", avatarUrl);
            dataResult.put("gender", userInfo.getGender());
        } catch (Exception e) {
            Logger.logException(TAG, e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (appId == null)
            appId = "";
        updatePlayerInfo(resources.getString(R.string.ga_category_share_account), appId, resources.getString(R.string.ga_label_success));

        // The caller reads the JSON from the "reeng_account" extra of the result intent.
        returnIntent.putExtra("reeng_account", dataResult.toString());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Skip records a skip event and finishes without setResult, so the caller gets the default
     * RESULT_CANCELED.
     */
    private void setListeners() {

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appId == null)
                    appId = "";
                updatePlayerInfo(resources.getString(R.string.ga_category_share_account), appId, resources.getString(R.string.ga_label_skip));
                finish();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is read at the time of the click, not taken from the one showed by
                // showAccountInfo.
                returnAccountResult(application.getAccountBusinessSafe().getCurrentAccount());
            }
        });
    }
    /**
     * true shows only the spinner; false hides it and shows the details and the buttons.
     */
    private void showLoading(boolean status) {
        if (status) {
            loadingProgress.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A missing or inactive account records an error event and is handed to NavigationHelper
     * instead of being shown.
     */
    private void showAccountInfo() {
        showLoading(false);
        account = application.getAccountBusinessSafe().getCurrentAccount();
        if(account != null && account.isActive()){
            AvatarManager avatarManager = application.getCacheManager();
            avatarManager.setHomeMenuAvatar(userAvatar, account);
            avatarManager.setGrayThreadAvatar(otherAppIcon, appIcon);
            contentText.setText(String.format(resources.getString(R.string.msg_share_account), appName));
        }else {
            // A local copy, so the empty-string default does not overwrite the field.
            String appId = this.appId;
            if (appId == null)
                appId = "";
            updatePlayerInfo(resources.getString(R.string.ga_category_share_account), appId, resources.getString(R.string.ga_label_error));

            NavigationHelper.handleMissingAccount(this, false);
        }
    }

    /**
     * The handler was created on the main thread in onResume, so showAccountInfo runs on that
     * thread whatever thread calls this method.
     */
    @Override
    public void onSyncRequested() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showAccountInfo();
            }
        });
    }

}
