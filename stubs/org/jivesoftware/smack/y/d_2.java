// Stand-in for the renamed XMPP client library's packet parser (PacketParserUtils): turns a stanza element into the packet class its name, subtype and namespace call for.
package org.jivesoftware.smack.y;

import org.jivesoftware.smack.w.a0;
import org.jivesoftware.smack.w.b0;
import org.jivesoftware.smack.w.e0;
import org.jivesoftware.smack.w.e_2;
import org.jivesoftware.smack.w.f_2;
import org.jivesoftware.smack.w.g_2;
import org.jivesoftware.smack.w.h0;
import org.jivesoftware.smack.w.i_2;
import org.jivesoftware.smack.w.j;
import org.jivesoftware.smack.w.m;
import org.jivesoftware.smack.w.n;
import org.jivesoftware.smack.w.t;
import org.jivesoftware.smack.w.v;
import org.jivesoftware.smack.w.w;
import org.jivesoftware.smack.w.x;
import org.jivesoftware.smack.w.y;
import org.jivesoftware.smack.w.z;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class d_2 {

    /**
     * Parses the message element the parser stands on. The subtype picks the packet class.
     */
    public static t y(XmlPullParser parser, a0.b_2 subtype, String external, String subtypeName)
            throws XmlPullParserException, IOException {
        a0 message = newMessage(subtype);
        message.readFrom(parser);
        if (external != null) {
            message.put("external", external);
        }
        return message;
    }

    /**
     * Parses any stanza element the parser stands on, or returns null for an unknown element.
     */
    public static t a(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = parser.getName();
        t packet;
        if ("message".equals(name)) {
            String subtype = attribute(parser, "subtype");
            return y(parser, a0.b_2.h(subtype), attribute(parser, "external"), subtype);
        } else if ("presence".equals(name)) {
            packet = new w(null);
        } else if ("iq".equals(name)) {
            packet = newIq(attribute(parser, "xmlns"), g_2.a_2.fromString(attribute(parser, "type")));
        } else if ("received".equals(name)) {
            packet = new e_2();
        } else if ("sms".equals(name)) {
            packet = new f_2();
        } else if ("stream-error".equals(name)) {
            packet = new h0();
        } else if ("success".equals(name) || "failure".equals(name)) {
            packet = new org.jivesoftware.smack.sasl.a_2(name);
        } else {
            return null;
        }
        packet.readFrom(parser);
        return packet;
    }

    private static a0 newMessage(a0.b_2 subtype) {
        if (subtype == null) {
            return new a0();
        }
        switch (subtype) {
            case event:
            case no_route:
            case typing:
                return new z();
            case call_rtc_2:
                return new y();
            case call_in:
            case call_out:
                return new x();
            case music_action:
            case music_action_response:
            case music_invite:
            case music_leave:
            case music_ping:
            case music_pong:
            case music_stranger_accept:
            case music_stranger_reinvite:
                return new b0();
            default:
                return new a0();
        }
    }

    /**
     * A request from the server is a server push (e0); a reply takes the class of the request that
     * its namespace belongs to.
     */
    private static g_2 newIq(String namespace, g_2.a_2 type) {
        if (v.NAMESPACE.equals(namespace)) {
            return new v(type);
        }
        if (type == g_2.a_2.b || type == g_2.a_2.c) {
            return new e0(namespace);
        }
        if (namespace != null && namespace.startsWith(i_2.NAMESPACE)) {
            return new i_2(namespace);
        }
        if (j.NAMESPACE.equals(namespace)) {
            return new j();
        }
        if (n.NAMESPACE.equals(namespace)) {
            return new n();
        }
        return new m(namespace);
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
