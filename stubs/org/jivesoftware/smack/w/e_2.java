// Stand-in for the renamed XMPP client library's server receipt packet: the server has taken the packet with this id.
package org.jivesoftware.smack.w;

public class e_2 extends t {

    public e_2() {
        super("received");
    }
}
