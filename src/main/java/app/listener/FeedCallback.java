/*
 * Groups the callbacks for loading feed data: each nested interface receives one kind of loaded
 * result, and ActionsCallback and UsersCallback also have a failure path with an error code and
 * description. The outer interface's own methods report changes to a single FeedModelOnMedia, plus
 * a loaded feed id as a String. The nested interfaces are independent of the outer one, so a class
 * can implement one result callback without taking on the seven feed methods.
 */
package app.listener;

import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedContent;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.RestAllNotifyModel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public interface FeedCallback {
    interface ContentCallback {
        void onContentLoaded(RestAllFeedContent response);
    }

    interface ActionsCallback {
        /**
         * Besides the two lists, passes a separate default FeedAction and a long count.
         */
        void onActionsLoaded(ArrayList<FeedAction> actions, ArrayList<UserInfo> users, FeedAction feedActionDefault, long countNew);

        void onActionFailed(int errorCode, String errorDesc);
    }

    interface UsersCallback {
        /**
         * The position arrives as a String, not an int.
         */
        void onUsersLoaded(ArrayList<UserInfo> users, String position);

        void onUsersError(int errorCode, String errorDesc);
    }

    interface FeedActionCallback {
        void onFeedActionLoaded(RestAllFeedAction response);
    }

    interface NotificationsCallback {
        void onNotificationsLoaded(RestAllNotifyModel response);
    }

    interface VideoCallback {
        void onVideoSelected(Video video, int position);
    }

    interface FeedsCallback {
        void onFeedsLoaded(RestAllFeedsModel response);
    }

    void onFeedExpanded(FeedModelOnMedia feedModelOnMedia);
    void onFeedCollapsed(FeedModelOnMedia feedModelOnMedia);
    void onFeedPinned(FeedModelOnMedia feedModelOnMedia);
    void onFeedIdLoaded(String id);
    void onFeedRemoved(FeedModelOnMedia feedModelOnMedia);
    void onFeedUpdated(FeedModelOnMedia feedModelOnMedia);
    void onFeedLoaded(FeedModelOnMedia feedModelOnMedia);
}
