// Stand-in for EasyLinphone's LinphoneService (JitPack only, not served): owns the (stand-in) Linphone core, iterates it on its own thread and hands its registration and call states to the app's callbacks on the main thread.
package com.xuchongyang.easyphone.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuchongyang.easyphone.callback.PhoneCallback;
import com.xuchongyang.easyphone.callback.RegistrationCallback;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneProxyConfig;

public class LinphoneService implements LinphoneCoreListener {
    private static volatile LinphoneCore core;
    private static volatile PhoneCallback phoneCallback;
    private static volatile RegistrationCallback registrationCallback;
    private static Thread iterateThread;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static LinphoneCore getLc() {
        return core;
    }

    public static synchronized void start(Context context) throws LinphoneCoreException {
        if (core != null) {
            return;
        }
        core = LinphoneCoreFactory.instance().createLinphoneCore(new LinphoneService(), context);
        iterateThread = new Thread(() -> {
            while (core != null && !Thread.currentThread().isInterrupted()) {
                core.iterate();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "linphone-iterate");
        iterateThread.setDaemon(true);
        iterateThread.start();
    }

    public static synchronized void stop() {
        if (core != null) {
            core.terminateAllCalls();
            core = null;
        }
        if (iterateThread != null) {
            iterateThread.interrupt();
            iterateThread = null;
        }
    }

    public static void addCallbacks(RegistrationCallback registration, PhoneCallback phone) {
        registrationCallback = registration;
        phoneCallback = phone;
    }

    /**
     * Registers user@server through the server as proxy.
     */
    public static void login(String user, String password, String server) throws LinphoneCoreException {
        LinphoneCore lc = core;
        if (lc == null) {
            throw new LinphoneCoreException("Linphone service not started");
        }
        LinphoneCoreFactory factory = LinphoneCoreFactory.instance();
        lc.addAuthInfo(factory.createAuthInfo(user, null, password, null, null, server));
        LinphoneProxyConfig config = lc.createProxyConfig();
        config.setIdentity("sip:" + user + "@" + server);
        config.setAddress(factory.createLinphoneAddress("sip:" + user + "@" + server));
        config.setProxy("sip:" + server);
        config.enableRegister(true);
        lc.addProxyConfig(config);
        lc.setDefaultProxyConfig(config);
    }

    public static void call(String address, boolean video) {
        LinphoneCore lc = core;
        if (lc == null) {
            return;
        }
        try {
            LinphoneCallParams params = lc.createCallParams(null);
            params.setVideoEnabled(video);
            lc.enableVideo(video, video);
            lc.inviteAddressWithParams(LinphoneCoreFactory.instance().createLinphoneAddress(address), params);
        } catch (LinphoneCoreException e) {
            MAIN.post(() -> {
                PhoneCallback callback = phoneCallback;
                if (callback != null) {
                    callback.error();
                }
            });
        }
    }

    public static void enableCamera(boolean enabled) {
        LinphoneCore lc = core;
        LinphoneCall call = lc != null ? lc.getCurrentCall() : null;
        if (call != null) {
            call.enableCamera(enabled);
        }
    }

    public static void removePhoneCallback() {
        phoneCallback = null;
    }

    public static void removeRegistrationCallback() {
        registrationCallback = null;
    }

    @Override
    public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
    }

    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, final LinphoneCore.RegistrationState state,
                                  String message) {
        MAIN.post(() -> {
            RegistrationCallback callback = registrationCallback;
            if (callback == null) {
                return;
            }
            if (state == LinphoneCore.RegistrationState.RegistrationProgress) {
                callback.registrationProgress();
            } else if (state == LinphoneCore.RegistrationState.RegistrationOk) {
                callback.registrationOk();
            } else if (state == LinphoneCore.RegistrationState.RegistrationFailed) {
                callback.registrationFailed();
            }
        });
    }

    @Override
    public void callState(LinphoneCore lc, final LinphoneCall call, final LinphoneCall.State state, String message) {
        MAIN.post(() -> {
            PhoneCallback callback = phoneCallback;
            if (callback == null) {
                return;
            }
            switch (state) {
                case IncomingReceived:
                    callback.incomingCall(call);
                    break;
                case OutgoingInit:
                    callback.outgoingInit();
                    break;
                case Connected:
                    callback.callConnected();
                    break;
                case CallEnd:
                    callback.callEnd();
                    break;
                case CallReleased:
                    callback.callReleased();
                    break;
                case Error:
                    callback.error();
                    break;
                default:
                    break;
            }
        });
    }
}
