/*
 * Reuses the video home's section adapter for a category list, translating its click callbacks
 * into the list's own listener: each of the six home callbacks is forwarded to one list callback
 * with the same item and position.
 */
package com.jalrolix.mocha.module.videolist.adapter;

import android.app.Activity;

import com.jalrolix.mocha.module.videohome.adapter.VideoSectionAdapter;
import com.jalrolix.mocha.module.videohome.model.BannerDataItem;
import com.jalrolix.mocha.module.videolist.listener.VideoBoxListener;

/**
 * The rows of a video category list: 2 the trending channels box, 5 the list title, 6 one video.
 * They are the video home's sections, with the list's clicks passed on to its listener.
 */
public class VideoListAdapter extends VideoSectionAdapter {

    public VideoListAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(VideoBoxListener listener) {
        // The conditional's type is the home listener, so this call resolves to the inherited
        // overload rather than to this method. Null clears the listener instead of being wrapped.
        // The names do not match one to one: a video's more button goes to onItemClick, and a
        // channel tap goes to onChannelSubscribe.
        setListener(listener == null ? null : new com.jalrolix.mocha.module.videohome.listener.VideoBoxListener() {
            @Override
            public void onVideoClick(Object item, int position) {
                listener.onItemPlay(item, position);
            }

            @Override
            public void onVideoMoreClick(Object item, int position) {
                listener.onItemClick(item, position);
            }

            @Override
            public void onVideoChannelClick(Object item, int position) {
                listener.onItemChannelClick(item, position);
            }

            @Override
            public void onChannelClick(Object item, int position) {
                listener.onChannelSubscribe(item, position);
            }

            @Override
            public void onChannelLongClick(Object channel, int position) {
                listener.onChannelMore(channel, position);
            }

            @Override
            public void onBoxTitleClick(BannerDataItem section, int position) {
                listener.onHeaderClick(section, position);
            }
        });
    }
}
