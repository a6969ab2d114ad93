// Stand-in for the old Linphone Java API's LinphoneCallParams: video on or off, custom SIP headers and the size of the video sent.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinphoneCallParams {
    private boolean videoEnabled;
    private final Map<String, String> customHeaders = new LinkedHashMap<>();
    VideoSize sentVideoSize = new VideoSize(0, 0);

    LinphoneCallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    /**
     * 0x0 until video streams.
     */
    public VideoSize getSentVideoSize() {
        return sentVideoSize;
    }
}
