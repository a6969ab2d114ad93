/*
 * Callbacks for what a user does with one FeedModelOnMedia: like, share, comment, tag, save, hide,
 * report, edit its text, delete, view, pick a Channel or open its menu, plus following and
 * unfollowing a UserInfo.
 */
package app.listener;

import android.view.View;

import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.model.tab_video.Channel;

public interface FeedInteractionListener {

    void onFeedLiked(FeedModelOnMedia feedModelOnMedia);

    void onFeedShared(FeedModelOnMedia feedModelOnMedia);

    /**
     * Only this feed callback and none other also carries an int position.
     */
    void onFeedCommented(FeedModelOnMedia feedModelOnMedia, int position);

    void onFeedTagged(FeedModelOnMedia feedModelOnMedia, String string);

    void onFeedSaved(FeedModelOnMedia feedModelOnMedia);

    void onFeedChannelSelected(FeedModelOnMedia feedModelOnMedia, Channel channel);

    void onUserFollowed(UserInfo userInfo);

    void onFeedHidden(FeedModelOnMedia feedModelOnMedia);

    void onFeedReported(FeedModelOnMedia feedModelOnMedia);

    void onFeedTextEdited(FeedModelOnMedia feedModelOnMedia, String s);

    void onFeedDeleted(FeedModelOnMedia feedModelOnMedia);

    void onUserUnfollowed(UserInfo userInfo);

    void onFeedViewed(FeedModelOnMedia feedModelOnMedia);

    /**
     * The only callback here that also gets the clicked View, placed before the feed.
     */
    void onFeedMenuClicked(View view, FeedModelOnMedia feedModelOnMedia);
}
