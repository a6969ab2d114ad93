/*
 * Holds one process-wide SDK object, built eagerly in the static block, that keeps the active
 * Config, the caller's UserInfo and the FragmentManager and Context handed to init. Config and
 * user setters may run at any time, but each show method throws InitSDKExeption until init has
 * run; after that it builds a dialog fragment, gives it a user name and shows it on the stored
 * manager. Token expiry goes out through the optional TokenIvalidListener.
 */
package com.prisator;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.prisator.configs.Config;
import com.prisator.configs.LiveConfig;
import com.prisator.configs.SandboxConfig;
import com.prisator.frgmnt.FrgmtChat;
import com.prisator.frgmnt.FrgmtDial;
import com.prisator.frgmnt.FrgmtSelection;
import com.prisator.frgmnt.FrgmtVideoCall;
import com.prisator.model.UserInfo;

/**
 * Singleton entry point of the SDK. Call init(FragmentManager, Context) before showing any view.
 */

public class PrisaTor {

    /**
     * Becomes true in init and is never reset, so a second init only replaces the manager and
     * context.
     */
    private boolean isInit = false;
    public static PrisaTor instance;
    private static final String NOT_INIT_SDK = "SDK IS NOT INIT";
    private Config config;
    private Context context;
    private FragmentManager manager;
    private UserInfo userInfo;
    private TokenIvalidListener tokenIvalidListener;

    static {
        // The constructor is private, so this is the only instance and it exists as soon as the
        // class loads.
        instance = new PrisaTor();
    }

    private PrisaTor() {
        // Starts as an empty LiveConfig, so config is never null, though all its fields are null
        // or false until set.
        config = new LiveConfig();
        userInfo = new UserInfo("", "", "");
    }

    public Config getConfig() {
        return config;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void init(FragmentManager manager, Context context) {
        this.manager = manager;
        this.context = context;
        isInit = true;
    }

    public void setDefaultDomain(String domain) {
        // Writes into whichever config is current, so a later config setter or useDefault call
        // drops this value; call it after choosing the config.
        config.sipProxy = domain;
    }

    public void setLiveConfig(LiveConfig config) {
        instance.config = config;
    }

    public void setSanboxConfig(SandboxConfig config) {
        instance.config = config;
    }

    public void setTokenIvalidListener(TokenIvalidListener tokenIvalidListener) {
        this.tokenIvalidListener = tokenIvalidListener;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * @param apiUserName string name user call
     * @throws InitSDKExeption if the SDK is not initialized
     */

    public void showCallFragment(String apiUserName) throws InitSDKExeption {
        if (!isInit) {
            throw new InitSDKExeption(NOT_INIT_SDK);
        }
        FrgmtDial frgmtDial = new FrgmtDial();
        frgmtDial.setApiUserName(apiUserName);
        frgmtDial.show(manager, null);
    }

    public void showChatView(String userName) throws InitSDKExeption {
        if (!isInit) {
            throw new InitSDKExeption(NOT_INIT_SDK);
        }
        // Unlike the other views, the chat fragment is built with the Context stored by init.
        FrgmtChat chat = new FrgmtChat(context);
        chat.setUserName(userName);
        chat.show(manager, null);
    }

    public void showSelectionView(String userName) throws InitSDKExeption {
        if (!isInit) {
            throw new InitSDKExeption(NOT_INIT_SDK);
        }
        FrgmtSelection frgmtSelection = new FrgmtSelection();
        frgmtSelection.setApiUserName(userName);
        frgmtSelection.show(manager, null);
    }

    public void showVideoCallFragment(String apiUserName) throws InitSDKExeption {
        if (!isInit) {
            throw new InitSDKExeption(NOT_INIT_SDK);
        }
        FrgmtVideoCall frgmtVideoCall = new FrgmtVideoCall();
        frgmtVideoCall.setApiUserName(apiUserName);
        frgmtVideoCall.show(manager, null);
    }

    public void triggerTokenInvalid() {
        // Does nothing when no listener has been registered.
        if (tokenIvalidListener != null) {
            tokenIvalidListener.tokenIvalid();
        }
    }

    public void useDefaultLiveConfig() {
        instance.config = new LiveConfig();
    }

    public void useDefaultSandBoxConfig() {
        instance.config = new SandboxConfig();
    }

    public void setUserInfo(String userName, String email, String phoneNumber) {
        // Mutates the current UserInfo in place, so a reference from getUserInfo sees the new
        // values; the one-argument overload swaps the reference instead.
        instance.userInfo.setEmail(email);
        instance.userInfo.setPhoneNumber(phoneNumber);
        instance.userInfo.setUsername(userName);
    }

    public interface TokenIvalidListener {

        void tokenIvalid();
    }
}
