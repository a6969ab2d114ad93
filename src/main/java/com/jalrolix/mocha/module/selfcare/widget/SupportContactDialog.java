/*
 * Shows a bottom sheet of support options: chat, voice call and video call through a call-center
 * SDK, dialing the short number 100, and cancel. The SDK is set up lazily by initSdk on the first
 * SDK-backed click and kept in ipccSdk, so later clicks on the same instance reuse it. For voice
 * and video calls, anonymous users get a login prompt before any SDK setup, and the sheet stays
 * open. For chat, the SDK is set up first and the login check comes after. Every other path
 * dismisses the sheet.
 */
package com.jalrolix.mocha.module.selfcare.widget;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.prisator.PrisaTor;
import com.prisator.InitSDKExeption;
import com.prisator.configs.LiveConfig;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.BottomSheetDialog2;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;

public class SupportContactDialog implements View.OnClickListener {

    BottomSheetDialog2 dialog;
    BaseSlidingFragmentActivity activity;

    private View chatButton;
    private View callButton;
    private View callVideoButton;
    private View call100Button;
    private View cancelButton;

    /**
     * Stays null until the first chat, call or video click.
     */
    private PrisaTor ipccSdk;
    private String serverUrl = "https://care.callcenter.example:8210";

    /**
     * Builds the live configuration from fixed host and identity values. It then takes the SDK's
     * shared static instance, binds it to this activity's fragment manager, and applies the
     * configuration and the default domain, with init running before the setters. Because the
     * instance is shared, every dialog re-binds the same object to its own activity.
     */
    private void initSdk() {
        String clientID = "";
        String[] hosts = {"https://sbc0.callcenter.example:8006",
                "https://sbc1.callcenter.example:8006",
                "https://sbc2.callcenter.example:8006"};

        String callOutHeader = "";
        String chatUrl = "";
        String videoUrl = "";
        String language = "test";
        String isdn = "test";
        String identifyNumber = "YOUR_SECRET";
        boolean enableJanus = false;

        LiveConfig config = new LiveConfig(hosts, clientID, "helpdesk.callcenter.example", "carrier", callOutHeader, chatUrl, videoUrl, language, isdn, identifyNumber, enableJanus);
        ipccSdk = PrisaTor.instance;
        ipccSdk.init(activity.getSupportFragmentManager(), activity);
        ipccSdk.setLiveConfig(config);
        ipccSdk.setDefaultDomain(serverUrl);
        // An invalid token is only logged. No re-login or retry starts from here.
        ipccSdk.setTokenIvalidListener(new PrisaTor.TokenIvalidListener() {
            @Override
            public void tokenIvalid() {
                Logger.log("HelpCenterDialog", "token invalid");
            }
        });
    }

    public SupportContactDialog(@NonNull BaseSlidingFragmentActivity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sc_bottom_sheet_cskh, null);
        dialog = new BottomSheetDialog2(context);
        dialog.setContentView(view);
        activity = context;

        initViews(view);
    }

    /**
     * Once dialog is null, showDialog does nothing, so the instance cannot be shown again.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        callButton = null;
        chatButton = null;
        callVideoButton = null;
    }

    protected void initViews(View view) {
        chatButton = view.findViewById(R.id.btnChat);
        callButton = view.findViewById(R.id.btnCall);
        callVideoButton = view.findViewById(R.id.btnCallVideo);
        call100Button = view.findViewById(R.id.btnCall100);
        cancelButton = view.findViewById(R.id.btnCancel);

        chatButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        callVideoButton.setOnClickListener(this);
        call100Button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChat:
                if (ipccSdk == null) {
                    initSdk();
                }
                try {
                    // The login check sits inside the try because showChatView can throw
                    // InitSDKExeption. The exception is printed, and the sheet is dismissed either
                    // way.
                    if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                        activity.showLoginPrompt();
                    } else {
                        ipccSdk.showChatView(SelfCareUtils.getCurrentMsisdn());
                    }
                } catch (InitSDKExeption e) {
                    e.printStackTrace();
                }
                dismissDialog();
                break;
            case R.id.btnCall:
                // The early break skips both SDK setup and dismissDialog, so the sheet stays open
                // behind the login prompt.
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                    break;
                }
                if (ipccSdk == null) {
                    initSdk();
                }
                try {
                    ipccSdk.showCallFragment(SelfCareUtils.getCurrentMsisdn());
                } catch (InitSDKExeption e) {
                    e.printStackTrace();
                }
                dismissDialog();
                break;
            case R.id.btnCallVideo:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                    break;
                }
                if (ipccSdk == null) {
                    initSdk();
                }
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    try {
                        ipccSdk.showVideoCallFragment(Settings.Secure.getString(activity.getContentResolver(),
                                Settings.Secure.ANDROID_ID));
                    } catch (InitSDKExeption e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ipccSdk.showVideoCallFragment(SelfCareUtils.getCurrentMsisdn());
                    } catch (InitSDKExeption e) {
                        e.printStackTrace();
                    }
                }
                dismissDialog();
                break;
            case R.id.btnCall100:
                // ACTION_DIAL only opens the dialer with "tel:100" filled in and does not place
                // the call. This option does not check login state.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:100"));
                activity.startActivity(callIntent);
                dismissDialog();
                break;
            case R.id.btnCancel:
                dismissDialog();
                break;
        }
    }
}
