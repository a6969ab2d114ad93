/*
 * Acts as the SDK's single entry point, holding the active server configuration and the host's
 * FragmentManager used to show the call, chat, selection and video dialogs. The host must call
 * init before any show method, or that method throws InitSDKExeption. The setters write into the
 * current Config object, so they should run after choosing live or sandbox: switching replaces the
 * object and drops earlier values. Token expiry is passed to the host through the optional
 * listener.
 */
package com.brirodor;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.brirodor.configs.Config;
import com.brirodor.configs.LiveConfig;
import com.brirodor.configs.SandboxConfig;
import com.brirodor.frgmnt.FrgmtChat;
import com.brirodor.frgmnt.FrgmtDial;
import com.brirodor.frgmnt.FrgmtSelection;
import com.brirodor.frgmnt.FrgmtVideoCall;

public class BriroDor {

    private static final String NOT_INIT_SDK = "SDK IS NOT INIT";
    /**
     * Created eagerly when the class loads, so the live config is active before any call.
     */
    public static BriroDor instance = new BriroDor();
    private Config config;
    /**
     * Set only by init and never reset; each show method checks it before creating a fragment.
     */
    private boolean isInit;
    private Context context;
    private FragmentManager manager;
    private TokenIvalidListener tokenIvalidListener;

    private BriroDor() {
        isInit = false;
        config = new LiveConfig();
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Must be called before showing any UI.
     *
     * @param manager  of host activity in order to ready to present the fragments
     * @param context
     */
    public void init(FragmentManager manager, Context context) {
        this.manager = manager;
        this.context = context;
        // Calling init again just replaces the stored manager and context.
        isInit = true;
    }

    /**
     * Writes into the current config object, so a later setLiveConFig or setSanboxConFig discards
     * these values.
     */
    public void setAccountConfig(String Id, String key) {
        config.accountId = Id;
        config.hashingKey = key;
    }

    public void setDefaultBaseUrl(String baseUrl) {
        config.baseUrl = baseUrl;
    }

    public void setDefaultChat(String domainHtml, String chatUrl) {
        config.chatUrl = chatUrl;
        config.domainHtml = domainHtml;
    }

    public void setDefaultDomain(String domain) {
        config.sipProxy = domain;
    }

    /**
     * Switches to the live config.
     */
    public void setLiveConFig() {
        // Builds a fresh object, losing any account, URL, chat or domain values set earlier.
        config = new LiveConfig();
    }

    /**
     * Switches to the sandbox config.
     */
    public void setSanboxConFig() {
        config = new SandboxConfig();
    }

    public void setTokenIvalidListener(TokenIvalidListener listener) {
        this.tokenIvalidListener = listener;
    }

    /**
     * show Call(Audio) View Dialog
     */
    public void showCallFragment(String userName) throws InitSDKExeption {

        // Throws before any fragment is built, so nothing is shown when init was skipped.
        if (!isInit)
            throw new InitSDKExeption(NOT_INIT_SDK);

        FrgmtDial dial = new FrgmtDial();
        dial.setApiUserName(userName);
        // A null tag means the dialog cannot be found by tag, and each call adds a new instance.
        dial.show(manager, null);
    }

    /**
     * show Chat View Dialog
     */
    public void showChatView(String userName) throws InitSDKExeption {

        if (!isInit)
            throw new InitSDKExeption(NOT_INIT_SDK);

        FrgmtChat orderLabelFrgmt = new FrgmtChat();
        orderLabelFrgmt.setUserName(userName);
        orderLabelFrgmt.show(manager, null);

    }

    /**
     * show Selection Fragement for Call Style Dialog
     */
    public void showSelectionFragment(String userName) throws InitSDKExeption {

        if (!isInit)
            throw new InitSDKExeption(NOT_INIT_SDK);

        FrgmtSelection selection = new FrgmtSelection();
        selection.setApiUserName(userName);
        selection.show(manager, null);
    }

    public void showVideoCallFragment(String userName) throws InitSDKExeption {

        if (!isInit)
            throw new InitSDKExeption(NOT_INIT_SDK);

        FrgmtVideoCall videoCall = new FrgmtVideoCall();
        videoCall.setApiUserName(userName);
        videoCall.show(manager, null);

    }

    /**
     * Does nothing when no listener was registered.
     */
    public void triggerTokenInvalid() {

        if (this.tokenIvalidListener != null)
            this.tokenIvalidListener.tokenIvalid();

    }

    public interface TokenIvalidListener {
        void tokenIvalid();
    }
}
