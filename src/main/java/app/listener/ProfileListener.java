/*
 * Profile callbacks keyed by a ChatMessage2 item: opened, edited, saved, shared, blocked, muted,
 * reported and closed, each taking only the item.
 */
package app.listener;

import com.jalrolix.mocha.database.model.ChatMessage2;

public interface ProfileListener {
    void onProfileOpened(ChatMessage2 item);

    void onProfileEdited(ChatMessage2 item);

    void onProfileSaved(ChatMessage2 item);

    void onProfileShared(ChatMessage2 item);

    void onProfileBlocked(ChatMessage2 item);

    void onProfileMuted(ChatMessage2 item);

    void onProfileReported(ChatMessage2 item);

    void onProfileClosed(ChatMessage2 item);
}
