// Stand-in for the Smack XMPP client library's generic IQ: a namespace with name/value parameters, sent and answered in the same form.
package org.jivesoftware.smack.packet;

import java.util.HashMap;
import java.util.Map;

public class GenericIQ extends IQ {
    private static final String[] HEADER = {"id", "to", "from", "type", "xmlns"};

    public GenericIQ(String namespace) {
        super(namespace);
    }

    public void setParam(String name, String value) {
        put(name, value);
    }

    /**
     * The parameters, without the stanza's own attributes.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, String> field : fields().entrySet()) {
            if (!isHeader(field.getKey())) {
                values.put(field.getKey(), field.getValue());
            }
        }
        return values;
    }

    private static boolean isHeader(String key) {
        for (String name : HEADER) {
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
