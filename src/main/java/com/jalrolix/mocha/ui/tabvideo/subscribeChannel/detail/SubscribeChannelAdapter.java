/*
 * Rows live in the inherited items list, which setItems replaces whole. getItemViewType maps each
 * row to the loading footer (-1), the empty, header or video type; onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills header and video holders from the row's info. Holder
 * callbacks go to the inherited listener only when it implements this class's AdapterListener, and
 * are dropped otherwise. Scroll state switches placeholders through static calls on
 * VideoNormalHolder rather than through each holder.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.holder.ChannelHeaderHolder;
import com.jalrolix.mocha.ui.tabvideo.holder.LoadingFooterHolder;
import com.jalrolix.mocha.ui.tabvideo.holder.VideoNormalHolder;

import java.util.ArrayList;

/**
 * Subscribed channels screen: the header with the followed channels, then their videos, and a
 * loading row at the end while more pages exist. Holder callbacks go to one AdapterListener.
 */
public class SubscribeChannelAdapter extends VideoListAdapter {

    /**
     * View types for rows; the loading row uses -1 instead of a named type.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_EMPTY = 3;

    /**
     * Passed negated as the second argument of bindChannels.
     */
    private boolean tabVideo;

    public SubscribeChannelAdapter(BaseSlidingFragmentActivity activity) {
        super(activity);
    }

    public void setTabVideo(boolean tabVideo) {
        this.tabVideo = tabVideo;
    }

    public void setItems(ArrayList<ItemObject> itemList) {
        items.clear();
        if (itemList != null) items.addAll(itemList);
        // A null list leaves no rows; in either case every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * While the list is dragged, images that are not loaded yet show placeholders.
     */
    public void onScrollStarted() {
        VideoNormalHolder.enablePlaceholder();
    }

    public void onScrollIdle() {
        VideoNormalHolder.disablePlaceholder();
    }

    @Override
    public int getItemViewType(int position) {
        ItemObject item = items.get(position);
        // Loading and empty rows are checked first; any other row is a header only when its info
        // is a ChannelObject, and every remaining row gets the video type.
        if (item.getType() == ItemType.LOAD_MORE) return -1;
        if (item.getType() == ItemType.EMPTY) return TYPE_EMPTY;
        return item.getInfo() instanceof ChannelHeaderHolder.ChannelObject ? TYPE_HEADER : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new LoadingFooterHolder(inflater, parent);
        }
        if (viewType == TYPE_EMPTY) {
            // A bare holder; onBindViewHolder binds nothing into it.
            return new ItemViewHolder(inflater.inflate(R.layout.holder_empty, parent, false));
        }
        if (viewType == TYPE_HEADER) {
            return new ChannelHeaderHolder(activity, inflater, parent, new ChannelHeaderHolder.HeaderListener() {
                @Override
                public void onSeeAllClicked() {
                    // Callbacks are dropped when the listener is null or implements only the base
                    // interface.
                    if (listener instanceof AdapterListener) ((AdapterListener) listener).onSubscribeMoreClicked();
                }

                @Override
                public void onChannelClicked(Channel channel) {
                    if (listener instanceof AdapterListener) ((AdapterListener) listener).onChannelClicked(channel);
                }
            });
        }
        // Reached for TYPE_VIDEO and for any other view type.
        return new VideoNormalHolder(inflater, parent, new VideoNormalHolder.VideoHolderListener() {
            @Override
            public void onVideoHide(Video video) {
                if (listener instanceof AdapterListener) ((AdapterListener) listener).onVideoLaterClicked(video);
            }

            @Override
            public void onVideoDownload(Video video) {
                if (listener instanceof AdapterListener) ((AdapterListener) listener).onVideoClicked(video);
            }

            @Override
            public void onVideoReport(Video video) {
                if (listener instanceof AdapterListener) ((AdapterListener) listener).onVideoLikeClicked(video);
            }

            @Override
            public void onVideoOpen(Video video) {
                if (listener instanceof AdapterListener) ((AdapterListener) listener).onVideoShare(video);
            }

            @Override
            public void onVideoRemove(Video video) {
                if (listener instanceof AdapterListener) ((AdapterListener) listener).onVideoSaveClicked(video);
            }

            @Override
            public void onChannelClicked(Channel channel) {
                if (listener instanceof AdapterListener) ((AdapterListener) listener).onChannelClicked(channel);
            }
        }, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Copyable info = items.get(position).getInfo();
        // Holder and info must both match, so footer and empty rows, and video rows whose info is
        // not VideoDisplayData, stay as they were created.
        if (holder instanceof ChannelHeaderHolder && info instanceof ChannelHeaderHolder.ChannelObject) {
            ((ChannelHeaderHolder) holder).bindChannels((ChannelHeaderHolder.ChannelObject) info, !tabVideo);
        } else if (holder instanceof VideoNormalHolder && info instanceof VideoNormalHolder.VideoDisplayData) {
            ((VideoNormalHolder) holder).bindData((VideoNormalHolder.VideoDisplayData) info);
        }
    }

    /**
     * Taps on the rows: a video (play, comments, like, share, its more menu), a channel, and the
     * header's link to all subscribed channels.
     */
    public interface AdapterListener extends VideoListAdapter.AdapterListener {
        void onVideoClicked(Video video);

        void onVideoShare(Video video);

        void onChannelClicked(Channel channel);

        void onVideoSaveClicked(Video video);

        void onVideoLikeClicked(Video video);

        void onVideoLaterClicked(Video video);

        void onSubscribeMoreClicked();
    }
}
