// Stand-in for the renamed XMPP client library's online reward IQ: claims the points earned by time online.
package org.jivesoftware.smack.w;

public class n extends g_2 {
    public static final String NAMESPACE = "reeng:iq:onlinereward";

    public n() {
        super(NAMESPACE);
    }

    public int C() {
        return getInt("spoint");
    }

    public int D() {
        return getInt("code");
    }
}
