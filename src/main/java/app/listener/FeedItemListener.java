/*
 * Callbacks from a feed list whose items are ChatMessage2 objects: media requests and loads,
 * likes, follows, comment and text edits, avatar, image, icon and link clicks, and per-item
 * actions such as delete, block, mute, report, pin, retry, swipe and restore. The nested
 * ConfirmDialogListener pairs onConfirm with onCancel and stands apart from the outer interface,
 * so it can be implemented alone. Most callbacks take the item, some adding a View, MediaModel or
 * flag, while a few take no ChatMessage2 at all.
 */
package app.listener;

import android.view.View;

import app.media.model.message.MessageConstants.ChatSyncAction;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.message.ReplyMessage;

public interface FeedItemListener {
    interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * The ChatSyncAction is passed alongside the item for which media is requested.
     */
    void onMediaRequested(ChatMessage2 item, ChatSyncAction action);

    void onMediaLoaded(ChatMessage2 item, MediaModel media);

    void onLikeChanged(ChatMessage2 item, boolean liked);

    void onFollowChanged(ChatMessage2 item, boolean followed);

    void onCommentEdited(ChatMessage2 item, String text);

    void onTextChanged2(ChatMessage2 item, String text);

    void onAvatarClicked(ChatMessage2 item, View view);

    void onItemDeleted(ChatMessage2 item);

    void onItemBlocked(ChatMessage2 item);

    void onItemMuted(ChatMessage2 item);

    void onItemUnfollowed(ChatMessage2 item);

    void onItemReported(ChatMessage2 item);

    /**
     * Takes only a status string and an int code, with no item.
     */
    void onStatusChanged(String status, int code);

    void onListRefreshed();

    /**
     * Receives a StickerItem rather than a ChatMessage2.
     */
    void onVideoOpened(StickerItem video);

    void onLinkClicked(String id, String url);

    void onItemOpened(ChatMessage2 item);

    void onItemViewClicked(ChatMessage2 item, View view);

    void onItemTagged(ChatMessage2 item);

    void onItemHidden(ChatMessage2 item);

    void onItemFavorited(ChatMessage2 item);

    void onItemSaved(ChatMessage2 item);

    void onMediaClicked(ChatMessage2 item, MediaModel media);

    void onIconClicked(ChatMessage2 item, View view);

    /**
     * Receives only the chosen ReplyMessage, not the feed item it was opened for.
     */
    void onMenuItemSelected(ReplyMessage item);

    void onItemImageClicked(ChatMessage2 item, View view);

    void onItemTranslated(ChatMessage2 item);

    void onSelectionChanged(ChatMessage2 item, boolean selected);

    void onItemLongPressed(ChatMessage2 item);

    void onItemPinned(ChatMessage2 item);

    void onItemRetry(ChatMessage2 item);

    void onItemExpanded(ChatMessage2 item);

    void onItemCollapsed(ChatMessage2 item);

    void onItemDownloaded(ChatMessage2 item);

    void onItemMoved(ChatMessage2 item);

    /**
     * Argument order is View then item, the reverse of onAvatarClicked, onItemViewClicked,
     * onIconClicked and onItemImageClicked.
     */
    void onViewAttached(View view, ChatMessage2 item);

    void onItemPreviewed(ChatMessage2 item);

    void onItemSwiped(ChatMessage2 item);

    void onItemDismissed(ChatMessage2 item);

    void onItemUpdated(ChatMessage2 item);

    void onItemRestored(ChatMessage2 item);
}
