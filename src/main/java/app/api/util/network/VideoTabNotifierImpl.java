/*
 * Fans tab-video events out to registered listeners. All listeners share one list, and each notify
 * method walks it in registration order. For every entry that implements the matching
 * sub-interface (ChannelRefreshListener, VideoListener, ChannelListener or IndexListener), it
 * casts the entry and calls one callback, skipping the rest. Listeners join through addListener
 * and leave through removeListener, and an object only hears events whose sub-interface it
 * implements.
 */
package app.api.util.network;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.movie.fragment.CategoryDetailFragment;
import com.jalrolix.mocha.module.movie.fragment.MoviePagerFragment;
import com.jalrolix.mocha.module.video.fragment.VideoPagerFragment;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;
import com.jalrolix.mocha.ui.tabvideo.listener.IndexListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoListener;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelFragment;

import java.util.ArrayList;

public class VideoTabNotifierImpl implements VideoTabNotifier {
    /**
     * The list keeps registration order and may hold the same listener twice, in which case it
     * gets each event once per entry. Callbacks must not add or remove listeners while a
     * notification runs, because the for-each loops would then throw
     * ConcurrentModificationException.
     */
    private ArrayList<TabVideoListener> listeners = new ArrayList<>();

    @Override
    public void notifyRefreshRequested() {
        for (TabVideoListener listener : listeners) {
            if (listener instanceof ChannelRefreshListener) {
                ((ChannelRefreshListener) listener).onRefresh2();
            }
        }
    }

    @Override
    public void notifyVideoChanged(Video video) {
        // Each VideoListener receives this event as onVideoDelete.
        for (TabVideoListener listener : listeners) {
            if (listener instanceof VideoListener) {
                ((VideoListener) listener).onVideoDelete(video);
            }
        }
    }

    @Override
    public void notifyVideoRemoved(Video video) {
        // Each VideoListener receives this event as onVideoShare.
        for (TabVideoListener listener : listeners) {
            if (listener instanceof VideoListener) {
                ((VideoListener) listener).onVideoShare(video);
            }
        }
    }

    @Override
    public void notifyVideoLiked(Video video) {
        for (TabVideoListener listener : listeners) {
            if (listener instanceof VideoListener) {
                ((VideoListener) listener).onVideoLike(video);
            }
        }
    }

    @Override
    public void notifyVideoDownloaded(Video video) {
        for (TabVideoListener listener : listeners) {
            // Each VideoListener receives this event as onVideoPlay.
            if (listener instanceof VideoListener) {
                ((VideoListener) listener).onVideoPlay(video);
            }
        }
    }

    @Override
    public void notifyChannelChanged(Channel channel) {
        for (TabVideoListener listener : listeners) {
            // Each ChannelListener receives this event as onChannelUnfollowed.
            if (listener instanceof ChannelListener) {
                ((ChannelListener) listener).onChannelUnfollowed(channel);
            }
        }
    }

    @Override
    public void notifyChannelUpdated(Channel channel) {
        for (TabVideoListener listener : listeners) {
            // Each ChannelListener receives this event as onChannelOpened.
            if (listener instanceof ChannelListener) {
                ((ChannelListener) listener).onChannelOpened(channel);
            }
        }
    }

    @Override
    public void notifyChannelSubscribed(Channel channel) {
        for (TabVideoListener listener : listeners) {
            if (listener instanceof ChannelListener) {
                ((ChannelListener) listener).onChannelFollowed(channel);
            }
        }
    }

    @Override
    public void notifyTabPageChanged(int tabType, int pageIndex) {
        for (TabVideoListener listener : listeners) {
            // A listener must implement IndexListener and also be one of the named fragment
            // classes for the given tabType. With 239, only the movie-package MoviePagerFragment
            // and CategoryDetailFragment get onIndexChanged. With 238, only VideoPagerFragment,
            // the video-package MoviePagerFragment and SubscribeChannelFragment do. Any other
            // tabType reaches no listener.
            if (listener instanceof IndexListener) {
                // Notify movie fragments
                if (tabType == 239 && (listener instanceof MoviePagerFragment ||
                        listener instanceof CategoryDetailFragment)) {
                    ((IndexListener) listener).onIndexChanged(pageIndex);
                }
                // Notify video fragments
                else if (tabType == 238 && (listener instanceof VideoPagerFragment ||
                        listener instanceof com.jalrolix.mocha.module.video.fragment.MoviePagerFragment ||
                        listener instanceof SubscribeChannelFragment)) {
                    ((IndexListener) listener).onIndexChanged(pageIndex);
                }
            }
        }
    }

    @Override
    public void addListener(TabVideoListener listener) {
        // Null listeners are ignored, and no check for duplicates is made.
        if (listener != null && listeners != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(TabVideoListener listener) {
        if (listener != null && listeners != null) {
            // ArrayList.remove drops only the first matching entry, so a listener added twice
            // stays registered once; removing an unregistered listener changes nothing.
            listeners.remove(listener);
        }
    }
}
