/*
 * Turns a forwarded SMS packet into a received text message in the thread of the sending number,
 * creating that thread if needed. Packets without a sender or body, or that arrive while SMS-in is
 * off, are dropped before any thread is touched.
 */
package app.xmpp;

import android.text.TextUtils;

import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * An SMS that the gateway forwards: it goes into the thread of the sending number, when the user
 * lets SMS come into the app.
 */
public class SmsPacketListener implements PacketListener {
    private final ApplicationController app;

    public SmsPacketListener(ApplicationController app) {
        this.app = app;
    }

    @Override
    public void processPacket(Packet packet) {
        String number = packet.get("sender");
        String body = packet.get("body");
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(body)) return;
        // Checked after the field check but before findOrCreateThread, so no empty thread is
        // created while SMS-in is off.
        if (!app.getAccountBusinessSafe().isSmsInEnabled()) return;
        ThreadModel thread = app.getThreadManager().findOrCreateThread(number);
        ChatMessage2 message = new ChatMessage2();
        // Keeps the packet's id. The time is the device's arrival time, and the receiver is the
        // user's own number.
        message.setPacketId(packet.getPacketID());
        message.setSender(number);
        message.setReceiver(app.getAccountBusinessSafe().getUserJid());
        message.setContent(body);
        message.setMessageType(MessageConstants.MessageType.text);
        message.setDirection(MessageConstants.MessageDirection.received);
        message.setTime(System.currentTimeMillis());
        message.setReadState(0);
        app.getThreadManager().insertNewMessage(message, thread);
    }
}
