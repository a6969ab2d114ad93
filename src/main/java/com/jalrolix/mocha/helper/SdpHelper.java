/*
 * Reorders the payload types on an SDP media line so a chosen codec comes first, working on the
 * description as lines split on CRLF.
 */
package com.jalrolix.mocha.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdpHelper {

    public static class SdpMunger {

        /**
         * Moves the payload types of the codec to the front of the audio (or video) media line,
         * so the other side picks it first. A description without the codec is returned as it is.
         */
        public static String preferCodec(String sdp, String codec, boolean isAudio) {
            if (sdp == null || codec == null) return sdp;
            String[] lines = sdp.split("\r\n");
            String mediaPrefix = isAudio ? "m=audio " : "m=video ";
            int mediaLine = -1;
            List<String> payloads = new ArrayList<>();
            // The codec name must match exactly, ignoring case, followed by a clock rate and
            // optional channels; e.g. "a=rtpmap:111 opus/48000/2" for "opus". quote keeps the
            // codec's characters literal.
            Pattern rtpmap = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+[\\r]?$", Pattern.CASE_INSENSITIVE);
            for (int i = 0; i < lines.length; i++) {
                // If several media lines of the kind appear, the last one is rewritten. rtpmap
                // lines count only after a matching media line has been seen.
                if (lines[i].startsWith(mediaPrefix)) {
                    mediaLine = i;
                    continue;
                }
                Matcher matcher = rtpmap.matcher(lines[i]);
                if (mediaLine >= 0 && matcher.matches()) payloads.add(matcher.group(1));
            }
            if (mediaLine < 0 || payloads.isEmpty()) return sdp;
            String[] parts = lines[mediaLine].split(" ");
            if (parts.length <= 3) return sdp;
            // The media, port and protocol fields are kept; e.g. "m=audio 9 RTP/SAVPF 111 103 0"
            // preferring payload 0 becomes "m=audio 9 RTP/SAVPF 0 111 103".
            StringBuilder line = new StringBuilder(parts[0]).append(' ').append(parts[1]).append(' ').append(parts[2]);
            for (String payload : payloads) line.append(' ').append(payload);
            for (int i = 3; i < parts.length; i++) {
                if (!payloads.contains(parts[i])) line.append(' ').append(parts[i]);
            }
            lines[mediaLine] = line.toString();
            StringBuilder result = new StringBuilder();
            // Every line gets CRLF, including the last, even if the input had no trailing one.
            for (String l : lines) result.append(l).append("\r\n");
            return result.toString();
        }
    }
}
