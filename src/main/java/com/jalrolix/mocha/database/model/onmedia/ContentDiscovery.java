/*
 * Immutable apart from position, which starts at 0 and changes only through setPosition. The five
 * strings come only from the constructor.
 */
package com.jalrolix.mocha.database.model.onmedia;

import java.io.Serializable;

/**
 * A discovery video: thumbnail, video path, title, video type and the news link it shares.
 */
public class ContentDiscovery implements Serializable {
    private String imageUrl;
    private String videoUrl;
    private String title;
    private String videoType;
    private String urlNetnews;
    private int position;

    /**
     * Arguments are stored as given, without null or URL checks; videoType stays an uninterpreted
     * string.
     */
    public ContentDiscovery(String imageUrl, String videoUrl, String title, String videoType, String urlNetnews) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.title = title;
        this.videoType = videoType;
        this.urlNetnews = urlNetnews;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getUrlNetnews() {
        return urlNetnews;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
