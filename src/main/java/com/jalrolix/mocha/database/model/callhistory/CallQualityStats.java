/*
 * Holds the audio and video bytes received during a call, its start and end times and a quality
 * value, and formats them as text for logs.
 */
package com.jalrolix.mocha.database.model.callhistory;

public class CallQualityStats {

    private long bytesReceivedAudio;
    private long bytesReceivedVideo;
    private int quality;
    private long startTime;
    private long endTime;

    public CallQualityStats() {
        //NO CODE HERE
    }

    /**
     * The argument order differs from the field order: both times come before quality, which is
     * passed last.
     */
    public CallQualityStats(long bytesReceivedAudio, long bytesReceivedVideo, long startTime, long endTime, int quality) {
        this.bytesReceivedAudio = bytesReceivedAudio;
        this.bytesReceivedVideo = bytesReceivedVideo;
        this.quality = quality;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Joins the values with colons in the order start, end, audio bytes, video bytes, quality. For
     * example, times 1000 and 4000, 2048 audio bytes, 0 video bytes and quality 3 give
     * "1000:4000:2048:0:3".
     */
    public String toLogString() {
        StringBuilder sb = new StringBuilder();
        sb.append(startTime);
        sb.append(":").append(endTime);
        sb.append(":").append(bytesReceivedAudio);
        sb.append(":").append(bytesReceivedVideo);
        sb.append(":").append(quality);
        return sb.toString();
    }

    /**
     * Prints only the two byte counts; times and quality appear only in toLogString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("bytesReceivedAudio: ").append(bytesReceivedAudio);
        sb.append(" bytesReceivedVideo: ").append(bytesReceivedVideo);
        return sb.toString();
    }

}
