// Stand-in for the renamed XMPP client library's change-number IQ: asks the server for the new number of a user and the token to log in with it.
package org.jivesoftware.smack.w;

public class j extends g_2 {
    public static final String NAMESPACE = "reeng:iq:changenumber";

    public j() {
        super(NAMESPACE);
    }

    public void F(String jid) {
        put("jid", jid);
    }

    public int C() {
        return getInt("code");
    }

    public String D() {
        return get("number");
    }

    public String E() {
        return get("token");
    }
}
