// Stand-in for the Smack XMPP client library's call-out packet (subtypes call_out/call_in): calls to and from phone numbers through the call gateway, with mode, state, call id and data.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

public class CallOutMessage extends Message {

    /**
     * What a call-out packet carries.
     */
    public enum CallMode {
        invite, receive_status, stop_call, data_sdp, data_canditate
    }

    /**
     * Call-out states.
     */
    public enum CallStatus {
        ringing, ringing_183, connected, endCall, endCall_700, timeOut, busyCall, session_ok, session_fail, connecting,
        failed, disconnect, close, restartICE, restartSuccess, timeConnect;

        /**
         * True for the states that end the call.
         */
        public static boolean isCallEnd(CallStatus status) {
            return status == endCall || status == endCall_700 || status == busyCall || status == timeOut
                    || status == session_fail;
        }

        public String getName() {
            return name();
        }
    }

    public CallOutMessage() {
        setSubType(Message.SubType.call_out);
    }

    public void setCallMode(CallMode mode) {
        put("mode", mode);
    }

    public CallMode getCallMode() {
        return getEnum(CallMode.class, "mode");
    }

    public void setCallStatus(CallStatus status) {
        put("status", status);
    }

    public CallStatus getCallStatus() {
        return getEnum(CallStatus.class, "status");
    }

    public void setCallId(String callId) {
        put("callid", callId);
    }

    public String getCallId() {
        return get("callid");
    }

    /**
     * Session description or candidate text of data_sdp and data_canditate packets.
     */
    public void setData(String data) {
        put("data", data);
    }

    public String getData() {
        return get("data");
    }

    public void setFromJid(String fromJid) {
        put("caller", fromJid);
    }

    public String getFromJid() {
        return get("caller");
    }

    public void setToJid(String toJid) {
        put("callee", toJid);
    }

    public String getToJid() {
        return get("callee");
    }

    public void setIceServers(List<org.jivesoftware.smack.model.IceServer> servers) {
        put("ice_servers", org.jivesoftware.smack.model.IceServer.toJson(servers));
    }

    public ArrayList<org.jivesoftware.smack.model.IceServer> getIceServers() {
        return org.jivesoftware.smack.model.IceServer.fromJson(get("ice_servers"));
    }

    /**
     * "end" when the call of this invite was over before it was delivered.
     */
    public String getInviteState() {
        return get("invite_state");
    }
}
