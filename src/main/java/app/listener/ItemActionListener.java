/*
 * Callbacks for a MediaItem being clicked, starred, flagged or shared.
 */
package app.listener;

import com.jalrolix.mocha.database.model.MediaItem;

public interface ItemActionListener {
    void onItemClicked(MediaItem media);

    void onItemStarred(MediaItem media);

    void onItemFlagged(MediaItem media);

    void onItemShared(MediaItem media);
}
