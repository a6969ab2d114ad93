// Stand-in for the Smack XMPP client library's packet parser (PacketParserUtils): turns a stanza element into the packet class its name, subtype and namespace call for.
package org.jivesoftware.smack.util;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MusicRoomMessage;
import org.jivesoftware.smack.packet.ServerIQ;
import org.jivesoftware.smack.packet.ServerReceipt;
import org.jivesoftware.smack.packet.SmsPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.InitCallIQ;
import org.jivesoftware.smack.packet.ChangeNumberIQ;
import org.jivesoftware.smack.packet.GenericIQ;
import org.jivesoftware.smack.packet.OnlineRewardIQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Ping;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.CallOutMessage;
import org.jivesoftware.smack.packet.CallRtcMessage;
import org.jivesoftware.smack.packet.EventMessage;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Chooses a packet class from the name of the element the parser stands on, then lets that packet
 * read the element itself through readFrom. Messages are sorted by their subtype and IQs by
 * namespace and type, and the ping namespace is checked before the type. An unknown element gives
 * null, and a message whose subtype is null or matches no listed case gives a plain Message. An IQ
 * whose namespace matches no class gives a GenericIQ.
 */
public class PacketParserUtils {

    /**
     * Parses the message element the parser stands on. The subtype picks the packet class.
     */
    public static Packet parseMessage(XmlPullParser parser, Message.SubType subtype, String external, String subtypeName)
            throws XmlPullParserException, IOException {
        Message message = newMessage(subtype);
        message.readFrom(parser);
        if (external != null) {
            message.put("external", external);
        }
        return message;
    }

    /**
     * Parses any stanza element the parser stands on, or returns null for an unknown element.
     */
    public static Packet parsePacket(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = parser.getName();
        Packet packet;
        if ("message".equals(name)) {
            String subtype = attribute(parser, "subtype");
            return parseMessage(parser, Message.SubType.fromString(subtype), attribute(parser, "external"), subtype);
        } else if ("presence".equals(name)) {
            packet = new Presence(null);
        } else if ("iq".equals(name)) {
            packet = newIq(attribute(parser, "xmlns"), IQ.Type.fromString(attribute(parser, "type")));
        } else if ("received".equals(name)) {
            packet = new ServerReceipt();
        } else if ("sms".equals(name)) {
            packet = new SmsPacket();
        } else if ("stream-error".equals(name)) {
            packet = new StreamError();
        } else if ("success".equals(name) || "failure".equals(name)) {
            packet = new org.jivesoftware.smack.sasl.SaslPacket(name);
        } else {
            return null;
        }
        packet.readFrom(parser);
        return packet;
    }

    private static Message newMessage(Message.SubType subtype) {
        if (subtype == null) {
            return new Message();
        }
        switch (subtype) {
            case event:
            case no_route:
            case typing:
                return new EventMessage();
            case call_rtc_2:
                return new CallRtcMessage();
            case call_in:
            case call_out:
                return new CallOutMessage();
            case music_action:
            case music_action_response:
            case music_invite:
            case music_leave:
            case music_ping:
            case music_pong:
            case music_stranger_accept:
            case music_stranger_reinvite:
                return new MusicRoomMessage();
            default:
                return new Message();
        }
    }

    /**
     * A request from the server is a server push (ServerIQ); a reply takes the class of the request that
     * its namespace belongs to.
     */
    private static IQ newIq(String namespace, IQ.Type type) {
        if (Ping.NAMESPACE.equals(namespace)) {
            return new Ping(type);
        }
        if (type == IQ.Type.b || type == IQ.Type.c) {
            return new ServerIQ(namespace);
        }
        if (namespace != null && namespace.startsWith(InitCallIQ.NAMESPACE)) {
            return new InitCallIQ(namespace);
        }
        if (ChangeNumberIQ.NAMESPACE.equals(namespace)) {
            return new ChangeNumberIQ();
        }
        if (OnlineRewardIQ.NAMESPACE.equals(namespace)) {
            return new OnlineRewardIQ();
        }
        return new GenericIQ(namespace);
    }

    private static String attribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }
}
