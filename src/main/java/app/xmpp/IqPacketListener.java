/*
 * Handles IQ requests the server pushes. Account config parameters are parsed into numbers and
 * passed to the login session. Setting parameters are copied into a JSON object for the settings
 * store. Whatever happens while applying them, every ServerIQ not of type d or e is then answered
 * with a type-d reply that carries the same packet id and namespace, even when neither branch
 * handles that namespace.
 */
package app.xmpp;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.ServerIQ;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.GenericIQ;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests the server pushes: new config for the account ("reeng:iq:config") and for the app's
 * settings ("reeng:iq:setting"). Each is answered with a result.
 */
public class IqPacketListener implements PacketListener {
    private static final String TAG = IqPacketListener.class.getSimpleName();
    private final ApplicationController app;

    public IqPacketListener(ApplicationController app) {
        this.app = app;
    }

    private static int intValue(HashMap<String, String> values, String key) {
        try {
            // A missing key passes null to parseInt, which throws just as an unparsable value
            // does; both become -1, e.g. "abc" gives -1.
            return Integer.parseInt(values.get(key));
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void processPacket(Packet packet) {
        if (!(packet instanceof ServerIQ)) return;
        ServerIQ iq = (ServerIQ) packet;
        HashMap<String, String> values = iq.getParams();
        String namespace = iq.getNamespace();
        try {
            if ("reeng:iq:config".equals(namespace)) {
                // Missing numeric keys reach the session as -1, except callout, which Math.max
                // clamps to 0. String keys are passed as they stand and may be null.
                app.getAccountBusinessSafe().setConfigFromServer(intValue(values, "vip"), intValue(values, "cbnv"),
                        intValue(values, "call"), intValue(values, "ssl"), intValue(values, "smsin"),
                        Math.max(0, intValue(values, "callout")), values.get("avno"), values.get("mochaapi"),
                        intValue(values, "avno_enable"), intValue(values, "tabcall"), intValue(values, "callout_global"),
                        values.get("operator"), intValue(values, "change_number"), intValue(values, "desktop"),
                        intValue(values, "translate"), intValue(values, "call_via_fs"), intValue(values, "e2e"));
            } else if ("reeng:iq:setting".equals(namespace)) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    // Every value stays a string in the JSON, numeric ones included.
                    json.put(entry.getKey(), entry.getValue());
                }
                app.getSettingBusiness().updateConfigs(json);
            }
        } catch (Exception e) {
            // A failure while applying is only logged, so the reply below still goes out.
            Logger.error(TAG, "processPacket", e);
        }
        XmppManager xmppManager = app.getXmppManager();
        if (xmppManager != null && iq.getType() != IQ.Type.d && iq.getType() != IQ.Type.e) {
            GenericIQ answer = new GenericIQ(namespace);
            // The same packet id, with the sender turned into the recipient, lets the server match
            // the answer to its request.
            answer.setPacketID(iq.getPacketID());
            answer.setTo(iq.getFrom());
            answer.setType(IQ.Type.d);
            xmppManager.sendXmppPacket(answer);
        }
    }
}
