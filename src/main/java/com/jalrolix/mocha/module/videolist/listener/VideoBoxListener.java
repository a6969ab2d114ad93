package com.jalrolix.mocha.module.videolist.listener;

import com.jalrolix.mocha.module.videohome.model.BannerDataItem;

/**
 * Clicks inside a video category list (VideoListAdapter → video CategoryDetailFragment).
 * object is a Video, a Channel, or the BannerDataItem row wrapping one; pos is the adapter
 * position of the clicked row.
 */
public interface VideoBoxListener {

    /** Plays (opens) a video. */
    void onItemPlay(Object object, int pos);

    /** A video row's "more" button: shows the video menu. */
    void onItemClick(Object object, int pos);

    /** Opens the channel that owns a video. */
    void onItemChannelClick(Object object, int pos);

    /** Opens a channel row (subscribe area). */
    void onChannelSubscribe(Object object, int pos);

    /** Shows a channel's menu. */
    void onChannelMore(Object object, int pos);

    /** The list header (section title) was tapped. */
    void onHeaderClick(BannerDataItem item, int position);
}
