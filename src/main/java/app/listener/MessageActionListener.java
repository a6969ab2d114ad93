/*
 * Callbacks from message handling: forwarding and replying into a ThreadModel, adding a contact by
 * id, a reaction with its ApiResponse, deletion with status, quote flag and title, plus count,
 * position, title and keyboard-shown notices.
 */
package app.listener;

import app.xmpp.ApiResponse;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

public interface MessageActionListener {
    void onMessageForwarded(ChatMessage2 message, ThreadModel thread);

    void onContactAdded(String id, ThreadModel thread);

    void onMessageReacted(ChatMessage2 message, ApiResponse response);

    void onCountChanged(int count);

    void onMessageDeleted(int status, ChatMessage2 message, boolean quote, String title);

    void onPositionChanged(int position);

    void onTitleChanged(String text);

    void onMessageReplied(ChatMessage2 message, ThreadModel thread);

    void onKeyboardShown();
}
