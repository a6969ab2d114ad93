/*
 * Interaction callbacks for a ChatMessage2 item: selection and deselection, press and release,
 * hover, drag, drop and check, each taking only the item.
 */
package app.listener;

import com.jalrolix.mocha.database.model.ChatMessage2;

public interface ItemLifecycleListener {
    void onItemSelected(ChatMessage2 item);

    void onItemDeselected(ChatMessage2 item);

    void onItemPressed(ChatMessage2 item);

    void onItemReleased(ChatMessage2 item);

    void onItemHoveredLifecycle(ChatMessage2 item);

    void onItemDragged(ChatMessage2 item);

    void onItemDropped(ChatMessage2 item);

    void onItemChecked(ChatMessage2 item);
}
