/*
 * Reports an opened feed, or like and bookmark flags toggled together.
 */
package app.listener;

import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;

public interface FeedListener {
    void onFeedOpened(FeedModelOnMedia feed);

    void onFeedToggled(boolean like, boolean bookmark);
}
