/*
 * Places one outgoing SIP audio or video call through a Linphone core and reports its progress to
 * a UI listener. The static create builds the core and sets it up for audio or video, and the
 * instance create stores the credentials and target names. register then starts a background
 * thread. That thread adds auth info, sets the signaling port, registers a proxy, invites the
 * target and calls iterate every 20 ms while the volatile running flag stays set. Most core
 * callbacks only log, but callState posts end, media, connect and error events to the main thread,
 * and stop or endCall clear the flag so the loop ends and the thread hangs up.
 */
package com.prisator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.prisator.util.LogUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneContent;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.LinphoneFriend;
import org.linphone.core.LinphoneFriendList;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.VideoSize;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import org.linphone.mediastream.Log;

/**
 * The shared instance is reached through getInstance. A helper built by getInstance alone has no
 * core, because only the static create(Context, boolean) calls createNewCore, so that create must
 * run first for any method that uses getLinphoneCore.
 */
public class CallHelper implements LinphoneCoreListener {
    private static final String TAG = "Viettel";

    /**
     * Assigned by createNewCore. It stays null if core creation threw or if the instance came only
     * from getInstance.
     */
    private LinphoneCore linphoneCore;
    /**
     * Holds the call returned by the invite in doCall or doCallVideo, and is cleared by endCall.
     * bindVideoView and switchCamera update this call, not the core's current call.
     */
    private LinphoneCall call;
    /**
     * Volatile because the main thread clears it through stop while the launching thread reads it
     * in its loop. It becomes true only after an invite returns a call, and turns false on stop or
     * on CallEnd.
     */
    private volatile boolean running;
    /**
     * Read by the launching thread to choose between doCallVideo and doCall.
     */
    private boolean enableVideo = false;

    private static CallHelper instance;
    /**
     * Replaced on each register. endCall checks whether it is still alive to decide who hangs up.
     */
    private Thread linphoneThread;
    private String userName;
    private String password;
    private String domain;
    private String proxy;
    /**
     * callFlow and videoCallFlow are the user parts of the audio and video target URIs at domain.
     * proxy is used as both the route and the proxy host.
     */
    private String callFlow;
    private String videoCallFlow;
    private String callNumber;

    /**
     * Only ever invoked inside runnables posted to the main looper, so listener methods run on the
     * UI thread. It is null after endCall.
     */
    private CallListener callListener;

    /**
     * Created by setupVideoViews. It is also the lock shared by bindVideoView and unBindVideoView.
     */
    private AndroidVideoWindowImpl androidVideoWindowImpl;

    public interface VideoListener {
        void onVideoReady();
    }

    /**
     * The launching thread posts onStartRegister and then onRegisterDone. callState posts the
     * other four as the call changes state.
     */
    public interface CallListener {
        void onStartRegister();

        void onRegisterDone();

        void onStartCall();

        void onEndCall();

        void onCallError();

        void onCallConnected();
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    /**
     * Any previous instance is overwritten, and the enableVideo choice made here fixes which call
     * path register will take.
     */
    public static void create(Context context, boolean enableVideo) {
        CallHelper callHelper = new CallHelper();
        callHelper.enableVideo = enableVideo;
        callHelper.createNewCore(context, enableVideo);
        instance = callHelper;
    }

    /**
     * The core is created with this object as its listener, so every callback in this class comes
     * from it. Any exception is logged and swallowed, which can leave linphoneCore null or only
     * partly set up.
     */
    private void createNewCore(Context context, boolean enableVideo) {

        this.enableVideo = enableVideo;
        LinphoneCoreFactory lcFactory = LinphoneCoreFactory.instance();

        lcFactory.setDebugMode(true, TAG + "-lib");

        try {
            linphoneCore = lcFactory.createLinphoneCore(this, context);
            // setUseFrontCamera goes through getLinphoneCore, so it has to run after linphoneCore
            // is assigned.
            setUseFrontCamera();
            linphoneCore.enableEchoCancellation(true);
            // Video mode asks for 24 fps VGA, turns on capture and display, and uses the speaker.
            // Audio mode turns video off and the speaker off.
            if (enableVideo) {
                linphoneCore.setPreferredFramerate(24);
                linphoneCore.setPreferredVideoSize(VideoSize.VIDEO_SIZE_VGA);
                linphoneCore.enableVideo(true, true);
                linphoneCore.enableSpeaker(true);
            } else {
                linphoneCore.enableSpeaker(false);
                linphoneCore.enableVideo(false, false);
            }
        } catch (Exception ignored) {
            LogUtil.d("createNewCore", ignored);
        }
    }

