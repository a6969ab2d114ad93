// Stand-in for the renamed XMPP client library's server-pushed IQ (a get or set request from the server), with its namespace and parameters.
package org.jivesoftware.smack.w;

public class e0 extends m {

    public e0(String namespace) {
        super(namespace);
    }

    public String getNamespace() {
        return get("xmlns");
    }
}
