/*
 * Holds a channel's total point text and two revenue lists; both list getters return a usable list
 * even when the field is null.
 */
package com.jalrolix.mocha.model.tab_video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A channel's statistics ("InfoChannel"): total points, revenue per period and per video.
 */
public class ChannelStatistical implements Serializable {
    private String totalPoint;
    private ArrayList<ChannelRevenue> channelRevenue = new ArrayList<>();
    private ArrayList<VideoRevenue> videoRevenue = new ArrayList<>();

    public String getTotalPoint() {
        return totalPoint;
    }

    public ArrayList<ChannelRevenue> getChannelRevenue() {
        // The fallback list is new on each call and is not stored, so items added to it are lost.
        return channelRevenue != null ? channelRevenue : new ArrayList<>();
    }

    public ArrayList<VideoRevenue> getVideoRevenue() {
        return videoRevenue != null ? videoRevenue : new ArrayList<>();
    }
}
