// Stand-in for the Smack XMPP client library's call packet (subtype call_rtc_2): call state, session, caller/callee, ice servers, call settings and one signalling payload.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.model.CallData;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class CallRtcMessage extends Message {

    /**
     * Call states sent between the two sides of a call.
     */
    public enum CallStatus {
        invite, ringing, connected, reconnect, timeOut, busyCall, endCall, lastSeen102, notSupport, videoEnable,
        videoDisable, connecting, failed, disconnect, close, restartICE, restartSuccess, timeConnect
    }

    /**
     * Why an ice restart was asked for.
     */
    public enum RestartReason {
        NOT_CONNECTED, BEFORE_FAILED_5s, AFTER_FAILED_5s
    }

    public CallRtcMessage() {
        setSubType(Message.SubType.call_rtc_2);
    }

    public void setCaller(String caller) {
        put("caller", caller);
    }

    public String getCaller() {
        return get("caller");
    }

    public void setCallee(String callee) {
        put("callee", callee);
    }

    public String getCallee() {
        return get("callee");
    }

    public void setCallStatus(CallStatus status) {
        put("status", status);
    }

    public CallStatus getCallStatus() {
        return getEnum(CallStatus.class, "status");
    }

    public void setCallSession(String session) {
        put("session", session);
    }

    public String getCallSession() {
        return get("session");
    }

    public void setCallData(CallData data) {
        put("data", data == null ? null : data.getData());
        put("data.type", data == null ? null : data.getType());
    }

    public CallData getCallData() {
        if (get("data") == null && get("data.type") == null) {
            return null;
        }
        return new CallData(get("data.type"), get("data"));
    }

    /**
     * The payload is a session description: an invite or an answer.
     */
    public boolean isSdp() {
        return "sdp".equals(get("data.type")) || "set-sdp".equals(get("data.type"));
    }

    public boolean isRemoveCandidate() {
        return "remove-candidate".equals(get("data.type"));
    }

    public boolean isCandidate() {
        return "candidate".equals(get("data.type"));
    }

    public void setIceServers(List<org.jivesoftware.smack.model.IceServer> servers) {
        put("ice_servers", org.jivesoftware.smack.model.IceServer.toJson(servers));
    }

    public ArrayList<org.jivesoftware.smack.model.IceServer> getIceServers() {
        return org.jivesoftware.smack.model.IceServer.fromJson(get("ice_servers"));
    }

    public void setVideoCall(boolean videoCall) {
        put("video", videoCall ? 1 : null);
    }

    public boolean isVideoCall() {
        return getBool("video");
    }

    public void setCallUnReg(boolean callUnReg) {
        put("unreg", callUnReg ? 1 : null);
    }

    public boolean isCallUnReg() {
        return getBool("unreg");
    }

    public void setResetVideo(boolean resetVideo) {
        put("reset_video", resetVideo ? 1 : null);
    }

    public boolean isResetVideo() {
        return getBool("reset_video");
    }

    /**
     * "end" when the call of this invite was over before it was delivered.
     */
    public String getInviteState() {
        return get("invite_state");
    }

    public String getAvatar() {
        return get("avatar");
    }

    /**
     * Takes the caller's {@code <setting .../>} element; its attributes travel as the setting fields.
     */
    public void setSettingXml(String settingXml) {
        if (settingXml == null || settingXml.isEmpty()) {
            return;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(settingXml));
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    put(parser.getName() + "." + parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad setting: " + settingXml, e);
        }
    }

    public boolean isRestartIce() {
        return getBool("setting.restartICE");
    }

    public int getIceTimeout() {
        return getInt("setting.iceTimeout");
    }

    public long getRestartIceDelay() {
        return getLong("setting.restartICEDelay");
    }

    public long getRestartIcePeriod() {
        return getLong("setting.restartICEPeriod");
    }

    public int getRestartIceLoop() {
        return getInt("setting.restartICELoop");
    }

    public long getZeroBwEndCall() {
        return getLong("setting.zeroBwEndCall");
    }

    public long getNetwork2FailedTime() {
        return getLong("setting.network2failedTime");
    }

    public long getTimeDisconnectToReconnect() {
        return getLong("setting.timedis2recon");
    }

    public long getTimeRestartBw() {
        return getLong("setting.timeRestartBw");
    }

    public long getDelayRestartOnFailed() {
        return getLong("setting.delayRestartOnFailed");
    }

    public String getBundlePolicy() {
        return get("setting.bundlePolicy");
    }

    public String getRtcpMuxPolicy() {
        return get("setting.rtcpMuxPolicy");
    }

    public String getIceTransportsType() {
        return get("setting.iceTransportsType");
    }
}
