// Stand-in for the renamed XMPP client library's authentication packet: the client's token or code login, and the server's success or failure answer.
package org.jivesoftware.smack.sasl;

import org.jivesoftware.smack.w.i0;
import org.jivesoftware.smack.w.t;

public class a_2 extends t {

    public a_2(String element) {
        super(element);
    }

    public boolean isSuccess() {
        return "success".equals(getElementName());
    }

    public i0 getError() {
        return new i0(getInt("code"), get("condition"));
    }
}