    /**
     * Only clears the running flag and the singleton reference. The core object is not released
     * here.
     */
    public static void destroy() {
        if (instance == null) {
            return;
        }
        instance.stop();
        instance = null;
    }

    public static CallHelper getInstance() {
        if (instance == null) {
            instance = new CallHelper();
        }
        return instance;
    }

    /**
     * Hashes the bytes of s in the platform default charset and renders each digest byte as two
     * lowercase hex digits, giving 32 characters. Returns an empty string when MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF keeps a negative byte positive: -1 gives "ff" instead of
                // "ffffffff". The padding loop turns 0x0A's "a" into "0a".
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.d("NoSuchAlgorithmException", e);
        }
        return "";
    }

    public static void showLog(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void callStatsUpdated(LinphoneCore linphoneCore, LinphoneCall linphoneCall, LinphoneCallStats linphoneCallStats) {
    }

    /**
     * Only logs. Credentials are supplied ahead of time by addAuthInfo in the launching thread.
     */
    @Override
    public void authInfoRequested(LinphoneCore lc, String realm, String username, String Domain) {
        showLog("authInfoRequested:" + username);
    }

    @Override
    public void authenticationRequested(LinphoneCore lc, LinphoneAuthInfo authInfo, LinphoneCore.AuthMethod method) {
        showLog("authenticationRequested:");
    }

    /**
     * Attaches the stored render window, and the preview if there is one, to the core, and does
     * nothing before setupVideoViews. While a call is running it also calls updateCall with null
     * params on the stored call.
     */
    public void bindVideoView() {
        if (androidVideoWindowImpl != null) {
            synchronized (androidVideoWindowImpl) {
                getLinphoneCore().setVideoWindow(androidVideoWindowImpl);

                if (androidVideoWindowImpl.getPreview() != null) {
                    getLinphoneCore().setPreviewWindow(androidVideoWindowImpl.getPreview());
                }
                if (running) {
                    getLinphoneCore().updateCall(call, null);
                }

            }
        }
    }

    @Override
    public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authenticationToken) {
        showLog("callEncryptionChanged:");
    }

