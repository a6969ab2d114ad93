/*
 * Turns a chat message into an outgoing XMPP packet. The private fill step sets the packet type,
 * the address, the packet id, the sender for group-style threads, the body and the message's
 * fields as extra entries. createMessagePacket wraps fill, and the media builders add media and
 * stranger details on top. The call builders run fill on their own packet classes and then replace
 * its subtype.
 */
package app.chat;

import android.text.TextUtils;

import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.CallMessage;
import com.jalrolix.mocha.database.model.message.CallStartMessage;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.CallOutMessage;
import org.jivesoftware.smack.packet.CallRtcMessage;

/**
 * Builds the XMPP packets for outgoing messages: the address follows the thread type (a number
 * for one-to-one chats, the group, official account, room or broadcast id otherwise), and the
 * message's own fields go in as packet fields.
 */
public class MessagePacketFactory {
    /**
     * Used only to read the signed-in user's jid and avatar for the sender and stranger fields.
     */
    private final ApplicationController app;

    public MessagePacketFactory(ApplicationController app) {
        this.app = app;
    }

    /**
     * The jid of the other side of the thread, or of the number for a thread not known yet.
     */
    public static String buildTo(ThreadModel thread, String number) {
        // A null thread counts as type 0, so the number is used. Types 1 to 4 each get a fixed
        // domain suffix, and any other type takes the one-to-one form: number 84912345678 gives
        // 84912345678@reeng/reeng.
        int type = thread == null ? 0 : thread.getThreadType();
        switch (type) {
            case 1:
                return thread.getDraftText() + "@muc.reeng/reeng";
            case 2:
                return thread.getDraftText() + "@offical.reeng/reeng";
            case 3:
                return thread.getDraftText() + "@room.reeng/reeng";
            case 4:
                return thread.getDraftText() + "@broadcast.reeng/reeng";
            default:
                return number + "@reeng/reeng";
        }
    }

    /**
     * Type 4 has no case here, so a broadcast thread is sent as a plain chat. So are type 0, a
     * null thread and any unknown type.
     */
    private static Message.Type packetType(ThreadModel thread) {
        int type = thread == null ? 0 : thread.getThreadType();
        switch (type) {
            case 1:
                return Message.Type.groupchat;
            case 2:
                return Message.Type.offical;
            case 3:
                return Message.Type.roomchat;
            default:
                return Message.Type.chat;
        }
    }

    private void fill(Message packet, ChatMessage2 message, ThreadModel thread) {
        packet.setType(packetType(thread));
        // With no receiver on the message, the thread's first member stands in. If there are no
        // members either, the empty or null receiver goes to buildTo as is.
        String number = message.getReceiver();
        if (TextUtils.isEmpty(number) && thread != null && thread.getMembers() != null && !thread.getMembers().isEmpty()) {
            number = thread.getMembers().get(0);
        }
        packet.setTo(buildTo(thread, number));
        // Keeping an existing id lets a resent message go out under the same id. Otherwise the id
        // the new packet generated is written back onto the message, so the two stay matched.
        if (!TextUtils.isEmpty(message.getPacketId())) {
            packet.setPacketID(message.getPacketId());
        } else {
            message.setPacketId(packet.getPacketID());
        }
        // Only threads of a type other than 0 get an explicit sender, the signed-in user's jid.
        // One-to-one packets go without it.
        if (thread != null && thread.getThreadType() != 0) {
            packet.setSender(app.getAccountBusinessSafe().getUserJid());
        }
        packet.setBody(message.getContent());
        MessageConstants.MessageType type = message.getMessageType();
        if (type != null) {
            // The type is sent by its enum name, and only when it is set; the fields below are put
            // whatever their value.
            packet.put("msgtype", type.name());
        }
        packet.put("file_path", message.getFilePath());
        packet.put("file_name", message.getFileName());
        packet.put("extra", message.getExtraContent());
        packet.put("image_url", message.getImageUrl());
        packet.put("duration", message.getDuration());
        packet.put("reply", message.getReplyDetail());
        packet.put("tags", message.getTagContent());
        // The same getFileIdNew value goes as pin_id for a pinned message and as order_id for a
        // bank payment; other types send neither.
        if (type == MessageConstants.MessageType.pin_message) {
            packet.put("pin_action", message.getActionType());
            packet.put("pin_id", message.getFileIdNew());
        } else if (type == MessageConstants.MessageType.bank_plus) {
            packet.put("file_type", message.getFileType());
            packet.put("order_id", message.getFileIdNew());
        }
        // An expiry of zero or below leaves the packet without one.
        if (message.getExpired() > 0) {
            packet.setExpire(message.getExpired());
        }
        // This is set last: image messages get the image subtype and every other type gets text.
        // The call builders overwrite it after fill returns.
        packet.setSubType(type == MessageConstants.MessageType.image ? Message.SubType.image : Message.SubType.text);
    }

