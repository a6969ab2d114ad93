// Stand-in for the Stringee SDK's StringeeStream (not served): the local or remote media stream of a call; the stand-in carries no media.
package com.stringee;

public class StringeeStream {

    /**
     * Byte counters of a call at a moment (milliseconds).
     */
    public static class StringeeAudioStats {
        public final long timeStamp;
        public final long audioBytesReceived;
        public final long videoBytesReceived;
        public final long audioBytesSent;
        public final long videoBytesSent;

        StringeeAudioStats(long timeStamp, long audioBytesReceived, long videoBytesReceived, long audioBytesSent,
                           long videoBytesSent) {
            this.timeStamp = timeStamp;
            this.audioBytesReceived = audioBytesReceived;
            this.videoBytesReceived = videoBytesReceived;
            this.audioBytesSent = audioBytesSent;
            this.videoBytesSent = videoBytesSent;
        }
    }

    final boolean local;
    boolean videoEnabled;
    boolean renderedLocally;

    StringeeStream(boolean local, boolean videoEnabled) {
        this.local = local;
        this.videoEnabled = videoEnabled;
    }
}
