// Stand-in for the Smack XMPP client library's change-number IQ: asks the server for the new number of a user and the token to log in with it.
package org.jivesoftware.smack.packet;

public class ChangeNumberIQ extends IQ {
    public static final String NAMESPACE = "reeng:iq:changenumber";

    public ChangeNumberIQ() {
        super(NAMESPACE);
    }

    public void setJid(String jid) {
        put("jid", jid);
    }

    public int getCode() {
        return getInt("code");
    }

    public String getNumber() {
        return get("number");
    }

    public String getToken() {
        return get("token");
    }
}
