/*
 * Holds the record of one call as a chat message: who called whom, the call's timing, its outcome,
 * signalling identifiers, and the tuning values for ICE restarts and transport policy. Every field
 * is plain storage with matching accessors. No method derives one field from another, so callers
 * must keep related values, such as start time, end time and duration, consistent themselves. The
 * three-argument constructor ties the message to a thread and stamps it with the current time. The
 * no-argument constructor sets nothing.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.model.CallData;
import org.jivesoftware.smack.packet.CallRtcMessage;

public class CallMessage extends ChatMessage2 {
    /**
     * Kept as a bare int. This class defines no constants for it and accepts any value.
     */
    private int callType;
    private long callDate;
    private long startTime;
    private long endTime;
    /**
     * Stored as a long but read back through getDuration as an int; see that getter for what the
     * narrowing does.
     */
    private long duration;
    private String callId;
    private String callerName;
    private String calleeName;
    private long answerTime;
    /**
     * Uses the same RestartReason type as restartReason below, but the two are separate fields
     * with separate setters, so setting one never changes the other.
     */
    private CallRtcMessage.RestartReason callResult;
    private boolean isMissed;
    private String note;
    private long lastModified;
    /**
     * An int status that is independent of callMode, which, despite its name, holds a
     * CallRtcMessage.CallStatus value.
     */
    private int callStatus;
    private String toJid;
    private String fromJid;
    private CallRtcMessage.CallStatus callMode;
    private CallData callData;
    private String sessionId;
    private int retryCount;
    private long timeout;
    /**
     * members and iceServers share the IceServer element type but are independent lists. Both
     * setters keep the caller's list reference, so later changes to that list show through the
     * getters.
     */
    private ArrayList<org.jivesoftware.smack.model.IceServer> members;
    private String caller;
    private String callee;
    private String callSession;
    private ArrayList<org.jivesoftware.smack.model.IceServer> iceServers;
    private long timeConnect;
    private boolean restartSuccess;
    private CallRtcMessage.RestartReason restartReason;
    private String settingXml;
    private String roomExtra;
    private boolean enableRestartIce;
    /**
     * The restart and timing tuning values from here on are stored exactly as given, with no range
     * checks. Zero and negative numbers are accepted, and this class states no unit for them.
     * iceTimeout is the only int among them; the rest are long.
     */
    private int iceTimeout;
    private long restartIceDelay;
    private long restartIcePeriod;
    private int restartIceLoop;
    private long zeroBwEndCall;
    private long network2FailedTime;
    private long timeDisconnectToReconnect;
    private long timeRestartBw;
    private long delayRestartOnFailed;
    /**
     * The policy values are kept as free-form strings with no validation, and they stay null until
     * set.
     */
    private String bundlePolicy;
    private String rtcpMuxPolicy;
    private String iceTransportsType;

    /**
     * Leaves every field of this class at its Java default (0, false or null). Nothing here sets a
     * thread, contact, time or message type.
     */
    public CallMessage() {
    }

    /**
     * threadModel must not be null, since its thread type and thread id are read straight away.
     * The call-specific fields stay at their defaults until the setters are used.
     */
    public CallMessage(String mContactId, String mRawNumber, ThreadModel threadModel) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.call);
        setThreadId(threadModel.getThreadId());
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        // Stamps the creation time in milliseconds since the epoch, the same value
        // System.currentTimeMillis() would give.
        setTime(new Date().getTime());
        // Sets the call type explicitly after the parent constructor has received it, so the type
        // holds here however the parent handles its argument.
        setMessageType(MessageConstants.MessageType.call);
    }

    public void setMembers(ArrayList<org.jivesoftware.smack.model.IceServer> members) {
        this.members = members;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCallDate(long callDate) {
        this.callDate = callDate;
    }

    /**
     * Writes the isMissed field; the matching reader is isMissed().
     */
    public void setMissed(boolean missed) {
        isMissed = missed;
    }

    public void setCallResult(CallRtcMessage.RestartReason callResult) {
        this.callResult = callResult;
    }

    public void setCalleeName(String calleeName) {
        this.calleeName = calleeName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public String getCallId() {
        return callId;
    }

    public CallData getCallData() {
        return callData;
    }

    public CallRtcMessage.CallStatus getCallMode() {
        return callMode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToJid() {
        return toJid;
    }

    public String getFromJid() {
        return fromJid;
    }

    /**
     * Narrows the stored long with a cast, so a value above 2147483647 wraps around. For example,
     * 2147483648 comes back as -2147483648.
     */
    public int getDuration() {
        return (int) duration;
    }

    public ArrayList<org.jivesoftware.smack.model.IceServer> getMembers() {
        return members;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getCallerName() {
        return callerName;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getCallType() {
        return callType;
    }

    public long getCallDate() {
        return callDate;
    }

    public CallRtcMessage.RestartReason getCallResult() {
        return callResult;
    }

    public String getCalleeName() {
        return calleeName;
    }

    public String getNote() {
        return note;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public boolean isMissed() {
        return isMissed;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallData(CallData callData) {
        this.callData = callData;
    }

    /**
     * Takes a CallRtcMessage.CallStatus even though the field is named callMode.
     */
    public void setCallMode(CallRtcMessage.CallStatus callMode) {
        this.callMode = callMode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    /**
     * Accepts a long, while getDuration returns an int.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVideoCall(boolean videoCall) {
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public String getCallSession() {
        return callSession;
    }

    public void setCallSession(String callSession) {
        this.callSession = callSession;
    }

    public ArrayList<org.jivesoftware.smack.model.IceServer> getIceServers() {
        return iceServers;
    }

    public void setIceServers(ArrayList<org.jivesoftware.smack.model.IceServer> iceServers) {
        this.iceServers = iceServers;
    }

    public void setTimeConnect(long timeConnect) {
        this.timeConnect = timeConnect;
    }

    public void setRestartSuccess(boolean restartSuccess) {
        this.restartSuccess = restartSuccess;
    }

    public void setRestartReason(CallRtcMessage.RestartReason restartReason) {
        this.restartReason = restartReason;
    }

    public String getSettingXml() {
        return settingXml;
    }

    public void setSettingXml(String settingXml) {
        this.settingXml = settingXml;
    }

    public void setRoomExtra(String roomExtra) {
        this.roomExtra = roomExtra;
    }

    public void setEnableRestartIce(boolean enableRestartIce) {
        this.enableRestartIce = enableRestartIce;
    }

    public int getIceTimeout() {
        return iceTimeout;
    }

    public void setIceTimeout(int iceTimeout) {
        this.iceTimeout = iceTimeout;
    }

    public long getRestartIceDelay() {
        return restartIceDelay;
    }

    public void setRestartIceDelay(long restartIceDelay) {
        this.restartIceDelay = restartIceDelay;
    }

    public long getRestartIcePeriod() {
        return restartIcePeriod;
    }

    public void setRestartIcePeriod(long restartIcePeriod) {
        this.restartIcePeriod = restartIcePeriod;
    }

    public int getRestartIceLoop() {
        return restartIceLoop;
    }

    public void setRestartIceLoop(int restartIceLoop) {
        this.restartIceLoop = restartIceLoop;
    }

    public long getZeroBwEndCall() {
        return zeroBwEndCall;
    }

    public void setZeroBwEndCall(long zeroBwEndCall) {
        this.zeroBwEndCall = zeroBwEndCall;
    }

    public long getNetwork2FailedTime() {
        return network2FailedTime;
    }

    public void setNetwork2FailedTime(long network2FailedTime) {
        this.network2FailedTime = network2FailedTime;
    }

    public long getTimeDisconnectToReconnect() {
        return timeDisconnectToReconnect;
    }

    public void setTimeDisconnectToReconnect(long timeDisconnectToReconnect) {
        this.timeDisconnectToReconnect = timeDisconnectToReconnect;
    }

    public long getTimeRestartBw() {
        return timeRestartBw;
    }

    public void setTimeRestartBw(long timeRestartBw) {
        this.timeRestartBw = timeRestartBw;
    }

    public long getDelayRestartOnFailed() {
        return delayRestartOnFailed;
    }

    public void setDelayRestartOnFailed(long delayRestartOnFailed) {
        this.delayRestartOnFailed = delayRestartOnFailed;
    }

    public String getBundlePolicy() {
        return bundlePolicy;
    }

    public void setBundlePolicy(String bundlePolicy) {
        this.bundlePolicy = bundlePolicy;
    }

    public String getRtcpMuxPolicy() {
        return rtcpMuxPolicy;
    }

    public void setRtcpMuxPolicy(String rtcpMuxPolicy) {
        this.rtcpMuxPolicy = rtcpMuxPolicy;
    }

    public String getIceTransportsType() {
        return iceTransportsType;
    }

    public void setIceTransportsType(String iceTransportsType) {
        this.iceTransportsType = iceTransportsType;
    }
}
