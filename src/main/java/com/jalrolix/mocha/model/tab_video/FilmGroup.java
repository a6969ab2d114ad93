/*
 * Gson-mapped series record holding the group id and name, the current video and the episode
 * total; only the group id has a setter.
 */
package com.jalrolix.mocha.model.tab_video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The series a movie episode belongs to ("filmGroup").
 */
public class FilmGroup implements Serializable {
    @SerializedName("groupId")
    private String groupId;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("currentVideo")
    private String currentVideo;
    /**
     * Kept as a long; Video.getTotalEpisodes returns 0 in place of this value when a video has no
     * group.
     */
    @SerializedName("totalEpisodes")
    private long totalEpisodes;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCurrentVideo() {
        return currentVideo;
    }

    public long getTotalEpisodes() {
        return totalEpisodes;
    }
}
