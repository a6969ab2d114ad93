package com.jalrolix.mocha.module.videolist.model;

import java.io.Serializable;

/**
 * A full video list opened from a section of the video tab. type picks the list: 1 suggestions,
 * 2 new videos, 3 hot videos; only the suggestions list also shows trending channels.
 */
public class VideoCategory implements Serializable {
    private final String id;
    private final int type;
    private final String name;

    public VideoCategory(String id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean hasChannels() {
        return type == 1;
    }
}
