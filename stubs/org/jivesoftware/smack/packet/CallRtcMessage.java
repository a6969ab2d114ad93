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

    public void s4(String caller) {
        put("caller", caller);
    }

    public String P3() {
        return get("caller");
    }

    public void r4(String callee) {
        put("callee", callee);
    }

    public String O3() {
        return get("callee");
    }

    public void setCallStatus(CallStatus status) {
        put("status", status);
    }

    public CallStatus M3() {
        return getEnum(CallStatus.class, "status");
    }

    public void setCallSession(String session) {
        put("session", session);
    }

    public String N3() {
        return get("session");
    }

    public void setCallData(CallData data) {
        put("data", data == null ? null : data.a());
        put("data.type", data == null ? null : data.b());
    }

    public CallData L3() {
        if (get("data") == null && get("data.type") == null) {
            return null;
        }
        return new CallData(get("data.type"), get("data"));
    }

    /**
     * The payload is a session description: an invite or an answer.
     */
    public boolean h4() {
        return "sdp".equals(get("data.type")) || "set-sdp".equals(get("data.type"));
    }

    public boolean g4() {
        return "remove-candidate".equals(get("data.type"));
    }

    public boolean i4() {
        return "candidate".equals(get("data.type"));
    }

    public void setIceServers(List<org.jivesoftware.smack.model.IceServer> servers) {
        put("ice_servers", org.jivesoftware.smack.model.IceServer.toJson(servers));
    }

    public ArrayList<org.jivesoftware.smack.model.IceServer> R3() {
        return org.jivesoftware.smack.model.IceServer.fromJson(get("ice_servers"));
    }

    public void setVideoCall(boolean videoCall) {
        put("video", videoCall ? 1 : null);
    }

    public boolean j4() {
        return getBool("video");
    }

    public void setCallUnReg(boolean callUnReg) {
        put("unreg", callUnReg ? 1 : null);
    }

    public boolean d4() {
        return getBool("unreg");
    }

    public void setResetVideo(boolean resetVideo) {
        put("reset_video", resetVideo ? 1 : null);
    }

    public boolean f4() {
        return getBool("reset_video");
    }

    /**
     * "end" when the call of this invite was over before it was delivered.
     */
    public String J3() {
        return get("invite_state");
    }

    public String Z3() {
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

    public boolean e4() {
        return getBool("setting.restartICE");
    }

    public int S3() {
        return getInt("setting.iceTimeout");
    }

    public long V3() {
        return getLong("setting.restartICEDelay");
    }

    public long X3() {
        return getLong("setting.restartICEPeriod");
    }

    public int W3() {
        return getInt("setting.restartICELoop");
    }

    public long c4() {
        return getLong("setting.zeroBwEndCall");
    }

    public long U3() {
        return getLong("setting.network2failedTime");
    }

    public long b4() {
        return getLong("setting.timedis2recon");
    }

    public long a4() {
        return getLong("setting.timeRestartBw");
    }

    public long Q3() {
        return getLong("setting.delayRestartOnFailed");
    }

    public String K3() {
        return get("setting.bundlePolicy");
    }

    public String Y3() {
        return get("setting.rtcpMuxPolicy");
    }

    public String T3() {
        return get("setting.iceTransportsType");
    }
}
