// Stand-in for the old Linphone Java API's VideoSize (not served).
package org.linphone.core;

public class VideoSize {
    public static final VideoSize VIDEO_SIZE_VGA = new VideoSize(640, 480);

    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
