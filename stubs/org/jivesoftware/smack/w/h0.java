// Stand-in for the renamed XMPP client library's stream error packet: the server ends the stream, e.g. with code 409 when the account logged in elsewhere.
package org.jivesoftware.smack.w;

public class h0 extends t {

    public h0() {
        super("stream-error");
    }

    public i0 getError() {
        return new i0(getInt("code"), get("condition"));
    }
}
