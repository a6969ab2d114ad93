// Stand-in for the old Linphone Java API's LinphoneCallStats; the stand-in core carries no media, so nothing is downloaded.
package org.linphone.core;

public class LinphoneCallStats {
    private final float downloadBandwidth;

    LinphoneCallStats(float downloadBandwidth) {
        this.downloadBandwidth = downloadBandwidth;
    }

    public float getDownloadBandwidth() {
        return downloadBandwidth;
    }
}
