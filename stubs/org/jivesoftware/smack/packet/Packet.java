// Stand-in for the Smack XMPP client library's stanza base class (Packet): id, to, from and the app's fields, written and read as one XML line.
package org.jivesoftware.smack.packet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps every attribute and child text of a stanza as strings in one insertion-ordered map, which
 * toXML writes out as one line of XML and readFrom fills back from a pull parser. Keys listed in
 * ROOT_ATTRIBUTES become attributes of the root element, plain keys become child elements, and
 * "child.attr" keys become attributes of that child. The typed getters read the same map and give
 * 0, false or null when a value is missing or does not parse.
 */
public abstract class Packet {
    private static final String[] ROOT_ATTRIBUTES = {"id", "to", "from", "type", "subtype", "external", "xmlns", "time"};
    private static long nextId;

    private final String element;
    /**
     * Root attributes and child elements by name; "child.attr" keys are attributes of a child element.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();

    protected Packet(String element) {
        this.element = element;
    }

    public String getElementName() {
        return element;
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, String.valueOf(value));
        }
    }

    protected Map<String, String> fields() {
        return java.util.Collections.unmodifiableMap(fields);
    }

    protected int getInt(String key) {
        String value = fields.get(key);
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected long getLong(String key) {
        String value = fields.get(key);
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected boolean getBool(String key) {
        String value = fields.get(key);
        return "1".equals(value) || "true".equals(value);
    }

    protected <E extends Enum<E>> E getEnum(Class<E> type, String key) {
        String value = fields.get(key);
        if (value == null) {
            return null;
        }
        try {
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Packet id; one is made on first use when none was set or received.
     */
    public synchronized String getPacketID() {
        String id = fields.get("id");
        if (id == null) {
            synchronized (Packet.class) {
                id = "p" + Long.toString(System.currentTimeMillis(), 36) + "-" + (nextId++);
            }
            fields.put("id", id);
        }
        return id;
    }

    public void setPacketID(String id) {
        put("id", id);
    }

    public void setTo(String to) {
        put("to", to);
    }

    public String getFrom() {
        return get("from");
    }

    /**
     * The stanza as one line of XML.
     */
    public String toXML() {
        // In Smack, toXML is abstract and each packet class writes its own XML; in this stub, one
        // generic writer builds the XML for every subclass from the shared field map.
        getPacketID();
        StringBuilder xml = new StringBuilder("<").append(element);
        for (String name : ROOT_ATTRIBUTES) {
            if (fields.containsKey(name)) {
                xml.append(' ').append(name).append("=\"").append(escape(fields.get(name))).append('"');
            }
        }
        StringBuilder children = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String key = field.getKey();
            if (isRootAttribute(key) || key.contains(".")) {
                continue;
            }
            children.append('<').append(key);
            appendChildAttributes(children, key);
            children.append('>').append(escape(field.getValue())).append("</").append(key).append('>');
        }
        for (String key : fields.keySet()) {
            int dot = key.indexOf('.');
            String child = dot > 0 ? key.substring(0, dot) : null;
            if (child != null && !fields.containsKey(child) && children.indexOf("<" + child + " ") < 0) {
                children.append('<').append(child);
                appendChildAttributes(children, child);
                children.append("/>");
            }
        }
        if (children.length() == 0) {
            return xml.append("/>").toString();
        }
        return xml.append('>').append(children).append("</").append(element).append('>').toString();
    }

    private void appendChildAttributes(StringBuilder xml, String child) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getKey().startsWith(child + ".")) {
                xml.append(' ').append(field.getKey().substring(child.length() + 1))
                        .append("=\"").append(escape(field.getValue())).append('"');
            }
        }
    }

    private static boolean isRootAttribute(String key) {
        for (String name : ROOT_ATTRIBUTES) {
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                case '\n': out.append("&#10;"); break;
                case '\r': out.append("&#13;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Reads the element the parser stands on (START_TAG) into this packet, up to its END_TAG.
     */
    public void readFrom(XmlPullParser parser) throws XmlPullParserException, IOException {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            fields.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        int depth = parser.getDepth();
        String child = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                child = parser.getName();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    fields.put(child + "." + parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            } else if (event == XmlPullParser.TEXT && child != null && parser.getDepth() == depth + 1) {
                String text = fields.get(child);
                fields.put(child, text == null ? parser.getText() : text + parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                if (parser.getDepth() == depth) {
                    return;
                }
                child = null;
            }
        }
    }

    @Override
    public String toString() {
        return toXML();
    }
}
