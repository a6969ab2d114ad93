// Stand-in for WebRTC's CameraVideoCapturer (not served); only its camera switch callback is used.
package org.webrtc;

public interface CameraVideoCapturer {

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
