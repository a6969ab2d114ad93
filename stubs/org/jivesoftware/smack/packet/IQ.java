// Stand-in for the Smack XMPP client library's IQ packet base: a get/set request or its result/error reply, in one namespace.
package org.jivesoftware.smack.packet;

public abstract class IQ extends Packet {

    /**
     * IQ types: b get, c set, d result, e error.
     */
    public enum Type {
        b("get"), c("set"), d("result"), e("error");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public static Type fromString(String value) {
            for (Type type : values()) {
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

    protected IQ(String namespace) {
        super("iq");
        put("xmlns", namespace);
    }

    public void setType(Type type) {
        put("type", type);
    }

    public Type getType() {
        return Type.fromString(get("type"));
    }
}