    public Message createMessagePacket(ChatMessage2 message, ThreadModel thread) {
        Message packet = new Message();
        fill(packet, message, thread);
        return packet;
    }

    public Message createMediaPacket(ChatMessage2 message, MediaModel media, ThreadModel thread) {
        Message packet = createMessagePacket(message, thread);
        // A null media skips only the media fields; the stranger details below still apply.
        if (media != null) {
            packet.put("media_id", media.getId());
            packet.put("media_name", media.getName());
            packet.put("media_url", media.getMedia_url());
        }
        // add sender name and avatar
        ContactEntity contact = thread == null ? null : thread.getStrangerContact();
        // The nick and avatar are added only for a stranger thread that has a stranger contact. An
        // empty contact avatar falls back to the user's own avatar URL.
        if (contact != null && thread.isStranger()) {
            packet.setNick(contact.getMyName());
            String avatar = contact.getAvatarUrl();
            packet.setAvatar(TextUtils.isEmpty(avatar) ? app.getAccountBusinessSafe().getUserAvatarUrl() : avatar);
        }
        return packet;
    }

    public Message createMediaRequestPacket(ChatMessage2 message, MediaModel media, ThreadModel thread) {
        Message packet = createMediaPacket(message, media, thread);
        packet.put("media_request", 1);
        return packet;
    }

    /**
     * Every packet of a call names the one who placed it (caller) and the callee, whichever side
     * sends it; the caller's ice settings go as the setting attributes.
     */
    public CallRtcMessage createCallPacket(CallMessage message, ThreadModel thread, boolean callUnReg, boolean videoCall, boolean resetVideo) {
        CallRtcMessage packet = new CallRtcMessage();
        fill(packet, message, thread);
        // Replaces the subtype that fill set, so this line must come after fill.
        packet.setSubType(Message.SubType.call_rtc_2);
        packet.setCaller(message.getCaller());
        packet.setCallee(message.getCallee());
        packet.setCallStatus(message.getCallMode());
        packet.setCallSession(message.getCallSession());
        packet.setCallData(message.getCallData());
        packet.setIceServers(message.getIceServers());
        packet.setSettingXml(message.getSettingXml());
        packet.setVideoCall(videoCall);
        packet.setCallUnReg(callUnReg);
        packet.setResetVideo(resetVideo);
        return packet;
    }

    public CallOutMessage createCallOutPacket(CallStartMessage message, ThreadModel thread) {
        CallOutMessage packet = new CallOutMessage();
        fill(packet, message, thread);
        // An incoming call start goes as call_in, any other as call_out.
        packet.setSubType(message.isIncoming() ? Message.SubType.call_in : Message.SubType.call_out);
        packet.setCallMode(message.getCallMode());
        packet.setCallStatus(message.getCallStatus());
        packet.setCallId(message.getCallId());
        packet.setFromJid(message.getFromJid());
        packet.setToJid(message.getToJid());
        packet.setIceServers(message.getMembers());
        return packet;
    }
}
