package app.xmpp;

import app.chat.ChatManager;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

import org.jivesoftware.smack.l;
import org.jivesoftware.smack.w.a0;
import org.jivesoftware.smack.w.b0;
import org.jivesoftware.smack.w.t;
import org.jivesoftware.smack.w.x;
import org.jivesoftware.smack.w.y;
import org.jivesoftware.smack.w.z;

/**
 * Incoming message packets: call setup goes to the call manager, music room packets wait for the
 * music room's answer, receipts and chat messages go to the chat manager.
 */
public class MessagePacketListener implements l {
    private static final String TAG = MessagePacketListener.class.getSimpleName();
    private final ApplicationController app;

    public MessagePacketListener(ApplicationController app) {
        this.app = app;
    }

    @Override
    public void processPacket(t packet) {
        if (!(packet instanceof a0)) return;
        a0 message = (a0) packet;
        XmppManager xmppManager = app.getXmppManager();
        if (xmppManager != null) {
            xmppManager.setLastPacketTime(System.currentTimeMillis());
        }
        a0.c_2 type = message.p1();
        try {
            if (message instanceof y) {
                app.getMediaBusiness().processIncomingCallMessage((y) message, type);
            } else if (message instanceof x) {
                if (message.c1() == a0.b_2.call_in) {
                    app.getMediaBusiness().processIncomingCallInMessage((x) message, type);
                } else {
                    app.getMediaBusiness().processIncomingCallOutMessage((x) message, type);
                }
            } else if (message instanceof b0) {
                app.getPreferenceBusiness().addPendingMessage((b0) message);
            } else {
                ChatManager chatManager = app.getThreadManager();
                if (message instanceof z) {
                    chatManager.getHelper().processReceipt((z) message);
                } else if (type == a0.c_2.groupchat) {
                    chatManager.getHelper().processGroupMessage(app, message);
                } else if (type == a0.c_2.roomchat) {
                    chatManager.getHelper().processRoomMessage(app, message);
                } else if (type == a0.c_2.offical) {
                    chatManager.handleIncomingMessage(app, message);
                } else {
                    chatManager.getHelper().processChatMessage(app, message);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "processPacket", e);
        }
    }
}
