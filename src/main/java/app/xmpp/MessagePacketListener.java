/*
 * Routes each incoming Message by its concrete class first and its chat type second. Call packets
 * go to the call manager, music room packets are queued on the music room manager, and everything
 * else goes to the chat manager or its helper. Every message refreshes the XMPP manager's
 * last-packet time before routing. Exceptions from a handler are logged and dropped, so one bad
 * packet does not stop the listener.
 */
package app.xmpp;

import app.chat.ChatManager;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MusicRoomMessage;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.CallOutMessage;
import org.jivesoftware.smack.packet.CallRtcMessage;
import org.jivesoftware.smack.packet.EventMessage;

/**
 * Incoming message packets: call setup goes to the call manager, music room packets wait for the
 * music room's answer, receipts and chat messages go to the chat manager.
 */
public class MessagePacketListener implements PacketListener {
    private static final String TAG = MessagePacketListener.class.getSimpleName();
    private final ApplicationController app;

    public MessagePacketListener(ApplicationController app) {
        this.app = app;
    }

    @Override
    public void processPacket(Packet packet) {
        if (!(packet instanceof Message)) return;
        Message message = (Message) packet;
        XmppManager xmppManager = app.getXmppManager();
        if (xmppManager != null) {
            // Recorded for every Message, including ones whose handler later fails.
            xmppManager.setLastPacketTime(System.currentTimeMillis());
        }
        Message.Type type = message.getType();
        try {
            // Class checks come before type checks, so a call or music room packet never reaches
            // the chat branches, whatever its type.
            if (message instanceof CallRtcMessage) {
                app.getCallManager().processIncomingCallMessage((CallRtcMessage) message, type);
            } else if (message instanceof CallOutMessage) {
                // The call_in subtype takes the call-in path; any other subtype, including none,
                // is treated as call-out.
                if (message.getSubType() == Message.SubType.call_in) {
                    app.getCallManager().processIncomingCallInMessage((CallOutMessage) message, type);
                } else {
                    app.getCallManager().processIncomingCallOutMessage((CallOutMessage) message, type);
                }
            } else if (message instanceof MusicRoomMessage) {
                app.getMusicRoomManager().addPendingMessage((MusicRoomMessage) message);
            } else {
                ChatManager chatManager = app.getThreadManager();
                if (message instanceof EventMessage) {
                    // Receipts are matched by class before the type checks, so an EventMessage
                    // never reaches the group or room handlers.
                    chatManager.getHelper().processReceipt((EventMessage) message);
                } else if (type == Message.Type.groupchat) {
                    chatManager.getHelper().processGroupMessage(app, message);
                } else if (type == Message.Type.roomchat) {
                    chatManager.getHelper().processRoomMessage(app, message);
                } else if (type == Message.Type.offical) {
                    // Official-type messages go to the chat manager itself rather than to its
                    // helper.
                    chatManager.handleIncomingMessage(app, message);
                } else {
                    // Any remaining type, including a null one, is handled as a one-to-one chat.
                    chatManager.getHelper().processChatMessage(app, message);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "processPacket", e);
        }
    }
}
