// Stand-in for the Smack XMPP client library's init-call IQ: asks the server to set up a call and returns the callee, ice servers and call settings.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;

public class InitCallIQ extends IQ {
    public static final String NAMESPACE = "mocha:iq:initcall";

    public InitCallIQ(String namespace) {
        super(namespace);
    }

    public void setSession(String session) {
        put("session", session);
    }

    public void setCaller(String caller) {
        put("caller", caller);
    }

    public void setCallee(String callee) {
        put("callee", callee);
    }

    public void setPeerAccount(String peerAccount) {
        put("peer_account", peerAccount);
    }

    public void setToken(String token) {
        put("token", token);
    }

    public void setOperator(String operator) {
        put("operator", operator);
    }

    public void setVideoCall(boolean videoCall) {
        put("video", videoCall ? 1 : 0);
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    public void setCountry(String country) {
        put("country", country);
    }

    public void setPlatform(String platform) {
        put("platform", platform);
    }

    public void setVersion(String version) {
        put("version", version);
    }

    public void setSessionType(int sessionType) {
        put("session_type", sessionType);
    }

    public void setVip(int vip) {
        put("vip", vip);
    }

    public void setRevision(String revision) {
        put("revision", revision);
    }

    public void setOsVersion(String osVersion) {
        put("os_version", osVersion);
    }

    /**
     * Result code; empty or "200" when the call may go ahead.
     */
    public String getCode() {
        return get("code");
    }

    public String getCallee() {
        return get("callee");
    }

    /**
     * The caller's own number; the call packets carry it as their caller.
     */
    public String getJid() {
        return get("jid");
    }

    public ArrayList<org.jivesoftware.smack.model.IceServer> getIceServers() {
        return org.jivesoftware.smack.model.IceServer.fromJson(get("ice_servers"));
    }

    /**
     * The "ufrag" and "password" values; the call code hands them on as the preferred audio and video codec
     * names, empty for the defaults.
     */
    public String getUfrag() {
        return get("ufrag");
    }

    public String getPassword() {
        return get("password");
    }

    public boolean isRestartIce() {
        return getBool("restartICE");
    }

    public int getIceTimeout() {
        return getInt("iceTimeout");
    }

    public long getRestartIceDelay() {
        return getLong("restartICEDelay");
    }

    public long getRestartIcePeriod() {
        return getLong("restartICEPeriod");
    }

    public int getRestartIceLoop() {
        return getInt("restartICELoop");
    }

    public long getZeroBwEndCall() {
        return getLong("zeroBwEndCall");
    }

    public long getNetwork2FailedTime() {
        return getLong("network2failedTime");
    }

    public long getTimeDisconnectToReconnect() {
        return getLong("timedis2recon");
    }

    public long getTimeRestartBw() {
        return getLong("timeRestartBw");
    }

    public long getDelayRestartOnFailed() {
        return getLong("delayRestartOnFailed");
    }

    /**
     * 1 for a call that goes through the call gateway.
     */
    public long getCallType() {
        return getLong("callType");
    }

    public String getBundlePolicy() {
        return get("bundlePolicy");
    }

    public String getRtcpMuxPolicy() {
        return get("rtcpMuxPolicy");
    }

    public String getIceTransportsType() {
        return get("iceTransportsType");
    }
}
