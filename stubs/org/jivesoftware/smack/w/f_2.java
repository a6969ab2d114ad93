// Stand-in for the renamed XMPP client library's SMS packet, pushed by the SMS gateway (sms.reeng) with the app's fields.
package org.jivesoftware.smack.w;

public class f_2 extends t {

    public f_2() {
        super("sms");
    }
}
