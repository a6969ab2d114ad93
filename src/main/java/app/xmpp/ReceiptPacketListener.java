/*
 * Handles the server's acknowledgement of a sent packet, matched by packet id against the session
 * helper's waiting messages. Any packet counts, so each one also refreshes the last-packet time.
 */
package app.xmpp;

import app.chat.ChatManager;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * The server took a packet: a message waiting for it leaves the retry queue and shows as sent.
 */
public class ReceiptPacketListener implements PacketListener {
    private final ApplicationController app;

    public ReceiptPacketListener(ApplicationController app) {
        this.app = app;
    }

    @Override
    public void processPacket(Packet packet) {
        XmppManager xmppManager = app.getXmppManager();
        if (xmppManager == null) return;
        xmppManager.setLastPacketTime(System.currentTimeMillis());
        // The entry is removed whatever it holds; only a ChatMessage2 gets any further handling.
        Object waiting = xmppManager.getSessionHelper().removeWaitingMessage(packet.getPacketID());
        if (waiting instanceof ChatMessage2) {
            ChatMessage2 message = (ChatMessage2) waiting;
            // A delivered or seen status is kept, so a late acknowledgement never moves a message
            // back to sent.
            if (message.getStatus() != ChatManager.STATUS_DELIVERED && message.getStatus() != ChatManager.STATUS_SEEN) {
                message.setStatus(ChatManager.STATUS_SENT);
            }
            app.getThreadManager().updateMessage(message);
            app.getThreadManager().refreshThread(message.getThreadId());
        }
    }
}
