package app.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.media.model.message.MessageConstants;
import app.xmpp.XmppManager;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.TextMessage;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.packet.Message;

/**
 * What the message menu does with a sent message: recall it from the other side, or send it
 * again as an SMS.
 */
public class MessageActionHelper {
    private final ApplicationController app;
    private final Handler handler = new Handler(Looper.getMainLooper());

    MessageActionHelper(ApplicationController app) {
        this.app = app;
    }

    /**
     * Recalls the message: the thread is told to take it back, and here it becomes a recalled
     * notice. The callback runs on the main thread.
     */
    public void submitAction(final ChatMessage2 message, int threadType, int memberCount, final ActionCallback callback) {
        ChatManager chatManager = app.getThreadManager();
        ThreadModel thread = chatManager.findThreadById(message.getThreadId());
        XmppManager xmppManager = app.getXmppManager();
        if (thread == null || xmppManager == null || !xmppManager.isAuthenticated2()) {
            final String error = app.getString(R.string.e604_error_connect_server);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
            return;
        }
        Message packet = new Message();
        packet.setType(threadType == 1 ? Message.Type.groupchat : Message.Type.chat);
        packet.setSubType(Message.SubType.restore);
        packet.setTo(MessagePacketFactory.buildTo(thread, TextUtils.isEmpty(message.getReceiver()) ? thread.getSoloNumber() : message.getReceiver()));
        if (threadType != 0) {
            packet.setSender(app.getAccountBusinessSafe().getUserJid());
        }
        packet.setBody(message.getPacketId());
        xmppManager.sendXmppPacket(packet);
        message.setMessageType(MessageConstants.MessageType.restore);
        message.setContent("");
        chatManager.updateMessage(message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Sends the text again as an SMS out (chat mode 2): the copy goes in the thread and the
     * server delivers it to the number by SMS.
     */
    public void showMessageMenu(ChatMessage2 message, BaseSlidingFragmentActivity activity, ThreadModel thread, String operator) {
        if (message == null || thread == null) return;
        ChatMessage2 sms = new TextMessage(thread, app.getAccountBusinessSafe().getUserJid(), message.getReceiver(), message.getContent());
        sms.setChatMode(2);
        if (!app.getThreadManager().sendMessage(sms, thread)) {
            activity.showErrorRes(R.string.e604_error_connect_server);
        }
    }

    public interface ActionCallback {
        void onSuccess();

        void onError(String error);
    }
}
