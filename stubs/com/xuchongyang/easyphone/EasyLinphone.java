// Stand-in for EasyLinphone (JitPack only, not served): a static front to the (stand-in) Linphone core for one SIP account and its calls.
package com.xuchongyang.easyphone;

import android.content.Context;

import com.xuchongyang.easyphone.callback.PhoneCallback;
import com.xuchongyang.easyphone.callback.RegistrationCallback;
import com.xuchongyang.easyphone.service.LinphoneService;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public class EasyLinphone {
    private static String userName;
    private static String password;
    private static String serverIp;

    public static void startService(Context context) {
        // This stub builds the Linphone core at once on the calling thread and turns a core
        // failure into an IllegalStateException, unlike EasyLinphone, which starts its
        // LinphoneService as an Android service by intent and creates the core inside that
        // service.
        try {
            LinphoneService.start(context);
        } catch (LinphoneCoreException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void addCallback(RegistrationCallback registrationCallback, PhoneCallback phoneCallback) {
        LinphoneService.addCallbacks(registrationCallback, phoneCallback);
    }

    public static void setAccount(String user, String pass, String server) {
        userName = user;
        password = pass;
        serverIp = server;
    }

    /**
     * Registers the account given to setAccount.
     */
    public static void login() throws LinphoneCoreException {
        LinphoneService.login(userName, password, serverIp);
    }

    public static void callTo(String number, boolean isVideoCall) {
        LinphoneService.call("sip:" + number + "@" + serverIp, isVideoCall);
    }

    public static void toggleSpeaker(boolean speakerOn) {
        LinphoneCore lc = LinphoneService.getLc();
        if (lc != null) {
            lc.enableSpeaker(speakerOn);
        }
    }

    public static void hangUp() {
        LinphoneCore lc = LinphoneService.getLc();
        if (lc != null) {
            lc.terminateAllCalls();
        }
    }

    /**
     * Stops sending the camera while the screen is away.
     */
    public static void onPause() {
        LinphoneService.enableCamera(false);
    }

    public static void onResume() {
        LinphoneService.enableCamera(true);
    }

    public static void onDestroy() {
        LinphoneService.stop();
    }
}
