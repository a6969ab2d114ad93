// Stand-in for the Smack XMPP client library's stream error packet: the server ends the stream, e.g. with code 409 when the account logged in elsewhere.
package org.jivesoftware.smack.packet;

public class StreamError extends Packet {

    public StreamError() {
        super("stream-error");
    }

    public XMPPError getError() {
        return new XMPPError(getInt("code"), get("condition"));
    }
}
