// Stand-in for the Smack XMPP client library's online reward IQ: claims the points earned by time online.
package org.jivesoftware.smack.packet;

public class OnlineRewardIQ extends IQ {
    public static final String NAMESPACE = "reeng:iq:onlinereward";

    public OnlineRewardIQ() {
        super(NAMESPACE);
    }

    public int getSpoint() {
        return getInt("spoint");
    }

    public int getCode() {
        return getInt("code");
    }
}
