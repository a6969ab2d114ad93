/*
 * Search result group holding Channel and Video lists, filled independently by setters.
 */
package com.jalrolix.mocha.module.search.model;

import app.util.ListUtils;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public class VideoChannelResult extends BaseSearchResult {
    private ArrayList<Channel> channels;
    private ArrayList<Video> videos;

    @Override
    public int count() {
        // Counts the non-empty lists, giving 0 to 2 with videos checked first; for example, three
        // videos and no channels give 1, and both lists filled give 2 whatever their sizes.
        int c = 0;
        if (ListUtils.isNotEmpty(videos)) c++;
        if (ListUtils.isNotEmpty(channels)) c++;
        return c;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }
}
