// Stand-in for the XMPP client library's authentication packet: the client's token or code login, and the server's success or failure answer.
package org.jivesoftware.smack.sasl;

import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.Packet;

public class SaslPacket extends Packet {

    public SaslPacket(String element) {
        super(element);
    }

    public boolean isSuccess() {
        return "success".equals(getElementName());
    }

    public XMPPError getError() {
        return new XMPPError(getInt("code"), get("condition"));
    }
}
