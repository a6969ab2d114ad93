/*
 * The view type of each row is the section's own type number, so onCreateViewHolder switches on
 * that number to pick a holder; unknown types and null items get an empty holder. Title rows and
 * single-video rows reach the listener through anonymous DragListeners that read the field when a
 * callback fires. Box rows receive the listener value current when their holder is created, so
 * setListener has to run before the list is first laid out for box rows to get it.
 */
package com.jalrolix.mocha.module.videohome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.listener.DragListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.ads.TemplateAdViewHolder;
import com.jalrolix.mocha.holder.content.VideoDetailHolder;
import com.jalrolix.mocha.module.video.holder.BoxVideoHolder;
import com.jalrolix.mocha.module.video.holder.HeaderListVideoHolder;
import com.jalrolix.mocha.module.videohome.listener.VideoBoxListener;
import com.jalrolix.mocha.module.videohome.model.BannerDataItem;
import com.jalrolix.mocha.ui.tabvideo.holder.BannerHolder;

/**
 * The rows of a video tab page, one holder per section type: 7 banner, 1 / 2 / 3 boxes of
 * suggestions, channels or videos, 5 title, 6 one video, 10 native ad.
 */
public class VideoSectionAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, BannerDataItem> {

    /**
     * Read at callback time by the title and video callbacks, but copied into each BoxVideoHolder
     * at creation.
     */
    private VideoBoxListener listener;

    public VideoSectionAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(VideoBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        BannerDataItem item = getItem(position);
        // A null item gets -1, which falls to the default case and an empty holder.
        return item != null ? item.getType() : -1;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 7:
                return new BannerHolder(activity, inflater, parent);
            // Box types 1, 2 and 3 share one holder and layout; the holder tells them apart when
            // binding.
            case 1:
            case 2:
            case 3:
                // Gets the listener as it is at this moment, which may still be null.
                return new BoxVideoHolder(inflater.inflate(R.layout.holder_box_video, parent, false), activity, listener);
            case 5:
                return new HeaderListVideoHolder(inflater.inflate(R.layout.holder_header_list_video, parent, false), activity,
                        new DragListener() {
                            @Override
                            public void onDragStart(Object data, int index) {
                                // Only onDragStart is forwarded, and only when the bound data is a
                                // BannerDataItem; other data is dropped silently.
                                if (listener != null && data instanceof BannerDataItem) {
                                    listener.onBoxTitleClick((BannerDataItem) data, index);
                                }
                            }

                            // Title rows ignore the other two callbacks.
                            @Override
                            public void onDragEnd(Object data, int index) {
                            }

                            @Override
                            public void onDragMove(Object data, int index) {
                            }
                        });
            case 6:
                // A single video in the large layout, with callbacks mapped as in VideoBoxAdapter:
                // start to more, end to click, move to channel.
                return new VideoDetailHolder(inflater.inflate(R.layout.holder_large_video, parent, false), activity,
                        new DragListener() {
                            @Override
                            public void onDragStart(Object data, int index) {
                                if (listener != null) listener.onVideoMoreClick(data, index);
                            }

                            @Override
                            public void onDragEnd(Object data, int index) {
                                if (listener != null) listener.onVideoClick(data, index);
                            }

                            @Override
                            public void onDragMove(Object data, int index) {
                                if (listener != null) listener.onVideoChannelClick(data, index);
                            }
                        });
            case 10:
                // Native ad row, built with no listener.
                return new TemplateAdViewHolder(inflater.inflate(R.layout.ad_unified_medium, parent, false));
            default:
                // Covers -1 and any type not listed above, for example 4, so an unexpected section
                // never fails to get a holder.
                return new EmptyViewHolder(inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The item may be null here when the row has the -1 type.
        holder.bind(getItem(position), position);
    }
}
