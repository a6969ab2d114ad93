// Stand-in for the Smack XMPP client library's SMS packet, pushed by the SMS gateway (sms.reeng) with the app's fields.
package org.jivesoftware.smack.packet;

public class SmsPacket extends Packet {

    public SmsPacket() {
        super("sms");
    }
}
