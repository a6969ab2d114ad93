package com.jalrolix.mocha.module.videolist.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.listener.DragListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.holder.content.VideoDetailHolder;
import com.jalrolix.mocha.module.video.holder.BoxVideoHolder;
import com.jalrolix.mocha.module.video.holder.HeaderListVideoHolder;
import com.jalrolix.mocha.module.videohome.model.BannerDataItem;
import com.jalrolix.mocha.module.videolist.listener.VideoBoxListener;

/**
 * The rows of a video category list: 2 the trending channels box, 5 the list title, 6 one video.
 */
public class VideoListAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, BannerDataItem> {

    private VideoBoxListener listener;

    public VideoListAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(VideoBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        BannerDataItem item = getItem(position);
        return item != null ? item.getType() : -1;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return new BoxVideoHolder(inflater.inflate(R.layout.holder_box_video, parent, false), activity,
                        new com.jalrolix.mocha.module.videohome.listener.VideoBoxListener() {
                            @Override
                            public void onVideoClick(Object item, int position) {
                                if (listener != null) listener.onItemPlay(item, position);
                            }

                            @Override
                            public void onVideoMoreClick(Object item, int position) {
                                if (listener != null) listener.onItemClick(item, position);
                            }

                            @Override
                            public void onVideoChannelClick(Object item, int position) {
                                if (listener != null) listener.onItemChannelClick(item, position);
                            }

                            @Override
                            public void onChannelClick(Object item, int position) {
                                if (listener != null) listener.onChannelSubscribe(item, position);
                            }

                            @Override
                            public void onChannelLongClick(Object channel, int position) {
                                if (listener != null) listener.onChannelMore(channel, position);
                            }

                            @Override
                            public void onBoxTitleClick(BannerDataItem section, int position) {
                                if (listener != null) listener.onHeaderClick(section, position);
                            }
                        });
            case 5:
                return new HeaderListVideoHolder(inflater.inflate(R.layout.holder_header_list_video, parent, false), activity,
                        new DragListener() {
                            @Override
                            public void onDragStart(Object data, int index) {
                                if (listener != null && data instanceof BannerDataItem) {
                                    listener.onHeaderClick((BannerDataItem) data, index);
                                }
                            }

                            @Override
                            public void onDragEnd(Object data, int index) {
                            }

                            @Override
                            public void onDragMove(Object data, int index) {
                            }
                        });
            case 6:
                return new VideoDetailHolder(inflater.inflate(R.layout.holder_large_video, parent, false), activity,
                        new DragListener() {
                            @Override
                            public void onDragStart(Object data, int index) {
                                if (listener != null) listener.onItemClick(data, index);
                            }

                            @Override
                            public void onDragEnd(Object data, int index) {
                                if (listener != null) listener.onItemPlay(data, index);
                            }

                            @Override
                            public void onDragMove(Object data, int index) {
                                if (listener != null) listener.onItemChannelClick(data, index);
                            }
                        });
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }
}
