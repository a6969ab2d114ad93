// Stand-in for the old Linphone mediastreamer's AndroidCameraConfiguration (not served): lists the device's cameras through android.hardware.Camera.
package org.linphone.mediastream.video.capture.hwconf;

import android.hardware.Camera;

public class AndroidCameraConfiguration {

    /**
     * Real entries also list supported capture resolutions; these carry only id, facing and
     * orientation.
     */
    public static class AndroidCamera {
        public final int id;
        public final boolean frontFacing;
        public final int orientation;

        AndroidCamera(int id, boolean frontFacing, int orientation) {
            this.id = id;
            this.frontFacing = frontFacing;
            this.orientation = orientation;
        }
    }

    public static AndroidCamera[] retrieveCameras() {
        AndroidCamera[] cameras = new AndroidCamera[Camera.getNumberOfCameras()];
        for (int id = 0; id < cameras.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            cameras[id] = new AndroidCamera(id, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, info.orientation);
        }
        return cameras;
    }
}
