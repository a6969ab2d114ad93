/*
 * Builds the header of a video list: a horizontal row of followed channels with a title, a see-all
 * link and a videos title below. The constructor sets up an inner ChannelAdapter that shares the
 * HeaderListener. bindChannels turns a ChannelObject's channels into adapter items and picks one
 * of two header modes. ChannelObject is the payload carried inside a VideoListAdapter.ItemObject
 * for this header, and it can produce a deep copy of its channel list.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.adapter.ChannelAdapter;

import java.util.ArrayList;

public class ChannelHeaderHolder extends VideoListAdapter.ItemViewHolder {

    @BindView(R.id.tv_channels_title)
    TextView tvChannelsTitle;
    @BindView(R.id.tv_see_all)
    TextView tvSeeAll;
    @BindView(R.id.channels_recycler_view)
    RecyclerView channelsRecyclerView;
    @BindView(R.id.tv_videos_title)
    TextView tvVideosTitle;
    private ChannelAdapter channelAdapter;
    private HeaderListener listener;

    public ChannelHeaderHolder(@NonNull BaseSlidingFragmentActivity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, HeaderListener listener) {
        super(inflater.inflate(R.layout.item_subscribe_channel_header, parent, false));
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        // One listener receives both the see-all taps from this holder and the channel events from
        // the inner adapter, which is why HeaderListener extends ChannelAdapterListener.
        channelAdapter = new ChannelAdapter(activity);
        channelAdapter.setListener(listener);
        LinearLayoutManager channelLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        // The horizontal strip prefetches five items, caches five item views and runs no item or
        // layout animations.
        channelLayoutManager.setInitialPrefetchItemCount(5);
        channelsRecyclerView.setLayoutManager(channelLayoutManager);
        channelsRecyclerView.setAdapter(channelAdapter);
        channelsRecyclerView.setHasFixedSize(true);
        channelsRecyclerView.setItemAnimator(null);
        channelsRecyclerView.setLayoutAnimation(null);
        channelsRecyclerView.setItemViewCacheSize(5);
        channelsRecyclerView.setDrawingCacheEnabled(true);
        // Starts hidden, so the header takes no space until bindChannels finds channels.
        itemView.setVisibility(View.GONE);
    }

    public void bindChannels(ChannelObject object, boolean isLayout) {
        ArrayList<Channel> channels = object.getChannels();
        ArrayList<VideoListAdapter.ItemObject> channelItems = new ArrayList<>();
        // With no channels the header hides, and the inner adapter keeps whatever items it had
        // before.
        if (ListUtils.hasItems(channels)) {
            if (itemView != null) {
                itemView.setVisibility(View.VISIBLE);
            }
            for (Channel channel : channels) {
                channelItems.add(ChannelObject.toChannelItem(channel));
            }
            channelAdapter.updateItems(channelItems);
        } else {
            if (itemView != null) {
                itemView.setVisibility(View.GONE);
            }
        }

        // When isLayout is true, only the channel-strip title shows. Otherwise the see-all link
        // and videos title show, and the title is channel_follow_count formatted with the item
        // count: for example, three channels give 3, and an empty list gives 0.
        if (isLayout) {
            tvSeeAll.setVisibility(View.GONE);
            tvVideosTitle.setVisibility(View.GONE);
            tvChannelsTitle.setText(R.string.title_channel_on_video);
        } else {
            tvSeeAll.setVisibility(View.VISIBLE);
            tvVideosTitle.setVisibility(View.VISIBLE);
            tvChannelsTitle.setText(tvChannelsTitle.getContext().getString(R.string.channel_follow_count, channelItems.size()));
        }
    }


    @OnClick(R.id.tv_see_all)
    public void onViewClicked() {
        if (listener != null) {
            listener.onSeeAllClicked();
        }
    }


    public interface HeaderListener extends VideoListAdapter.AdapterListener, ChannelAdapter.ChannelAdapterListener {
        void onSeeAllClicked();
    }

    public static class ChannelObject implements VideoListAdapter.Copyable {
        private ArrayList<Channel> channels;

        ChannelObject(ArrayList<Channel> channels) {
            this.channels = channels;
        }

        /**
         * Each channel item takes the channel's own id as its item id and carries the Channel as
         * its info.
         */
        static VideoListAdapter.ItemObject toChannelItem(Channel info) {
            VideoListAdapter.ItemObject itemObject = new VideoListAdapter.ItemObject();
            itemObject.setId(info.getId());
            itemObject.setInfo(info);
            return itemObject;
        }

        public static VideoListAdapter.ItemObject create(ArrayList<Channel> channels) {
            VideoListAdapter.ItemObject itemObject = new VideoListAdapter.ItemObject();
            // The header item id comes from the current time in milliseconds, so headers created
            // in different milliseconds get different ids.
            itemObject.setId(String.valueOf(System.currentTimeMillis()));
            itemObject.setInfo(new ChannelObject(channels));
            return itemObject;
        }

        public ArrayList<Channel> getChannels() {
            return channels;
        }

        @Override
        public String toString() {
            return "ChannelObject{" +
                    "channels=" + channels +
                    '}';
        }

        /**
         * Makes a deep copy by cloning every Channel into a new list. A null list on this object
         * is first replaced by an empty one, so cloning also changes the original. If anything
         * throws, including on a null element, the same object is returned instead of a copy.
         */
        @Override
        public VideoListAdapter.Copyable clone() {
            try {
                if (channels == null) channels = new ArrayList<>();
                ArrayList<Channel> cloneChannels = new ArrayList<>();
                for (int i = 0; i < channels.size(); i++) {
                    Channel info = channels.get(i).clone();
                    cloneChannels.add(info);
                }
                return new ChannelObject(cloneChannels);
            } catch (Exception ex) {
                return this;
            }
        }
    }

}
