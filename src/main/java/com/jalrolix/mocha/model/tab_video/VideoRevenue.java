package com.jalrolix.mocha.model.tab_video;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One video's statistics row: name, views and points earned. Rows are the same when their video
 * ids match.
 */
public class VideoRevenue implements Serializable {
    private String videoId;
    private String videoName;
    private long totalView;
    private String spoint;

    public String getVideoName() {
        return videoName;
    }

    public long getTotalView() {
        return totalView;
    }

    public String getSpoint() {
        return spoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoRevenue)) return false;
        return videoId != null && TextUtils.equals(videoId, ((VideoRevenue) o).videoId);
    }

    @Override
    public int hashCode() {
        return videoId != null ? videoId.hashCode() : 0;
    }
}
