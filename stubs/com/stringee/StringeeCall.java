// Stand-in for the Stringee SDK's StringeeCall (a WebRTC peer connection, not served). It runs the signalling side for real: makes the offer or answer, gathers a candidate per configured ice server, takes the peer's description and candidates, and reports CHECKING, CONNECTED or FAILED (after the ice timeout) to its listener. Audio and video are a device: no media flows, the streams carry nothing.
package com.stringee;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.IceCandidate;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StringeeCall {
    private static final Random RANDOM = new Random();

    private volatile StringeeCallListener listener;
    private final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor();
    private final JSONArray statistics = new JSONArray();
    private final List<StringeeIceCandidate> localCandidates = new ArrayList<>();
    private final List<StringeeIceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId = Math.abs(RANDOM.nextLong());
    private LinkedList<StringeeIceServer> iceServers = new LinkedList<>();
    private String audioCodec = "opus";
    private String videoCodec = "VP8";
    private boolean initialized;
    private boolean caller;
    private boolean callOut;
    private boolean video;
    private boolean microphoneMuted;
    private boolean frontCamera = true;
    private boolean cameraCapturing;
    private int iceTimeout;
    private String bundlePolicy;
    private String rtcpMuxPolicy;
    private String iceTransportsType;
    private String ufrag;
    private int sdpVersion;
    private StringeeSessionDescription localDescription;
    private StringeeSessionDescription remoteDescription;
    private StringeeCallListener.StringeeConnectionState state = StringeeCallListener.StringeeConnectionState.NEW;
    private StringeeStream localStream;
    private StringeeStream remoteStream;
    private ScheduledFuture<?> iceTimer;
    private boolean stopped;

    public StringeeCall(StringeeCallListener listener) {
        this.listener = listener;
    }

    public void setListener(StringeeCallListener listener) {
        this.listener = listener;
    }

    public void setPreferedAudioCodec(String codec) {
        audioCodec = codec;
    }

    public void setPreferedVideoCodec(String codec) {
        videoCodec = codec;
    }

    public void setIceServers(LinkedList<StringeeIceServer> servers) {
        iceServers = servers != null ? servers : new LinkedList<>();
    }

    public void init(Context context) {
        initialized = context != null;
    }

    /**
     * Creates the local stream; the caller also makes the offer and gathers its candidates, the
     * callee waits for the offer.
     */
    public void startCall(final boolean isCaller, boolean isCallOut, boolean isVideo, int version, String customData,
                          int iceTimeout, String bundlePolicy, String rtcpMuxPolicy, String iceTransportsType) {
        this.caller = isCaller;
        this.callOut = isCallOut;
        this.video = isVideo;
        this.cameraCapturing = isVideo;
        this.iceTimeout = iceTimeout;
        this.bundlePolicy = bundlePolicy;
        this.rtcpMuxPolicy = rtcpMuxPolicy;
        this.iceTransportsType = iceTransportsType;
        addStatistic("startCall", "caller=" + isCaller + " callOut=" + isCallOut + " video=" + isVideo + " version="
                + version + " data=" + customData + " initialized=" + initialized);
        post(() -> {
            localStream = new StringeeStream(true, video);
            StringeeCallListener target = listener;
            if (target != null) {
                target.onLocalStreamCreated(localStream);
            }
            if (caller) {
                createLocalDescription(StringeeSessionDescription.Type.OFFER);
            }
        });
    }

    public void setRemoteDescription(final StringeeSessionDescription description) {
        post(() -> {
            if (description.type == StringeeSessionDescription.Type.OFFER && remoteDescription != null) {
                remoteCandidates.clear();
                localCandidates.clear();
                ufrag = null;
            }
            remoteDescription = description;
            // Any text is taken as the description and only its a=candidate lines are read, each
            // filed under mid "audio" and index 0 whatever m-line it sits in. A WebRTC peer
            // connection parses the whole SDP, rejects a malformed one with a failure and keeps
            // each candidate with its own m-line.
            for (String line : description.description.split("\r?\n")) {
                if (line.startsWith("a=candidate:")) {
                    remoteCandidates.add(new StringeeIceCandidate("audio", 0, line.substring(2)));
                }
            }
            result("setRemoteDescription " + description.type);
            if (description.type == StringeeSessionDescription.Type.OFFER) {
                createLocalDescription(StringeeSessionDescription.Type.ANSWER);
            }
            startChecking();
        });
    }

    public void addIceCandidate(final StringeeIceCandidate candidate, boolean fromOtherDevice) {
        post(() -> {
            remoteCandidates.add(candidate);
            result("addIceCandidate " + candidate.sdp);
            startChecking();
        });
    }

    public void removeIceCandidate(final StringeeIceCandidate[] candidates, boolean fromOtherDevice) {
        post(() -> {
            for (StringeeIceCandidate candidate : candidates) {
                for (int i = remoteCandidates.size() - 1; i >= 0; i--) {
                    if (StringeeIceCandidate.compare(remoteCandidates.get(i), candidate)) {
                        remoteCandidates.remove(i);
                    }
                }
            }
            result("removeIceCandidate " + candidates.length);
        });
    }

    /**
     * New ice credentials: the local candidates are dropped and, on the caller, a new offer goes out.
     */
    public void restartICE() {
        post(() -> {
            if (!localCandidates.isEmpty()) {
                IceCandidate[] removed = new IceCandidate[localCandidates.size()];
                for (int i = 0; i < removed.length; i++) {
                    StringeeIceCandidate candidate = localCandidates.get(i);
                    removed[i] = new IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp);
                }
                localCandidates.clear();
                StringeeCallListener target = listener;
                if (target != null) {
                    target.onIceCandidatesRemoved(removed);
                }
            }
            remoteCandidates.clear();
            ufrag = null;
            setState(StringeeCallListener.StringeeConnectionState.CHECKING);
            if (caller) {
                createLocalDescription(StringeeSessionDescription.Type.OFFER);
            }
        });
    }

    public void stopCall() {
        post(() -> {
            stopped = true;
            setState(StringeeCallListener.StringeeConnectionState.CLOSED);
            events.shutdown();
        });
    }

    public void renderStream(StringeeStream stream, boolean isLocal) {
        stream.renderedLocally = isLocal;
    }

    public void setMicrophoneMute(boolean mute) {
        microphoneMuted = mute;
    }

    public void enableVideo(boolean enable) {
        video = enable;
        cameraCapturing = enable;
        if (localStream != null) {
            localStream.videoEnabled = enable;
        }
    }

    public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler handler) {
        post(() -> {
            if (!video) {
                handler.onCameraSwitchError("video is off");
                return;
            }
            frontCamera = !frontCamera;
            handler.onCameraSwitchDone(frontCamera);
        });
    }

    /**
     * Resumes the camera capture the activity's pause stopped.
     */
    public void onActivityResume() {
        cameraCapturing = video;
    }

    /**
     * The byte counters; nothing is sent or received by the stand-in.
     */
    public void getStats(final AudioStatsListener statsListener) {
        post(() -> statsListener.onAudioStats(new StringeeStream.StringeeAudioStats(System.currentTimeMillis(), 0, 0, 0, 0)));
    }

    public void addSignalingStatistics(StringeeSignalingStatistic statistic) {
        synchronized (statistics) {
            try {
                statistics.put(statistic.toJson());
            } catch (JSONException ignored) {
            }
        }
    }

    public JSONObject getWebrtcInternalDumpObj() {
        try {
            JSONObject dump = new JSONObject();
            dump.put("state", state.name());
            dump.put("caller", caller);
            dump.put("callOut", callOut);
            dump.put("video", video);
            dump.put("microphoneMuted", microphoneMuted);
            dump.put("cameraCapturing", cameraCapturing);
            dump.put("audioCodec", audioCodec);
            dump.put("videoCodec", videoCodec);
            dump.put("bundlePolicy", bundlePolicy);
            dump.put("rtcpMuxPolicy", rtcpMuxPolicy);
            dump.put("iceTransportsType", iceTransportsType);
            dump.put("localDescription", localDescription != null ? localDescription.type.name() : null);
            dump.put("remoteDescription", remoteDescription != null ? remoteDescription.type.name() : null);
            dump.put("localCandidates", localCandidates.size());
            dump.put("remoteCandidates", remoteCandidates.size());
            synchronized (statistics) {
                dump.put("signaling", new JSONArray(statistics.toString()));
            }
            return dump;
        } catch (JSONException e) {
            return null;
        }
    }

    private void createLocalDescription(StringeeSessionDescription.Type type) {
        if (ufrag == null) {
            ufrag = Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8);
        }
        String host = localAddress();
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(' ').append(++sdpVersion).append(" IN IP4 ").append(host).append("\r\n")
                .append("s=-\r\nt=0 0\r\n")
                .append("a=group:BUNDLE audio").append(video ? " video" : "").append("\r\n");
        appendMedia(sdp, "audio", "111 8", "a=rtpmap:111 opus/48000/2\r\na=rtpmap:8 PCMA/8000\r\n", type);
        if (video) {
            appendMedia(sdp, "video", "96 98", "a=rtpmap:96 VP8/90000\r\na=rtpmap:98 VP9/90000\r\n", type);
        }
        localDescription = new StringeeSessionDescription(type, sdp.toString());
        StringeeCallListener target = listener;
        if (target != null) {
            target.onSetSdpSuccess(true, localDescription);
        }
        gatherCandidates(host);
    }

    private void appendMedia(StringBuilder sdp, String mid, String payloads, String rtpmaps,
                             StringeeSessionDescription.Type type) {
        sdp.append("m=").append(mid).append(" 9 UDP/TLS/RTP/SAVPF ").append(payloads).append("\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=ice-ufrag:").append(ufrag).append("\r\n")
                .append("a=ice-pwd:").append(ufrag).append(sessionId).append("\r\n")
                .append("a=setup:").append(type == StringeeSessionDescription.Type.OFFER ? "actpass" : "active").append("\r\n")
                .append("a=mid:").append(mid).append("\r\n")
                .append(microphoneMuted && "audio".equals(mid) ? "a=sendonly\r\n" : "a=sendrecv\r\n")
                .append(rtpmaps);
    }

    /**
     * A host candidate, plus a server-reflexive one per STUN or TURN server and a relay one per TURN
     * server.
     */
    private void gatherCandidates(String host) {
        int foundation = 1;
        addLocalCandidate(foundation++, 2122260223L, host, "host");
        for (StringeeIceServer server : iceServers) {
            if (server.uri == null) {
                continue;
            }
            if (server.uri.startsWith("stun:") || server.uri.startsWith("turn:")) {
                // The server-reflexive candidate carries the local host address and a fixed
                // priority, and no request goes to the STUN or TURN server. In WebRTC it carries
                // the public address and port that the server reports back, so the peer here never
                // learns a reachable outside address.
                addLocalCandidate(foundation++, 1686052607L, host, "srflx");
            }
            if (server.uri.startsWith("turn:")) {
                String relay = server.uri.substring(5).split("[:?]")[0];
                // The relay candidate's address is the host name cut from the TURN uri, and the
                // username and password are never used. A WebRTC relay candidate carries the
                // address the TURN server allocates after authenticating with those credentials.
                addLocalCandidate(foundation++, 41885439L, relay, "relay");
            }
        }
    }

    private void addLocalCandidate(int foundation, long priority, String address, String type) {
        String line = "candidate:" + foundation + " 1 udp " + priority + " " + address + " "
                + (50000 + RANDOM.nextInt(10000)) + " typ " + type + " generation 0 ufrag " + ufrag;
        StringeeIceCandidate candidate = new StringeeIceCandidate("audio", 0, line);
        localCandidates.add(candidate);
        StringeeCallListener target = listener;
        if (target != null) {
            target.onCreateIceCandidate(candidate);
        }
    }

    /**
     * Checking starts once both descriptions are set; the call connects with the first remote
     * candidate, or fails when none arrives within the ice timeout.
     */
    private void startChecking() {
        if (localDescription == null || remoteDescription == null
                || state == StringeeCallListener.StringeeConnectionState.CONNECTED) {
            return;
        }
        if (remoteCandidates.isEmpty()) {
            if (state != StringeeCallListener.StringeeConnectionState.CHECKING) {
                setState(StringeeCallListener.StringeeConnectionState.CHECKING);
            }
            if (iceTimer == null && iceTimeout > 0) {
                iceTimer = events.schedule(() -> {
                    iceTimer = null;
                    if (state != StringeeCallListener.StringeeConnectionState.CONNECTED) {
                        setState(StringeeCallListener.StringeeConnectionState.FAILED);
                    }
                }, iceTimeout, TimeUnit.MILLISECONDS);
            }
            return;
        }
        if (iceTimer != null) {
            iceTimer.cancel(false);
            iceTimer = null;
        }
        if (state != StringeeCallListener.StringeeConnectionState.CHECKING) {
            setState(StringeeCallListener.StringeeConnectionState.CHECKING);
        }
        // CONNECTED follows the first remote candidate with no connectivity check, so an
        // unreachable or bogus candidate still connects the call. In WebRTC the state only reaches
        // CONNECTED after a STUN check succeeds on a candidate pair, and it stays CHECKING or goes
        // FAILED otherwise.
        setState(StringeeCallListener.StringeeConnectionState.CONNECTED);
        if (remoteStream == null) {
            remoteStream = new StringeeStream(false, video);
            StringeeCallListener target = listener;
            if (target != null) {
                target.onAddStream(remoteStream);
            }
        }
    }

    private void setState(StringeeCallListener.StringeeConnectionState newState) {
        state = newState;
        addStatistic("state", newState.name());
        StringeeCallListener target = listener;
        if (target != null) {
            target.onChangeConnectionState(newState);
        }
    }

    private void result(String result) {
        StringeeCallListener target = listener;
        if (target instanceof StringeeResultListener) {
            ((StringeeResultListener) target).onSuccess(result);
        }
    }

    private void addStatistic(String name, String value) {
        addSignalingStatistics(new StringeeSignalingStatistic(name, value));
    }

    private void post(Runnable task) {
        if (!stopped && !events.isShutdown()) {
            events.execute(task);
        }
    }

    private static String localAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}
