// Stand-in for the old Linphone Java API's LinphoneCore (a SIP user agent with audio/video engine; not served). The SIP server and the media are a server and a device: registration succeeds once a proxy is set, and an outgoing call is answered, driven by iterate(), with no media.
package org.linphone.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {
    private static final long RINGING_AFTER_MS = 500;
    private static final long ANSWERED_AFTER_MS = 2000;

    public enum AuthMethod {
        HttpDigest, Tls
    }

    public enum RemoteProvisioningState {
        ConfiguringSuccessful, ConfiguringFailed, ConfiguringSkipped
    }

    public enum EcCalibratorStatus {
        InProgress, Done, Failed, DoneNoEcho
    }

    public enum GlobalState {
        GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown
    }

    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    public enum LogCollectionUploadState {
        LogCollectionUploadStateInProgress, LogCollectionUploadStateDelivered, LogCollectionUploadStateNotDelivered
    }

    public enum MediaEncryption {
        None, SRTP, ZRTP
    }

    /**
     * Local SIP ports; 0 turns a transport off.
     */
    public static class Transports {
        public int udp = 5060;
        public int tcp = 5060;
        public int tls = 5061;
    }

    private final LinphoneCoreListener listener;
    private final LinphoneCoreFactory factory;
    private final List<LinphoneCall> calls = new ArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<LinphoneAuthInfo> authInfos = new ArrayList<>();
    private LinphoneProxyConfig defaultProxyConfig;
    private Transports transports = new Transports();
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private boolean mediaEncryptionMandatory;
    private boolean echoCancellation;
    private boolean videoCapture;
    private boolean videoDisplay;
    private boolean autoInitiateVideo;
    private boolean autoAcceptVideo;
    private boolean speakerOn;
    private boolean micMuted;
    private float preferredFramerate;
    private VideoSize preferredVideoSize = VideoSize.VIDEO_SIZE_VGA;
    private int videoDevice;
    private Object videoWindow;
    private Object previewWindow;

    /**
     * The listener gets GlobalOn from inside this constructor, before createLinphoneCore returns,
     * with no GlobalStartup first as the real core reports.
     */
    LinphoneCore(LinphoneCoreListener listener, LinphoneCoreFactory factory) {
        this.listener = listener;
        this.factory = factory;
        log("core created");
        listener.globalState(this, GlobalState.GlobalOn, "Ready");
    }

    private void log(String message) {
        if (factory.debug) {
            Log.d(factory.debugTag, message);
        }
    }

    /**
     * This and the speaker, mic, window and encryption setters only store values here, while the
     * real core applies them to its media.
     */
    public void enableEchoCancellation(boolean enable) {
        echoCancellation = enable;
    }

    public void setPreferredFramerate(float fps) {
        preferredFramerate = fps;
    }

    public void setPreferredVideoSize(VideoSize size) {
        preferredVideoSize = size;
    }

    public VideoSize getPreferredVideoSize() {
        return preferredVideoSize;
    }

    public void enableVideo(boolean capture, boolean display) {
        videoCapture = capture;
        videoDisplay = display;
    }

    public void setVideoPolicy(boolean autoInitiate, boolean autoAccept) {
        autoInitiateVideo = autoInitiate;
        autoAcceptVideo = autoAccept;
    }

    public void enableSpeaker(boolean enable) {
        speakerOn = enable;
    }

    public void muteMic(boolean mute) {
        micMuted = mute;
    }

    public void setVideoDevice(int id) {
        videoDevice = id;
    }

    public int getVideoDevice() {
        return videoDevice;
    }

    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    public void addAuthInfo(LinphoneAuthInfo info) {
        authInfos.add(info);
    }

    public Transports getSignalingTransportPorts() {
        Transports copy = new Transports();
        copy.udp = transports.udp;
        copy.tcp = transports.tcp;
        copy.tls = transports.tls;
        return copy;
    }

    public void setSignalingTransportPorts(Transports ports) {
        transports = ports;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }

    public void setMediaEncryptionMandatory(boolean mandatory) {
        mediaEncryptionMandatory = mandatory;
    }

    public LinphoneProxyConfig createProxyConfig() {
        return new LinphoneProxyConfig();
    }

    /**
     * Unlike the real core, nothing is sent: registration moves one step per later iterate() call
     * and always succeeds, and addAuthInfo credentials are never checked.
     */
    public synchronized void addProxyConfig(LinphoneProxyConfig config) throws LinphoneCoreException {
        if (config.proxy == null || config.identity == null) {
            throw new LinphoneCoreException("proxy config needs an identity and a proxy");
        }
        proxyConfigs.add(config);
    }

    public void setDefaultProxyConfig(LinphoneProxyConfig config) {
        defaultProxyConfig = config;
    }

    public synchronized LinphoneCallParams createCallParams(LinphoneCall call) {
        return new LinphoneCallParams(call != null ? call.params.getVideoEnabled() : videoCapture && autoInitiateVideo);
    }

    /**
     * Starts an outgoing call. Without a default proxy the call fails at once (Error, then CallEnd).
     */
    public synchronized LinphoneCall inviteAddressWithParams(LinphoneAddress address, LinphoneCallParams params)
            throws LinphoneCoreException {
        if (address == null) {
            throw new LinphoneCoreException("no address");
        }
        LinphoneCall call = new LinphoneCall(address, params != null ? params : createCallParams(null));
        calls.add(call);
        setCallState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        // The real core can call an address directly with no proxy; here the listener sees
        // OutgoingInit, Error, CallEnd and CallReleased before this returns, and the call is
        // already gone from getCalls().
        if (defaultProxyConfig == null) {
            setCallState(call, LinphoneCall.State.Error, "No proxy to route the call");
            endCall(call, "Call failed");
        }
        return call;
    }

    public synchronized void updateCall(LinphoneCall call, LinphoneCallParams params) {
        if (call == null || !calls.contains(call)) {
            return;
        }
        if (params != null) {
            call.params.setVideoEnabled(params.getVideoEnabled());
        }
        // Gives StreamsRunning again at once, with no Updating state or re-INVITE as in the real
        // core.
        if (call.state == LinphoneCall.State.StreamsRunning) {
            setCallState(call, LinphoneCall.State.StreamsRunning, "Call updated");
        }
    }

    public synchronized LinphoneCall getCurrentCall() {
        for (LinphoneCall call : calls) {
            if (call.state == LinphoneCall.State.Connected || call.state == LinphoneCall.State.StreamsRunning) {
                return call;
            }
        }
        return null;
    }

    public synchronized LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public synchronized int getCallsNb() {
        return calls.size();
    }

    public synchronized void terminateAllCalls() {
        for (LinphoneCall call : new ArrayList<>(calls)) {
            endCall(call, "Call terminated");
        }
    }

    /**
     * Drives registrations and calls: a registration is answered on the next iteration, an outgoing
     * call rings and is then answered.
     */
    public synchronized void iterate() {
        for (LinphoneProxyConfig config : proxyConfigs) {
            if (!config.registerEnabled) {
                continue;
            }
            if (config.state == RegistrationState.RegistrationNone) {
                setRegistrationState(config, RegistrationState.RegistrationProgress, "Registration in progress");
            } else if (config.state == RegistrationState.RegistrationProgress) {
                setRegistrationState(config, RegistrationState.RegistrationOk, "Registration successful");
            }
        }
        long now = System.currentTimeMillis();
        // Fixed delays from call creation stand in for the network, and each step needs its own
        // pass: a call started at 0 ms reaches Ringing on a pass at 500 ms or later and
        // StreamsRunning on one at 2000 ms or later.
        for (LinphoneCall call : new ArrayList<>(calls)) {
            long age = now - call.startTime;
            if (call.state == LinphoneCall.State.OutgoingInit) {
                setCallState(call, LinphoneCall.State.OutgoingProgress, "Call in progress");
            } else if (call.state == LinphoneCall.State.OutgoingProgress && age >= RINGING_AFTER_MS) {
                setCallState(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
            } else if (call.state == LinphoneCall.State.OutgoingRinging && age >= ANSWERED_AFTER_MS) {
                call.connectedTime = now;
                setCallState(call, LinphoneCall.State.Connected, "Connected");
                if (call.params.getVideoEnabled() && videoCapture && call.cameraEnabled) {
                    call.params.sentVideoSize = preferredVideoSize;
                }
                setCallState(call, LinphoneCall.State.StreamsRunning, "Streams running");
            }
        }
    }

    private void endCall(LinphoneCall call, String message) {
        calls.remove(call);
        setCallState(call, LinphoneCall.State.CallEnd, message);
        setCallState(call, LinphoneCall.State.CallReleased, "Call released");
    }

    private void setCallState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        log("call " + call.remoteAddress + ": " + state);
        listener.callState(this, call, state, message);
    }

    private void setRegistrationState(LinphoneProxyConfig config, RegistrationState state, String message) {
        config.state = state;
        log("registration " + config.identity + ": " + state);
        listener.registrationState(this, config, state, message);
    }
}
