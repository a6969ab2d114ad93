// Stand-in for the Smack XMPP client library's init-call IQ: asks the server to set up a call and returns the callee, ice servers and call settings.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;

public class InitCallIQ extends IQ {
    public static final String NAMESPACE = "mocha:iq:initcall";

    public InitCallIQ(String namespace) {
        super(namespace);
    }

    public void Z(String session) {
        put("session", session);
    }

    public void b0(String caller) {
        put("caller", caller);
    }

    public void a0(String callee) {
        put("callee", callee);
    }

    public void A0(String peerAccount) {
        put("peer_account", peerAccount);
    }

    public void l0(String token) {
        put("token", token);
    }

    public void D0(String operator) {
        put("operator", operator);
    }

    public void C0(boolean videoCall) {
        put("video", videoCall ? 1 : 0);
    }

    public void o0(String language) {
        put("language", language);
    }

    public void g0(String country) {
        put("country", country);
    }

    public void s0(String platform) {
        put("platform", platform);
    }

    public void w0(String version) {
        put("version", version);
    }

    public void B0(int sessionType) {
        put("session_type", sessionType);
    }

    public void d0(int vip) {
        put("vip", vip);
    }

    public void c0(String revision) {
        put("revision", revision);
    }

    public void r0(String osVersion) {
        put("os_version", osVersion);
    }

    /**
     * Result code; empty or "200" when the call may go ahead.
     */
    public String K() {
        return get("code");
    }

    public String F() {
        return get("callee");
    }

    /**
     * The caller's own number; the call packets carry it as their caller.
     */
    public String G() {
        return get("jid");
    }

    public ArrayList<org.jivesoftware.smack.model.IceServer> M() {
        return org.jivesoftware.smack.model.IceServer.fromJson(get("ice_servers"));
    }

    /**
     * Preferred audio codec name (H) and video codec name (I); empty for the defaults.
     */
    public String H() {
        return get("ufrag");
    }

    public String I() {
        return get("password");
    }

    public boolean X() {
        return getBool("restartICE");
    }

    public int N() {
        return getInt("iceTimeout");
    }

    public long Q() {
        return getLong("restartICEDelay");
    }

    public long S() {
        return getLong("restartICEPeriod");
    }

    public int R() {
        return getInt("restartICELoop");
    }

    public long W() {
        return getLong("zeroBwEndCall");
    }

    public long P() {
        return getLong("network2failedTime");
    }

    public long V() {
        return getLong("timedis2recon");
    }

    public long U() {
        return getLong("timeRestartBw");
    }

    public long J() {
        return getLong("delayRestartOnFailed");
    }

    /**
     * 1 for a call that goes through the call gateway.
     */
    public long L() {
        return getLong("callType");
    }

    public String E() {
        return get("bundlePolicy");
    }

    public String T() {
        return get("rtcpMuxPolicy");
    }

    public String O() {
        return get("iceTransportsType");
    }
}
