/*
 * Sorts each incoming packet by kind before storing anything: receipt and reaction events go to
 * processReceipt, typing-style subtypes are dropped, a restore packet recalls an earlier message,
 * and a packet whose id is already known is only acknowledged again. Any other packet gets a
 * thread chosen by threadType, becomes a ChatMessage2 filled from the packet's fields, has pin,
 * end-to-end and payment types adjusted, and is inserted through the shared ChatManager before the
 * delivery acknowledgement goes out. Lookups, inserts and thread refreshes all go through that one
 * ChatManager.
 */
package app.chat;

import android.text.TextUtils;

import app.media.model.message.MessageConstants;
import app.util.Logger;
import app.xmpp.XmppManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.PushNotification;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.EventMessage;

/**
 * Turns incoming chat packets into stored messages: finds or creates the thread, drops packets
 * already stored, saves the message, tells the screens and the notifier, and sends the delivery
 * receipt. Receipt packets (delivered, seen) update the state of sent messages.
 */
public class IncomingMessageHandler {
    private static final String TAG = IncomingMessageHandler.class.getSimpleName();
    private final ChatManager chatManager;

    IncomingMessageHandler(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /**
     * Keeps the part before the first '@', so "12345@host" gives "12345"; a jid with no '@', or
     * one starting with '@', comes back whole, and null stays null.
     */
    private static String numberOf(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        return at > 0 ? jid.substring(0, at) : jid;
    }

    public void processChatMessage(ApplicationController app, Message packet) {
        process(app, packet, 0);
    }

    public void processGroupMessage(ApplicationController app, Message packet) {
        process(app, packet, 1);
    }

    public void processRoomMessage(ApplicationController app, Message packet) {
        process(app, packet, 3);
    }

    public void processOfficialMessage(ApplicationController app, Message packet) {
        process(app, packet, 2);
    }

    /**
     * threadType: 0 one-to-one, 1 group, 2 official account, 3 room.
     */
    public void process(ApplicationController app, Message packet, int threadType) {
        // Event packets never reach the storing path below and get no delivery acknowledgement
        // from this method.
        if (packet instanceof EventMessage) {
            processReceipt((EventMessage) packet);
            return;
        }
        Message.SubType subtype = packet.getSubType();
        // These subtypes are neither stored nor acknowledged.
        if (subtype == Message.SubType.typing || subtype == Message.SubType.event || subtype == Message.SubType.no_route) {
            return;
        }
        String from = numberOf(packet.getFrom());
        // A packet with no usable sender is dropped without an acknowledgement.
        if (TextUtils.isEmpty(from)) return;
        String packetId = packet.getPacketID();
        XmppManager xmppManager = app.getXmppManager();
        // For a recall the body carries the packet id of the earlier message, not text; the recall
        // is acknowledged like a stored message.
        if (subtype == Message.SubType.restore) {
            processRecall(packet.getBody());
            if (xmppManager != null) xmppManager.sendDeliverMessageDefault(packet, threadType, true, false);
            return;
        }
        // A repeat of a packet already found by id is acknowledged again but not inserted a second
        // time.
        if (chatManager.findInMemoryMessage(packetId) != null) {
            Logger.debug(TAG, "duplicate packet " + packetId);
            if (xmppManager != null) xmppManager.sendDeliverMessageDefault(packet, threadType, true, false);
            return;
        }
        ThreadModel thread;
        String sender;
        // Group and room threads are keyed by the address number, so the real author comes from
        // the packet's sender field and falls back to that number when the field is empty.
        if (threadType == 0) {
            thread = chatManager.findOrCreateThread(from);
            sender = from;
        } else if (threadType == 1) {
            thread = chatManager.findGroupThreadByName(from);
            if (thread == null) {
                // The address number is passed for both arguments, since the packet carries
                // nothing else for a new group.
                thread = chatManager.createGroupThread(from, from);
            }
            sender = TextUtils.isEmpty(packet.getSender()) ? from : packet.getSender();
        } else if (threadType == 2) {
            thread = chatManager.findOrCreateOfficialThread(from, packet.getNick(), null, 0);
            sender = from;
        } else {
            thread = chatManager.findOrCreateRoomThread(from, packet.getNick(), null, 0, 0);
            sender = TextUtils.isEmpty(packet.getSender()) ? from : packet.getSender();
        }
        String myNumber = app.getAccountBusinessSafe().getUserJid();
        ChatMessage2 message = new ChatMessage2();
        message.setThreadId(thread.getThreadId());
        message.setPacketId(packetId);
        message.setSender(sender);
        message.setReceiver(myNumber);
        message.setContent(packet.getBody());
        String type = packet.get("msgtype");
        // With no "msgtype" attribute the subtype decides between image and text; otherwise the
        // attribute is parsed.
        message.setMessageType(type == null ? (subtype == Message.SubType.image ? MessageConstants.MessageType.image
                : MessageConstants.MessageType.text) : MessageConstants.MessageType.parseType(type));
        message.setDirection(MessageConstants.MessageDirection.received);
        // A packet time of zero or less is replaced by the local clock.
        message.setTime(packet.getTime() > 0 ? packet.getTime() : System.currentTimeMillis());
        message.setReadState(0);
        message.setStatus(ChatManager.STATUS_RECEIVED);
        message.setFilePath(packet.get("file_path"));
        message.setFileName(packet.get("file_name"));
        message.setExtraData(packet.get("extra"));
        message.setImageUrl(packet.get("image_url"));
        message.setDuration(packet.get("duration"));
        message.setReplyDetail(packet.get("reply"));
        message.setTagContent(packet.get("tags"));
        if (!TextUtils.isEmpty(packet.getSenderName())) {
            message.setSenderName(packet.getSenderName());
        }
        // Only a positive expiry is copied; otherwise the message keeps whatever ChatManager2
        // starts with.
        if (packet.getExpire() > 0) {
            message.setExpired(packet.getExpire());
        }
        if (message.getMessageType() == MessageConstants.MessageType.pin_message) {
            processPin(thread, message, packet);
        } else if (message.getMessageType() == MessageConstants.MessageType.enable_e2e && threadType == 0) {
            thread.setThreadModeByFlag("1".equals(message.getContent()) ? 1 : 0);
        } else if (message.getMessageType() == MessageConstants.MessageType.bank_plus) {
            message.setFileType(packet.get("file_type"));
            message.setFileIdNew(packet.get("order_id"));
            // the body holds the sender's own words; the friend reads what was received
            message.setContent(app.getString("pay".equals(message.getSubType())
                    ? R.string.bplus_holder_pay_received : R.string.bplus_holder_claim_received));
        }
        // Insertion comes before the acknowledgement, and the acknowledgement is skipped when
        // there is no XmppManager.
        chatManager.insertNewMessage(thread, threadType, message);
        if (xmppManager != null) {
            xmppManager.sendDeliverMessageDefault(packet, threadType, true, false);
        }
    }

    /**
     * The sender took the message back: it stays as a recalled notice.
     */
    private void processRecall(String packetId) {
        // An unknown packet id is ignored; a found message is kept but retyped as restore with its
        // content emptied, then saved and its thread refreshed.
        ChatMessage2 message = chatManager.findMessageByPacketId(packetId);
        if (message == null) return;
        message.setMessageType(MessageConstants.MessageType.restore);
        message.setContent("");
        chatManager.updateMessage(message);
        chatManager.refreshThread(message.getThreadId());
    }

    /**
     * A pin notice: the thread keeps the pinned message, or loses its pin on an unpin.
     */
    private void processPin(ThreadModel thread, ChatMessage2 message, Message packet) {
        String action = packet.get("pin_action");
        // A missing "pin_action" is taken as a pin.
        int value = TextUtils.isEmpty(action) ? PushNotification.PinAction.ACTION_PIN.VALUE : Integer.parseInt(action);
        message.setActionType(value);
        message.setNotificationType(PushNotification.NotificationType.TYPE_MESSAGE.VALUE);
        // A pin stores a PushNotification built from the message content, the sender's name, its
        // image url and the "pin_id" attribute; any other action value empties the thread's draft
        // content instead.
        if (value == PushNotification.PinAction.ACTION_PIN.VALUE) {
            thread.setDraft(new PushNotification(PushNotification.NotificationType.TYPE_MESSAGE.VALUE, message.getContent(),
                    chatManager.getSenderName(message.getSender()), message.getImageUrl(), packet.get("pin_id")));
        } else {
            thread.setDraftContent("");
        }
    }

    /**
     * A delivered receipt marks the listed sent messages as delivered, or as seen when the peer
     * has read them.
     */
    public void processReceipt(EventMessage packet) {
        if (packet.getEvent() == EventMessage.Event.react) {
            // The reacting number is the part before '@' of the sender address, and a missing
            // "reaction" attribute becomes -1.
            String number = packet.getFrom() == null ? null : packet.getFrom().split("@")[0];
            int reaction = packet.get("reaction") == null ? -1 : Integer.parseInt(packet.get("reaction"));
            for (String packetId : packet.getPacketIds()) {
                // onReaction runs for every listed id, even one with no stored message; its
                // returned old value lets countReaction move the count from the old reaction to
                // the new one.
                int old = chatManager.onReaction(packetId, number, reaction);
                ChatMessage2 message = chatManager.findMessageByPacketId(packetId);
                if (message == null) continue;
                chatManager.countReaction(message, old, reaction);
                chatManager.updateMessage(message);
                chatManager.refreshThread(message.getThreadId());
            }
            return;
        }
        // Events other than react and delivered are ignored.
        if (packet.getEvent() != EventMessage.Event.delivered) return;
        // Only a "seen" value of exactly "1" marks the messages as seen; absent or any other value
        // means delivered.
        boolean seen = "1".equals(packet.get("seen"));
        for (String packetId : packet.getPacketIds()) {
            ChatMessage2 message = chatManager.findMessageByPacketId(packetId);
            // Receipts only change messages this user sent; unknown ids and received messages are
            // skipped.
            if (message == null || message.getDirection() != MessageConstants.MessageDirection.send) continue;
            message.setStatus(seen ? ChatManager.STATUS_SEEN : ChatManager.STATUS_DELIVERED);
            chatManager.updateMessage(message);
            chatManager.refreshThread(message.getThreadId());
        }
    }
}
