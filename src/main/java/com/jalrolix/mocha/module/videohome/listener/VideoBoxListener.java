package com.jalrolix.mocha.module.videohome.listener;

import com.jalrolix.mocha.module.videohome.model.BannerDataItem;

/**
 * Clicks inside the sections of the video home page (VideoSectionAdapter → VideoPagerFragment).
 * item is a Video, a Channel, or the BannerDataItem section row wrapping one; position is the
 * adapter position of the clicked row.
 */
public interface VideoBoxListener {

    /** Opens a video. */
    void onVideoClick(Object item, int position);

    /** Shows a video's "more" menu. */
    void onVideoMoreClick(Object item, int position);

    /** Opens the channel that owns a video. */
    void onVideoChannelClick(Object item, int position);

    /** Opens a channel from the channel section. */
    void onChannelClick(Object item, int position);

    /** Shows a channel's menu (long press in the channel section). */
    void onChannelLongClick(Object channel, int position);

    /** Opens the full list behind a section title. */
    void onBoxTitleClick(BannerDataItem section, int position);
}
