/*
 * Wraps one StringeeCall at a time behind a lazily created singleton. It starts the call with
 * codec and ICE settings, feeds it remote SDP and ICE candidates that arrive as CallData, and
 * sends the SDP and candidates produced locally back out through the CallManager. Signaling that
 * arrives before the call object exists is held in pendingCallData and replayed by
 * flushCallDataQueue once startCall has created the call. Connection-state callbacks drive ICE
 * restarts: FAILED can start a repeating timer, a one-shot delayed attempt, or both, and both end
 * in restartIceIfFailed, while CONNECTED cancels the repeating one. stopCall tears the call down
 * and resets most of this shared state.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;

import com.stringee.AudioStatsListener;
import com.stringee.StringeeCall;
import com.stringee.StringeeCallListener;
import com.stringee.StringeeCallListener.StringeeConnectionState;
import com.stringee.StringeeIceCandidate;
import com.stringee.StringeeIceServer;
import com.stringee.StringeeSessionDescription;
import com.stringee.StringeeStream;
import com.stringee.StringeeResultListener;
import com.stringee.StringeeSignalingStatistic;
import com.jalrolix.mocha.activity.MochaCallActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.SdpHelper;

import app.listener.ToggleListener;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.model.CallData;
import org.jivesoftware.smack.model.IceServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.IceCandidate;
import org.webrtc.SurfaceViewRenderer;

public class CallConnectionManager implements StringeeCallListener, AudioStatsListener, StringeeResultListener,
        ToggleListener {

    private static final String TAG = "o";

    /**
     * Created on the first getInstance call and never replaced or cleared in this class.
     */
    private static CallConnectionManager instance;
    private ApplicationController controller;
    private String preferredAudioCodec;
    private String preferredVideoCodec;
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;
    /**
     * Becomes true on the first CONNECTED state and false only in stopCall. On FAILED it decides
     * between the never-connected restart path and the connection-dropped path.
     */
    private boolean connected;
    /**
     * Set whenever a restart path is taken. While it is non-null, a later CONNECTED is reported to
     * the CallManager as RESTARTICE_CONNECTED. Only stopCall clears it.
     */
    private org.jivesoftware.smack.packet.CallRtcMessage.RestartReason restartReason;
    /**
     * Chooses which sending path is used: processSendCallOutData for call-out, or JSON CallData
     * through processSendCallData for every other call.
     */
    private boolean isCallOut = false;
    /**
     * Runs the repeating restart task from scheduleIceRestart. It is cancelled and nulled on
     * CONNECTED and in stopCall.
     */
    private Timer reconnectTimer;
    /**
     * Guards scheduleIceRestart so repeated FAILED states do not stack timers. It is cleared when
     * the loop count is reached, on CONNECTED, and in stopCall.
     */
    private boolean restartScheduled;

    // Call data received before the call object exists
    private final LinkedList<CallData> pendingCallData = new LinkedList<>();
    /**
     * Last state passed to onChangeConnectionState. restartIceIfFailed reads it to decide whether
     * a restart is still needed.
     */
    private StringeeCallListener.StringeeConnectionState connectionState;
    private StringeeCall call;
    /**
     * Timestamp of the previous stats sample, in seconds. A value of 0 means no baseline has been
     * taken yet, so the next sample only records counters.
     */
    private double lastStatsTime = 0;
    /**
     * Cumulative byte counters from the previous sample, used to work out the difference for the
     * next rate.
     */
    private long audioBytesReceivedPrev = 0, videoBytesReceivedPrev = 0;
    private long audioReceiveBps = 0, videoReceiveBps = 0;
    private long audioBytesSentPrev = 0, videoBytesSentPrev = 0;
    private long audioSendBps = 0, videoSendBps = 0;
    /**
     * Wall-clock milliseconds of the last connectivity change reported through onToggled. The
     * FAILED branch compares it against the network-failed threshold.
     */
    private long lastNetworkChangeTime = 0;
    /**
     * Number of ticks the repeating restart task has run. It is reset on CONNECTED and in
     * stopCall.
     */
    private int restartCount = 0;

    private CallConnectionManager(ApplicationController application) {
        controller = application;
    }

    /**
     * Starts at most one repeating restart loop, and only when this side is the local caller. It
     * first logs the current restart settings as a signaling statistic. The loop is armed only if
     * the call direction is 1 and the CallManager reports the restart as valid. The first tick
     * runs after the restart delay and later ticks run every period. For example, with delay 2000,
     * period 3000 and loop 3, ticks run at 2 s, 5 s and 8 s, and then the timer stops.
     */
    private void scheduleIceRestart() {
        if (restartScheduled) {
            return;
        }
        final CallManager callManager = controller.getCallManager();
        if (!callManager.isLocalCaller()) {
            return;
        }
        call.addSignalingStatistics(new StringeeSignalingStatistic("restartICETimerOnFail",
                "-------setting:------ isEnableRestartICE: " + callManager.isRestartIceEnabledState()
                        + " iceTimeout: " + callManager.getIceTimeout()
                        + " restartICEDelay: " + callManager.getRestartIceDelay()
                        + " restartICEPeriod: " + callManager.getRestartIcePeriod()
                        + " restartICELoop: " + callManager.getRestartIceLoop()
                        + " zeroBwEndCall: " + callManager.getZeroBwEndCall()
                        + " network2failedTime: " + callManager.getNetworkFailedTime()
                        + " isValidRestartICE: " + callManager.isValidRestartIce()));
        if (call != null && controller.getCallManager().getCallDirection() == 1 &&
                callManager.isValidRestartIce()) {
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick only attempts a restart if the last reported state is still
                    // FAILED, so ticks that come after recovery do nothing.
                    restartIceIfFailed();
                    restartCount++;
                    // Reaching the configured loop count ends the loop and clears the flag, so a
                    // later FAILED can schedule a fresh loop.
                    if (restartCount == callManager.getRestartIceLoop()) {
                        restartScheduled = false;
                        if (reconnectTimer != null) {
                            reconnectTimer.cancel();
                        }
                        cancel();
                    }
                }
            };
            // A cancelled java.util.Timer cannot take new tasks, so a new Timer is always created
            // here. Cancelling the old one also drops any task still queued on it.
            if (reconnectTimer == null) {
                Logger.info(TAG, "timer = null");
                reconnectTimer = new Timer();
            } else {
                Logger.info(TAG, "timer cancel");
                reconnectTimer.cancel();
                reconnectTimer = new Timer();
            }
            restartScheduled = true;
            reconnectTimer.scheduleAtFixedRate(timerTask, callManager.getRestartIceDelay(),
                    callManager.getRestartIcePeriod());
        }
    }

    /**
     * Converts library ICE servers to the signaling model, and a null input gives an empty list.
     * The IceServer constructor takes (username, password, uri), while StringeeIceServer takes
     * (uri, username, password). Keep the argument order in step when editing either conversion.
     */
    public static ArrayList<IceServer> toCallDataIceServers(
            LinkedList<StringeeIceServer> stringeeIceServers) {
        ArrayList<IceServer> callIceServers =
                new ArrayList<>();
        if (stringeeIceServers != null) {
            for (StringeeIceServer stringeeIceServer : stringeeIceServers) {
                callIceServers.add(
                        new IceServer(
                                stringeeIceServer.username,
                                stringeeIceServer.password,
                                stringeeIceServer.uri));
            }
        }
        return callIceServers;
    }
    /**
     * Reverse conversion of toCallDataIceServers. A null input gives an empty LinkedList, and the
     * fields are reordered back into (uri, username, password).
     */
    public static LinkedList<StringeeIceServer> toStringeeIceServers(
            ArrayList<IceServer> callIceServers) {
        if (callIceServers == null) {
            return new LinkedList<>();
        }
        LinkedList<StringeeIceServer> stringeeIceServers = new LinkedList<>();
        for (IceServer callIceServer : callIceServers) {
            stringeeIceServers.add(new StringeeIceServer(callIceServer.getUri(), callIceServer.getUsername(),
                    callIceServer.getPassword()));
        }
        return stringeeIceServers;
    }

    /**
     * Synchronized lazy creation. The application argument is only used on the first call, and
     * later callers get the same instance whatever they pass.
     */
    public static synchronized CallConnectionManager getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new CallConnectionManager(application);
        }
        return instance;
    }

    /**
     * Builds an array the same length as the JSON array, one parsed candidate per element in
     * order. optJSONObject yields null for any element that is not an object.
     */
    private StringeeIceCandidate[] parseCandidates(JSONArray candidates) {
        final int N = candidates.length();
        StringeeIceCandidate[] mCandidate = new StringeeIceCandidate[N];
        for (int i = 0; i < N; i++) {
            StringeeIceCandidate candidate = StringeeIceCandidate.parseFromCallData(candidates.optJSONObject(i));
            mCandidate[i] = candidate;
        }
        return mCandidate;
    }

    /**
     * Reads sdpMid, sdpMLineIndex and sdp, all of which are required. getString and getInt throw
     * JSONException when a key is missing, and that exception reaches the caller. The caller must
     * make sure call is non-null.
     */
    private void processIceCandidate(JSONObject callData, boolean fromOtherDevice) throws JSONException {
        Logger.info(TAG, "+++++ co goi tin signaling ... " + "candidate");
        String sdpMid = callData.getString("sdpMid");
        int sdpMLineIndex = callData.getInt("sdpMLineIndex");
        String sdp = callData.getString("sdp");
        StringeeIceCandidate inCandid = new StringeeIceCandidate(sdpMid, sdpMLineIndex, sdp);
        Logger.verbose(TAG, "check_call_connection " + "add callData Candidate");
        call.addIceCandidate(inCandid, fromOtherDevice);
    }

    private void processRemoveCandidate(StringeeIceCandidate[] candidates, boolean isFromOtherDevice)
            throws JSONException {
        Logger.info(TAG, "+++++ " + "processRemoveCandidate");
        call.removeIceCandidate(candidates, isFromOtherDevice);
    }

    /**
     * Removes queued "candidate" entries that StringeeIceCandidate.compare matches against any of
     * the given candidates. This way a candidate withdrawn before the call existed is not replayed
     * later by flushCallDataQueue.
     */
    private void removeQueuedCandidates(StringeeIceCandidate[] candidates) {
        Iterator<CallData> iterator = pendingCallData.iterator();
        while (iterator.hasNext()) {
            CallData callData = iterator.next();
            // Only entries whose isCandidate() is true are parsed. Iterator.remove deletes during the walk.
            // The break removes each entry at most once, and an entry that fails to parse stays
            // queued.
            if (callData.isCandidate()) {
                try {
                    JSONObject jsonObject = new JSONObject(callData.getData());
                    StringeeIceCandidate candidate = StringeeIceCandidate.parseFromCallData(jsonObject);
                    for (int i = 0; i < candidates.length; i++) {
                        if (StringeeIceCandidate.compare(candidate, candidates[i])) {
                            iterator.remove();
                            Logger.info(TAG, "remove candidate");
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The numeric type is mapped as 0 to OFFER, 1 to PRANSWER and 2 to ANSWER. Any other value
     * keeps the initial OFFER. For example, {"type":2,"sdp":"..."} is applied as the remote
     * ANSWER. A missing key throws JSONException to the caller, and call must be non-null.
     */
    private void processSessionDescription(JSONObject callData, boolean fromOtherDevice)
            throws JSONException {
        final int type = callData.getInt("type");
        final String sdp = callData.getString("sdp");
        StringeeSessionDescription.Type stringeeSdpType = StringeeSessionDescription.Type.OFFER;
        if (type == 0) {
            Logger.info("Stringee", "+++++++++++++++++++++++ sdp " + "OFFER" + " received");
        } else if (type == 1) {
            stringeeSdpType = StringeeSessionDescription.Type.PRANSWER;
        } else if (type == 2) {
            Logger.info(TAG, "+++++++++++++++++++++++ sdp " + "ANSWER" + " received");
            stringeeSdpType = StringeeSessionDescription.Type.ANSWER;
        }
        StringeeSessionDescription sdpRemote = new StringeeSessionDescription(stringeeSdpType, sdp);
        Logger.verbose(TAG, "check_call_connection " + "add callData SDP");
        call.setRemoteDescription(sdpRemote);
    }

    /**
     * The payload is a JSON array of candidate objects, the same shape onIceCandidatesRemoved
     * sends. Only the pending queue is touched, so this serves removals that arrive before the
     * call exists. Parse failures are logged and nothing is removed.
     */
    public void removeQueuedCallData(CallData callData) {
        Logger.info(TAG, "removeCallDataToQueue: " + callData.getData());
        try {
            JSONArray jsonArray = new JSONArray(callData.getData());
            StringeeIceCandidate[] candidates = parseCandidates(jsonArray);
            if (!pendingCallData.isEmpty()) {
                removeQueuedCandidates(candidates);
            }
        } catch (Exception ex) {
            Logger.logException(TAG, ex);
        }
    }

    public void renderStream(Context context, StringeeStream tackStream, boolean isLocal) {
        if (call != null) {
            call.renderStream(tackStream, isLocal);
        }
    }


    /**
     * The attempt is always recorded as a statistic when a call exists. The restart itself happens
     * only when the network is available, a call exists, and the last state is FAILED. Both
     * restart timers call this, so a tick that fires after recovery has no effect.
     */
    public void restartIceIfFailed() {
        if (call != null) {
            call.addSignalingStatistics(new StringeeSignalingStatistic("restartICEOnFail",
                    "restartICEOnFail: " + NetworkUtils.isNetworkAvailable(controller) + " " + call + " " +
                            connectionState.name()));
        }
        if (NetworkUtils.isNetworkAvailable(controller) && call != null &&
                connectionState == StringeeCallListener.StringeeConnectionState.FAILED) {
            forceRestartIce();
        }
    }

    public void setLocalRenderer(SurfaceViewRenderer localRenderer) {
        this.localRenderer = localRenderer;
    }

    /**
     * Copies the CallManager's mute flag into the live call. startCallInternal calls this so a
     * call that starts already muted stays muted.
     */
    public void applyMicrophoneMute() {
        if (call != null) {
            call.setMicrophoneMute(controller.getCallManager().isMicrophoneMuted());
        }
    }

    public void setRemoteRenderer(SurfaceViewRenderer remoteRenderer) {
        this.remoteRenderer = remoteRenderer;
    }

    public void setRestartReason(org.jivesoftware.smack.packet.CallRtcMessage.RestartReason restartReason) {
        this.restartReason = restartReason;
    }

    /**
     * Always starts in audio mode, because isModeVideoCall is passed as false.
     */
    public void startCall(int callMode, LinkedList<StringeeIceServer> stringeeIceServers, boolean outgoingCall, String audioCodec, String videoCodec) {
        startCallInternal(callMode, stringeeIceServers, outgoingCall, false, audioCodec, videoCodec);
    }

    /**
     * A callMode of 1 makes this side the caller. When a codec argument is empty, audio defaults
     * to PCMA for a call-out and opus otherwise, and video defaults to VP8. The codecs and ICE
     * servers are applied before init and startCall so the new call uses them. The ICE timeout and
     * the bundle, rtcp-mux and transport policies come from the CallManager.
     */
    public void startCallInternal(int callMode, LinkedList<StringeeIceServer> stringeeIceServers, boolean outgoingCall, boolean isModeVideoCall, String audioCodec, String videoCodec) {
        boolean isCaller = callMode == 1;
        Logger.info(TAG, "start call : " + isCaller + " isCallOut: " + outgoingCall + " isModeVideoCall: " + isModeVideoCall);
        LinkedList<StringeeIceServer> iceServers = new LinkedList<>();
        iceServers.add(new StringeeIceServer("turn:203.0.113.10:3478?transport=udp", "TURN_USERNAME", "TURN_PASSWORD"));

        this.isCallOut = outgoingCall;
        if (TextUtils.isEmpty(audioCodec)) {
            preferredAudioCodec = outgoingCall ? "PCMA" : "opus";
        } else {
            preferredAudioCodec = audioCodec;
        }
        if (TextUtils.isEmpty(videoCodec)) {
            preferredVideoCodec = "VP8";
        } else {
            preferredVideoCodec = videoCodec;
        }

        call = new StringeeCall(this);
        call.setPreferedAudioCodec(preferredAudioCodec);
        call.setPreferedVideoCodec(preferredVideoCodec);
        call.setIceServers(stringeeIceServers);
        call.init(controller);
        final CallManager callBusiness = controller.getCallManager();
        call.startCall(isCaller,
                outgoingCall,
                isModeVideoCall,
                1,
                null,
                callBusiness.getIceTimeout(),
                callBusiness.getBundlePolicy(),
                callBusiness.getRtcpMuxPolicy(),
                callBusiness.getIceTransportsType());

        // Mute is applied once the call exists, and the connectivity listener is registered so
        // onToggled can timestamp network changes during the call.
        applyMicrophoneMute();
        NetworkUtils.addConnectivityListener(this);
    }

    /**
     * Starts the call and then applies the remote SDP carried in callData, passing outgoingCall as
     * the other-device flag. A bad payload is logged and the call stays started without that SDP.
     */
    public void startCallWithData(int callMode, LinkedList<StringeeIceServer> stringeeIceServers, boolean outgoingCall, boolean isModeVideoCall, String audioCodec, String videoCodec, CallData callData) {
        startCallInternal(callMode, stringeeIceServers, outgoingCall, isModeVideoCall, audioCodec, videoCodec);
        if (callData != null) {
            try {
                JSONObject jsonObject = new JSONObject(callData.getData());
                processSessionDescription(jsonObject, outgoingCall);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
    }


    /**
     * The timer state is reset before the null check, so it is cleared even when no call exists.
     * The statistics, queue, renderers and restartReason are reset only when a call is present.
     */
    public void stopCall() {
        Logger.info(TAG, "stop call");
        connected = false;
        restartCount = 0;
        restartScheduled = false;

        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (call == null) {
            Logger.warn(TAG, "Could not found any call");
            return;
        }
        // Detaching the listener before stopping means this object stops receiving callbacks from
        // the call being torn down.
        call.setListener(null);
        call.stopCall();
        if (localRenderer != null) {
            localRenderer.release();
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
        }
        lastStatsTime = 0;
        audioBytesReceivedPrev = videoBytesReceivedPrev = audioReceiveBps = videoReceiveBps = 0;
        audioBytesSentPrev = videoBytesSentPrev = audioSendBps = videoSendBps = 0;
        call = null;
        isCallOut = false;
        pendingCallData.clear();
        lastNetworkChangeTime = 0;
        restartReason = null;
    }

    public void switchCamera() {
        if (call != null) {
            // The switch handler's boolean decides mirroring: true mirrors the local preview and
            // false turns mirroring off. Switch errors are ignored.
            call.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean b) {
                    if (getLocalRenderer() != null) {
                        if (!b) {//neu la camera sau, let set not mirror
                            getLocalRenderer().setMirror(false);
                        } else {
                            getLocalRenderer().setMirror(true);
                        }
                    }
                }

                @Override
                public void onCameraSwitchError(String s) {

                }
            });
        }
    }

    @Override
    public void onToggled(boolean isAvailable, int connectionType) {
        if (call != null) {
            call.addSignalingStatistics(new StringeeSignalingStatistic("onConnectivityChanged",
                    String.format("connectedType: %s, isNetworkAvailable: %b",
                            connectionType, isAvailable)));
        }
        lastNetworkChangeTime = System.currentTimeMillis();
    }

    /**
     * The payload must parse as a JSON object even when it is only going to be queued, because the
     * parse happens first. Invalid JSON is logged and dropped. With a live call, the type is
     * matched ignoring case: "sdp" and "set-sdp" go to processSessionDescription, "candidate" goes
     * to processIceCandidate, and any other type is silently ignored. Without a call, the entry is
     * appended to pendingCallData.
     */
    public void addCallData(CallData callData, boolean isOutWaitingCall) {
        if (callData == null) {
            return;
        }
        Logger.info(TAG, "addCallData: " + callData.getData());
        try {
            JSONObject jsonObject = new JSONObject(callData.getData());
            if (call != null) {
                if ("sdp".equalsIgnoreCase(callData.getType()) || "set-sdp".equalsIgnoreCase(callData.getType())) {
                    processSessionDescription(jsonObject, isOutWaitingCall);
                } else if ("candidate".equalsIgnoreCase(callData.getType())) {
                    processIceCandidate(jsonObject, isOutWaitingCall);
                }
            } else {
                Logger.info(TAG, "===================== luu data vao queue");
                pendingCallData.add(callData);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Appends without parsing or checking, unlike addCallData. A malformed entry only fails later,
     * when flushCallDataQueue replays it.
     */
    public void queueCallData(CallData baseData) {
        pendingCallData.add(baseData);
    }

    public void enableVideo(boolean isVideoOn) {
        if (call != null) {
            call.enableVideo(isVideoOn);
        }
    }

    /**
     * Does nothing unless this side is the local caller. The RESTARTICE_ONFAIL state is announced
     * through EventBus and the CallManager, and local video is turned on, even when no call exists
     * to restart.
     */
    public void forceRestartIce() {
        final CallManager callBusiness = controller.getCallManager();
        if (!callBusiness.isLocalCaller()) {
            return;
        }
        Logger.info(TAG, "forceRestartICE: ");
        if (call != null) {
            call.restartICE();
        }
        StringeeCallListener.StringeeConnectionState state = StringeeCallListener.StringeeConnectionState.RESTARTICE_ONFAIL;
        callBusiness.setLocalVideoOn(true);
        EventBus.getDefault().post(new MochaCallActivity.ConnectionEvent(state));
        callBusiness.onConnectionStateChanged(state);
    }

    public SurfaceViewRenderer getLocalRenderer() {
        return localRenderer;
    }

    /**
     * Returns the WebRTC internal dump as a string. It returns null when there is no call, no
     * dump, an empty dump, or an exception while reading it.
     */
    public String getWebrtcDump() {
        try {
            if (call != null && call.getWebrtcInternalDumpObj() != null && !TextUtils.isEmpty(call.getWebrtcInternalDumpObj().toString())) {
                return call.getWebrtcInternalDumpObj().toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public void onAddStream(StringeeStream MediaStream) {
        CallManager.notifyStreamAdded(MediaStream);
        if (call != null) {
            call.addSignalingStatistics(new StringeeSignalingStatistic("onAddStream", ""));
        }
    }

    /**
     * The library timestamp is in milliseconds and is converted to seconds, so each rate is bits
     * per second over the interval. For example, going from 10.0 s with 50,000 audio bytes
     * received to 12.0 s with 60,000 gives 8 × 10,000 / 2 = 40,000 bps.
     */
    @Override
    public void onAudioStats(StringeeStream.StringeeAudioStats audioStats) {
        double currentStatsTime = (double) audioStats.timeStamp / 1000;
        // The first sample after start or stopCall has no earlier point to compare against, so it
        // only stores the baseline.
        if (Double.compare(lastStatsTime, 0.0) == 0) {
            lastStatsTime = currentStatsTime;
            audioBytesReceivedPrev = audioStats.audioBytesReceived;
            videoBytesReceivedPrev = audioStats.videoBytesReceived;
            audioBytesSentPrev = audioStats.audioBytesSent;
            videoBytesSentPrev = audioStats.videoBytesSent;
        } else {
            double deltaTime = currentStatsTime - lastStatsTime;
            long stepAudioBytesReceived = audioStats.audioBytesReceived;
            long stepVideoBytesReceived = audioStats.videoBytesReceived;

            audioReceiveBps = (long) ((double) (8 * (stepAudioBytesReceived - audioBytesReceivedPrev)) / deltaTime);
            videoReceiveBps = (long) ((double) (8 * (stepVideoBytesReceived - videoBytesReceivedPrev)) / deltaTime);

            long stepAudioBytesSent = audioStats.audioBytesSent;
            long stepVideoBytesSent = audioStats.videoBytesSent;

            audioSendBps = (long) ((double) (8 * (stepAudioBytesSent - audioBytesSentPrev)) / deltaTime);
            videoSendBps = (long) ((double) (8 * (stepVideoBytesSent - videoBytesSentPrev)) / deltaTime);

            lastStatsTime = currentStatsTime;
            audioBytesReceivedPrev = stepAudioBytesReceived;
            videoBytesReceivedPrev = stepVideoBytesReceived;
            audioBytesSentPrev = stepAudioBytesSent;
            videoBytesSentPrev = stepVideoBytesSent;
            Logger.debug(TAG, "[check bandwidth]" + "\n" +
                    "AudioSent: " + audioSendBps + " (bps) VideoSent: " + videoSendBps + " (bps)\n" +
                    "AudioRev: " + audioReceiveBps + " (bps) VideoRev: " + videoReceiveBps + " (bps)");
            // This runs after the previous-value fields have been updated. The CallManager
            // therefore receives the receive bitrates together with the latest cumulative sent
            // byte totals, not the send bitrates.
            controller.getCallManager().addCallStat(audioReceiveBps, videoReceiveBps,
                    audioBytesSentPrev, videoBytesSentPrev);
        }
    }

    /**
     * The state is stored first so that any restart triggered from here sees it. Every state is
     * forwarded to the CallManager, but CONNECTED is reported as RESTARTICE_CONNECTED once a
     * restart reason has been set. Exceptions are logged rather than thrown back into the call
     * library.
     */
    @Override
    public void onChangeConnectionState(StringeeConnectionState stateConnection) {
        try {
            connectionState = stateConnection;
            if (call != null) {
                call.addSignalingStatistics(new StringeeSignalingStatistic("onChangeConnectionState", stateConnection.toString()));
            }
            final CallManager callBusiness = controller.getCallManager();
            if (restartReason != null && stateConnection == StringeeCallListener.
                    StringeeConnectionState.CONNECTED) {
                StringeeConnectionState state = StringeeCallListener.
                        StringeeConnectionState.RESTARTICE_CONNECTED;
                callBusiness.onConnectionStateChanged(state);
            } else {
                callBusiness.onConnectionStateChanged(stateConnection);
            }

            // CONNECTED resets the restart loop and counters. It then passes 181 to
            // notifyConnectStateChange for a call-out with call direction 1, and 200 in every
            // other case.
            if (stateConnection == StringeeCallListener.
                    StringeeConnectionState.CONNECTED) {
                connected = true;
                restartCount = 0;
                restartScheduled = false;
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer = null;
                }
                if (isCallOut && callBusiness.getCallDirection() == 1) {
                    Logger.debug(TAG, "----notifyOnConnectStateChange: " + stateConnection);
                    callBusiness.notifyConnectStateChange(181);
                } else {
                    callBusiness.notifyConnectStateChange(200);
                }
            } else if (stateConnection == StringeeCallListener.
                    StringeeConnectionState.FAILED) {
                if (callBusiness.isRestartIceEnabledState()) {
                    Logger.info(TAG, "callee state: " + controller.getCallManager().getCallDirection());
                    // A call that never connected starts the repeating restart loop straight away,
                    // tagged NOT_CONNECTED.
                    if (!connected) {
                        restartReason = org.jivesoftware.smack.packet.CallRtcMessage.RestartReason.NOT_CONNECTED;
                        scheduleIceRestart();
                    } else {
                        // A call that had connected starts the loop only if the threshold is
                        // positive and the last network change is older than the threshold. For
                        // example, with a threshold of 5000 and a change 8000 ms ago, the loop is
                        // scheduled. The timestamp is then reset, so another FAILED within the
                        // next threshold period does not schedule again.
                        if ((callBusiness.getNetworkFailedTime() > 0)
                                && (System.currentTimeMillis() - lastNetworkChangeTime
                                > callBusiness.getNetworkFailedTime())) {
                            Logger.info(TAG, "System.currentTimeMillis() - lastTimeNetworkChange > callBusiness.getNetwork2failedTime()");
                            restartReason = org.jivesoftware.smack.packet.CallRtcMessage.RestartReason.BEFORE_FAILED_5s;
                            scheduleIceRestart();
                            lastNetworkChangeTime = System.currentTimeMillis();
                        }
                        Logger.info(TAG, "callBusiness.getDelayRestartOnFailed():" + callBusiness.getDelayRestartOnFailed());
                        // This step runs regardless of the branch above. A delay of zero or more
                        // arms a one-shot timer that tags the restart AFTER_FAILED_5s and calls
                        // restartIceIfFailed. That call does nothing if the state is no longer
                        // FAILED by then.
                        if (callBusiness.getDelayRestartOnFailed() >= 0) {
                            Timer timer = new Timer();
                            final TimerTask timerTask = new TimerTask() {

                                @Override
                                public void run() {
                                    // Cancelling its own Timer inside run lets the timer's thread
                                    // end after this single use.
                                    timer.cancel();
                                    restartReason = org.jivesoftware.smack.packet.CallRtcMessage.RestartReason.AFTER_FAILED_5s;
                                    restartIceIfFailed();
                                }
                            };
                            timer.schedule(timerTask, callBusiness.getDelayRestartOnFailed());
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Logger.error(TAG, "onChangeConnectionState: ", ex);
        }
    }

    /**
     * Every local candidate is counted. A call-out sends the raw candidate line. Otherwise the
     * line is split on spaces following the standard layout (foundation, component, transport,
     * priority, address, port, "typ", type), so token 2 is the transport and token 7 is the
     * candidate type. Only udp relay candidates are sent, as JSON "candidate" CallData, and all
     * others are logged and skipped.
     */
    @Override
    public void onCreateIceCandidate(StringeeIceCandidate newCandidate) {
        Logger.debug(TAG, "didGenerateIceCandidate: " + newCandidate.sdp);
        Logger.debug(TAG, "didGenerateIceCandidate" + " sdpMid: " + newCandidate.sdpMid + " LineIndex: "
                + newCandidate.sdpMLineIndex);
        controller.getCallManager().increasePacketCount();

        if (isCallOut) {
            controller.getCallManager().processSendCallOutData(newCandidate.sdp, false);
        } else {
            String[] candidates = newCandidate.sdp.split(" ");
            String transport = candidates[2];
            String type = candidates[7];

            if (transport.equals("udp") && type.equals("relay")) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sdpMid", newCandidate.sdpMid);
                    jsonObject.put("sdpMLineIndex", newCandidate.sdpMLineIndex);
                    jsonObject.put("sdp", newCandidate.sdp);
                    CallData callData = new CallData("candidate", jsonObject.toString());
                    Logger.debug("CHECK_CALL_DATA: ", jsonObject.toString());
                    controller.getCallManager().processSendCallData(callData, false);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            } else {
                Logger.debug(TAG, "candidate != relay");
            }
        }
    }

    /**
     * A call-out sends nothing. Otherwise an ICE_REMOVE event is posted and all removed candidates
     * go out in one "remove-candidate" CallData, whose JSON array matches what removeCallData and
     * removeQueuedCallData parse. A candidate that fails to serialize is skipped, and nothing is
     * sent if none succeed.
     */
    @Override
    public void onIceCandidatesRemoved(IceCandidate[] newCandidates) {
        Logger.info(TAG, "onIceCandidatesRemoved");
        if (call != null) {
            call.addSignalingStatistics(new StringeeSignalingStatistic("onIceCandidatesRemoved", ""));
        }
        if (isCallOut) {
            Logger.verbose(TAG, "drop remove-candidate callout ");
        } else {
            EventBus.getDefault().post(new MochaCallActivity.
                    ConnectionEvent(StringeeConnectionState.ICE_REMOVE));
            JSONArray candidates = new JSONArray();
            for (IceCandidate newCandidate : newCandidates) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sdpMid", newCandidate.sdpMid);
                    jsonObject.put("sdpMLineIndex", newCandidate.sdpMLineIndex);
                    jsonObject.put("sdp", newCandidate.sdp);
                    candidates.put(jsonObject);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            if (candidates.length() > 0) {
                CallData callData = new CallData("remove-candidate", candidates.toString());
                controller.getCallManager().processSendCallData(callData, false);
            }
        }
    }

    @Override
    public void onLocalStreamCreated(StringeeStream localStream) {
        CallManager.notifyLocalStreamCreated(localStream);
        if (call != null) {
            call.addSignalingStatistics(new StringeeSignalingStatistic("onLocalStreamCreated", ""));
        }
    }

    /**
     * Nothing is sent once the CallManager reports that the call no longer exists. The SDP is
     * first rewritten to prefer the chosen audio codec. A call-out sends only the remote
     * (non-local) description, as a raw string. Other calls send JSON whose type is 0 for OFFER
     * and 2 for ANSWER, mirroring processSessionDescription, with no type key for any other kind.
     * It goes out as "set-sdp" when local and "sdp" otherwise.
     */
    @Override
    public void onSetSdpSuccess(boolean local, StringeeSessionDescription sdp) {
        if (call != null) {
            call.addSignalingStatistics(new StringeeSignalingStatistic("onSetSdpSuccess", sdp.description));
        }
        if (controller.getCallManager().isCallExisting()) {
            final String sdp1 = SdpHelper.SdpMunger.preferCodec(sdp.description, preferredAudioCodec, true);
            if (isCallOut) {
                if (!local) {
                    controller.getCallManager().processSendCallOutData(sdp1, true);
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sdp", sdp1);
                    StringeeSessionDescription.Type sdpType = sdp.type;
                    if (sdpType == StringeeSessionDescription.Type.OFFER) {
                        jsonObject.put("type", 0);
                    } else if (sdpType == StringeeSessionDescription.Type.ANSWER) {
                        jsonObject.put("type", 2);
                    }
                    CallData callData = new CallData(local ? "set-sdp" : "sdp", jsonObject.toString());
                    controller.getCallManager().processSendCallData(callData, true);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }

            }
        } else {
            Logger.info(TAG, "!ExistCall -> (chờ result mà ng dùng end luôn thì ko xử lý nữa)");
        }
    }

    @Override
    public void onSuccess(String s) {
        Logger.verbose(TAG, "check_call_connection result ---> " + s);
    }

    public SurfaceViewRenderer getRemoteRenderer() {
        return remoteRenderer;
    }

    /**
     * Results arrive later through onAudioStats, because this object is passed in as the listener.
     */
    public void requestStats() {
        Logger.info(TAG, "getReportQuality");
        if (call != null) {
            call.getStats(this);
        }
    }

    public org.jivesoftware.smack.packet.CallRtcMessage.RestartReason getRestartReason() {
        return restartReason;
    }

    public void resumeCall() {
        if (call != null) {
            call.onActivityResume();
        }
    }

    /**
     * Replays queued entries in arrival order through addCallData. Once a call exists, addCallData
     * never re-queues, so the loop drains the queue. Entries with unknown types or bad JSON are
     * consumed and dropped.
     */
    public void flushCallDataQueue() {
        while (!pendingCallData.isEmpty() && call != null) {
            CallData callData = pendingCallData.get(0);
            pendingCallData.remove(0);
            addCallData(callData, isCallOut);
        }
    }

    /**
     * Removes the listed candidates from the live call. With no call it does nothing, and the
     * pending queue is left alone, because removeQueuedCallData handles that case. Parse failures
     * are logged.
     */
    public void removeCallData(CallData callData, boolean isFromOutGoingCall) {
        Logger.info(TAG, "removeCallData: " + callData.getData());
        try {
            JSONArray jsonArray = new JSONArray(callData.getData());
            StringeeIceCandidate[] candidates = parseCandidates(jsonArray);
            if (call != null) {
                processRemoveCandidate(candidates, isFromOutGoingCall);
            }
        } catch (Exception ex) {
            Logger.logException(TAG, ex);
        }
    }
}
