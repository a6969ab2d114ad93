package app.api.util.network;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

/**
 * Event hub for the video tab. Listeners register once and then get every event their callback
 * interfaces accept.
 */
public interface VideoTabNotifier {
    void notifyRefreshRequested();
    void notifyVideoChanged(Video video);
    void notifyVideoRemoved(Video video);
    void notifyVideoLiked(Video video);
    void notifyVideoDownloaded(Video video);
    void notifyChannelChanged(Channel channel);
    void notifyChannelUpdated(Channel channel);
    void notifyChannelSubscribed(Channel channel);
    void notifyTabPageChanged(int tabType, int pageIndex);
    void addListener(TabVideoListener listener);
    void removeListener(TabVideoListener listener);

    /**
     * A video was liked or unliked.
     */
    default void notifyVideoSaved(Video video) {
        notifyVideoChanged(video);
    }

    /**
     * A video was saved to or removed from the library.
     */
    default void postVideoAction(Video video) {
        notifyVideoLiked(video);
    }

    /**
     * A video was watched.
     */
    default void postVideo(Video video) {
        notifyVideoDownloaded(video);
    }

    /**
     * A channel's follow state changed.
     */
    default void postChannel(Channel channel) {
        notifyChannelUpdated(channel);
    }

    default void post(Channel channel) {
        notifyChannelUpdated(channel);
    }
}
