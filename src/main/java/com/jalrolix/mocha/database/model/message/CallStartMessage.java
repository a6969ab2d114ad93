/*
 * Builds the record for a call as it is being set up. It fixes whether the call is incoming and
 * gives it a packet id generated from the thread type and the call direction. The constructor
 * delegates to initCall, which sets the direction first, then the id, thread, contact, time and
 * message type. Everything else, such as call id, status, mode, participants, result, duration and
 * the video flag, is filled in later through setters.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.bplus.MessageIdGenerator;

import app.media.model.message.MessageConstants;

import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.CallOutMessage;
import org.jivesoftware.smack.packet.CallRtcMessage;

public class CallStartMessage extends ChatMessage2 {
    private String callId;
    /**
     * A CallOutMessage.CallStatus enum value, a different type from the int status kept by
     * CallMessage.
     */
    private CallOutMessage.CallStatus callStatus;
    private String toJid;
    private String fromJid;
    private org.jivesoftware.smack.packet.CallOutMessage.CallMode callMode;
    private String sessionId;
    private ArrayList<org.jivesoftware.smack.model.IceServer> members;
    private boolean videoCall;
    private CallRtcMessage.RestartReason callResult;
    private long duration;

    /**
     * Starts false and is overwritten by initCall. There is no setter, so the direction is fixed
     * once construction finishes.
     */
    private boolean incoming = false;
    /**
     * Stays false until setMissed is called.
     */
    private boolean missed = false;

    /**
     * Runs the parent's no-argument constructor implicitly, so the thread type is not passed up
     * the way the other message classes here do it. threadModel must be non-null.
     */
    public CallStartMessage(String mContactId, String mRawNumber, ThreadModel threadModel, boolean incoming) {
        initCall(mContactId, mRawNumber, threadModel, incoming);
    }

    private void initCall(String mContactId, String mRawNumber, ThreadModel threadModel, boolean incoming) {
        this.incoming = incoming;
        // The direction has to be known before the packet id is made, because the SubType name
        // call_in or call_out is one of the generator's two inputs.
        String directionToString = incoming ? Message.SubType.call_in.toString() : Message.SubType.call_out.toString();
        // Passes the thread type and the direction string to the shared MessageIdGenerator
        // instance.
        setPacketId(MessageIdGenerator.getInstance().generatePacketId(threadModel.getThreadType(), directionToString));
        setThreadId(threadModel.getThreadId());
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        // Creation time in milliseconds since the epoch.
        setTime(new Date().getTime());
        setMessageType(MessageConstants.MessageType.call);
    }

    public String getSessionId() {
        return sessionId;
    }

    public CallOutMessage.CallMode getCallMode() {
        return callMode;
    }

    public String getCallId() {
        return callId;
    }

    public CallOutMessage.CallStatus getCallStatus() {
        return callStatus;
    }

    public String getToJid() {
        return toJid;
    }

    public String getFromJid() {
        return fromJid;
    }

    public ArrayList<org.jivesoftware.smack.model.IceServer> getMembers() {
        return members;
    }

    public CallRtcMessage.RestartReason getCallResult() {
        return callResult;
    }

    /**
     * The cast wraps values above 2147483647 into negative ints.
     */
    public int getDuration() {
        return (int) duration;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isMissed() {
        return missed;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCallMode(CallOutMessage.CallMode callMode) {
        this.callMode = callMode;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallStatus(CallOutMessage.CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public void setMissed(boolean missed) {
        this.missed = missed;
    }

    public void setMembers(ArrayList<org.jivesoftware.smack.model.IceServer> members) {
        this.members = members;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    public void setCallResult(CallRtcMessage.RestartReason callResult) {
        this.callResult = callResult;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
