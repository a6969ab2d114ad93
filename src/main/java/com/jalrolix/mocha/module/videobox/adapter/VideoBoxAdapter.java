/*
 * Each item gets a channel card or a video card, chosen per position from the item's class and the
 * box type. Holder callbacks are forwarded to the VideoBoxListener under the listener's own method
 * names; the field is read when a callback fires, so a listener set after the holders were created
 * still receives events, and a null listener drops them.
 */
package com.jalrolix.mocha.module.videobox.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.listener.DragListener;
import app.listener.ItemBinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.holder.content.ChannelDetailHolder;
import com.jalrolix.mocha.holder.content.VideoDetailHolder;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.videohome.listener.VideoBoxListener;

/**
 * The horizontal list inside a box row of the video tab: video cards, or channel cards in the
 * channel box (type 2).
 */
public class VideoBoxAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    /**
     * Internal view types; TYPE_CHANNEL happens to equal the channel box type checked in
     * getItemViewType.
     */
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_CHANNEL = 2;

    private VideoBoxListener listener;
    /**
     * Defaults to 0, a non-channel box, until setBoxType is called.
     */
    private int boxType;

    public VideoBoxAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(VideoBoxListener listener) {
        this.listener = listener;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    @Override
    public int getItemViewType(int position) {
        // A Channel item always gets a channel card; in box type 2 every item does. For example, a
        // video in box 1 gives TYPE_VIDEO, and the same video in box 2 gives TYPE_CHANNEL.
        return getItem(position) instanceof Channel || boxType == 2 ? TYPE_CHANNEL : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHANNEL) {
            return new ChannelDetailHolder(inflater.inflate(R.layout.holder_grid_channel, parent, false), activity,
                    new ItemBinder() {
                        @Override
                        public void onBindView(Object obj, int pos) {
                            // The holder's onBindView callback is forwarded as onChannelClick.
                            if (listener != null) listener.onChannelClick(obj, pos);
                        }

                        @Override
                        public void onRecycleView(Object obj, int pos) {
                            // The holder's onRecycleView callback is forwarded as
                            // onChannelLongClick.
                            if (listener != null) listener.onChannelLongClick(obj, pos);
                        }
                    }, HomeMenuUtils.getChannelGridParam());
        }
        return new VideoDetailHolder(inflater.inflate(R.layout.holder_grid_video, parent, false), activity,
                new DragListener() {
                    @Override
                    public void onDragStart(Object data, int index) {
                        // onDragStart is forwarded as onVideoMoreClick.
                        if (listener != null) listener.onVideoMoreClick(data, index);
                    }

                    @Override
                    public void onDragEnd(Object data, int index) {
                        // onDragEnd is forwarded as onVideoClick.
                        if (listener != null) listener.onVideoClick(data, index);
                    }

                    @Override
                    public void onDragMove(Object data, int index) {
                        // onDragMove is forwarded as onVideoChannelClick.
                        if (listener != null) listener.onVideoChannelClick(data, index);
                    }
                }, HomeMenuUtils.getVideoGridParam());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The same bind call serves both holder types; each holder reads the item it was built
        // for.
        holder.bind(getItem(position), position);
    }
}
