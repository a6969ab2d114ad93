// Stand-in for the renamed XMPP client library's IQ packet base: a get/set request or its result/error reply, in one namespace.
package org.jivesoftware.smack.w;

public abstract class g_2 extends t {

    /**
     * IQ types: b get, c set, d result, e error.
     */
    public enum a_2 {
        b("get"), c("set"), d("result"), e("error");

        private final String value;

        a_2(String value) {
            this.value = value;
        }

        public static a_2 fromString(String value) {
            for (a_2 type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    protected g_2(String namespace) {
        super("iq");
        put("xmlns", namespace);
    }

    public void B(a_2 type) {
        put("type", type);
    }

    public a_2 x() {
        return a_2.fromString(get("type"));
    }
}
