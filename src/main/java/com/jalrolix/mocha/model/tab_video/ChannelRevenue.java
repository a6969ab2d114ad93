/*
 * Read-only holder of one period's title, point text and time range, all as strings.
 */
package com.jalrolix.mocha.model.tab_video;

import java.io.Serializable;

/**
 * A channel's estimated revenue over one period.
 */
public class ChannelRevenue implements Serializable {
    private String title;
    private String spoint;
    private String rangeTime;

    public String getTitle() {
        return title;
    }

    public String getSpoint() {
        return spoint;
    }

    public String getRangeTime() {
        return rangeTime;
    }
}
