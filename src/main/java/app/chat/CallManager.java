/*
 * Tracks a single current voice or video call over XMPP signalling and records each call in the
 * chat thread and in call history. Outgoing calls pass permission and eligibility checks, get a
 * session id and start a ring window; an init IQ then returns the ICE servers, credentials and
 * restart settings. Incoming packets are receipted, checked for duplicates and routed by type to
 * invite, media-data or status handlers. Two packet families are used: CallRtcMessage for ordinary
 * calls and CallOutMessage when isStringeeCall is set. callState, callSession and peerNumber
 * together decide isCallExisting, and many handlers lock on TAG because XMPP, timer, init and main
 * threads all reach them. The ending paths release media, write a call record, notify the static
 * listeners and reset state, and the old audio settings come back three seconds later.
 */
package app.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import api.callback.CommonApi;
import app.listener.FeedMarker;
import app.listener.PlayerListener;
import app.listener.StringeeCallListener2;
import app.media.model.message.MessageConstants;
import app.notification.NotificationHelper;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;
import app.xmpp.XmppManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.stringee.StringeeCallListener;
import com.stringee.StringeeIceServer;
import com.stringee.StringeeStream;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.MochaCallActivity;
import com.jalrolix.mocha.activity.RecallActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.PendingCall;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.callhistory.CallQualityStats;
import com.jalrolix.mocha.database.model.message.CallMessage;
import com.jalrolix.mocha.database.model.message.CallStartMessage;
import com.jalrolix.mocha.helper.CallHelper;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.ContactRequestHelper;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.audio.BluetoothHelper;
import com.jalrolix.mocha.helper.audio.VibrationHelper;
import com.jalrolix.mocha.helper.bplus.MessageIdGenerator;
import com.jalrolix.mocha.ui.dialog.CallOptionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.model.CallData;
import org.json.JSONObject;

/**
 * The overrides onPlay, onPause2 and onStop2 act on the queue of outgoing call data: onPlay
 * discards it, onPause2 sends it and onStop2 does nothing. The manager registers itself with
 * XmppManager in initCall and unregisters in resetCallState. It is added as an avatar listener
 * when a call starts and removed in releaseCallResources.
 */
public class CallManager implements FeedMarker, PlayerListener {
    /**
     * Besides tagging log lines, this string is the monitor for every synchronized (TAG) block.
     * Invite, status, accept, decline, timeout and init-reply handling therefore exclude one
     * another, whichever thread calls them. Because the field is static, the lock is shared by all
     * instances.
     */
    private static final String TAG = "m";
    /**
     * Static, so listeners registered through addCallStateListener hear about whatever call this
     * manager runs, and the static notify methods can reach them without an instance. The list is
     * iterated directly on the calling thread.
     */
    private static ArrayList<StringeeCallListener2> stateListeners = new ArrayList<>();
    /**
     * Quality samples for the current call. initCall swaps in a fresh list, and logCallHistory
     * swaps in another after each report, so a sample is reported at most once.
     */
    private static ArrayList<CallQualityStats> callStats = new ArrayList<>();
    private ApplicationController app;
    private Resources resources;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Call progress code. -1 means no call, startOutgoingCall sets 100, and incoming invites set
     * 180 and then 181. 198 marks an answered call and 200 a connected one. A check such as
     * callState < 198 therefore means "not yet answered", and >= 200 means media is up.
     */
    private int callState = -1;
    /**
     * Identifies the call in every packet. Outgoing calls start with a generated id and take the
     * invite packet's id once an rtc invite is sent; incoming calls copy the session or call id
     * from the invite. Status packets are ignored unless their session equals this value.
     */
    private String callSession;
    private String peerNumber;
    /**
     * Sender of outgoing packets, read again from the account before sends so it follows the
     * logged-in user.
     */
    private String myNumber;
    /**
     * Caller JID carried in packets. On outgoing calls it starts as this user's own JID, and a
     * non-empty JID in the init reply replaces it. isLocalCaller compares it with this user's JID.
     */
    private String remoteJid;
    /**
     * Callee carried in packets; a non-empty getCallee() in the init reply replaces it.
     */
    private String calleeNumber;
    private Ringtone ringtone;
    /**
     * ICE credentials from the init reply, handed to CallConnectionManager when the connection
     * starts; resetCallState clears both.
     */
    private String iceUfrag;
    private String icePassword;
    /**
     * Taken from the thread manager's contact info in initCall and sent in the init IQ together
     * with sessionType.
     */
    private String peerAccount;
    private int sessionType;

    private CallData lastCallData;
    /**
     * Millisecond time of answer or connect; logCallState reports the current time minus this
     * value.
     */
    private long connectedTime = 0;
    private long timeRestartBw;
    private long delayRestartOnFailed;
    /**
     * Set from the init reply. The value 1 marks an fs call (isFsCall) and also moves the call
     * onto the Stringee path; resetCallSettings puts it back to 0.
     */
    private long callType;
    /**
     * Incremented by increasePacketCount, zeroed in initCall and reported by logCallState.
     */
    private int packetCount = 0;
    /**
     * Ring-window timer started by startTimeoutTimer; null when no window is running.
     */
    private Timer timeoutTimer;
    /**
     * Start and length of the ring window in milliseconds. Besides the timeout check, their sum
     * stamps outgoing rtc packets with an expiry until the call is answered.
     */
    private long timeoutStartTime;
    private long timeoutMillis;
    /**
     * Ticks once a second while connected, counting callDuration.
     */
    private Timer callTimer;
    /**
     * Chooses the signalling family: true sends CallOutMessage packets through sendCallOutMessage
     * and its siblings, false sends CallRtcMessage packets.
     */
    private boolean isStringeeCall = false;
    /**
     * True only for incoming Stringee invites, where handleIncomingCallInvite passes fromCallPush
     * as true. It changes how notifyConnectStateChange reports the connect delay and decides when
     * the call counts as connected.
     */
    private boolean isInitiatedByCaller = false;
    /**
     * 1 for calls this device places (startOutgoingCall), 2 for incoming invites.
     */
    private int callDirection;
    /**
     * Audio mode, speaker and mute state captured in initCall before anything changes them, put
     * back by restoreAudioState.
     */
    private int audioMode;
    private boolean speakerWasOn;
    private boolean micWasMuted;
    /**
     * Non-null while an init IQ is in flight. initCallRequest refuses to start a second request
     * until the finally block clears it.
     */
    private Thread initCallThread;
    /**
     * ICE restart and bandwidth settings. The caller reads them from the init reply and the callee
     * from the invite, both with defaults for zero values. The caller forwards them to the callee
     * through buildIceSettingXml.
     */
    private int iceTimeout;
    private long restartIceDelay;
    private long restartIcePeriod;
    private int restartIceLoop;
    private long zeroBwEndCall;
    private long network2FailedTime;
    private long disconnectToReconnectTime;
    /**
     * Optional policy strings; empty or null values are left out of the setting XML.
     */
    private String bundlePolicy;
    private String rtcpMuxPolicy;
    private String iceTransportsType;

    /**
     * Set from the invite's isCallUnReg() or from the startOutgoingCall argument. When true, call
     * history is not written, and the flag goes with the rtc packets of the current call.
     */
    private boolean skipChatMessage = false;
    private boolean isVideoCallType = false;
    // -1: no video, 1: local only, 2: remote only, 3: both sides
    private int videoMode = -1;
    private boolean isVideoEnabled = false; // local video (camera) on/off
    /**
     * Remote video state; isVideoCall is true when this field or isVideoEnabled is set.
     */
    private boolean isVideoPending = false;
    /**
     * ICE servers for the current call, taken from the init reply or from the invite.
     */
    private LinkedList<StringeeIceServer> iceServers = new LinkedList<>();
    private int callDuration = 0;
    /**
     * Wanted speaker state. setSpeakerOn keeps it in step with the audio manager, and several
     * places apply it again after the audio mode changes.
     */
    private boolean isSpeakerOn = false;
    private boolean isMicMuted = false;
    /**
     * Call data that could not be sent because XMPP was not authenticated. The list is also its
     * own lock: onPause2 sends its items in order, and onPlay and initCall clear it.
     */
    private final LinkedList<CallData> pendingCallData = new LinkedList<>();
    /**
     * Passed as the isTimeout or forceSend argument of the state senders. It adds the
     * restart-success extras once, and those senders then clear it.
     */
    private boolean localVideoOn = false;
    /**
     * When set, playCallTone plays nothing and only restores the saved audio state.
     */
    private boolean isRingDisabled = false;
    /**
     * When set, incoming rtc invites get a busy reply and are recorded as missed, the same as when
     * a call already exists.
     */
    private boolean isDoNotDisturb = false;
    /**
     * Media, tone and audio-route changes are posted here, so they run on the main thread even
     * when XMPP, timer or init threads trigger them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Start of the connect delay measured in notifyConnectStateChange. It is set when a remote SDP
     * arrives on the Stringee path, or when state 198 is reached on the other paths.
     */
    private long sdpSentTime = 0L;

    /**
     * Stored by acceptCall and passed later as the isPlayTone argument of sendCallMessageWithIce.
     */
    private boolean resetRequested = false;
    private boolean isRestartIceEnabled = false;
    /**
     * Sum of the 181 and 200 signals seen on a Stringee call: 181 alone gives 181, 200 alone gives
     * 200, and both give 381. notifyConnectStateChange and logCallState test these sums, and
     * resetCallSettings puts the value back to 0.
     */
    private int connectElapsed = 0;
    /**
     * Caller side of the Stringee offer: whether an srflx candidate was seen, whether the combined
     * offer went out, the srflx candidate lines, and the SDP text. initCall resets all four.
     */
    private boolean hasSrflxCandidate = false;
    private boolean candidatesSent = false;
    private ArrayList<String> extraCandidates = new ArrayList<>();
    private String initialSdpLine;

    /**
     * The audio and vibrator services are fetched once and kept for the object's life, and a
     * leftover call notification is cancelled.
     */
    public CallManager(ApplicationController application) {
        app = application;
        resources = application.getResources();
        isDoNotDisturb = false;
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        app.cancelNotification(2147483642);
        // processedPacketIds is declared further down but must exist before isDuplicatePacket
        // first runs.
        processedPacketIds = new LinkedList<>();
    }

    /**
     * Ends a Stringee call on the callee side. It records the end in the thread, then sends the
     * status to the caller. A null thread makes it return without doing either.
     */
    private void sendCallEndMessage(ThreadModel thread, boolean isBusyState) {
        if (thread == null) {
            Logger.error(TAG, "what ? sendCallMessage callIn decline");
            return;
        }
        org.jivesoftware.smack.packet.CallOutMessage.CallStatus callStatus;
        // Before the call is answered, for example at 181 while ringing, the peer is told busy
        // even when isBusyState is false. Once the call is answered, endCall is sent.
        if (isBusyState || callState < 198) {
            callStatus = org.jivesoftware.smack.packet.CallOutMessage.CallStatus.busyCall;
        } else {
            callStatus = org.jivesoftware.smack.packet.CallOutMessage.CallStatus.endCall;
        }
        myNumber = app.getAccountBusinessSafe().getUserJid();
        insertCallEndState(thread, isBusyState);
        sendCallStateMessage(myNumber, peerNumber, thread, callSession, callStatus);
    }

    /**
     * FIFO of recently handled incoming packet ids for isDuplicatePacket; addPacketId drops the
     * oldest id once the list grows past MAX_PROCESSED_IDS.
     */
    private LinkedList<String> processedPacketIds;
    private static final int MAX_PROCESSED_IDS = 2000;


    /**
     * Resets per-call state for a new call in either direction. The current audio mode, speaker
     * and mute state are saved first, so restoreAudioState can return to them. callSession and
     * callState are set by the callers afterwards, since this method leaves them alone. Video
     * calls start with videoMode 3, and the XMPP listener is registered here and removed in
     * resetCallState.
     */
    private void initCall(String number, String remote, String callee, int direction,
                          boolean isStringee, boolean fromCallPush, boolean isVideoCall) {
        Logger.debug(TAG, "initCall: " + number + " ,caller: " + remote + " ,callee: " + callee);
        audioMode = audioManager.getMode();
        speakerWasOn = audioManager.isSpeakerphoneOn();
        micWasMuted = audioManager.isMicrophoneMute();
        callStats = new ArrayList<>();
        isVideoCallType = isVideoCall;
        videoMode = isVideoCall ? 3 : -1;
        isVideoEnabled = isVideoCall;
        isVideoPending = isVideoCall;
        // Example: a video call with a wired headset plugged in starts with the speaker off. A
        // voice call always starts with it off.
        isSpeakerOn = isVideoCall && !isHeadsetConnected();
        isMicMuted = false;
        audioManager.setSpeakerphoneOn(isSpeakerOn);
        audioManager.setMicrophoneMute(isMicMuted);
        peerNumber = number;
        remoteJid = remote;
        calleeNumber = callee;
        callDirection = direction;
        isStringeeCall = isStringee;
        isInitiatedByCaller = fromCallPush;
        hasSrflxCandidate = false;
        candidatesSent = false;
        extraCandidates = new ArrayList<>();
        initialSdpLine = null;
        packetCount = 0;
        connectedTime = 0;
        callDuration = 0;
        requestAudioFocus();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        XmppManager.addXmppListener(this);
        // Emptied under its own lock, since onPlay, onPause2 and the send methods also lock on
        // this list.
        synchronized (pendingCallData) {
            pendingCallData.clear();
        }
        localVideoOn = false;
        // Contact info is built once for each field; both values go into the init IQ.
        peerAccount = app.getThreadManager().buildContactInfo(peerNumber).getPeerAccount();
        sessionType = app.getThreadManager().buildContactInfo(peerNumber).getSessionType();
    }

    /**
     * Ends a Stringee call this device placed. It sends stop_call, then records the call as sent:
     * type 4 (cancelled) before state 200, type 2 (duration) after.
     */
    private void sendStopCallMessage(ThreadModel thread, boolean isBusyState) {
        sendCallOutMessage(myNumber, peerNumber, org.jivesoftware.smack.packet.CallOutMessage.CallMode.stop_call, null, thread,
                remoteJid, calleeNumber, null, null);
        int infoCallType;
        if (callState < 200) {
            infoCallType = 4;
        } else {
            infoCallType = 2;
        }
        insertCallStateMessage(thread, peerNumber, callDuration,
                infoCallType, true, TimeUtils.currentTime(), getCallMode(), skipChatMessage, videoMode);
    }

    /**
     * Records an ended rtc call. Outgoing calls get type 2 when callDuration is above zero and
     * type 4 (cancelled) otherwise, and are recorded as sent. Incoming calls get type 6 and are
     * recorded as received.
     */
    private void insertCallEndMessage(ThreadModel thread) {
        int typeCall;
        boolean isMissCall;
        if (callDirection == 1) {
            typeCall = callDuration > 0 ? 2 : 4;
            isMissCall = true;
        } else {
            typeCall = 6;
            isMissCall = false;
        }
        insertCallStateMessage(thread, peerNumber, callDuration, typeCall,
                isMissCall, TimeUtils.currentTime(), getCallMode(), skipChatMessage, videoMode);
    }

    /**
     * Once the list holds more than MAX_PROCESSED_IDS entries, the oldest id is removed before the
     * new one is added, so the list settles at 2001 ids.
     */
    private void addPacketId(String id) {
        if (processedPacketIds.size() > MAX_PROCESSED_IDS) {
            processedPacketIds.pollFirst();
        }
        processedPacketIds.addLast(id);
    }

    /**
     * Picks the record type from direction and progress. Outgoing: before state 200, busy gives 5
     * and anything else 6; after 200 the type is 2. Incoming: before 200 the type is 3 (missed);
     * after, 1. Example: a peer that answers busy while this device rings out at 181 gives type 5,
     * recorded as sent.
     */
    private void insertCallEndState(ThreadModel thread, boolean isBusyState) {
        int typeCall;
        boolean isMissCall;
        if (callDirection == 1) {
            if (callState < 200) {
                typeCall = isBusyState ? 5 : 6;
            } else {
                typeCall = 2;
            }
            isMissCall = true;
        } else {
            if (callState < 200) {
                typeCall = 3;
            } else {
                typeCall = 1;
            }
            isMissCall = false;
        }
        insertCallStateMessage(thread, peerNumber, callDuration, typeCall, isMissCall,
                TimeUtils.currentTime(), getCallMode(), skipChatMessage, videoMode);
    }

