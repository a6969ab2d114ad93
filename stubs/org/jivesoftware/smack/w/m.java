// Stand-in for the renamed XMPP client library's generic IQ: a namespace with name/value parameters, sent and answered in the same form.
package org.jivesoftware.smack.w;

import java.util.HashMap;
import java.util.Map;

public class m extends g_2 {
    private static final String[] HEADER = {"id", "to", "from", "type", "xmlns"};

    public m(String namespace) {
        super(namespace);
    }

    public void C(String name, String value) {
        put(name, value);
    }

    /**
     * The parameters, without the stanza's own attributes.
     */
    public HashMap<String, String> E() {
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
