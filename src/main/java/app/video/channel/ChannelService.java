package app.video.channel;

import api.callback.ResultCallback;

import app.news.callback.ChannelCallback;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.ChannelStatistical;

/**
 * Channel operations. Every result arrives through a callback rather than a return value.
 */
public interface ChannelService {
    /**
     * Load channel information
     * 
     * @param callback Channel callback
     */
    @Deprecated
    void loadChannelLegacy(ChannelCallback callback);
    
    /**
     * Load channel statistics
     * 
     * @param channelId Channel ID to load statistics for
     * @param callback Statistics result callback
     */
    void loadChannelStatistics(String channelId, ResultCallback<ChannelStatistical> callback);

    /**
     * Fetch a channel by ID
     *
     * @param channelId The ID of the channel to fetch
     * @param callback Channel callback
     */
    void requestChannel(String channelId, ChannelCallback callback);

    /**
     * Load channels with callback
     * 
     * @param callback Channel callback with result
     */
    void onChannelsLoaded(ResultCallback<Channel> callback);

    /**
     * Update follow status for a channel
     * 
     * @param isFollow True for follow, false for unfollow
     * @param channel Channel to update
     * @param callback Channel callback
     */
    void updateChannelFollow(boolean isFollow, Channel channel, ChannelCallback callback);

    /**
     * Signals that the follow state of the channel with this id changed to isFollow.
     */
    void onFollowUpdated(String channelId, boolean isFollow);

    default void followChannel(String channelId, boolean isFollow) {
        onFollowUpdated(channelId, isFollow);
    }

    default void updateFollow(String channelId, boolean isFollow) {
        onFollowUpdated(channelId, isFollow);
    }
}
