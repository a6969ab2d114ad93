// Stand-in for the XMPP client library's global settings (SmackConfiguration): reply timeout, connect timeout and keep-alive interval.
package org.jivesoftware.smack;

public class SmackConfiguration {
    private static int replyTimeout = 5000;
    private static int connectTimeout = 30000;
    private static int keepAliveInterval = 30000;

    /**
     * Milliseconds to wait for the reply to a request.
     */
    public static int getPacketReplyTimeout() {
        return replyTimeout;
    }

    public static void setPacketReplyTimeout(int timeout) {
        replyTimeout = timeout;
    }

    public static void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    static int connectTimeout() {
        return connectTimeout;
    }

    /**
     * Milliseconds of silence after which a keep-alive line is written.
     */
    public static void setKeepAliveInterval(int interval) {
        keepAliveInterval = interval;
    }

    static int keepAliveInterval() {
        return keepAliveInterval;
    }
}
