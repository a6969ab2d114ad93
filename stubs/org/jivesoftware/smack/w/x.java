// Stand-in for the renamed XMPP client library's call-out packet (subtypes call_out/call_in): calls to and from phone numbers through the call gateway, with mode, state, call id and data.
package org.jivesoftware.smack.w;

import java.util.ArrayList;
import java.util.List;

public class x extends a0 {

    /**
     * What a call-out packet carries.
     */
    public enum a_2 {
        invite, receive_status, stop_call, data_sdp, data_canditate
    }

    /**
     * Call-out states.
     */
    public enum b_2 {
        ringing, ringing_183, connected, endCall, endCall_700, timeOut, busyCall, session_ok, session_fail, connecting,
        failed, disconnect, close, restartICE, restartSuccess, timeConnect;

        /**
         * True for the states that end the call.
         */
        public static boolean a(b_2 status) {
            return status == endCall || status == endCall_700 || status == busyCall || status == timeOut
                    || status == session_fail;
        }

        public String c() {
            return name();
        }
    }

    public x() {
        m3(a0.b_2.call_out);
    }

    public void setCallMode(a_2 mode) {
        put("mode", mode);
    }

    public a_2 L3() {
        return getEnum(a_2.class, "mode");
    }

    public void setCallStatus(b_2 status) {
        put("status", status);
    }

    public b_2 N3() {
        return getEnum(b_2.class, "status");
    }

    public void setCallId(String callId) {
        put("callid", callId);
    }

    public String M3() {
        return get("callid");
    }

    /**
     * Session description or candidate text of data_sdp and data_canditate packets.
     */
    public void setData(String data) {
        put("data", data);
    }

    public String K3() {
        return get("data");
    }

    public void setFromJid(String fromJid) {
        put("caller", fromJid);
    }

    public String P3() {
        return get("caller");
    }

    public void setToJid(String toJid) {
        put("callee", toJid);
    }

    public String O3() {
        return get("callee");
    }

    public void setIceServers(List<org.jivesoftware.smack.model.a_2> servers) {
        put("ice_servers", org.jivesoftware.smack.model.a_2.toJson(servers));
    }

    public ArrayList<org.jivesoftware.smack.model.a_2> Q3() {
        return org.jivesoftware.smack.model.a_2.fromJson(get("ice_servers"));
    }

    /**
     * "end" when the call of this invite was over before it was delivered.
     */
    public String J3() {
        return get("invite_state");
    }
}
