/*
 * Callbacks for feed actions: a clicked UserInfo, and a FeedAction performed, updated at a
 * position, rated with a state flag, or removed.
 */
package app.listener;

import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;

public interface FeedActionListener {
    void onUserClicked(UserInfo user);

    void onActionPerformed(FeedAction action);

    void onActionUpdated(FeedAction action, int position);

    void onActionRated(FeedAction action, int rating, boolean state);

    void onActionRemoved(FeedAction action);
}