    @Override
    public void callState(final LinphoneCore lc, final LinphoneCall call, final LinphoneCall.State cstate, String message) {
        showLog("callState:" + cstate.toString());
        LinphoneCallStats statVideo = call.getVideoStats();
        LinphoneCallStats statAudio = call.getAudioStats();

        showLog("statVideo:" + statVideo.getDownloadBandwidth()
                + ", " +
                "statAudio: " + statAudio.getDownloadBandwidth());
        Handler handler = new Handler(Looper.getMainLooper());
        // Clearing running here ends the iterate loop at its next check, at most about one 20 ms
        // sleep later. The launching thread's finally block then hangs up.
        if (LinphoneCall.State.CallEnd.equals(cstate)) {
            running = false;
            if (callListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callListener.onEndCall();
                        } catch (Exception e) {
                            LogUtil.d("viettel", e);
                        }
                    }
                });
            }
        }
        showLog(call.getCurrentParams().getVideoEnabled() + ": " + cstate.toString());

        // onStartCall is tied to StreamsRunning, not Connected. StreamsRunning can come again
        // after the call is updated, so onStartCall may be posted more than once.
        if (LinphoneCall.State.StreamsRunning.equals(cstate)) {
            if (callListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callListener.onStartCall();

                        } catch (Exception e) {
                            LogUtil.d("viettel", e);
                        }
                    }
                });
            }
        }

        if (LinphoneCall.State.Connected.equals(cstate)) {
            if (callListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callListener.onCallConnected();
                        } catch (Exception e) {
                            Log.i(e);
                            Log.i("viettel", e.getMessage());
                        }
                    }
                });
            }
        }

        // Error only notifies the listener. The loop keeps iterating until CallEnd or stop clears
        // running.
        if (LinphoneCall.State.Error.equals(cstate)) {
            if (callListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callListener.onCallError();
                        } catch (Exception e) {
                            Log.e(e);
                            Log.i("viettel", e.getMessage());
                        }
                    }
                });
            }
        }
        showLog("TIMER: " + call.getDuration() + " state:" + call.getState().toString());
    }

    @Override
    public void configuringStatus(LinphoneCore lc, LinphoneCore.RemoteProvisioningState state, String message) {
        showLog("configuringStatus:" + state.toString());
    }

    @Override
    public void displayMessage(LinphoneCore lc, String message) {
        showLog("displayMessage:" + message);
    }

    @Override
    public void displayStatus(LinphoneCore lc, String message) {
        showLog("displayStatus:" + message);
    }

    @Override
    public void displayWarning(LinphoneCore lc, String message) {
        showLog("displayWarning:" + message);
    }

    @Override
    public void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {
        showLog("dtmfReceived:");
    }

    @Override
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delay_ms, Object data) {
        showLog("ecCalibrationStatus:");
    }

    /**
     * Ignored unless running is set, so before the call is live the speaker setting from
     * createNewCore stays in effect.
     */
    public void enableSpeaker(boolean enable) {
        if (running) {
            linphoneCore.enableSpeaker(enable);
        }
    }

    public void endCall() {
        // Order matters. Stopping ends the iterate loop, terminating hangs up (left to the
        // launching thread's finally block while that thread is alive), clearing the
        // listener blocks later callbacks, and destroy drops the singleton.
        stop();
        // isAlive is checked right after stop. A thread still in its 20 ms sleep therefore counts
        // as alive and does the hang-up itself.
        if (linphoneCore != null && (linphoneThread == null || !linphoneThread.isAlive())) {
            linphoneCore.terminateAllCalls();
        }
        callListener = null;
        call = null;
        destroy();
    }

    @Override
    public void fileTransferProgressIndication(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, int progress) {
        showLog("fileTransferProgressIndication:");
    }

    @Override
    public void fileTransferRecv(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, byte[] buffer, int size) {
        showLog("fileTransferRecv:");
    }

    @Override
    public int fileTransferSend(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, ByteBuffer buffer, int size) {
        // Only logs and returns 0 without writing to the buffer.
        showLog("fileTransferSend:");
        return 0;
    }

    /**
     * Places the camera preview surface above the remote video surface. Nothing changes when there
     * is no preview view.
     */
    public void fixZOrder(SurfaceView videoEnv, SurfaceView videoCapture) {
        if (videoCapture == null) {
            return;
        }
        videoEnv.setZOrderOnTop(false);
        videoCapture.setZOrderOnTop(true);
        videoCapture.setZOrderMediaOverlay(true);
    }

    @Override
    public void friendListCreated(LinphoneCore lc, LinphoneFriendList list) {
        showLog("friendListCreated:");
    }

    @Override
    public void friendListRemoved(LinphoneCore lc, LinphoneFriendList list) {
        showLog("friendListRemoved:");
    }

    /**
     * Returns null when no core was created.
     */
    public LinphoneCore getLinphoneCore() {
        return linphoneCore;
    }

    @Override
    public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
        showLog("globalState:" + state.toString());
    }

    /**
     * Logs the INFO body read as a string.
     */
    @Override
    public void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage msg) {
        showLog("infoReceived:" + msg.getContent().getDataAsString());
    }

    /**
     * True from a successful invite until stop or CallEnd.
     */
    public boolean isCallRunning() {
        return running;
    }

    @Override
    public void isComposingReceived(LinphoneCore lc, LinphoneChatRoom cr) {
        showLog("isComposingReceived:");
    }

    @Override
    public void messageReceived(LinphoneCore lc, LinphoneChatRoom cr, LinphoneChatMessage message) {
        showLog("messageReceived:");
    }

    @Override
    public void messageReceivedUnableToDecrypted(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
        showLog("messageReceivedUnableToDecrypted:");
    }

    /**
     * Like enableSpeaker, this is ignored unless running is set.
     */
    public void mute(boolean mute) {
        if (running) {
            linphoneCore.muteMic(mute);
        }
    }

    @Override
    public void networkReachableChanged(LinphoneCore lc, boolean enable) {
        showLog("networkReachableChanged:" + enable);
    }

    @Override
    public void newSubscriptionRequest(LinphoneCore lc, LinphoneFriend lf, String url) {
        showLog("newSubscriptionRequest:");
    }

    @Override
    public void notifyPresenceReceived(LinphoneCore lc, LinphoneFriend lf) {
        showLog("notifyPresenceReceived:");
    }

    @Override
    public void notifyReceived(LinphoneCore lc, LinphoneCall call, LinphoneAddress from, byte[] event) {
        showLog("notifyReceived:");
    }

    @Override
    public void notifyReceived(LinphoneCore lc, LinphoneEvent ev, String notifiedEvent, LinphoneContent body) {
        showLog("notifyReceived:");

    }

    /**
     * Changes only the core's video setting. Unlike remakeCallUseVideo, it issues no updateCall.
     */
    public void offVideo() {
        getLinphoneCore().enableVideo(false, false);
    }

    @Override
    public void publishStateChanged(LinphoneCore lc, LinphoneEvent ev, PublishState state) {
        showLog("publishStateChanged:" + state.toString());
    }


    /**
     * Calls stop first so any earlier loop ends. The new thread starts 90 ms later through a
     * Handler bound to the caller's looper, so this must be called from a thread that has a
     * Looper. The delay is longer than the loop's 20 ms sleep.
     */
    public void register() {
        stop();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                linphoneThread = new LinphoneLaunchingThread();
                linphoneThread.start();
            }
        }, 90);
    }

    /**
     * Only logs. The server's registration answer arrives here through iterate and is not passed
     * to the listener.
     */
    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message) {
        showLog("registrationState:" + state.toString());
    }

    /**
     * Works on the core's current call rather than the stored field. It enables the camera and
     * re-sends that call's params with video switched on, and does nothing when there is no
     * current call.
     */
    public void remakeCallUseVideo() {
        LinphoneCall call = getLinphoneCore().getCurrentCall();
        if (call != null) {
            call.enableCamera(true);

            LinphoneCallParams params = getLinphoneCore().createCallParams(call);
            params.setVideoEnabled(true);
            getLinphoneCore().updateCall(call, params);

        }
    }

    /**
     * Picks the id of the first front-facing camera and falls back to 0 if none exists. For
     * cameras [id 0 back, id 1 front], device 1 is chosen.
     */
    public void setUseFrontCamera() {
        AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
        int id = 0;
        for (AndroidCameraConfiguration.AndroidCamera androidCamera : cameras) {
            if (androidCamera.frontFacing) {
                id = androidCamera.id;
                break;
            }
        }
        getLinphoneCore().setVideoDevice(id);
    }

    /**
     * Turns on video capture and display, sets the video policy flags to true and applies the
     * speaker choice. It then runs one iterate on the caller's thread, and is skipped when there
     * is no core.
     */
    public void setupVideoRender(boolean enableSpeaker) {
        showLog("setupVideo");
        if (getLinphoneCore() != null) {
            getLinphoneCore().enableVideo(true, true);

            getLinphoneCore().setVideoPolicy(true, true);
            getLinphoneCore().enableSpeaker(enableSpeaker);
            getLinphoneCore().iterate();


        }
    }

    /**
     * Fixes the z-order first, then wraps both surfaces. The wrapper's callbacks keep the core in
     * step with the surfaces' lifecycle: a ready surface is attached and a destroyed one is
     * detached by passing null.
     */
    public void setupVideoViews(SurfaceView remoteView, SurfaceView cameraView) {
        fixZOrder(remoteView, cameraView);

        androidVideoWindowImpl = new AndroidVideoWindowImpl(remoteView, cameraView, new AndroidVideoWindowImpl.VideoWindowListener() {

            @Override
            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl androidVideoWindow) {
                showLog("onVideoPreviewSurfaceDestroyed");
                getLinphoneCore().setPreviewWindow(null);
            }

            @Override
            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl androidVideoWindow, SurfaceView surface) {
                getLinphoneCore().setPreviewWindow(surface);
                showLog("onVideoPreviewSurfaceReady");
            }

            @Override
            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl androidVideoWindow) {
                getLinphoneCore().setVideoWindow(null);
                showLog("onVideoRenderingSurfaceDestroyed");
            }

            @Override
            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl androidVideoWindow, SurfaceView surface) {
                // The render window is given as the wrapper, while the preview callback above
                // passes the raw SurfaceView.
                getLinphoneCore().setVideoWindow(androidVideoWindow);
                showLog("onVideoRenderingSurfaceReady");
            }
        });
    }

    @Override
    public void show(LinphoneCore lc) {
        showLog("show:");
    }

    /**
     * Only clears the flag. The launching thread leaves its loop at the next check and its finally
     * block hangs up.
     */
    public void stop() {
        running = false;
    }

    @Override
    public void subscriptionStateChanged(LinphoneCore lc, LinphoneEvent ev, SubscriptionState state) {
        showLog("subscriptionStateChanged:" + state.toString());
    }

    /**
     * Steps the video device index backward when isSwitchingToFrontCamera is true and forward
     * otherwise, wrapping around the camera list. With 3 cameras, moving back from 0 gives -1 and
     * then (-1 % 3 + 3) % 3 = 2, and moving forward from 2 gives 3 % 3 = 0. With no cameras the
     * modulo throws ArithmeticException, which is logged, and nothing changes.
     */
    public void switchCamera(SurfaceView previewSurface, Boolean isSwitchingToFrontCamera) {
        try {
            int cameraId = getLinphoneCore().getVideoDevice();
            int cameraCount = AndroidCameraConfiguration.retrieveCameras().length;

            if (isSwitchingToFrontCamera) {
                cameraId--;
                // keep the index in range when stepping back from the first camera
                cameraId = (cameraId % cameraCount + cameraCount) % cameraCount;
            } else {
                cameraId++;
                cameraId = cameraId % cameraCount;
            }
            // The new device is applied only while a stored call exists, followed by an updateCall
            // with null params.
            if (getLinphoneCore() != null && call != null) {
                getLinphoneCore().setVideoDevice(cameraId);
                getLinphoneCore().updateCall(call, null);
            }

        } catch (ArithmeticException ae) {
            LogUtil.d("", ae);
        }

    }

    @Override
    public void transferState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State new_call_state) {
        showLog("transferState:" + new_call_state.toString());
    }

    @Override
    public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {
        showLog("uploadProgressIndication:");
    }

    @Override
    public void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {
        showLog("uploadStateChanged:");
    }

    /**
     * Only stores the values, with no check. They are read later by the launching thread, so this
     * must run before register.
     */
    public void create(String userName, String password, String domain, String proxy, String callFlow, String videoCallFlow) {
        this.userName = userName;
        this.password = password;
        this.domain = domain;
        this.proxy = proxy;
        this.callFlow = callFlow;
        this.videoCallFlow = videoCallFlow;
    }

    /**
     * Runs setup, dialing, the iterate loop and the final hang-up on one thread, so callState
     * callbacks arrive on this thread too.
     */
    private class LinphoneLaunchingThread extends Thread {

        @Override
        public void run() {
            // Thread.run does nothing here because the thread was created without a Runnable.
            super.run();
            initLinphone();
        }

        private void initLinphone() {
            Handler handler = new Handler(Looper.getMainLooper());

            if (callListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because endCall may clear the listener
                        // after the post but before the runnable runs.
                        if (callListener != null) {
                            callListener.onStartRegister();
                        }
                    }
                });
            }
            LinphoneCoreFactory lcFactory = LinphoneCoreFactory.instance();
            try {
                // With no core the whole setup is skipped, but the finally block still runs.
                if (linphoneCore != null) {
                    if (password != null) {
                        // Uses userName, with userid and ha1 left empty and both realm and domain
                        // set to domain. This is skipped when password is null.
                        LinphoneAuthInfo authInfo = lcFactory.createAuthInfo(userName, "", password, "", domain, domain);
                        linphoneCore.addAuthInfo(authInfo);
                    }
                    Random random = new Random();

                    LinphoneCore.Transports mSignalTransportPorts = linphoneCore.getSignalingTransportPorts();
                    // Only one transport is kept, and its port gets a random offset of 0 to 99.
                    // For example, a TCP port of 5060 becomes a value from 5060 to 5159.
                    if (PrisaTor.instance.getConfig().isUseTCP) {
                        mSignalTransportPorts.udp = 0; //disable
                        mSignalTransportPorts.tls = 0;
                        mSignalTransportPorts.tcp += random.nextInt(100); //randomize
                    } else {
                        mSignalTransportPorts.tcp = 0; //disable
                        mSignalTransportPorts.tls = 0;
                        mSignalTransportPorts.udp += random.nextInt(100);
                    }
                    linphoneCore.setSignalingTransportPorts(mSignalTransportPorts);

                    // Identity and address are sip:userName@domain, route and proxy are sip:proxy,
                    // registration expires after 3600 s and AVPF is off.
                    LinphoneProxyConfig proxyCfg = linphoneCore.createProxyConfig();
                    proxyCfg.setIdentity("sip:" + userName + "@" + domain);
                    proxyCfg.setAddress(lcFactory.createLinphoneAddress("sip:" + userName + "@" + domain));
                    proxyCfg.enableRegister(true);
                    proxyCfg.setRoute("sip:" + proxy);
                    proxyCfg.setExpires(3600);
                    proxyCfg.setProxy("sip:" + proxy);
                    proxyCfg.enableAvpf(false);
                    linphoneCore.enableEchoCancellation(true);
                    // SRTP is asked for but not made mandatory, so a call is not refused only for
                    // lacking SRTP.
                    linphoneCore.setMediaEncryption(LinphoneCore.MediaEncryption.SRTP);
                    linphoneCore.setMediaEncryptionMandatory(false);
                    linphoneCore.addProxyConfig(proxyCfg);
                    linphoneCore.setDefaultProxyConfig(proxyCfg);

                    // Posted as soon as the proxy config is added. This comes before the server
                    // answers, since that answer is handled later inside iterate.
                    if (callListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callListener != null) {
                                    callListener.onRegisterDone();

                                }
                            }
                        });
                    }

                    // Both paths block in their loop until running is cleared.
                    if (enableVideo) {
                        doCallVideo();
                    } else {
                        doCall();
                    }
                }
            } catch (LinphoneCoreException e1) {
                Log.e(e1);
                LogUtil.d("");

            } finally {
                if (linphoneCore != null) linphoneCore.terminateAllCalls();

                try {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    Log.e(e);
                    LogUtil.d("");

                }
            }
        }

        /**
         * Builds audio-only params and calls sip:callFlow@domain; for example, callFlow 100 and
         * domain d give sip:100@d.
         */
        private void doCall() {
            try {
                LinphoneCallParams params = linphoneCore.createCallParams(null);
                params.setVideoEnabled(false);
                callNumber = "sip:" + callFlow + "@" + domain;
                LinphoneAddress lAddress = LinphoneCoreFactory.instance().createLinphoneAddress(callNumber);
                call = linphoneCore.inviteAddressWithParams(lAddress, params);
                // A null invite returns without setting running, so isCallRunning stays false and
                // the finally block ends the thread.
                if (call == null) {
                    return;
                }
                running = true;
                // Each pass calls iterate, which delivers core callbacks including callState, then
                // sleeps 20 ms, giving about 50 passes per second.
                while (running) {
                    linphoneCore.iterate();
                    sleepTime(20);

                }
            } catch (Exception e) {
                LogUtil.d("", e);

            }
        }

        private void doCallVideo() {
            try {
                LinphoneCallParams params = linphoneCore.createCallParams(null);
                params.setVideoEnabled(true);
                // The custom Call-ID is videoCallFlow followed by the 32-hex-digit MD5 of the user
                // name, a random UUID and the current time in milliseconds, so each video call
                // gets a fresh value.
                params.addCustomHeader("Call-ID", videoCallFlow + md5(userName + UUID.randomUUID().toString() + new Date().getTime()));
                callNumber = "sip:" + videoCallFlow + "@" + domain;
                LinphoneAddress lAddress = LinphoneCoreFactory.instance().createLinphoneAddress(callNumber);
                call = linphoneCore.inviteAddressWithParams(lAddress, params);
                if (call == null) {
                    return;
                }
                running = true;
                while (running) {
                    linphoneCore.iterate();
                    sleepTime(20);
                }
            } catch (Exception e) {
                LogUtil.d("", e);
            }
        }

        /**
         * On interrupt it logs and restores the thread's interrupt flag.
         */
        private void sleepTime(int time) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                LogUtil.d("", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Detaches only the render window and leaves the preview in place. It uses the same lock as
     * bindVideoView.
     */
    public void unBindVideoView() {
        if (androidVideoWindowImpl != null) {
            synchronized (androidVideoWindowImpl) {
                getLinphoneCore().setVideoWindow(null);
            }
        }
    }

}