    /**
     * Uses the same listener object that was passed to requestAudioFocus, which is how
     * AudioManager matches the focus request.
     */
    private void abandonAudioFocus() {
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Shorthand for a type 3 record of zero seconds. The long argument is a message time stamp, as
     * it is in every insertCallStateMessage call in this class.
     */
    private void insertMissedCallMessage(ThreadModel thread, String number, boolean isSend,
                                         long duration, boolean skip, int callMode) {
        insertCallStateMessage(thread, number, 0, 3, isSend, duration,
                callMode, skip, videoMode);
    }

    /**
     * Removing goes through the same equality test as the contains check, so a listener that was
     * never added leaves the list unchanged.
     */
    public static void removeCallStateListener(StringeeCallListener2 listener) {
        Logger.debug(TAG, "removeCallStateListener");
        if (stateListeners.contains(listener)) {
            stateListeners.remove(listener);
        }
    }

    /**
     * Call mode stored in records: 1 for rtc calls and fs calls, 2 for other Stringee calls.
     */
    private int getCallMode() {
        return (!isStringeeCall || isFsCall()) ? 1 : 2;
    }

    /**
     * Writes one call record into the thread and, unless the skipChatMessage field is set, into
     * call history. isSend decides which side is sender and which is receiver. The text is a fixed
     * string for busy (5), cancelled (4) and missed (3), and the formatted duration for any other
     * type. Only a received missed call arrives unread and updates the unread count, notification
     * and badge.
     */
    private void insertCallStateMessage(ThreadModel thread, String number,
                                        int timeOfCall, int typeCall, boolean isSend,
                                        long duration, int callMode, boolean skip, int videoMode) {
        // The log shows the field, while the videoMode parameter decides the message type below.
        Logger.debug(TAG, "insertMessageStateCall: " + this.videoMode);
        String callMessage;
        String sender;
        String receiver;
        MessageConstants.MessageDirection direction;
        if (isSend) {
            direction = MessageConstants.MessageDirection.send;
            sender = app.getAccountBusinessSafe().getUserJid();
            receiver = number;
        } else {
            direction = MessageConstants.MessageDirection.received;
            receiver = app.getAccountBusinessSafe().getUserJid();
            sender = number;
        }
        if (typeCall == 5) {
            callMessage = resources.getString(R.string.call_state_busy);
        } else if (typeCall == 4) {
            callMessage = resources.getString(R.string.call_state_cancelled_call);
        } else if (typeCall == 3) {
            callMessage = resources.getString(R.string.call_state_miss_call);
        } else {
            callMessage = ListUtils.formatDuration(timeOfCall);
        }
        ChatManager chatManager = app.getThreadManager();
        int readState = 2;
        // Read state is 2 for everything except a received missed call, which gets 0 so the unread
        // branch at the end runs.
        if (typeCall == 3 && direction == MessageConstants.MessageDirection.received) {
            readState = 0;
        }

        ChatMessage2 message;
        int messageState;
        int callMessageType;
        // History state and message type. A recorded rtc call (skip false, mode 1) gets 3/3 for a
        // two-way video call and 1/1 otherwise. Skipped calls and Stringee calls copy callMode as
        // the type, with state 1 for mode 1 and 2 otherwise.
        if (!skip && callMode == 1) {
            if (videoMode == 3) {
                messageState = 3;
                callMessageType = 3;
            } else {
                callMessageType = callMode;
                messageState = 1;
            }
        } else {
            callMessageType = callMode;
            messageState = callMode == 1 ? 1 : 2;
        }
        message = chatManager.createCallMessage(thread, callMessage, receiver,
                sender, direction, typeCall, timeOfCall, duration,
                readState, callMessageType, skip);
        chatManager.insertNewMessage(message, thread);
        // Gated on the skipChatMessage field rather than on the skip argument.
        if (!skipChatMessage) {
            CallHistoryManager.getInstance().addCallHistory(number,
                    app.getAccountBusinessSafe().getUserJid(), typeCall,
                    messageState, isSend, duration, timeOfCall);
        }
        // The unread count is changed on the in-memory thread first, so the notification and badge
        // already include this missed call; the thread is then saved asynchronously.
        if (readState == 0) {
            thread.setUnreadCount(thread.getUnreadCount() + 1);
            NotificationHelper.getInstance(app).updateMessageNotification(app, thread, 0, message);
            app.updateBadgeCount();
            chatManager.saveThreadAsync2(thread);
        }
    }

    /**
     * Tears down media for the current call without touching callState. A connected call (state
     * 200 or more) first uploads a WebRTC dump labelled callfs, callvideo, callin/callout or
     * calldata, checked in that order. Timers and notifications are handled at once, while the
     * connection stop, tone stop and vibration cancel are posted. End paths such as endCall and
     * declineCall follow with notifyCallEnded, which resets state.
     */
    private void releaseCallResources() {
        if (callState >= 200) {
            String dump = CallConnectionManager.getInstance(app).getWebrtcDump();
            String callType;
            if (isFsCall()) {
                callType = "callfs";
            } else if (isVideoCallType) {
                callType = "callvideo";
            } else if (isStringeeCall) {
                callType = callDirection == 2 ? "callin" : "callout";
            } else {
                callType = "calldata";
            }
            CommonApi.getInstance().uploadCallReport(dump, remoteJid, calleeNumber,
                    callSession, callDirection == 1, callType);
        }
        cancelCallTimer();
        cancelTimeoutTimer();
        ListenerHub.getInstance().removeAvatarListener(this);
        // Posted because stopping the connection and the media players happens on the main thread,
        // while timer and init threads also reach this method.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallConnectionManager.getInstance(app).stopCall();
                stopTones();
                vibrator.cancel();
            }
        });
        // The full-screen call notification is cancelled only while it is showing; the other call
        // notification is always cancelled.
        if (NotificationHelper.getInstance(app).isFullScreenShown()) {
            app.cancelNotification(2147483634);
        }
        app.cancelNotification(2147483642);
    }

    /**
     * Focus on the voice-call stream, requested in initCall and given up three seconds after the
     * call ends.
     */
    private void requestAudioFocus() {
        audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);

    }

    /**
     * Puts back the mode, speaker and mute state saved by initCall; playCallTone also uses it when
     * ringing is disabled.
     */
    private void restoreAudioState() {
        audioManager.setMode(audioMode);
        audioManager.setSpeakerphoneOn(speakerWasOn);
        audioManager.setMicrophoneMute(micWasMuted);
    }

    /**
     * True when getCaller() differs from this user's JID. A null JID gives false, so such packets take
     * the call-data path in handleCallRequestMessage.
     */
    private boolean isNotForCurrentUser(org.jivesoftware.smack.packet.CallRtcMessage packet) {
        String to = packet.getCaller();
        myNumber = app.getAccountBusinessSafe().getUserJid();
        return myNumber != null && !myNumber.equals(to);
    }

    /**
     * Marks the call as gone and clears the per-call flags. callSession and peerNumber are kept,
     * but callState -1 alone makes isCallExisting false. The XMPP listener is removed at once,
     * while audio focus, audio state and Bluetooth are left for three seconds.
     */
    private void resetCallState() {
        XmppManager.removeXmppListener(this);
        isStringeeCall = false;
        isInitiatedByCaller = false;
        isVideoCallType = false;
        videoMode = -1;
        isVideoEnabled = false;
        isVideoPending = false;
        skipChatMessage = false;
        callState = -1;
        iceUfrag = null;
        icePassword = null;
        lastCallData = null;
        // If isCallExisting is true when this task runs, nothing is restored, so a call that
        // starts within the delay keeps its audio setup. Example: an invite arriving two seconds
        // after a hangup keeps MODE_IN_COMMUNICATION.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCallExisting()) {
                    return;
                }
                abandonAudioFocus();
                restoreAudioState();
                BluetoothHelper.getInstance(app).stopBluetooth();
            }
        }, 3_000);
    }


    /**
     * Drops the call to voice. It clears every video flag, turns the speaker off, disables the
     * camera stream and tells listeners, who then see isVideoCall() as false.
     */
    private void resetVideoState() {
        isVideoCallType = false;
        isVideoEnabled = false;
        isVideoPending = false;
        videoMode = -1;
        setSpeakerOn(false);
        CallConnectionManager.getInstance(app).enableVideo(isVideoEnabled);

        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                listener.onVideoToggled(isVideoCall());
            }
        }
    }


    /**
     * Tells the caller of an incoming Stringee call that it was answered. It uses
     * findThreadByNumber, so no thread is created, and without a thread nothing is sent.
     */
    private void sendConnectedMessage() {
        ThreadModel thread = app.getThreadManager().findThreadByNumber(peerNumber);
        if (thread == null) {
            Logger.error(TAG, "what ? sendCallMessage callIn status");
            return;
        }
        myNumber = app.getAccountBusinessSafe().getUserJid();
        sendCallStateMessage(myNumber, peerNumber, thread, callSession, org.jivesoftware.smack.packet.CallOutMessage.CallStatus.connected);
    }

    /**
     * Status message for Stringee calls. When CallStatus.isCallEnd(callStatus) holds it goes as stop_call,
     * otherwise as receive_status. The session travels as the call id, with the session id left
     * null.
     */
    private void sendCallStateMessage(String sender, String receiver, ThreadModel thread,
                                      String callSession, org.jivesoftware.smack.packet.CallOutMessage.CallStatus callStatus) {
        if (thread == null) {
            Logger.error(TAG, "what ? sendCallMessage callIn status");
            return;
        }
        boolean isSend = true;
        CallStartMessage message = new CallStartMessage(sender, receiver, thread, isSend);
        message.setFromJid(receiver);
        message.setToJid(sender);
        if (callStatus != null && org.jivesoftware.smack.packet.CallOutMessage.CallStatus.isCallEnd(callStatus)) {
            message.setCallMode(org.jivesoftware.smack.packet.CallOutMessage.CallMode.stop_call);
        } else {
            message.setCallMode(org.jivesoftware.smack.packet.CallOutMessage.CallMode.receive_status);
        }
        message.setCallStatus(callStatus);
        message.setSessionId(null);
        message.setCallId(callSession);
        app.getXmppManager().sendCallOutMessage(message, thread);
    }

    /**
     * Media type stored with each quality sample. Stringee calls report 2 whatever their video
     * state; other calls report 1 for video and 0 for voice.
     */
    private int getCallMediaType() {
        if (isStringeeCall) {
            return 2;
        }
        return isVideoCall() ? 1 : 0;
    }

    /**
     * Sends an rtc status packet with a connect delay (timeStartRing) and the ICE servers. A null
     * state is sent as timeConnect, which is how notifyConnectStateChange reports the
     * answer-to-connect delay. When restartSuccess goes out with the isTimeout flag set, the
     * packet is marked restart-success and localVideoOn is cleared, so the mark goes out once.
     */
    private void sendCallMessageWithIce(String sender, String receiver, ThreadModel thread, String senderJid, String receiverJid,
                                        CallData callData, LinkedList<StringeeIceServer> iceServers, boolean isPlayTone,
                                        long timeStartRing, boolean isTimeout,
                                        org.jivesoftware.smack.packet.CallRtcMessage.CallStatus callState) {
        if (thread == null) {
            Logger.error(TAG, "what???????????????????????????");
            return;
        }
        Logger.info(TAG, "sendCallMessage");
        CallMessage message = new CallMessage(sender, receiver, thread);
        message.setCaller(senderJid);
        message.setCallee(receiverJid);
        message.setCallData(callData);
        message.setTimeConnect(timeStartRing);
        message.setIceServers(CallConnectionManager.toCallDataIceServers(iceServers));
        message.setCallSession(callSession);


        if (isTimeout && callState != null && callState == org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.restartSuccess) {
            message.setRestartSuccess(true);
            setLocalVideoOn(false);
        }

        if (callState == null) {
            message.setCallMode(org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.timeConnect);
        } else {
            message.setCallMode(callState);
        }

        // Restart states also carry the reason reported by CallConnectionManager.
        if (callState == org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.restartICE || callState == org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.restartSuccess) {
            message.setRestartReason(CallConnectionManager.getInstance(app).getRestartReason());
        }
        app.getXmppManager().sendCallMessage(message, thread, skipChatMessage, isVideoCallType, isPlayTone);
    }

    /**
     * Call type label for quality reports. It is chosen in a different order, and with different
     * strings, from the labels in releaseCallResources.
     */
    private String getCallTypeName() {
        String callType;
        if (isStringeeCall) {
            callType = callDirection == 2 ? "call_in" : "callout";
        } else if (isVideoCall()) {
            callType = "video_call";
        } else {
            callType = "voice_call";
        }
        return callType;
    }

    /**
     * A wired headset or Bluetooth A2DP both count; either one keeps the speaker off in the
     * routing decisions.
     */
    private boolean isHeadsetConnected() {
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }

    /**
     * Plain rtc send with no setting XML and no tone flag.
     */
    private void sendCallMessage(String sender, String receiver, org.jivesoftware.smack.packet.CallRtcMessage.CallStatus callStatus, ThreadModel thread, String senderJid, String receiverJid,
                                 CallData callData, LinkedList<StringeeIceServer> iceServers) {
        sendCallMessageInternal(sender, receiver, callStatus, thread, senderJid, receiverJid, callData, iceServers, false, null);
    }

    /**
     * Like sendCallMessage, but attaches the setting XML built by buildIceSettingXml.
     */
    private void sendCallMessageWithInfo(String sender, String receiver, org.jivesoftware.smack.packet.CallRtcMessage.CallStatus callStatus, ThreadModel thread, String senderJid, String receiverJid,
                                         CallData callData, LinkedList<StringeeIceServer> iceServers, String pfrInfo) {
        sendCallMessageInternal(sender, receiver, callStatus, thread, senderJid, receiverJid, callData, iceServers, false, pfrInfo);
    }

    /**
     * Builds and sends one rtc packet for the current call. Caller, callee, status, data, ICE
     * servers and optional setting XML are copied in, and the session comes from callSession.
     * skipChatMessage and isVideoCallType go with the send, and isPlayTone is passed through.
     * Without a thread it only logs.
     */
    private void sendCallMessageInternal(String sender, String receiver, org.jivesoftware.smack.packet.CallRtcMessage.CallStatus callStatus, ThreadModel thread, String senderJid, String receiverJid,
                                         CallData callData, LinkedList<StringeeIceServer> iceServers,
                                         boolean isPlayTone, String pfrInfo) {
        if (thread == null) {
            Logger.error(TAG, "what???????????????????????????");
            return;
        }
        Logger.info(TAG, "sendCallMessage");
        CallMessage message = new CallMessage(sender, receiver, thread);
        message.setCaller(senderJid);
        message.setCallee(receiverJid);
        message.setCallMode(callStatus);
        message.setCallData(callData);
        message.setSettingXml(pfrInfo);
        message.setIceServers(CallConnectionManager.toCallDataIceServers(iceServers));

        // An invite defines the session: its packet id becomes callSession before being stamped on
        // the packet, so every later packet of the call carries that id.
        if (callStatus == org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.invite) {
            callSession = message.getPacketId();
        }
        message.setCallSession(callSession);
        // Until the call connects, the caller's packets carry the end of its ring window, so the
        // callee rings only for what is left of it.
        if (callDirection == 1 && callState < 198) {
            message.setExpired(timeoutStartTime + timeoutMillis);
        }
        app.getXmppManager().sendCallMessage(message, thread, skipChatMessage, isVideoCallType, isPlayTone);
    }

    /**
     * Answers busy to an invite that can't be taken. The incoming packet's getCaller(), getCallee(), getCallSession(), isCallUnReg()
     * and isVideoCall() are echoed, not this manager's fields, which belong to another call or none.
     */
    private void sendBusyCallMessage(String sender, String receiver, ThreadModel thread, org.jivesoftware.smack.packet.CallRtcMessage messageCallIn) {
        if (thread == null) {
            Logger.error(TAG, "what ? sendCallMessageBusy");
            return;
        }
        CallMessage message = new CallMessage(sender, receiver, thread);
        message.setCaller(messageCallIn.getCaller());
        message.setCallee(messageCallIn.getCallee());
        message.setCallMode(org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.busyCall);
        message.setCallData(null);
        message.setCallSession(messageCallIn.getCallSession());
        app.getXmppManager().sendCallMessage(message, thread, messageCallIn.isCallUnReg(),
                messageCallIn.isVideoCall(), false);
    }

    /**
     * Sends a Stringee status packet with a duration and a status; a null status goes out as
     * timeConnect. hasReceiverDataType goes into the message constructor. forceSend together with
     * restartSuccess sets the video-call flag on the packet and clears localVideoOn, so that
     * happens once. Restart states also carry the restart reason.
     */
    private void sendCallOutStateMessage(String sender, String receiver, org.jivesoftware.smack.packet.CallOutMessage.CallMode callMode,
                                         ThreadModel thread, String callerJid, String calleeJid,
                                         String result, LinkedList<StringeeIceServer> iceServers,
                                         long duration, boolean hasReceiverDataType, boolean forceSend,
                                         org.jivesoftware.smack.packet.CallOutMessage.CallStatus callStatus) {
        if (thread == null) {
            Logger.error(TAG, "what??????????????????????????? call out");
            return;
        }
        Logger.info(TAG, "sendCallOutMessage");
        CallStartMessage message = new CallStartMessage(sender, receiver, thread, hasReceiverDataType);
        message.setFromJid(callerJid);
        message.setToJid(calleeJid);
        message.setCallMode(callMode);
        message.setDuration(duration);
        message.setSessionId(result);
        message.setMembers(CallConnectionManager.toCallDataIceServers(iceServers));
        message.setCallId(callSession);
        message.setMissed(isFsCall());

        if (callStatus == null) {
            message.setCallStatus(org.jivesoftware.smack.packet.CallOutMessage.CallStatus.timeConnect);
        } else {
            message.setCallStatus(callStatus);
        }

        if (forceSend && callStatus == org.jivesoftware.smack.packet.CallOutMessage.CallStatus.restartSuccess) {
            message.setVideoCall(true);
            setLocalVideoOn(false);
        }

        if (callStatus == org.jivesoftware.smack.packet.CallOutMessage.CallStatus.restartICE || callStatus == org.jivesoftware.smack.packet.CallOutMessage.CallStatus.restartSuccess) {
            message.setCallResult(CallConnectionManager.getInstance(app).getRestartReason());
        }

        app.getXmppManager().sendCallOutMessage(message, thread);
    }

    /**
     * General Stringee packet sender. The receiver-data flag is true exactly when this device is
     * the callee (direction 2). The result argument travels in the session id field, which carries
     * the SDP or candidate text for data packets, and isFsCall() goes into the missed field.
     */
    private void sendCallOutMessage(String sender, String receiver, org.jivesoftware.smack.packet.CallOutMessage.CallMode callMode,
                                    org.jivesoftware.smack.packet.CallOutMessage.CallStatus callStatus, ThreadModel thread,
                                    String callerJid, String calleeJid, String result,
                                    LinkedList<StringeeIceServer> iceServers) {
        if (thread == null) {
            Logger.error(TAG, "what??????????????????????????? call out");
            return;
        }
        Logger.info(TAG, "sendCallOutMessage");
        boolean hasReceiverDataType = callDirection == 2;
        CallStartMessage message = new CallStartMessage(sender, receiver, thread, hasReceiverDataType);
        message.setFromJid(callerJid);
        message.setToJid(calleeJid);
        message.setCallMode(callMode);
        message.setCallStatus(callStatus);
        message.setSessionId(result);
        message.setMembers(CallConnectionManager.toCallDataIceServers(iceServers));
        message.setCallId(callSession);
        message.setMissed(isFsCall());
        app.getXmppManager().sendCallOutMessage(message, thread);
    }

    /**
     * Builds the settings tag that the caller sends with its offer; callees and Stringee calls get
     * null. Example with restart enabled and default timings: <setting restartICE="1"
     * iceTimeout="15000" restartICEPeriod="5000" restartICELoop="1" ... />. Each value is written
     * exactly as stored, and the three policy attributes appear only when they are non-empty.
     */
    private String buildIceSettingXml() {
        if (callDirection == 1 && !isStringeeCall) {
            StringBuilder settingTmp = new StringBuilder();
            settingTmp.append("<setting");
            settingTmp.append(" restartICE=");
            settingTmp.append("\"");
            settingTmp.append(isRestartIceEnabled ? "1" : "0");
            settingTmp.append("\"");
            settingTmp.append(" iceTimeout=");
            settingTmp.append("\"");
            settingTmp.append(iceTimeout);
            settingTmp.append("\"");
            settingTmp.append(" restartICEDelay=");
            settingTmp.append("\"");
            settingTmp.append(restartIceDelay);
            settingTmp.append("\"");
            settingTmp.append(" restartICEPeriod=");
            settingTmp.append("\"");
            settingTmp.append(restartIcePeriod);
            settingTmp.append("\"");
            settingTmp.append(" restartICELoop=");
            settingTmp.append("\"");
            settingTmp.append(restartIceLoop);
            settingTmp.append("\"");
            settingTmp.append(" zeroBwEndCall=");
            settingTmp.append("\"");
            settingTmp.append(zeroBwEndCall);
            settingTmp.append("\"");
            settingTmp.append(" network2failedTime=");
            settingTmp.append("\"");
            settingTmp.append(network2FailedTime);
            settingTmp.append("\"");
            settingTmp.append(" timedis2recon=");
            settingTmp.append("\"");
            settingTmp.append(disconnectToReconnectTime);
            settingTmp.append("\"");
            settingTmp.append(" timeRestartBw=");
            settingTmp.append("\"");
            settingTmp.append(timeRestartBw);
            settingTmp.append("\"");
            settingTmp.append(" delayRestartOnFailed=");
            settingTmp.append("\"");
            settingTmp.append(delayRestartOnFailed);
            settingTmp.append("\"");
            if (!TextUtils.isEmpty(bundlePolicy)) {
                settingTmp.append(" bundlePolicy=");
                settingTmp.append("\"");
                settingTmp.append(bundlePolicy);
                settingTmp.append("\"");
            }

            if (!TextUtils.isEmpty(rtcpMuxPolicy)) {
                settingTmp.append(" rtcpMuxPolicy=");
                settingTmp.append("\"");
                settingTmp.append(rtcpMuxPolicy);
                settingTmp.append("\"");
            }

            if (!TextUtils.isEmpty(iceTransportsType)) {
                settingTmp.append(" iceTransportsType=");
                settingTmp.append("\"");
                settingTmp.append(iceTransportsType);
                settingTmp.append("\"");
            }
            settingTmp.append(" />");
            return settingTmp.toString();
        }
        return null;
    }


    /**
     * Sends the init IQ from a background thread and waits for the reply. A reply of type d with
     * an empty or "200" code stores the callee, JID and restart settings, then hands the ICE
     * servers and credentials to handleCallAccepted. Error codes, a missing reply or an exception
     * end the call with a toast. If a request is already running, a second call only logs.
     */
    private void initCallRequest(final ThreadModel thread, final String sender, final String receiver) {
        if (initCallThread == null) {
            // init call
            initCallThread = new Thread() {
                @Override
                public void run() {
                    // Restarts the 60-second ring window from the moment the IQ is sent;
                    // startOutgoingCall has already started one.
                    startTimeoutTimer(60_000);
                    // The base namespace gets "v2" appended for non-Stringee voice calls when the
                    // account enables call v2, or "out" for Stringee calls; video calls keep the
                    // base.
                    String iqNamespace = "mocha:iq:initcall";
                    if (app.getAccountBusinessSafe().isCallV2Enabled() && !isStringeeCall && !isVideoCallType) {
                        iqNamespace += "v2";
                    } else if (isStringeeCall) {
                        iqNamespace += "out";
                    }
                    org.jivesoftware.smack.packet.InitCallIQ request = new org.jivesoftware.smack.packet.InitCallIQ(iqNamespace);
                    request.setType(org.jivesoftware.smack.packet.IQ.Type.b);
                    // The packet id and the session field both use callSession, so the reply and
                    // the later packets all refer to the same call.
                    request.setPacketID(callSession);
                    request.setSession(callSession);
                    request.setCaller(sender);
                    request.setCallee(receiver);
                    request.setPeerAccount(peerAccount);
                    request.setToken(app.getAccountBusinessSafe().getToken());
                    request.setOperator(app.getAccountBusinessSafe().getOperatorName());
                    request.setVideoCall(isVideoCallType);
                    request.setLanguage(app.getAccountBusinessSafe().getLanguageCode());
                    request.setCountry(app.getAccountBusinessSafe().getCountryCode());
                    request.setPlatform("Android");
                    request.setVersion(AppConstants.appVersion);
                    request.setSessionType(sessionType);
                    request.setVip(app.getAccountBusinessSafe().isVip() ? 1 : 0);
                    request.setRevision(app.getAccountBusinessSafe().getRevision());
                    request.setOsVersion(Build.VERSION.RELEASE);

                    try {
                        org.jivesoftware.smack.packet.InitCallIQ response = (org.jivesoftware.smack.packet.InitCallIQ) app.getXmppManager()
                                .sendPacketAndWait(request, false);
                        // Only a reply of type d counts as an answer; any other type, or no reply,
                        // takes the failure branch below.
                        if (response != null && response.getType() != null
                                && response.getType() == org.jivesoftware.smack.packet.IQ.Type.d) {
                            Logger.info(TAG, "init call success: " + response.toXML());
                            // An empty getCode() or "200" means success. 401 and 404 get their own
                            // messages; any other code gets the generic one.
                            if (!TextUtils.isEmpty(response.getCode())
                                    && !"200".equals(response.getCode())) {
                                String errorMsg;
                                if ("401".equals(response.getCode())) {
                                    errorMsg = resources.getString(R.string.e_call_401);
                                } else if ("404".equals(response.getCode())) {
                                    errorMsg = resources.getString(R.string.e_call_404);
                                } else {
                                    errorMsg = resources.getString(R.string.e601_error_but_undefined);
                                }
                                endCallWithError(errorMsg, true);
                            } else {
                                if (!TextUtils.isEmpty(response.getCallee())) {
                                    calleeNumber = response.getCallee();
                                }
                                if (!TextUtils.isEmpty(response.getJid())) {
                                    remoteJid = response.getJid();
                                }

                                isRestartIceEnabled = response.isRestartIce();
                                // Zero means "not set": iceTimeout becomes 15000, restartIcePeriod
                                // 5000, restartIceLoop 1, zeroBwEndCall 25000 and the
                                // disconnect-to-reconnect time 4000. Any other value, including a
                                // negative one, is kept.
                                iceTimeout = response.getIceTimeout() == 0 ? 15_000 : response.getIceTimeout();
                                restartIceDelay = response.getRestartIceDelay();
                                restartIcePeriod = response.getRestartIcePeriod() == 0 ? 5000 : response.getRestartIcePeriod();
                                restartIceLoop = response.getRestartIceLoop() == 0 ? 1 : response.getRestartIceLoop();
                                zeroBwEndCall = response.getZeroBwEndCall() == 0 ? 25000 : response.getZeroBwEndCall();
                                network2FailedTime = response.getNetwork2FailedTime();
                                disconnectToReconnectTime = response.getTimeDisconnectToReconnect() == 0 ? 4000 : response.getTimeDisconnectToReconnect();
                                timeRestartBw = response.getTimeRestartBw();
                                delayRestartOnFailed = response.getDelayRestartOnFailed();
                                callType = response.getCallType();
                                // A call type of 1 moves the call onto the Stringee path even if
                                // it started as an rtc call; isFsCall() reads the same value.
                                if (callType == 1L) {
                                    isStringeeCall = true;
                                }
                                bundlePolicy = response.getBundlePolicy();
                                rtcpMuxPolicy = response.getRtcpMuxPolicy();
                                iceTransportsType = response.getIceTransportsType();

                                handleCallAccepted(thread, response.getIceServers(), response.getUfrag(), response.getPassword());

                                Logger.info(TAG, "-------setting:------ isEnableRestartICE: " + isRestartIceEnabledState() + " iceTimeout: " + getIceTimeout() + " restartICEDelay: " + getRestartIceDelay() + " restartICEPeriod: " + getRestartIcePeriod() + " restartICELoop: " + getRestartIceLoop() + " zeroBwEndCall: " + getZeroBwEndCall() + " network2failedTime: " + getNetworkFailedTime() + " isValidRestartICE: " + isValidRestartIce());

                            }
                        } else {
                            Logger.info(TAG, "init call fail ");
                            endCallWithError(resources.getString(R.string.e601_error_but_undefined), true);
                        }
                    } catch (Exception e) {
                        Logger.exception(TAG, "Exception", e);
                        endCallWithError(resources.getString(R.string.e601_error_but_undefined), true);
                    } finally {
                        // Cleared on every exit, so the next call can send its own request.
                        initCallThread = null;
                    }
                }
            };

            initCallThread.setPriority(Thread.MAX_PRIORITY);
            initCallThread.start();
        } else {
            Logger.error(TAG, "error ?");
        }
    }


    /**
     * Sends one piece of local call data as an rtc packet. When the flag is set and this device
     * placed the call, the setting XML and ICE servers go along; otherwise only the data is sent.
     * onPause2 passes isSdp() as the flag, so there only the offer carries the settings.
     */
    private void sendCallData(CallData callData, boolean isVideoEnable) {
        myNumber = app.getAccountBusinessSafe().getUserJid();
        ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
        if (isVideoEnable && callDirection == 1) {
            String pfrInfo = buildIceSettingXml();
            sendCallMessageWithInfo(myNumber, peerNumber, null, thread,
                    remoteJid, calleeNumber, callData, iceServers, pfrInfo);
        } else {
            sendCallMessage(myNumber, peerNumber, null, thread,
                    remoteJid, calleeNumber, callData, null);
        }
    }

    /**
     * Same notification id as the full-screen call notification cancelled in releaseCallResources.
     */
    private void cancelCallReplyNotification() {
        app.cancelNotification(2147483634);
    }

    /**
     * Stringee path: getType() equal to "sdp" is sent as data_sdp, anything else as data_canditate, with
     * getData() as the payload.
     */
    private void sendCallDataCandidate(CallData callData) {
        myNumber = app.getAccountBusinessSafe().getUserJid();
        ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
        org.jivesoftware.smack.packet.CallOutMessage.CallMode callMode = "sdp".equals(callData.getType())
                ? org.jivesoftware.smack.packet.CallOutMessage.CallMode.data_sdp : org.jivesoftware.smack.packet.CallOutMessage.CallMode.data_canditate;
        sendCallOutMessage(myNumber, peerNumber, callMode, null, thread,
                remoteJid, calleeNumber, callData.getData(), iceServers);
    }

    /**
     * Only flushes the connection's queued call data; acceptCall posts it to the main thread.
     */
    private void updateCallUi() {
        CallConnectionManager.getInstance(app).flushCallDataQueue();
    }

    /**
     * Handles the callee's answer to a call this device placed. Ring tone, vibration and the ring
     * window stop even if the call is already gone. The flag, filled from isResetVideo() on the
     * rtc path and passed as false on the Stringee status path, drops video first. Queued remote
     * data is then applied, and the state moves to 200 for Stringee calls or 198 for rtc calls.
     */
    private void onCallConnected(boolean isStringee) {
        synchronized (TAG) {
            cancelTimeoutTimer();
            stopTones();
            vibrator.cancel();
            if (!isCallExisting()) {
                return;
            }

            if (isStringee) {
                resetVideoState();
            }

            CallConnectionManager.getInstance(app).flushCallDataQueue();

            if (isStringeeCall) {
                notifyConnectStateChange(200);
                LuckyWheelHelper.getInstance(ApplicationController.getApp()).doMission(26);
            } else {
                notifyConnectStateChange(198);
                LuckyWheelHelper.getInstance(ApplicationController.getApp()).doMission(27);
            }

            // Start of the answered period, used for the clientDiff that logCallState reports.
            connectedTime = System.currentTimeMillis();
            showCallStatus(peerNumber, 1, true);
        }
    }

    /**
     * Ringing notification for an incoming rtc invite, carrying the invite's call data.
     */
    private void showRingingNotification(CallMessage message) {
        showCallNotification(peerNumber, 2,
                false, message.getCallData());
    }


    /**
     * Runs three seconds after showCallNotification on the device maker it checks, and shows the
     * notification again if the call still exists.
     */
    private void showCallNotificationDelayed() {
        if (isCallExisting()) {
            showCallNotification(peerNumber, 2,
                    isCallActive(), lastCallData);
        }
    }

    /**
     * Turning the speaker on is refused while Bluetooth is connected, so audio stays on the
     * headset. The audio manager is touched only when the wanted state differs from isSpeakerOn.
     */
    private void setSpeakerOn(boolean isSpeaker) {
        if (isSpeaker && BluetoothHelper.getInstance(app).isBluetoothConnected()) {
            return;
        }
        if (isSpeakerOn != isSpeaker) {
            isSpeakerOn = isSpeaker;
            audioManager.setSpeakerphoneOn(isSpeaker);
        }
    }


    /**
     * Only call_rtc_2 packets get caller, callee, status, data and ICE servers. Sender comes from
     * the thread number for chat and official packets, and from getSender() for group and room packets.
     */
    private CallMessage buildCallMessageFromPacket(org.jivesoftware.smack.packet.CallRtcMessage packet, int threadId, String threadRoomId,
                                                   String myNumber, org.jivesoftware.smack.packet.Message.SubType callType) {
        CallMessage callMessage = new CallMessage();
        callMessage.setPacketId(packet.getPacketID());
        callMessage.setReceiver(myNumber);
        callMessage.setReadState(0);
        callMessage.setThreadId(threadId);
        callMessage.setDirection(MessageConstants.MessageDirection.received);
        callMessage.setTime(packet.getTime());
        // Restart and policy settings are copied for every packet subtype, since handleCallInvite
        // reads them from this message.
        callMessage.setEnableRestartIce(packet.isRestartIce());
        callMessage.setIceTimeout(packet.getIceTimeout());
        callMessage.setRestartIceDelay(packet.getRestartIceDelay());
        callMessage.setRestartIcePeriod(packet.getRestartIcePeriod());
        callMessage.setRestartIceLoop(packet.getRestartIceLoop());
        callMessage.setZeroBwEndCall(packet.getZeroBwEndCall());
        callMessage.setNetwork2FailedTime(packet.getNetwork2FailedTime());
        callMessage.setTimeDisconnectToReconnect(packet.getTimeDisconnectToReconnect());
        callMessage.setTimeRestartBw(packet.getTimeRestartBw());
        callMessage.setDelayRestartOnFailed(packet.getDelayRestartOnFailed());
        callMessage.setBundlePolicy(packet.getBundlePolicy());
        callMessage.setRtcpMuxPolicy(packet.getRtcpMuxPolicy());
        callMessage.setIceTransportsType(packet.getIceTransportsType());

        org.jivesoftware.smack.packet.Message.Type typeChat = packet.getType();
        if (typeChat == org.jivesoftware.smack.packet.Message.Type.chat) {
            callMessage.setSender(threadRoomId);
        } else if (typeChat == org.jivesoftware.smack.packet.Message.Type.groupchat) {
            callMessage.setSender(packet.getSender());
        } else if (typeChat == org.jivesoftware.smack.packet.Message.Type.offical) {
            callMessage.setSender(threadRoomId);
        } else if (typeChat == org.jivesoftware.smack.packet.Message.Type.roomchat) {
            callMessage.setSender(packet.getSender());
            callMessage.setSenderName(packet.getSenderName());
            callMessage.setSenderAvatar(packet.getSenderAvatar());
            callMessage.setRoomExtra(packet.getRoomExtra());
        }
        callMessage.setMessageType(MessageConstants.MessageType.call);
        switch (callType) {
            case call_rtc_2:
                callMessage.setChatMode(4);
                callMessage.setCaller(packet.getCaller());
                callMessage.setCallee(packet.getCallee());
                callMessage.setCallMode(packet.getCallStatus());
                callMessage.setCallData(packet.getCallData());
                callMessage.setIceServers(packet.getIceServers());
                callMessage.setCallSession(packet.getCallSession());
                break;
            default:
                break;
        }
        return callMessage;
    }

    /**
     * Plays a raw resource on a new MediaPlayer stored in mediaPlayer. Each tone method posts
     * stopTones and then this method on the main thread, so the previous player is released first.
     * Looping tones run until stopTones; one-shot tones, and any player that reports an error,
     * stop and release themselves. Preparing is asynchronous, and playback starts in onPrepared.
     */
    private void playCallTone(int resId, int streamType, boolean isLooping, boolean enableSpeakerRouting) {
        // With ringing disabled no tone plays, and the audio state saved by initCall is restored
        // at once.
        if (isRingDisabled) {
            restoreAudioState();
            return;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(streamType);
        mediaPlayer.setVolume(1.0f, 1.0f);

        // Speaker routing for a tone applies only when no headset is connected; the busy tone is
        // the one that asks for it.
        if (enableSpeakerRouting && !isHeadsetConnected()) {
            audioManager.setSpeakerphoneOn(enableSpeakerRouting);
        }

        if (isLooping) {
            mediaPlayer.setLooping(true);
        } else {
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopTones();
                }
            });
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {
                    mediaPlayer.start();
                } catch (Exception e) {
                    Logger.exception(TAG, "Exception", e);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.error(TAG, "onError" + what + " - " + extra);
                stopTones();
                return false;
            }
        });

        // The descriptor can be closed as soon as setDataSource returns, since MediaPlayer keeps
        // its own reference. Failures in setDataSource or prepareAsync are only logged, and then
        // no tone plays.
        AssetFileDescriptor file = resources.openRawResourceFd(resId);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
        } finally {
            try {
                file.close();
            } catch (Exception e) {
                Logger.exception(TAG, "Exception", e);
            }
        }
    }


    /**
     * Handles a remote end (false) or busy (true) for the current call. Resources are released
     * first; if the call is already gone, only listeners are told. Otherwise the busy tone plays
     * and the end is recorded, and an outgoing call that got busy opens the recall screen.
     * Listeners hear onCallHangup or onCallEnded, and then connect state and quality samples are
     * reported.
     */
    private void endCall(boolean isDecline) {
        synchronized (TAG) {
            Logger.debug(TAG, "handleEndCall: " + peerNumber);
            releaseCallResources();
            if (!isCallExisting()) {
                notifyCallEnded(isDecline);
                return;
            }

            playBusyTone();
            myNumber = app.getAccountBusinessSafe().getUserJid();
            ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
            insertCallEndState(thread, isDecline);
            if (isDecline && callDirection == 1) {
                RecallActivity.start(app, peerNumber, isVideoCallType);
            }
            notifyCallEnded(isDecline);
            logCallState();
            logCallHistory();
        }
    }

    private void showCallStatus(String jidNumber,
                                int type, boolean isVideoCall) {
        NotificationHelper.getInstance(app)
                .showCallNotify(app, jidNumber,
                        type, isVideoCall);
    }

    /**
     * Looping ringback on the voice-call stream without speaker routing.
     */
    private void playRingingTone() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopTones();
                int resId = R.raw.call_ringing;
                playCallTone(resId, AudioManager.STREAM_VOICE_CALL, true, false);
            }
        });
    }

    /**
     * Takes an incoming rtc invite. An invite with 500 ms or less left is only recorded as missed.
     * Otherwise the restart settings are read with defaults, initCall prepares an incoming call,
     * and the session and ICE servers come from the invite. A ringing reply then goes out, the
     * ring window starts with the time left, the device rings, and the call screen opens with the
     * offer.
     */
    private void handleCallInvite(final CallMessage message,
                                  org.jivesoftware.smack.packet.CallRtcMessage messagePacketCallIn,
                                  ThreadModel thread) {
        synchronized (TAG) {
            long diffTimeCall = TimeUtils.getDiffTime(messagePacketCallIn.getTime(),
                    messagePacketCallIn.getExpire());
            // Example: an invite whose time and expiry are 400 ms apart is recorded as missed;
            // with 45 s left, the ring window lasts 45 s.
            if (diffTimeCall <= 500) {
                insertMissedCallMessage(thread, message.getSender(), false,
                        message.getTime(), messagePacketCallIn.isCallUnReg(), 1);
                return;
            }

            // Same defaults as the caller applies to the init reply: a zero iceTimeout becomes
            // 15000, and likewise for the period, loop, zero-bandwidth and reconnect values.
            iceTimeout = message.getIceTimeout() == 0 ? 15_000 : message.getIceTimeout();
            restartIceDelay = message.getRestartIceDelay();
            restartIcePeriod = message.getRestartIcePeriod() == 0 ? 5000 : message.getRestartIcePeriod();
            restartIceLoop = message.getRestartIceLoop() == 0 ? 1 : message.getRestartIceLoop();
            zeroBwEndCall = message.getZeroBwEndCall() == 0 ? 25000 : message.getZeroBwEndCall();
            network2FailedTime = message.getNetwork2FailedTime();
            disconnectToReconnectTime = message.getTimeDisconnectToReconnect() == 0 ? 4000 : message.getTimeDisconnectToReconnect();
            timeRestartBw = message.getTimeRestartBw();
            delayRestartOnFailed = message.getDelayRestartOnFailed();

            bundlePolicy = message.getBundlePolicy();
            rtcpMuxPolicy = message.getRtcpMuxPolicy();
            iceTransportsType = message.getIceTransportsType();

            // The thread's display name becomes peerNumber, while caller and callee come from the
            // packet.
            final String number = thread.getDisplayName();
            myNumber = app.getAccountBusinessSafe().getUserJid();
            initCall(number, message.getCaller(), message.getCallee(), 2, false, false, messagePacketCallIn.isVideoCall());
            // Set after initCall, which doesn't reset it; the invite's unregistered flag decides
            // whether history is skipped for this call.
            skipChatMessage = messagePacketCallIn.isCallUnReg();
            callSession = message.getCallSession();
            iceServers = CallConnectionManager.toStringeeIceServers(message.getIceServers());
            if (skipChatMessage) {
                app.getMusicRoomManager().setLastCallSession(message.getCallSession());
            }
            // State 180 is set before the ringing reply, and 181 after the ring window starts. The
            // window's 30-second rule applies only below 181, so here the invite's own expiry
            // decides when ringing ends.
            callState = 180;
            ListenerHub.getInstance().addAvatarListener(this);
            sendRingingMessage(thread, number);
            startTimeoutTimer(diffTimeCall);
            callState = 181;
            startRingtone();
            lastCallData = message.getCallData();
            mainHandler.post(() -> showRingingNotification(message));

            // The call screen gets the caller JID, fragment type 2 and the raw offer data in its
            // bundle.
            Intent intent = new Intent(app, MochaCallActivity.class);
            intent.setFlags(268763140);

            Bundle bundle = new Bundle();
            bundle.putString("jidnumber", remoteJid);
            bundle.putInt("type_fragment", 2);
            bundle.putParcelable("sdp_call_data",
                    message.getCallData());
            bundle.putBoolean("first_start_mocha_call_activity", true);
            intent.putExtras(bundle);
            app.startActivity(intent);

            // A RecallEvent goes to EventBus subscribers whenever a call starts ringing in or out.
            RecallActivity.RecallEvent event = new RecallActivity.RecallEvent();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Shows the call notification with the offer data and the lock-screen state. On one device
     * maker, when the screen is off, it is shown again three seconds later through
     * showCallNotificationDelayed.
     */
    private void showCallNotification(String number, int type, boolean isVideoCall,
                                      CallData callData) {
        NotificationHelper notifyHelper = NotificationHelper.getInstance(app);
        notifyHelper.showCallNotifyWithData(app, number, type, isVideoCall,
                callData, ListUtils.isScreenLocked(app));
        if (!ListUtils.isScreenOn(app) && "samsung".equals(Build.MANUFACTURER)) {
            mainHandler.postDelayed(() -> showCallNotificationDelayed(),
                    3_000);
        }
    }

    /**
     * Busy tone: a one-shot on the music stream with speaker routing.
     */
    private void playBusyTone() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "startRingBusyCall: ");
                stopTones();
                int resId = R.raw.call_busy;
                playCallTone(resId, AudioManager.STREAM_MUSIC, false, true);
            }
        });
    }

    /**
     * Incoming Stringee call. A getInviteState() of "end" is only recorded as missed. An existing call also
     * gets a busy reply. A diffTime of 100 ms or less is likewise only recorded as missed.
     */
    private void handleIncomingCallInvite(final org.jivesoftware.smack.packet.CallOutMessage messagePacketCallInNew, ThreadModel thread,
                                          String number) {
        synchronized (TAG) {
            if ("end".equals(messagePacketCallInNew.getInviteState())) {
                insertCallStateMessage(thread, number,
                        0, 3, false,
                        messagePacketCallInNew.getTime(), 2, false, videoMode);
                return;
            }

            if (isCallExisting()) {
                sendCallStateMessage(myNumber, number, thread, messagePacketCallInNew.getCallId(), org.jivesoftware.smack.packet.CallOutMessage.CallStatus.busyCall);
                insertCallStateMessage(thread, number,
                        0, 3, false, messagePacketCallInNew.getTime(), 2, false, videoMode);
                return;
            }

            long diffTimeCall = TimeUtils.getDiffTime(messagePacketCallInNew.getTime(), messagePacketCallInNew.getExpire());
            if (diffTimeCall <= 100) {
                insertMissedCallMessage(thread, number, false,
                        messagePacketCallInNew.getTime(), false, 2);
                return;
            }

            // isStringee and fromCallPush are both true, which makes this an incoming Stringee
            // call with isInitiatedByCaller set; video is off.
            initCall(number, messagePacketCallInNew.getFromJid(), messagePacketCallInNew.getToJid(), 2, true, true, false);
            skipChatMessage = false;
            callSession = messagePacketCallInNew.getCallId();
            iceServers = CallConnectionManager.toStringeeIceServers(messagePacketCallInNew.getIceServers());

            // The invite data holds one JSON offer with its candidates inline. The candidates go
            // into the connection's queue, and only the SDP part reaches the call screen.
            CallSdpHolder holder = parseCallInData(messagePacketCallInNew.getData());

            if (holder.getCandidates() != null) {
                for (CallData candidate : holder.getCandidates()) {
                    CallConnectionManager.getInstance(app).queueCallData(candidate);
                }
            }
            if (skipChatMessage) {
                app.getMusicRoomManager().setLastCallSession(callSession);
            }

            callState = 180;
            ListenerHub.getInstance().addAvatarListener(this);
            // The ringing_183 status goes back under the invite's call id.
            sendCallStateMessage(myNumber, number, thread, messagePacketCallInNew.getCallId(), org.jivesoftware.smack.packet.CallOutMessage.CallStatus.ringing_183);
            startTimeoutTimer(diffTimeCall);
            callState = 181;
            startRingtone();
            Intent intent = new Intent(app, MochaCallActivity.class);
            intent.setFlags(268763140);
            Bundle bundle = new Bundle();
            bundle.putString("jidnumber", remoteJid);
            bundle.putInt("type_fragment", 2);
            bundle.putParcelable("sdp_call_data", holder.getSdp());
            bundle.putBoolean("first_start_mocha_call_activity", true);
            intent.putExtras(bundle);
            app.startActivity(intent);

            RecallActivity.RecallEvent event = new RecallActivity.RecallEvent();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Resets state, tells listeners, then releases both video renderers held by
     * CallConnectionManager and sets them to null.
     */
    private void notifyCallEnded(boolean isDecline) {
        Logger.debug(TAG, "----> notifyCallEnd :");
        resetCallState();
        Logger.debug(TAG, "----> notifyOnCallEnd :");
        notifyCallListeners(isDecline);
        if (CallConnectionManager.getInstance(app).getLocalRenderer() != null) {
            CallConnectionManager.getInstance(app).getLocalRenderer().release();
            CallConnectionManager.getInstance(app).setLocalRenderer(null);
        }

        if (CallConnectionManager.getInstance(app).getRemoteRenderer() != null) {
            CallConnectionManager.getInstance(app).getRemoteRenderer().release();
            CallConnectionManager.getInstance(app).setRemoteRenderer(null);
        }
    }

    /**
     * One-shot end tone on the music stream without speaker routing.
     */
    private void playEndedTone() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopTones();
                int resId = R.raw.call_ended;
                playCallTone(resId, AudioManager.STREAM_MUSIC, false, false);
            }
        });
    }

    /**
     * Listeners hear onCallHangup for a decline and onCallEnded otherwise; with none registered,
     * only a log line is written.
     */
    private void notifyCallListeners(boolean isDecline) {
        if (!stateListeners.isEmpty()) {
            Logger.debug(TAG, "----> callEnd : " + stateListeners.size());
            for (StringeeCallListener2 listener : stateListeners) {
                Logger.debug(TAG, "----> callEnd : for");
                if (isDecline) {
                    listener.onCallHangup();
                } else {
                    listener.onCallEnded();
                }
            }
        } else {
            Logger.debug(TAG, "----> no listener to callEnd : ");
            Logger.warn(TAG, "no listener to callEnd");
        }
    }

    /**
     * Rings for an incoming call according to the ringer mode. Normal mode plays the default
     * ringtone on the speaker in MODE_RINGTONE and vibrates; vibrate mode only vibrates; silent
     * mode does neither. A ringtone failure is logged, and vibration still runs.
     */
    private void startRingtone() {
        stopTones();
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            Logger.warn(TAG, "getRingerMode() == AudioManager.RINGER_MODE_NORMAL");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                    try {
                        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        ringtone = RingtoneManager.getRingtone(app, soundUri);
                        ringtone.play();
                    } catch (Exception e) {
                        Logger.exception(TAG, "Exception", e);
                    }
                }
            });
            // Repeat index 0 loops the pattern until vibrator.cancel(), which acceptCall,
            // onCallConnected, releaseCallResources and cancelIncomingRing call.
            vibrator.vibrate(VibrationHelper.getPattern(), 0);
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            Logger.warn(TAG, "getRingerMode() == AudioManager.RINGER_MODE_VIBRATE");
            vibrator.vibrate(VibrationHelper.getPattern(), 0);
        }
    }

    /**
     * Duplicate registrations are ignored, so a listener receives each event once.
     */
    public static void addCallStateListener(StringeeCallListener2 listener) {
        Logger.debug(TAG, "addCallStateListener");
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /**
     * Handles the lastSeen102 status. It replies endCall to the peer with the packet's caller and
     * callee, then releases media, plays the end tone, records the end as not busy and notifies
     * listeners.
     */
    private void handleCallEndWithRecord(ThreadModel thread, String remoteJid, CallMessage callMessage) {
        synchronized (TAG) {
            myNumber = app.getAccountBusinessSafe().getUserJid();
            sendCallMessage(myNumber, remoteJid, org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.endCall, thread, callMessage.getCaller(),
                    callMessage.getCallee(), null, null);
            releaseCallResources();
            if (!isCallExisting()) {
                notifyCallEnded(false);
                return;
            }
            playEndedTone();
            insertCallEndState(thread, false);
            notifyCallEnded(false);
        }
    }

    /**
     * Sends the collected quality samples as one comma-joined string, e.g. three samples give
     * "s1,s2,s3", then starts a new list. With no samples nothing is sent, but the list is still
     * replaced.
     */
    private void logCallHistory() {
        int size = callStats.size();
        if (size > 0) {
            String callType = getCallTypeName();

            StringBuilder builder = new StringBuilder();
            if (size > 1) {
                for (int i = 0; i < size - 1; i++) {
                    builder.append(callStats.get(i).toLogString()).append(",");
                }
            }
            builder.append(callStats.get(size - 1).toLogString());

            ReportHelper.reportCallQuality(app, remoteJid, calleeNumber, callSession,
                    callType, builder.toString(), callDirection == 1);
        }
        callStats = new ArrayList<>();
    }

    /**
     * Listeners hear that the call ended; the error itself is shown as a toast.
     */
    private void notifyCallError(String message, boolean isToast) {
        for (StringeeCallListener2 listener : stateListeners) {
            listener.onCallEnded();
        }
        if (isToast) {
            // The toast is posted to the main looper, since one caller is the init-request thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Counts seconds from zero, with the first tick one second after start. Each tick tells
     * listeners the elapsed time in milliseconds, and every second tick asks the connection for
     * stats. Ticks run on the Timer thread, and outgoing calls vibrate for 300 ms when counting
     * begins.
     */
    private void startCallTimer() {
        Logger.debug(TAG, "startTimerTimeCall");
        cancelCallTimer();
        callDuration = 0;
        callTimer = new Timer();
        TimerTask timeTask = new TimerTask() {
            @Override
            public void run() {
                callDuration++;
                Logger.debug(TAG, "TimerTask --- currentTimeCall: " + callDuration);
                notifyCallTime(callDuration);
                // Example: ticks 2, 4 and 6 request stats; ticks 1, 3 and 5 don't.
                if (callDuration % 2 == 0) {
                    CallConnectionManager.getInstance(app).requestStats();
                }
            }
        };
        callTimer.schedule(timeTask, 1000, 1000);
        if (callDirection == 1) {
            vibrator.vibrate(300);
        }
    }

    /**
     * Reports connect state only when this device is the caller. The report goes out for states
     * 198 and 199, or, on Stringee calls, when connectElapsed is from 200 to 380. Example: a
     * Stringee call that saw 200 but never 181 has connectElapsed 200 and is reported; one that
     * saw both (381) is not.
     */
    private void logCallState() {
        Logger.debug(TAG, "handleLogCallState: " + callState + " currentCallSession: " + callSession);
        if (isLocalCaller()) {
            if (callState >= 200 ||
                    callState < 198) {
                if (!isStringeeCall) {
                    return;
                } else {
                    if (connectElapsed < 200
                            || connectElapsed >= 381) {
                        return;
                    }
                }
            }

            // Milliseconds since the answer or connect time recorded in connectedTime.
            long clientDiff = System.currentTimeMillis() - connectedTime;
            ReportHelper.requestCallState(app, remoteJid, calleeNumber,
                    callSession, packetCount, clientDiff);
        }
    }

    /**
     * Passes the first value of each quality sample to every listener's onQualityUpdate.
     */
    private static void notifyCallDuration(long duration) {
        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                listener.onQualityUpdate(duration);
            }
        }
    }

    /**
     * Starts the ring window and checks it once a second from now. The call times out once the
     * given time has passed, or when an incoming call is still below 181 after 30 seconds. On
     * timeout the call is recorded as missed (sent for outgoing calls, received for incoming
     * ones), an outgoing call opens the recall screen, and listeners are told. Answering (state
     * 198 or more) or a vanished call stops the checks.
     */
    private void startTimeoutTimer(long timeout) {
        timeoutStartTime = System.currentTimeMillis();
        // Start and length are stored before any earlier timer is cancelled;
        // sendCallMessageInternal also reads them to stamp the packet expiry.
        timeoutMillis = timeout;
        cancelTimeoutTimer();
        timeoutTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Logger.debug(TAG, "mTimeoutTimerTask run: ");
                synchronized (TAG) {
                    if (!isCallExisting()) {
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            notifyCallEnded(false);
                        }
                        return;
                    }
                    if (callState >= 198) {
                        cancelTimeoutTimer();
                        return;
                    }

                    // Example: startTimeoutTimer(60_000) on an outgoing call fires on the first
                    // tick at or after 60 s. Ticks are one second apart, so the end can land up to
                    // a second late.
                    if (System.currentTimeMillis() - timeoutStartTime >= timeoutMillis || (callDirection == 2
                            && callState < 181 &&
                            System.currentTimeMillis() - timeoutStartTime >= 30_000)) {

                        releaseCallResources();
                        ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
                        boolean isCallOut = callDirection == 1;
                        insertMissedCallMessage(thread, peerNumber, isCallOut, TimeUtils.currentTime(), skipChatMessage, getCallMode());
                        if (isCallOut) {
                            RecallActivity.start(app, peerNumber, isVideoCallType);
                        }
                        notifyCallEnded(false);
                    }
                }
            }
        };
        timeoutTimer.schedule(task, 0, 1000);
    }

    /**
     * Handles a timeOut status from the peer. The record and the recall screen are the same as for
     * a local ring timeout, and the end tone also plays.
     */
    private void handleCallTimeout() {
        synchronized (TAG) {
            cancelTimeoutTimer();
            releaseCallResources();
            if (!isCallExisting()) {
                notifyCallEnded(false);
                return;
            }
            playEndedTone();
            boolean isCallOut = callDirection == 1;
            ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
            insertMissedCallMessage(thread, peerNumber, isCallOut, TimeUtils.currentTime(), skipChatMessage, getCallMode());
            if (isCallOut) {
                RecallActivity.start(app, peerNumber, isVideoCallType);
            }

            notifyCallEnded(false);
        }
    }

    private void notifyRinging() {
        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                listener.onCallRinging();
            }
        }
    }

    /**
     * Releases the player and stops the ringtone, setting both fields to null so a repeated call
     * does nothing. Exceptions from a player in a bad state are only logged.
     */
    private void stopTones() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (ringtone != null) {
                ringtone.stop();
                ringtone = null;
            }
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
        }
    }

    /**
     * Ends the call after an error. State is reset only if a call existed, but listeners always
     * hear onCallEnded, and the error text is shown as a toast when isNotify is set.
     */
    private void endCallWithError(String error, boolean isNotify) {
        synchronized (TAG) {
            cancelTimeoutTimer();
            releaseCallResources();
            if (isCallExisting()) {
                resetCallState();
            }
            notifyCallError(error, isNotify);
        }
    }

    /**
     * Listeners get milliseconds: second 5 becomes 5000.
     */
    private void notifyCallTime(int section) {
        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                listener.onCallDuration(section * 1000L);
            }
        }
    }

    /**
     * Silences ring and vibration for an incoming call that is still ringing (state 180 or 181)
     * and returns true. Any other state returns false and changes nothing.
     */
    public boolean cancelIncomingRing() {
        if (callDirection == 2 && (callState == 180 || callState == 181)) {
            if (vibrator != null) {
                vibrator.cancel();
            }
            stopTones();
            return true;
        }
        return false;
    }


    /*--------------phone number------------------*/
    public void callPhoneNumber(final BaseSlidingFragmentActivity activity, String number, boolean isStringeeCall, boolean isVideoCall) {
        // Calls a typed number. The number must parse with the account's country and be valid; it
        // is put into E.164 form and refused if it equals this user's own JID. A known contact
        // with state 1 can take a video or Stringee call. Plain calls go to startCallByNumber for
        // state-1 contacts, or for operator numbers on operator accounts, and to an rtc call
        // request otherwise. Numbers with no contact are first checked with the server.
        Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(app.getPhoneNumberUtil(), number, app.getAccountBusinessSafe().getCountryCode());
        if (phoneNumber == null) {
            activity.showMessageOnUi(resources.getString(R.string.msg_not_phone_number), 0);
            return;
        }
        String formatNumber = PhoneNumberHelper.getInstance().formatNumber(app.getPhoneNumberUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
        String myNumber = app.getAccountBusinessSafe().getUserJid();
        if (ListUtils.isNotEmpty(formatNumber) && formatNumber.equals(myNumber)) {
            activity.showMessageOnUi(resources.getString(R.string.msg_not_call_me), 0);
            return;
        }
        boolean isValidNumber = PhoneNumberHelper.getInstance().isValidPhoneNumber(app.getPhoneNumberUtil(), phoneNumber);
        if (!isValidNumber) {
            activity.showMessageOnUi(resources.getString(R.string.msg_not_phone_number), 0);
            return;
        }

        Contact contactFromNumber = app.getContactBusiness().getContactFromNumber(formatNumber);
        if (contactFromNumber != null) {
            if (isVideoCall) {
                if (contactFromNumber.getState() == 1) {
                    ThreadModel thread = app.getThreadManager().findOrCreateThread(formatNumber);
                    requestPermissionsAndCall(thread, activity, false, true, false);
                } else {
                    activity.showMessageOnUi(resources.getString(R.string.call_not_support), 0);
                }
            } else if (isStringeeCall) {
                if (contactFromNumber.getState() == 1) {
                    ThreadModel thread = app.getThreadManager().findOrCreateThread(formatNumber);
                    startCallToEntity(activity, thread, false);
                } else {
                    activity.showMessageOnUi(resources.getString(R.string.call_not_support), 0);
                }
            } else {
                if (contactFromNumber.getState() == 1
                        || ((app.getAccountBusinessSafe().isOperatorPhone() && contactFromNumber.isOperatorNumber()))) {
                    startCallByNumber(activity, formatNumber);
                } else {
                    ThreadModel thread = app.getThreadManager().findOrCreateThread(formatNumber);
                    requestPermissionsAndCall(thread, activity, false, false, false);
                }
            }
        } else {
            checkUserAndCall(activity, formatNumber, isStringeeCall, isVideoCall);
        }

    }

    /**
     * For answered or connected calls, resumes the connection and puts back MODE_IN_COMMUNICATION.
     * The chosen speaker state is applied again only when neither Bluetooth nor a headset is
     * connected.
     */
    public void resumeCallAudio() {
        if (isCallExisting() && callState >= 198) {
            CallConnectionManager.getInstance(app).resumeCall();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (!BluetoothHelper.getInstance(app).isBluetoothConnected()
                    && !isHeadsetConnected()) {
                audioManager.setSpeakerphoneOn(isSpeakerOn);
            }
        }
    }

    public void startVideoCallWithPermission(BaseSlidingFragmentActivity activity,
                                             Contact contact, boolean isStringeeCall) {
        // Video call to a contact. Audio and camera permissions are checked first. If any is
        // missing, a flag is saved in shared preferences, the request goes out with a callback
        // that holds the missing list, and nothing else happens now. With permissions granted,
        // contacts with isMochaUser() set get a video call unless the number is this user's own;
        // others get an error.
        ArrayList<String> missingPermission = new ArrayList<>();
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.RECORD_AUDIO)) {
            missingPermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.CAMERA)) {
            missingPermission.add(Manifest.permission.CAMERA);
        }

        if (missingPermission.size() > 0) {
            String[] permissions = missingPermission.toArray(new String[missingPermission.size()]);
            SharedPreferences mPref = app.getSharedPreferences2();
            mPref.edit().putBoolean("is_request_for_call",
                    true).commit();
            PermissionHelper.requestPermissionsWithListener(activity, permissions,
                    new ContactCallbackTwo(this, activity, contact,
                            isStringeeCall, missingPermission));
            return;
        } else {
            if (contact != null && contact.getJidNumber() != null) {
                if (contact.isMochaUser()) {
                    Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(app.getPhoneNumberUtil(), contact.getJidNumber(), app.getAccountBusinessSafe().getCountryCode());
                    String numberE164 = PhoneNumberHelper.getInstance().formatNumber(app.getPhoneNumberUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
                    String myNumber = app.getAccountBusinessSafe().getUserJid();
                    if (numberE164 != null && myNumber.equals(numberE164)) {
                        activity.showMessageOnUi(resources.getString(R.string.msg_not_call_me), 0);
                        return;
                    }
                    ThreadModel thread = app.getThreadManager().findOrCreateThread(contact.getJidNumber());
                    requestPermissionsAndCall(thread, activity, false, true,
                            isStringeeCall);
                } else {
                    activity.showErrorRes(R.string.e666_not_support_function);
                }
            } else {
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        }

    }

    /**
     * The timer is cancelled but the field is kept; startCallTimer replaces it.
     */
    private void cancelCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
        }
    }

    /**
     * Static: forwards a remote stream to every registered listener.
     */
    public static void notifyStreamAdded(StringeeStream stream) {
        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                listener.onAddStream(stream);
            }
        }
    }

    /**
     * A null field makes a timeout tick that is still running skip its notifyCallEnded.
     */
    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }


    /**
     * Hands a Stringee data packet to the connection as sdp or candidate. A remote SDP also sets
     * sdpSentTime, the start of the delay sent with the later 181.
     */
    private void handleReceivedCallOutData(org.jivesoftware.smack.packet.CallOutMessage messagePacket, ThreadModel threadMessage, String peerNumber) {
        synchronized (TAG) {
            String dataType;
            if (messagePacket.getCallMode() == org.jivesoftware.smack.packet.CallOutMessage.CallMode.data_sdp) {
                dataType = "sdp";
                Logger.info(TAG, "handleReceivedCallOutData sdp");
                sdpSentTime = System.currentTimeMillis();
            } else {
                dataType = "candidate";
            }
            CallData callData = new CallData(dataType, messagePacket.getData());
            CallConnectionManager.getInstance(app).addCallData(callData, isStringeeCall);
        }
    }


    /**
     * Returns false when the number belongs to a contact or stranger with isMochaUser() set, and
     * true otherwise, including for unknown numbers. Callers use the negation to offer in-app
     * calls only to such users.
     */
    private boolean isCallPermitted(String peerNumber) {
        Contact contact = app.getContactBusiness().getContactFromNumber(peerNumber);
        if (contact != null && contact.isMochaUser()) {
            return false;
        } else {
            StrangerInfo strangerPhoneNumber = app.getContactBusiness().getStrangerInfo(peerNumber);
            return strangerPhoneNumber == null || !strangerPhoneNumber.isMochaUser();
        }
    }


    /**
     * Maps a Stringee status to a handler. ringing and ringing_183 mark ringing, connected answers
     * the call, endCall and endCall_700 end it, busyCall ends it as busy, and timeOut times it
     * out. session_ok starts the connection with the stored ICE servers and credentials, and
     * session_fail ends the call with an error and no toast.
     */
    private void handleCallOutStatus(org.jivesoftware.smack.packet.CallOutMessage messagePacketCallOut, ThreadModel thread,
                                     String myNumber) {
        Logger.debug(TAG, "handleReceivedCallOutStatus: " + messagePacketCallOut.getCallStatus().getName());
        switch (messagePacketCallOut.getCallStatus()) {
            case ringing:
                handleRingingState();
                break;
            case connected:
                onCallConnected(false);
                break;
            case endCall:
            case endCall_700:
                endCall(false);
                break;
            case timeOut:
                handleCallTimeout();
                break;
            case busyCall:
                endCall(true);
                break;
            case session_ok:
                CallConnectionManager.getInstance(app).startCall(callDirection,
                        iceServers, isStringeeCall, iceUfrag, icePassword);
                break;
            case session_fail:
                endCallWithError(resources.getString(R.string.e_call__1), false);
                break;
            case ringing_183:
                handleRingingState();
                break;
            default:
                break;
        }
    }

    public static void notifyLocalStreamCreated(StringeeStream stream) {
        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                listener.onLocalStreamCreated(stream);
            }
        }
    }

    /**
     * Both ids must be present and equal, so a call without a session, or a packet without a call
     * id, never matches.
     */
    private boolean isCurrentCallSession(org.jivesoftware.smack.packet.CallOutMessage packetInternalMsg) {
        if (callSession != null && packetInternalMsg.getCallId() != null) {
            return callSession.equals(packetInternalMsg.getCallId());
        }
        return false;
    }

    /**
     * Removes a remote candidate: from the live connection once the call is answered, from the
     * pending queue before that.
     */
    private void handleRemoveCandidate(org.jivesoftware.smack.packet.CallRtcMessage messagePacket) {
        synchronized (TAG) {
            if (isCallExisting()) {
                if (callState >= 198) {
                    CallConnectionManager.getInstance(app).removeCallData(messagePacket.getCallData(), isStringeeCall);
                } else {
                    Logger.info(TAG, "handleReceivedCallRemoveCandidate");
                    CallConnectionManager.getInstance(app).removeQueuedCallData(messagePacket.getCallData());
                }
            } else {
                Logger.error(TAG, "handleReceivedCallRemoveCandidate remove candidate when !exist call");
            }
        }
    }

    private void notifySpeakerState(boolean state) {
        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                listener.onSpeakerChanged(state);
            }
        }
    }

    private boolean isCurrentSessionMessage(org.jivesoftware.smack.packet.CallRtcMessage messagePacket) {
        return callSession != null
                && messagePacket.getCallSession() != null && callSession.equals(messagePacket.getCallSession());
    }

    /**
     * When getCaller() differs from this user's JID, the packet is handled as an incoming invite.
     * Otherwise its getCallData() payload goes straight to the connection, if a call exists.
     */
    private void handleCallRequestMessage(org.jivesoftware.smack.packet.CallRtcMessage messageCallIn, ThreadModel thread, String number) {
        synchronized (TAG) {
            if (isNotForCurrentUser(messageCallIn)) {
                if ("end".equals(messageCallIn.getInviteState())) {
                    insertCallStateMessage(thread, number,
                            0, 3, false,
                            messageCallIn.getTime(), 1, messageCallIn.isCallUnReg(), videoMode);
                    return;
                }

                // Do-not-disturb is answered like an existing call: the caller gets busy and a
                // missed call is recorded. The record uses videoMode 3 when the invite's isVideoCall() is
                // set.
                if (isCallExisting() || isDoNotDisturb) {
                    int mode = messageCallIn.isVideoCall() ? 3 : -1;
                    sendBusyCallMessage(myNumber, number, thread, messageCallIn);
                    insertCallStateMessage(thread, number,
                            0, 3, false, messageCallIn.getTime(), 1, messageCallIn.isCallUnReg(), mode);
                    return;
                }
                // The invite is rebuilt as a CallMessage, with the thread number as sender, before
                // handleCallInvite reads it.
                CallMessage message = buildCallMessageFromPacket(messageCallIn, thread.getThreadId(), number, myNumber, messageCallIn.getSubType());
                handleCallInvite(message, messageCallIn, thread);
            } else {
                if (isCallExisting()) {
                    CallConnectionManager.getInstance(app).addCallData(messageCallIn.getCallData(), isStringeeCall);
                } else {
                    Logger.error(TAG, "received call data sdp when !exist call");
                }
            }
        }
    }

    /**
     * Stores one quality sample with the current media type and passes its first value to
     * listeners. At 90 samples the batch is reported early and a new list starts, so a long call
     * sends several reports.
     */
    public void addCallStat(long videoStats, long audioStats, long network, long timestamp) {
        notifyCallDuration(videoStats);
        callStats.add(new CallQualityStats(videoStats, audioStats, network, timestamp, getCallMediaType()));
        if (callStats.size() >= 90) {
            logCallHistory();
        }
    }

    /**
     * True only with internet access and a connected XMPP session.
     */
    private boolean checkConnection() {
        if (NetworkUtils.isConnectInternet(app)) {
            Logger.warn(TAG, "checkConnection isConnectInternet: true");
            if (app.getXmppManager().isConnected()) {
                Logger.warn(TAG, "checkConnection getXmppManager isConnectInternet: true");
                return true;
            }
        }
        return false;
    }

    /**
     * Any ringing status sets the state to 180, even from 181, and tells listeners.
     */
    private void handleRingingState() {
        synchronized (TAG) {
            if (!isCallExisting()) {
                return;
            }
            callState = 180;
            notifyRinging();
        }
    }


    /**
     * Splits a Stringee offer into SDP and candidates. Each "a=candidate" line becomes its own
     * candidate JSON, with sdpMid "audio", index 0 and the line without "a="; the other lines are
     * joined again with CRLF and wrapped with the original type. Example: body "v=0\na=candidate:1
     * ..." gives one candidate "candidate:1 ..." and the SDP "v=0\r\n". If the data is not JSON,
     * the raw text becomes the SDP and no candidates are returned.
     */
    private CallSdpHolder parseCallInData(String sdpData) {
        Logger.debug(TAG, "parserCallInData: " + sdpData);
        CallSdpHolder callData = new CallSdpHolder();
        try {
            JSONObject data = new JSONObject(sdpData);
            String sdpBody = data.optString("sdp", "");
            int sdpType = data.optInt("type", 0);
            String[] lines = sdpBody.split("\\r?\\n");
            List<String> sdpLines = new ArrayList<>();
            for (String line : lines) {
                if (line.startsWith("a=candidate")) {
                    JSONObject candidateObj = new JSONObject();
                    candidateObj.put("sdpMid", "audio");
                    candidateObj.put("sdpMLineIndex", 0);
                    candidateObj.put("sdp", line.substring(2));
                    callData.addCandidate(new CallData("candidate", candidateObj.toString()));
                } else {
                    sdpLines.add(line);
                }
            }
            StringBuilder sdpBuilder = new StringBuilder();
            for (int i = 0; i < sdpLines.size(); i++) {
                sdpBuilder.append(sdpLines.get(i));
                sdpBuilder.append("\r\n");
            }
            JSONObject sdpObj = new JSONObject();
            sdpObj.put("sdp", sdpBuilder.toString());
            sdpObj.put("type", sdpType);
            callData.setSdp(new CallData("sdp", sdpObj.toString()));
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
            callData.setSdp(new CallData("sdp", sdpData));
        }
        Logger.debug(TAG, "parserCallInData ***: " + callData.toString());
        return callData;
    }

    /**
     * Answers an incoming Stringee call. It applies the speaker choice, moves to 198, tells the
     * caller "connected" and applies the queued remote data.
     */
    private void processIncomingCallData() {
        audioManager.setSpeakerphoneOn(isSpeakerOn);
        myNumber = app.getAccountBusinessSafe().getUserJid();
        Logger.info(TAG, "processAddCallInData");
        notifyConnectStateChange(198);
        sendConnectedMessage();
        CallConnectionManager.getInstance(app).flushCallDataQueue();
        connectedTime = System.currentTimeMillis();
    }

    /**
     * Follows headset changes during a call. Plugging in while the speaker is on turns it off once
     * the call is answered or has video; unplugging during a video call turns it on. Listeners
     * hear only about an actual speaker change, and Bluetooth is told of every plug event while a
     * call exists.
     */
    public void headsetPlug(boolean isHeadsetConnected) {
        Logger.debug(TAG, "headsetPlug: " + callState + " isConnected: " + isHeadsetConnected);
        if (isCallExisting()) {
            boolean isNeedNotify = false;
            if (isHeadsetConnected && isSpeakerOn) {
                if (callState >= 198
                        || isVideoCall()) {
                    setSpeakerOn(false);
                    isNeedNotify = true;
                }
            } else if (!isHeadsetConnected && isVideoCall()) {
                setSpeakerOn(true);
                isNeedNotify = true;
            }
            if (isNeedNotify) {
                notifySpeakerState(isSpeakerOn);
            }
            BluetoothHelper.getInstance(app).onHeadsetPlug(isHeadsetConnected);
        } else {
            Logger.debug(TAG, "headsetPlug !isExistCall(): " + isHeadsetConnected);
        }
    }

    /**
     * Sends local rtc call data at once when XMPP is authenticated, or queues it for onPause2
     * otherwise; the flag goes to sendCallData unchanged. Without a call, resources are released
     * and nothing is sent.
     */
    public void processSendCallData(CallData callData, boolean skipSending) {
        Logger.info(TAG, "processSendCallData");
        if (!isCallExisting()) {
            releaseCallResources();
            return;
        }
        myNumber = app.getAccountBusinessSafe().getUserJid();
        synchronized (pendingCallData) {
            if (app.getXmppManager().isAuthenticated()) {
                Logger.info(TAG, "processSendCallData --- sendMessageCallData");
                sendCallData(callData, skipSending);
            } else {
                pendingCallData.add(callData);
            }
        }
    }

    /**
     * Remote candidates are applied at once after the answer (state 198 or more) and queued before
     * it.
     */
    private void handleReceivedCallData(org.jivesoftware.smack.packet.CallRtcMessage messagePacket) {
        synchronized (TAG) {
            if (isCallExisting()) {
                if (callState >= 198) {
                    CallConnectionManager.getInstance(app).addCallData(messagePacket.getCallData(), isStringeeCall);
                } else {
                    CallConnectionManager.getInstance(app).queueCallData(messagePacket.getCallData());
                }
            } else {
                Logger.error(TAG, "received call data candidate when !exist call");
            }
        }
    }

    /**
     * Applies the peer's video switch. Turning on moves videoMode from -1 to 2, or from 1 to 3.
     * Turning off moves 1 or 2 to -1 and also stops the local camera, while 3 stays 3. Listeners
     * then hear the combined isVideoCall value.
     */
    private void onRemoteVideoChanged(boolean isEnabled) {
        isVideoPending = isEnabled;
        if (isEnabled) {
            if (videoMode == -1) {
                videoMode = 2;
            } else if (videoMode == 1) {
                videoMode = 3;
            }
        } else {
            if (videoMode == 1 || videoMode == 2) {
                videoMode = -1;
                isVideoEnabled = false;
                CallConnectionManager.getInstance(app).enableVideo(isVideoEnabled);
            }
        }
        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                listener.onVideoToggled(isVideoCall());
            }
        }
    }

    /**
     * Asks the server about a number with no contact, behind a loading dialog. A returned contact
     * is saved and gets the same video, Stringee or plain decision as in callPhoneNumber, except
     * that a plain call to a contact that doesn't qualify shows an invite prompt. With no contact
     * back, plain calls show the invite prompt, and video or Stringee calls show "not supported".
     */
    private void checkUserAndCall(final BaseSlidingFragmentActivity activity, final String number,
                                  final boolean isStringee, final boolean isVideo) {
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(number);
        activity.showLoadingDialog(null, resources.getString(R.string.waiting));
        ContactRequestHelper.getInstance(app).getUserInfo(numbers, new ContactRequestHelper.CheckNumberListener() {
            @Override
            public void onError(int errorCode) {
                activity.hideLoadingDialog();
                activity.showMessageOnUi(resources.getString(R.string.e500_internal_server_error), 0);
            }

            @Override
            public void onResponse(ArrayList<Contact> contacts) {
                activity.hideLoadingDialog();
                ContactManager contactBusiness = app.getContactBusiness();
                String name = PhoneNumberHelper.getInstance().getContactName(app, number);
                if (contacts != null && !contacts.isEmpty()) {
                    Contact contact = contacts.get(0);
                    contactBusiness.updateContact(contact, true, true);
                    if (isVideo) {
                        if (contact.getState() == 1) {
                            ThreadModel thread = app.getThreadManager().findOrCreateThread(number);
                            requestPermissionsAndCall(thread, activity, false, true, false);
                        } else {
                            activity.showMessageOnUi(resources.getString(R.string.call_not_support), 0);
                        }
                    } else if (isStringee) {
                        if (contact.getState() == 1) {
                            ThreadModel thread = app.getThreadManager().findOrCreateThread(number);
                            startCallToEntity(activity, thread, false);
                        } else {
                            activity.showMessageOnUi(resources.getString(R.string.call_not_support), 0);
                        }
                    } else if (contact != null && contact.getState() == 1
                            || app.getAccountBusinessSafe().isOperatorPhone() && contact != null && contact.isOperatorNumber()) {
                        startCallByNumber(activity, number);
                    } else {
                        InviteFriendHelper.getInstance().showRecommendInvite(app, activity, name, number, false);
                    }
                } else if (!isStringee && !isVideo) {
                    InviteFriendHelper.getInstance().showRecommendInvite(app, activity, name, number, false);
                } else {
                    activity.showMessageOnUi(resources.getString(R.string.call_not_support), 0);
                }
            }
        });
    }

    /**
     * Linear search over up to 2001 ids.
     */
    private boolean isPacketProcessed(String packetId) {
        return processedPacketIds.contains(packetId);
    }

    /**
     * Starts an outgoing call of either family. It needs internet and XMPP and no call in
     * progress; otherwise an error is shown. The thread's display name becomes both peer and
     * callee, the state becomes 100, a 60-second ring window starts, the call screen opens and the
     * avatar listener is added. The init IQ goes out later from initCallRequest, which
     * onPermissionResult reaches with direction 1.
     */
    private void startOutgoingCall(ThreadModel thread, BaseSlidingFragmentActivity activity, boolean isCallOut,
                                   boolean isVideoCall, boolean skipChat, String session, boolean refreshThread) {
        synchronized (TAG) {
            if (checkConnection()) {
                if (isCallExisting()) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                    return;
                }
                String number = thread.getDisplayName();
                // myNumber is refreshed inline and passed as the caller JID, so remoteJid starts
                // as this user's own JID.
                initCall(number, myNumber = app.getAccountBusinessSafe().getUserJid(), number, 1, isCallOut, false, isVideoCall);
                skipChatMessage = skipChat;
                // The pre-generated session id; an rtc invite sent later replaces it with the
                // invite's packet id.
                callSession = session;
                callState = 100;
                startTimeoutTimer(60_000);
                showCallStatus(peerNumber, 1, false);
                Intent intent = new Intent(app, MochaCallActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("jidnumber", peerNumber);
                bundle.putInt("type_fragment", 1);
                bundle.putBoolean("first_start_mocha_call_activity", true);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                ListenerHub.getInstance().addAvatarListener(this);
                EventBus.getDefault().post(new RecallActivity.RecallEvent());
                // A thread is refreshed only when the caller asked for it and the thread is still
                // flagged as new.
                if (refreshThread && thread.isNewThread()) {
                    app.getThreadManager().refreshThread(thread, thread.getThreadId());
                }
                if (isVideoCall) {
                    AnalyticsTracker.logEvent(app, "video_call_click", null);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("call_option", (isCallOut ? AnalyticsTracker.CallOption.CALL_OUT : AnalyticsTracker.CallOption.MOCHA_CALL).VALUE);
                    AnalyticsTracker.logEvent(app, "call_click", params);
                }
                return;
            }
            activity.showErrorRes(R.string.e604_error_connect_server);
        }
    }

    /**
     * Applies a successful init reply. If the call ended while the reply was pending, nothing
     * happens. Otherwise, on the main thread, the ICE servers and credentials are stored; Stringee
     * calls then send the invite, and rtc calls play ringback and start the connection.
     */
    private void handleCallAccepted(final ThreadModel thread, final ArrayList<org.jivesoftware.smack.model.IceServer> servers,
                                    final String ufrag, final String password) {
        synchronized (TAG) {
            if (!isCallExisting()) {
                Logger.info(TAG,
                        "!ExistCall -> (ch\u1edd result m\u00e0 ng d\u00f9ng end lu\u00f4n th\u00ec ko x\u1eed l\u00fd n\u1eefa)");
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    iceServers = CallConnectionManager.toStringeeIceServers(servers);
                    iceUfrag = ufrag;
                    icePassword = password;
                    if (isStringeeCall) {
                        // playRingingTone only queues its work, so the stopTones below runs first
                        // and an fs call still hears ringback; other Stringee calls just stop
                        // whatever tone is playing.
                        if (isFsCall()) {
                            playRingingTone();
                        }
                        stopTones();
                        sendInviteCallOut(thread, thread.getDisplayName());
                    } else {
                        playRingingTone();
                        CallConnectionManager.getInstance(app).startCallInternal(callDirection, iceServers,
                                isStringeeCall, isVideoCallType, iceUfrag, icePassword);
                    }
                }
            });
        }
    }

    /**
     * Hangs up an rtc call by sending busy or endCall, then records it. A call whose seconds are
     * being counted goes through insertCallEndState; one still at zero uses insertCallEndMessage.
     */
    private void sendDeclineMessage(ThreadModel thread, boolean isBusy) {
        org.jivesoftware.smack.packet.CallRtcMessage.CallStatus callStatus = isBusy ? org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.busyCall
                : org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.endCall;
        sendCallMessage(myNumber, peerNumber, callStatus, thread, remoteJid, calleeNumber, null, null);
        if (callDuration > 0) {
            insertCallEndState(thread, isBusy);
        } else {
            insertCallEndMessage(thread);
        }
    }

    /**
     * Builds the Stringee offer from the local SDP and candidates. The SDP is kept and only srflx
     * candidates are collected. Once an SDP and at least one srflx candidate exist, one offer goes
     * out, with each collected candidate appended as "a=<candidate>\r\n", inside JSON of type 0.
     * Host candidates, and any arriving after the offer is sent, are not forwarded. Example: SDP,
     * host, srflx gives one offer with one candidate line.
     */
    public void processSendCallOutData(String callOutData, boolean isSdp) {
        Logger.info(TAG, "processSendCallOutData");
        if (!isCallExisting()) {
            return;
        }
        myNumber = app.getAccountBusinessSafe().getUserJid();
        if (isSdp) {
            initialSdpLine = callOutData;
        } else {
            // the 8th field of a candidate line is its type (host, srflx, ...)
            String candidateType = callOutData.split("\\s+")[7];
            if (!"host".equals(candidateType) && "srflx".equals(candidateType)) {
                hasSrflxCandidate = true;
                extraCandidates.add(callOutData);
            }
        }
        // candidatesSent stops a second offer; initCall resets it for the next call.
        if (hasSrflxCandidate && initialSdpLine != null && !candidatesSent) {
            candidatesSent = true;
            Logger.info(TAG, "processSendCallOutData done wait all call data");
            StringBuilder builder = new StringBuilder();
            builder.append(initialSdpLine);
            for (String candidate : extraCandidates) {
                builder.append("a=");
                builder.append(candidate);
                builder.append("\r\n");
            }
            CallData callData = new CallData();
            try {
                JSONObject object = new JSONObject();
                object.put("sdp", builder.toString());
                object.put("type", 0);
                callData = new CallData("sdp", object.toString());
            } catch (Exception e) {
                Logger.exception(TAG, "Exception", e);
            }
            Logger.info(TAG, "processSendCallOutData append callData: " + callData.getData());
            // Same queueing rule as processSendCallData: send when authenticated, otherwise keep
            // for onPause2, which sends Stringee data through sendCallDataCandidate.
            synchronized (pendingCallData) {
                if (app.getXmppManager().isAuthenticated()) {
                    Logger.info(TAG, "processSendCallOutData --- sendMessageCallData");
                    sendCallDataCandidate(callData);
                } else {
                    pendingCallData.add(callData);
                }
            }
        }
    }

    /**
     * When the full-screen notification is showing, a regular call notification replaces it now
     * and the full-screen one is cancelled 800 ms later. callDirection is passed as the
     * notification type.
     */
    public void dismissCallNotification() {
        Logger.error("calldev", "dismiss Notification");
        NotificationHelper notificationHelper = NotificationHelper.getInstance(app);
        if (notificationHelper.isFullScreenShown()) {
            mainHandler.postDelayed(() -> cancelCallReplyNotification(), 800L);
            notificationHelper.showCallNotifyWithData(app, peerNumber, callDirection, false, lastCallData, false);
        }
    }

    public String getBundlePolicy() {
        return bundlePolicy;
    }

    public int getCallState() {
        return callState;
    }

    /**
     * True once the call is answered or connected.
     */
    public boolean isCallActive() {
        return callState >= 198;
    }

    public String getPeerNumber() {
        return peerNumber;
    }

    public boolean isStringeeCallMode() {
        return isStringeeCall;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public int getCallDirection() {
        return callDirection;
    }

    /**
     * True when this user's JID equals remoteJid, the caller JID of the current call; it limits
     * reports and ICE-state messages to the caller side.
     */
    public boolean isLocalCaller() {
        myNumber = app.getAccountBusinessSafe().getUserJid();
        return myNumber != null && myNumber.equals(remoteJid);
    }

    /**
     * Puts every restart setting back to its unset value: zero, -1 for timeRestartBw and
     * delayRestartOnFailed, empty policy strings, and call type 0, after which isFsCall() is
     * false.
     */
    public void resetCallSettings() {
        connectElapsed = 0;
        isRestartIceEnabled = false;
        iceTimeout = 0;
        restartIceDelay = 0L;
        restartIcePeriod = 0L;
        restartIceLoop = 0;
        zeroBwEndCall = 0L;
        network2FailedTime = 0L;
        disconnectToReconnectTime = 0L;
        timeRestartBw = -1L;
        delayRestartOnFailed = -1L;
        bundlePolicy = "";
        rtcpMuxPolicy = "";
        iceTransportsType = "";
        callType = 0L;
    }

    public long getDelayRestartOnFailed() {
        return delayRestartOnFailed;
    }

    public boolean isCameraEnabled() {
        return isVideoEnabled;
    }

    public int getIceTimeout() {
        return iceTimeout;
    }

    public boolean isRestartIceEnabledState() {
        return isRestartIceEnabled;
    }

    /**
     * Drops the queued outgoing call data.
     */
    @Override
    public void onPlay() {
        Logger.info(TAG, "onXMPPDisconnected");
        synchronized (pendingCallData) {
            if (!pendingCallData.isEmpty()) {
                pendingCallData.clear();
            }
        }
    }

    public String getIceTransportsType() {
        return iceTransportsType;
    }

    /**
     * All three are needed: a set callState, a non-empty session and a non-empty peer.
     * resetCallState only sets callState to -1, which is enough to make this false.
     */
    public boolean isCallExisting() {
        return callState != -1 && !TextUtils.isEmpty(callSession) && !TextUtils.isEmpty(peerNumber);
    }

    /**
     * Sends queued data in arrival order. Stringee calls use the call-out form; others go through
     * sendCallData with isSdp() as the flag.
     */
    @Override
    public void onPause2() {
        Logger.info(TAG, "onXMPPConnected");
        synchronized (pendingCallData) {
            while (!pendingCallData.isEmpty()) {
                CallData callData = pendingCallData.get(0);
                pendingCallData.remove(0);
                Logger.info(TAG, "onXMPPConnected  --- sendMessageCallData");
                if (isStringeeCall) {
                    sendCallDataCandidate(callData);
                    continue;
                }
                sendCallData(callData, callData.isSdp());
            }
        }
    }

    /**
     * Reads callType from the init reply; 1 means fs, and that value also put the call on the
     * Stringee path.
     */
    public boolean isFsCall() {
        return callType == 1L;
    }

    public long getNetworkFailedTime() {
        return network2FailedTime;
    }

    /**
     * Counts as video when either side has video on.
     */
    public boolean isVideoCall() {
        return isVideoEnabled || isVideoPending;
    }

    public long getRestartIceDelay() {
        return restartIceDelay;
    }

    public boolean isMicrophoneMuted() {
        return isMicMuted;
    }

    public int getRestartIceLoop() {
        return restartIceLoop;
    }

    public boolean isSpeakerEnabled() {
        return isSpeakerOn;
    }

    public long getRestartIcePeriod() {
        return restartIcePeriod;
    }

    public boolean isLocalVideoOn() {
        return localVideoOn;
    }

    public String getRtcpMuxPolicy() {
        return rtcpMuxPolicy;
    }

    public boolean isSkipChatMessage() {
        return skipChatMessage;
    }

    /**
     * Valid only when restart is enabled and both the period and the loop count are non-zero. The
     * init-reply and invite defaults make those two non-zero; resetCallSettings zeroes them.
     */
    public boolean isValidRestartIce() {
        return restartIcePeriod != 0L && restartIceLoop != 0 && isRestartIceEnabled;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public boolean isVideoCallMode() {
        return isVideoCallType;
    }

    public long getTimeRestartBw() {
        return timeRestartBw;
    }

    public long getDisconnectToReconnectTime() {
        return disconnectToReconnectTime;
    }

    /**
     * Sends the Stringee invite to the given number and reports state 100 to listeners.
     */
    public void sendInviteCallOut(ThreadModel thread, String number) {
        sendCallOutMessage(myNumber, number, org.jivesoftware.smack.packet.CallOutMessage.CallMode.invite, null, thread, remoteJid, calleeNumber, null, null);
        notifyConnectStateChange(100);
    }

    public long getZeroBwEndCall() {
        return zeroBwEndCall;
    }

    /**
     * Sends the rtc ringing status to the caller and tells listeners.
     */
    public void sendRingingMessage(ThreadModel thread, String number) {
        sendCallMessage(myNumber, number, org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.ringing, thread, remoteJid, calleeNumber, null, null);
        notifyRinging();
    }

    /**
     * Forwards the caller's ICE connection states to the peer when restart is enabled. CHECKING,
     * FAILED, DISCONNECTED, CLOSED and the two restart states map to matching statuses, any other
     * non-CONNECTED state sends nothing, and CONNECTED itself is skipped. rtc calls send through
     * sendCallMessageWithIce and Stringee calls send receive_status, each with localVideoOn as the
     * one-shot restart flag. After RESTARTICE_CONNECTED the speaker choice is applied again.
     */
    public void onConnectionStateChanged(StringeeCallListener.StringeeConnectionState state) {
        if (isLocalCaller() && isRestartIceEnabled) {
            StringeeCallListener.StringeeConnectionState connectedState = StringeeCallListener.StringeeConnectionState.CONNECTED;
            if (state != connectedState) {
                org.jivesoftware.smack.packet.CallRtcMessage.CallStatus callStatus;
                org.jivesoftware.smack.packet.CallOutMessage.CallStatus callOutStatus;
                if (state == StringeeCallListener.StringeeConnectionState.CHECKING) {
                    callStatus = org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.connecting;
                    callOutStatus = org.jivesoftware.smack.packet.CallOutMessage.CallStatus.connecting;
                } else if (state == StringeeCallListener.StringeeConnectionState.FAILED) {
                    callStatus = org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.failed;
                    callOutStatus = org.jivesoftware.smack.packet.CallOutMessage.CallStatus.failed;
                } else if (state == StringeeCallListener.StringeeConnectionState.DISCONNECTED) {
                    callStatus = org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.disconnect;
                    callOutStatus = org.jivesoftware.smack.packet.CallOutMessage.CallStatus.disconnect;
                } else if (state == StringeeCallListener.StringeeConnectionState.CLOSED) {
                    callStatus = org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.close;
                    callOutStatus = org.jivesoftware.smack.packet.CallOutMessage.CallStatus.close;
                } else if (state == StringeeCallListener.StringeeConnectionState.RESTARTICE_ONFAIL) {
                    callStatus = org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.restartICE;
                    callOutStatus = org.jivesoftware.smack.packet.CallOutMessage.CallStatus.restartICE;
                } else if (state == StringeeCallListener.StringeeConnectionState.RESTARTICE_CONNECTED) {
                    callStatus = org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.restartSuccess;
                    callOutStatus = org.jivesoftware.smack.packet.CallOutMessage.CallStatus.restartSuccess;
                } else {
                    callStatus = null;
                    callOutStatus = null;
                }
                if ((state == StringeeCallListener.StringeeConnectionState.RESTARTICE_CONNECTED || state == connectedState)
                        && audioManager != null) {
                    Logger.info(TAG, "-------------audioManager setSpeakerphoneOn " + isSpeakerOn);
                    audioManager.setSpeakerphoneOn(isSpeakerOn);
                }
                // findThreadByNumber may return null, in which case the senders only log.
                ThreadModel thread = app.getThreadManager().findThreadByNumber(peerNumber);
                boolean isStringee = this.isStringeeCall;
                if (!isStringee && callStatus != null) {
                    sendCallMessageWithIce(myNumber, peerNumber, thread, remoteJid, calleeNumber, null, null,
                            resetRequested, 0L, localVideoOn, callStatus);
                } else if (isStringee && callOutStatus != null) {
                    sendCallOutStateMessage(myNumber, peerNumber, org.jivesoftware.smack.packet.CallOutMessage.CallMode.receive_status, thread,
                            remoteJid, calleeNumber, null, null, 0L, isInitiatedByCaller, localVideoOn, callOutStatus);
                }
            }
        }
    }

    /**
     * Continues a call after the permission step. An empty number declines. For an incoming call
     * (2), the connection starts on the main thread with the received offer if the call still
     * exists and is either Stringee or has offer data; otherwise the call is declined. For an
     * outgoing call (1) the init IQ goes out, and any other direction declines.
     */
    public void onPermissionResult(int direction, String number, final CallData callData) {
        if (TextUtils.isEmpty(number)) {
            declineCall(false);
            return;
        }
        ThreadModel thread = app.getThreadManager().findOrCreateThread(number);
        if (direction == 2) {
            if (isCallExisting() && (isStringeeCall || callData != null)) {
                Logger.debug(TAG, "start callee Allowed Permission: " + peerNumber);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CallConnectionManager.getInstance(app).startCallWithData(callDirection, iceServers,
                                isStringeeCall, isVideoCallType, iceUfrag, null, callData);
                    }
                });
            } else {
                Logger.warn(TAG, "start callee -->> sdpCallData null or !exist call");
                declineCall(false);
            }
        } else if (direction == 1) {
            initCallRequest(thread, myNumber = app.getAccountBusinessSafe().getUserJid(), number);
        } else {
            declineCall(false);
        }
    }

    public void setDoNotDisturb(boolean isEnabled) {
        isDoNotDisturb = isEnabled;
    }

    /**
     * Answers the ringing call. It needs internet and XMPP; if the call has vanished, it shows
     * "end call" and notifies listeners. Ringing, vibration and the ring window stop. Stringee
     * calls go through processIncomingCallData. rtc calls may first drop video, then send
     * "connected" with the reset flag as the tone argument, flush queued data on the main thread
     * and report 198. The call notification follows in both cases.
     */
    public void acceptCall(BaseSlidingFragmentActivity activity, boolean resetVideo) {
        synchronized (TAG) {
            if (!checkConnection()) {
                activity.showErrorRes(R.string.e604_error_connect_server);
                return;
            }
            if (!isCallExisting()) {
                activity.showMessageOnUi("end call", 1);
                notifyCallEnded(false);
                return;
            }
            // Kept for notifyConnectStateChange, which passes it on when an rtc call reaches 200.
            resetRequested = resetVideo;
            cancelTimeoutTimer();
            stopTones();
            vibrator.cancel();
            if (isStringeeCall) {
                processIncomingCallData();
            } else {
                if (resetVideo) {
                    resetVideoState();
                }
                audioManager.setSpeakerphoneOn(isSpeakerOn);
                ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
                sendCallMessageInternal(myNumber = app.getAccountBusinessSafe().getUserJid(), peerNumber,
                        org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.connected, thread, remoteJid, calleeNumber, null, null, resetVideo, null);
                mainHandler.post(() -> updateCallUi());
                notifyConnectStateChange(198);
                connectedTime = System.currentTimeMillis();
            }
            showCallStatus(peerNumber, 2, true);
        }
    }

    public void setRingDisabled(boolean isDisabled) {
        isRingDisabled = isDisabled;
    }

    /**
     * Hangs up or rejects the current call from this side. After media is released, Stringee
     * callees send the end status, Stringee callers send stop_call, and rtc calls send busy or
     * endCall; each path also records the call. Connect state and quality samples are reported
     * before listeners hear onCallEnded. If the call is already gone, listeners are only notified.
     */
    public void declineCall(boolean isBusy) {
        synchronized (TAG) {
            Logger.warn(TAG, "handleDeclineCall: " + peerNumber + " session: " + callSession);
            releaseCallResources();
            if (!isCallExisting()) {
                notifyCallEnded(false);
                return;
            }
            playEndedTone();
            myNumber = app.getAccountBusinessSafe().getUserJid();
            ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
            if (thread != null) {
                if (isStringeeCall) {
                    if (callDirection == 2) {
                        sendCallEndMessage(thread, isBusy);
                    } else {
                        sendStopCallMessage(thread, isBusy);
                    }
                } else {
                    sendDeclineMessage(thread, isBusy);
                }
            }
            logCallState();
            logCallHistory();
            notifyCallEnded(false);
        }
    }

    /**
     * Ends the call because permissions were refused. It writes a notice into the thread, tells
     * the peer with stop_call or endCall for the matching family, and notifies listeners. No call
     * record is written here.
     */
    public void declinePermission() {
        synchronized (TAG) {
            Logger.debug(TAG, "handleDeclinePermission: " + peerNumber);
            releaseCallResources();
            if (!isCallExisting()) {
                notifyCallEnded(false);
                return;
            }
            playEndedTone();
            myNumber = app.getAccountBusinessSafe().getUserJid();
            ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
            if (thread != null) {
                ChatMessage2 message = app.getThreadManager()
                        .createNotifyMessage(resources.getString(R.string.call_state_declined_permission), peerNumber,
                                myNumber, thread, 1, TimeUtils.currentTime());
                app.getThreadManager().insertNewMessage(message, thread);
                if (isStringeeCall) {
                    sendCallOutMessage(myNumber, peerNumber, org.jivesoftware.smack.packet.CallOutMessage.CallMode.stop_call, null, thread,
                            remoteJid, calleeNumber, null, null);
                } else {
                    sendCallMessage(myNumber, peerNumber, org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.endCall, thread, remoteJid,
                            calleeNumber, null, null);
                }
            }
            notifyCallEnded(false);
        }
    }

    public void setLocalVideoOn(boolean isOn) {
        localVideoOn = isOn;
    }

    /**
     * Switches the local camera and tells the peer. Turning on routes audio to the speaker unless
     * a headset is connected, and moves videoMode from -1 to 1 or from 2 to 3. Turning off moves 1
     * or 2 to -1 and clears the remote pending flag, while 3 stays 3. A videoEnable or
     * videoDisable packet goes out, listeners hear the new isVideoCall, and then the camera stream
     * follows isVideoEnabled.
     */
    public void setVideoEnabled(boolean isEnabled) {
        isVideoEnabled = isEnabled;
        myNumber = app.getAccountBusinessSafe().getUserJid();
        ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
        org.jivesoftware.smack.packet.CallRtcMessage.CallStatus callStatus;
        if (isEnabled) {
            if (!isHeadsetConnected()) {
                setSpeakerOn(true);
            }
            callStatus = org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.videoEnable;
            if (videoMode == -1) {
                videoMode = 1;
            } else if (videoMode == 2) {
                videoMode = 3;
            }
        } else {
            callStatus = org.jivesoftware.smack.packet.CallRtcMessage.CallStatus.videoDisable;
            if (videoMode == 2 || videoMode == 1) {
                videoMode = -1;
                isVideoPending = false;
            }
        }
        sendCallMessage(myNumber, peerNumber, callStatus, thread, remoteJid, calleeNumber, null, null);
        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                listener.onVideoToggled(isVideoCall());
            }
        }
        CallConnectionManager.getInstance(app).enableVideo(isVideoEnabled);
    }

    /**
     * Central state update for both call directions. Tones stop except on fs calls. Once an rtc
     * call is at 200, or a Stringee call has seen both signals (381), further updates are ignored.
     * Otherwise the new state is stored and delay reports go out; reaching connection sets the
     * audio mode, starts Bluetooth and starts the duration timer. Listeners then hear
     * onCallConnected at 200 or more, onCallAnswered at 198 or 199, and onStatusCode below that.
     */
    public void notifyConnectStateChange(int state) {
        Logger.debug(TAG, "notifyOnConnectStateChange: " + state);
        if (!isFsCall()) {
            stopTones();
        }
        boolean isStringee = this.isStringeeCall;
        if (!isStringee && callState == 200 || isStringee && connectElapsed >= 381) {
            return;
        }
        callState = state;
        // Stringee caller: a 181 adds 181 to connectElapsed and sends receive_status with the time
        // since the remote SDP arrived.
        if (isStringee && getCallDirection() == 1) {
            if (state == 181) {
                connectElapsed += 181;
                long deltaTime = System.currentTimeMillis() - sdpSentTime;
                Logger.info(TAG, "--------------deltaTimeConnect: " + deltaTime);
                ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
                sendCallOutStateMessage(myNumber, peerNumber, org.jivesoftware.smack.packet.CallOutMessage.CallMode.receive_status, thread,
                        remoteJid, calleeNumber, null, null, deltaTime, this.isInitiatedByCaller, false, null);
            }
        } else if (!this.isStringeeCall || this.isInitiatedByCaller) {
            int currentState = callState;
            if (currentState == 198) {
                sdpSentTime = System.currentTimeMillis();
            } else if (currentState == 200) {
                long deltaTime = System.currentTimeMillis() - sdpSentTime;
                Logger.info(TAG, "--------------deltaTimeConnect: " + deltaTime);
                ThreadModel thread = app.getThreadManager().findOrCreateThread(peerNumber);
                boolean initiatedByCaller = this.isInitiatedByCaller;
                if (initiatedByCaller) {
                    sendCallOutStateMessage(myNumber, peerNumber, org.jivesoftware.smack.packet.CallOutMessage.CallMode.receive_status, thread,
                            remoteJid, calleeNumber, null, null, deltaTime, initiatedByCaller, false, null);
                } else {
                    sendCallMessageWithIce(myNumber, peerNumber, thread, remoteJid, calleeNumber, null, null,
                            resetRequested, deltaTime, false, null);
                }
            }
        }
        int currentState = callState;
        // Decides when the call counts as connected. On a Stringee caller, 181 then 200 gives 181
        // then 381, so the second update sets 200 and starts the timer; 200 then 181 also reaches
        // 381, and the 181 update raises the state to 200. An incoming Stringee call completes at
        // its first 200 (connectElapsed 200), and an rtc call at any 200.
        if (currentState == 200 || (this.isStringeeCall || this.isInitiatedByCaller) && currentState == 181) {
            if (currentState == 200) {
                connectElapsed += 200;
            }
            boolean isStringeeNow = this.isStringeeCall;
            if (!isStringeeNow || isStringeeNow && connectElapsed == 381 || this.isInitiatedByCaller && connectElapsed == 200) {
                callState = 200;
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                BluetoothHelper.getInstance(app).startBluetooth();
                startCallTimer();
            }
        }
        if (!stateListeners.isEmpty()) {
            for (StringeeCallListener2 listener : stateListeners) {
                if (callState >= 200) {
                    listener.onCallConnected();
                } else if (callState >= 198) {
                    listener.onCallAnswered();
                } else {
                    listener.onStatusCode(callState);
                }
            }
        }
    }

    /**
     * Looping hold tone on the voice-call stream without speaker routing.
     */
    public void playHoldTone() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "startRingBusyCall: ");
                stopTones();
                playCallTone(R.raw.call_hold, AudioManager.STREAM_VOICE_CALL, true, false);
            }
        });
    }

    /**
     * Same as checkPermissionAndCall without refreshing the thread.
     */
    public void callContact(BaseSlidingFragmentActivity activity, ThreadModel thread) {
        checkPermissionAndCall(activity, thread, false);
    }

    /**
     * Entry point for a call from a thread. A missing audio or camera permission triggers a
     * request with a callback and stops here. A one-to-one thread that is not a stranger then goes
     * as follows. With call-out enabled, a peer with isMochaUser() set on a call-enabled account
     * gets an option dialog (free, video or call-out), and any other peer gets a direct call-out.
     * Without call-out, such a peer gets a free call and others an error. Strangers get a "friends
     * only" error with their name when it is known.
     */
    public void checkPermissionAndCall(final BaseSlidingFragmentActivity activity, ThreadModel thread, final boolean refreshThread) {
        ArrayList<String> missingPermission = new ArrayList<>();
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.RECORD_AUDIO)) {
            missingPermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.CAMERA)) {
            missingPermission.add(Manifest.permission.CAMERA);
        }
        if (missingPermission.size() > 0) {
            String[] permissions = missingPermission.toArray(new String[missingPermission.size()]);
            app.getSharedPreferences2().edit().putBoolean("is_request_for_call", true).commit();
            PermissionHelper.requestPermissionsWithListener(activity, permissions,
                    new ContactCallbackOne(this, activity, thread, refreshThread, missingPermission));
            return;
        }
        if (thread == null) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } else if (!thread.isStranger() && thread.getThreadType() == 0) {
            if (app.getAccountBusinessSafe().isCallOutEnabled()) {
                if (app.getAccountBusinessSafe().isCallEnabled() && !isCallPermitted(thread.getDisplayName())) {
                    new CallOptionDialog(activity, thread, new CallHelper.CallOptionListener() {
                        @Override
                        public void onFreeCall(ThreadModel selectedThread) {
                            requestPermissionsAndCall(selectedThread, activity, false, false, refreshThread);
                        }

                        @Override
                        public void onVideoCall(ThreadModel selectedThread) {
                            requestPermissionsAndCall(selectedThread, activity, false, true, refreshThread);
                        }

                        @Override
                        public void onCallOut(ThreadModel selectedThread) {
                            requestPermissionsAndCall(selectedThread, activity, true, false, refreshThread);
                        }
                    }).show();
                } else {
                    requestPermissionsAndCall(thread, activity, true, false, refreshThread);
                }
            } else if (app.getAccountBusinessSafe().isCallEnabled() && !isCallPermitted(thread.getDisplayName())) {
                requestPermissionsAndCall(thread, activity, false, false, refreshThread);
            } else {
                activity.showErrorRes(R.string.e666_not_support_function);
            }
        } else if (thread.isStranger()) {
            ContactEntity stranger = app.getStrangerManager().getStranger(thread.getDisplayName());
            if (stranger != null) {
                activity.showError(String.format(activity.getString(R.string.only_make_call_friend), stranger.getName()));
            } else {
                activity.showErrorRes(R.string.e666_not_support_function);
            }
        } else {
            activity.showErrorRes(R.string.e666_not_support_function);
        }
    }

    public void startCallByNumber(BaseSlidingFragmentActivity activity, String number) {
        callNumber(activity, number, false);
    }

    public void startCall(BaseSlidingFragmentActivity activity, String number, boolean refreshThread) {
        callNumber(activity, number, refreshThread);
    }

    /**
     * Puts the number into E.164 form only to refuse calling oneself, then continues through
     * checkPermissionAndCall with the thread for the number as given.
     */
    public void callNumber(BaseSlidingFragmentActivity activity, String number, boolean refreshThread) {
        Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(app.getPhoneNumberUtil(), number, app.getAccountBusinessSafe().getCountryCode());
        String numberE164 = PhoneNumberHelper.getInstance().formatNumber(app.getPhoneNumberUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
        String myNumber = app.getAccountBusinessSafe().getUserJid();
        if (numberE164 != null && myNumber.equals(numberE164)) {
            activity.showMessageOnUi(resources.getString(R.string.msg_not_call_me), 0);
            return;
        }
        checkPermissionAndCall(activity, app.getThreadManager().findOrCreateThread(number), refreshThread);
    }

    /**
     * Like checkPermissionAndCall, but it offers no options and always places an rtc video call.
     * It needs call support on the account and isMochaUser() on the peer.
     */
    public void startCallToEntity(BaseSlidingFragmentActivity activity, ThreadModel thread, boolean refreshThread) {
        ArrayList<String> missingPermission = new ArrayList<>();
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.RECORD_AUDIO)) {
            missingPermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.CAMERA)) {
            missingPermission.add(Manifest.permission.CAMERA);
        }
        if (missingPermission.size() > 0) {
            PermissionHelper.requestPermissionsWithListener(activity, missingPermission.toArray(new String[missingPermission.size()]),
                    new ContactCallbackThree(this, activity, thread, refreshThread, missingPermission));
            return;
        }
        if (thread == null) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } else if (!thread.isStranger() && thread.getThreadType() == 0 && app.getAccountBusinessSafe().isCallEnabled()
                && !isCallPermitted(thread.getDisplayName())) {
            requestPermissionsAndCall(thread, activity, false, true, refreshThread);
        } else if (thread.isStranger()) {
            ContactEntity stranger = app.getStrangerManager().getStranger(thread.getDisplayName());
            if (stranger != null) {
                activity.showError(String.format(activity.getString(R.string.only_make_call_friend),
                        stranger.getName()));
            } else {
                activity.showErrorRes(R.string.e666_not_support_function);
            }
        } else {
            activity.showErrorRes(R.string.e666_not_support_function);
        }
    }

    /**
     * A connected external route turns the speaker off, and listeners are given the route flag
     * itself as the speaker state.
     */
    public void onAudioRouteChanged(boolean isConnected) {
        if (isConnected) {
            setSpeakerOn(false);
        }
        notifySpeakerState(isConnected);
    }

    /**
     * Flips the mute flag, applies it to the system microphone and asks the connection to apply it
     * as well.
     */
    public void toggleMute() {
        boolean muted = isMicMuted ^= true;
        audioManager.setMicrophoneMute(muted);
        CallConnectionManager.getInstance(app).applyMicrophoneMute();
    }

    /**
     * Flips the speaker directly, so setSpeakerOn's Bluetooth check doesn't apply here.
     */
    public void toggleSpeaker() {
        boolean speakerOn = isSpeakerOn ^= true;
        audioManager.setSpeakerphoneOn(speakerOn);
    }

    public void onMissCall(String number) {
        Logger.debug(TAG, "onMissCall : " + number);
    }

    /**
     * Returns true for a null id, so packets without an id are dropped. Otherwise the first
     * sighting of an id is recorded and returns false, and later sightings return true.
     */
    protected boolean isDuplicatePacket(String packetId) {
        if (packetId == null) {
            return true;
        }
        if (isPacketProcessed(packetId)) {
            Logger.warn(TAG, "call packetId " + packetId + " already exist --> duplicate message  --> not process");
            return true;
        }
        addPacketId(packetId);
        return false;
    }

    public void requestCall(ThreadModel thread, BaseSlidingFragmentActivity activity, boolean isCallOut, boolean isVideoCall) {
        requestPermissionsAndCall(thread, activity, isCallOut, isVideoCall, false);
    }

    /**
     * Checks audio and camera permission for any call type. If one is missing, a callback keeps
     * the call arguments and nothing else happens now. Otherwise a new session id is generated and
     * the call starts with skipChat false, so call history is written for it.
     */
    public void requestPermissionsAndCall(ThreadModel thread, BaseSlidingFragmentActivity activity, boolean isCallOut,
                                          boolean isVideoCall, boolean refreshThread) {
        ArrayList<String> missingPermission = new ArrayList<>();
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.RECORD_AUDIO)) {
            missingPermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.CAMERA)) {
            missingPermission.add(Manifest.permission.CAMERA);
        }
        if (missingPermission.size() > 0) {
            PermissionHelper.requestPermissionsWithListener(activity, missingPermission.toArray(new String[missingPermission.size()]),
                    new ContactCallbackFour(this, thread, activity, isCallOut, isVideoCall, refreshThread, missingPermission));
            return;
        }
        startOutgoingCall(thread, activity, isCallOut, isVideoCall, false,
                MessageIdGenerator.getInstance().generate("chat", "call_rtc_2"), refreshThread);
    }

    /**
     * Handles Stringee packets for incoming calls. A receipt goes out for every chat type, but
     * only one-to-one chat is processed, and the sender must be non-empty, the account must allow
     * calls and the sender must not be blocked. A data_sdp packet is a new invite; any other mode
     * reaches the status handler only for the current session.
     */
    public void processIncomingCallInMessage(org.jivesoftware.smack.packet.CallOutMessage packet, org.jivesoftware.smack.packet.Message.Type chatType) {
        Logger.info(TAG, "process incoming call in meessage: " + packet.toXML());
        org.jivesoftware.smack.packet.Message.Type chat = org.jivesoftware.smack.packet.Message.Type.chat;
        // Receipt type index: chat 0, groupchat 1, roomchat 3, anything else 2; the other
        // receivers use the same mapping.
        int typeIndex = chatType == chat ? 0
                : chatType == org.jivesoftware.smack.packet.Message.Type.groupchat ? 1
                : chatType == org.jivesoftware.smack.packet.Message.Type.roomchat ? 3 : 2;
        app.getXmppManager().sendReceivedReceipt(packet, typeIndex, false, false);
        if (chatType != chat) {
            return;
        }
        // The number is the part of the sender address before "@".
        String number = packet.getFrom().split("@")[0];
        if (!TextUtils.isEmpty(number) && app.getAccountBusinessSafe().isCallEnabled()
                && !app.getBlockContactBusiness().isBlocked(number)) {
            myNumber = app.getAccountBusinessSafe().getUserJid();
            ThreadModel thread;
            if (!TextUtils.isEmpty(packet.getStranger())) {
                thread = app.getStrangerBusiness().createStrangerThread(number, packet.getNick(), packet.getStranger());
            } else {
                thread = app.getThreadManager().findOrCreateThread(number);
            }
            if (packet.getCallMode() == org.jivesoftware.smack.packet.CallOutMessage.CallMode.data_sdp) {
                handleIncomingCallInvite(packet, thread, number);
            } else if (isCallExisting() && isCurrentCallSession(packet)) {
                handleCallOutStatus(packet, thread, number);
            } else {
                Logger.error(TAG, "received call in error when !exist call ||  # sessionId " + packet.toXML());
            }
        }
    }

    /**
     * Numbers from getCallee() and getCaller() are converted in place before anything else reads them. A receipt
     * is sent for every chat type, but only one-to-one chat packets go further.
     */
    public void processIncomingCallMessage(org.jivesoftware.smack.packet.CallRtcMessage packet, org.jivesoftware.smack.packet.Message.Type chatType) {
        String callee = PhoneNumberHelper.getInstance().normalizeNumber(packet.getCallee());
        if (callee != null) {
            packet.setCallee(callee);
        }
        String caller = PhoneNumberHelper.getInstance().normalizeNumber(packet.getCaller());
        if (caller != null) {
            packet.setCaller(caller);
        }
        org.jivesoftware.smack.packet.Message.Type chat = org.jivesoftware.smack.packet.Message.Type.chat;
        int typeIndex = chatType == chat ? 0
                : chatType == org.jivesoftware.smack.packet.Message.Type.groupchat ? 1
                : chatType == org.jivesoftware.smack.packet.Message.Type.roomchat ? 3 : 2;
        app.getXmppManager().sendReceivedReceipt(packet, typeIndex, false, false);
        if (chatType != chat) {
            return;
        }
        // Duplicates are checked after the receipt, so a resent packet is still acknowledged but
        // not handled a second time.
        if (isDuplicatePacket(packet.getPacketID())) {
            Logger.warn(TAG, "processIncomingCallMessage DuplicatePacket: " + packet.getPacketID());
            return;
        }
        String number = packet.getFrom().split("@")[0];
        // The sender part is normalised too, and the raw text is kept when normalizeNumber returns
        // null.
        String convertedNumber = PhoneNumberHelper.getInstance().normalizeNumber(number);
        if (convertedNumber != null) {
            number = convertedNumber;
        }
        if (!TextUtils.isEmpty(number) && app.getAccountBusinessSafe().isCallEnabled()
                && !app.getBlockContactBusiness().isBlocked(number)) {
            myNumber = app.getAccountBusinessSafe().getUserJid();
            ThreadModel thread;
            if (!TextUtils.isEmpty(packet.getStranger())) {
                thread = app.getStrangerBusiness().createStrangerThreadFromCall(number, packet.getNick(), packet.getAvatar(), packet.getStranger(), false);
            } else {
                thread = app.getThreadManager().findOrCreateThread(number);
            }
            // Order matters: isSdp(), isRemoveCandidate() and isCandidate() packets and packets without a status (getCallStatus() null)
            // are routed before the session check. Only status packets must match the current
            // session.
            if (packet.isSdp()) {
                handleCallRequestMessage(packet, thread, number);
            } else if (packet.isRemoveCandidate()) {
                handleRemoveCandidate(packet);
            } else if (packet.isCandidate()) {
                handleReceivedCallData(packet);
            } else if (packet.getCallStatus() == null) {
                handleReceivedCallData(packet);
            } else if (isCallExisting() && isCurrentSessionMessage(packet)) {
                CallMessage message = buildCallMessageFromPacket(packet, thread.getThreadId(), number, myNumber, packet.getSubType());
                switch (message.getCallMode()) {
                    case ringing:
                        handleRingingState();
                        break;
                    case connected:
                        onCallConnected(packet.isResetVideo());
                        break;
                    case reconnect:
                        handleReconnect();
                        break;
                    case timeOut:
                        handleCallTimeout();
                        break;
                    case busyCall:
                        endCall(true);
                        break;
                    case endCall:
                        endCall(false);
                        break;
                    case lastSeen102:
                        handleCallEndWithRecord(thread, number, message);
                        break;
                    case notSupport:
                        endCallWithError(resources.getString(R.string.e_call_404), true);
                        break;
                    case videoEnable:
                        onRemoteVideoChanged(true);
                        break;
                    case videoDisable:
                        onRemoteVideoChanged(false);
                        break;
                    default:
                        break;
                }
            } else {
                Logger.error(TAG, "received call error when !exist call ||  # sessionId ");
            }
        }
    }

    /**
     * Counted per call and reported by logCallState.
     */
    public void increasePacketCount() {
        packetCount++;
    }

    /**
     * Restarts a call from a pending record. The current Stringee and video flags are passed as
     * the call-out and video arguments, and the pending call supplies the session; history is
     * skipped and the thread is not refreshed.
     */
    public void startCallFromPush(ThreadModel thread, BaseSlidingFragmentActivity activity, PendingCall pendingCall) {
        startOutgoingCall(thread, activity, isStringeeCall, isVideoCallType, true, pendingCall.getSession(), false);
    }

    /**
     * Acknowledges a packet without processing it, using the same type mapping as the other
     * receivers.
     */
    public void processCallMessageReceipt(org.jivesoftware.smack.packet.CallRtcMessage packet, org.jivesoftware.smack.packet.Message.Type chatType) {
        int typeIndex = chatType == org.jivesoftware.smack.packet.Message.Type.chat ? 0
                : chatType == org.jivesoftware.smack.packet.Message.Type.groupchat ? 1
                : chatType == org.jivesoftware.smack.packet.Message.Type.roomchat ? 3 : 2;
        app.getXmppManager().sendReceivedReceipt(packet, typeIndex, false, false);
    }

    /**
     * Places a call-out only when the account allows it; otherwise it does nothing.
     */
    public void startCallOut(BaseSlidingFragmentActivity activity, String number) {
        ThreadModel thread = app.getThreadManager().findOrCreateThread(number);
        if (app.getAccountBusinessSafe().isCallOutEnabled()) {
            requestPermissionsAndCall(thread, activity, true, false, false);
        }
    }

    /**
     * Handles Stringee packets for calls this device placed. Only one-to-one chat from a
     * permitted, unblocked sender for the current session gets through. sdp and candidate data go
     * to the connection, receive_status goes to the status handler and stop_call ends the call;
     * other modes are ignored.
     */
    public void processIncomingCallOutMessage(org.jivesoftware.smack.packet.CallOutMessage packet, org.jivesoftware.smack.packet.Message.Type chatType) {
        Logger.info(TAG, "process incoming call out meessage: " + packet.toXML());
        org.jivesoftware.smack.packet.Message.Type chat = org.jivesoftware.smack.packet.Message.Type.chat;
        int typeIndex = chatType == chat ? 0
                : chatType == org.jivesoftware.smack.packet.Message.Type.groupchat ? 1
                : chatType == org.jivesoftware.smack.packet.Message.Type.roomchat ? 3 : 2;
        app.getXmppManager().sendReceivedReceipt(packet, typeIndex, false, false);
        if (chatType != chat) {
            return;
        }
        String number = packet.getFrom().split("@")[0];
        if (!TextUtils.isEmpty(number) && app.getAccountBusinessSafe().isCallEnabled()
                && !app.getBlockContactBusiness().isBlocked(number)) {
            myNumber = app.getAccountBusinessSafe().getUserJid();
            ThreadModel thread;
            if (!TextUtils.isEmpty(packet.getStranger())) {
                thread = app.getStrangerBusiness().createStrangerThread(number, packet.getNick(), packet.getStranger());
            } else {
                thread = app.getThreadManager().findOrCreateThread(number);
            }
            if (isCallExisting() && isCurrentCallSession(packet)) {
                if (packet.getCallMode() != org.jivesoftware.smack.packet.CallOutMessage.CallMode.data_sdp
                        && packet.getCallMode() != org.jivesoftware.smack.packet.CallOutMessage.CallMode.data_canditate) {
                    if (packet.getCallMode() == org.jivesoftware.smack.packet.CallOutMessage.CallMode.receive_status) {
                        handleCallOutStatus(packet, thread, myNumber);
                    } else if (packet.getCallMode() == org.jivesoftware.smack.packet.CallOutMessage.CallMode.stop_call) {
                        endCall(false);
                    }
                } else {
                    handleReceivedCallOutData(packet, thread, myNumber);
                }
            } else {
                Logger.error(TAG, "received call error when !exist call ||  # sessionId ");
            }
        }
    }

    private void handleReconnect() {
    }

    @Override
    public void onStop2() {
    }

    /**
     * lắng nghe sự mất tiếp nhận focus audio
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        // Focus changes are only logged. The same listener object is passed to both
        // requestAudioFocus and abandonAudioFocus.
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.debug(TAG, "OnAudioFocusChangeListener: " + focusChange);
        }
    };

    /**
     * Result of parseCallInData: one SDP entry plus any candidates pulled out of it. The candidate
     * list starts empty and is never null.
     */
    private class CallSdpHolder {

        private CallData sdpData;
        private ArrayList<CallData> candidates = new ArrayList<CallData>();

        public void addCandidate(CallData candidate) {
            candidates.add(candidate);
        }

        public ArrayList<CallData> getCandidates() {
            return candidates;
        }

        public CallData getSdp() {
            return sdpData;
        }

        public void setSdp(CallData sdp) {
            this.sdpData = sdp;
        }

        @Override
        public String toString() {
            StringBuilder data = new StringBuilder();
            if (sdpData != null) {
                data.append("sdp: ");
                data.append(sdpData.toString());
                data.append("/n");
            }
            for (CallData candidate : candidates) {
                data.append("candidate: ");
                data.append(candidate.toString());
                data.append("/n");
            }
            return data.toString();
        }
    }
}
