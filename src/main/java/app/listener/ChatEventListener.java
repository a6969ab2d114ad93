/*
 * Callbacks for a chat screen: typing start and stop, a sent message with type and room id, unread
 * count, load, open, close and rename.
 */
package app.listener;

public interface ChatEventListener {
    void onTypingStarted();

    void onTypingStopped();

    void onMessageSent(String text, int messageType, String roomId);

    void onUnreadChanged(int unreadCount);

    void onChatLoaded();

    void onChatOpened();

    void onChatClosed();

    void onChatRenamed(String newName);
}
