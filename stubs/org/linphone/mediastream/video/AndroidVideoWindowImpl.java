// Stand-in for the old Linphone mediastreamer's AndroidVideoWindowImpl (not served): tells its listener when the rendering and preview surfaces are ready or gone; nothing is drawn on them.
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Forwards only the creation and destruction of each surface to the listener; size changes go to
 * empty surfaceChanged bodies, and a null preview surface gets no callback, so no preview events
 * arrive.
 */
public class AndroidVideoWindowImpl {

    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl window, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl window);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl window, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl window);
    }

    private final SurfaceView preview;

    public AndroidVideoWindowImpl(final SurfaceView renderingSurface, final SurfaceView previewSurface,
                                  final VideoWindowListener listener) {
        this.preview = previewSurface;
        renderingSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, renderingSurface);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        });
        if (previewSurface != null) {
            previewSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, previewSurface);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
                }
            });
        }
    }

    public SurfaceView getPreview() {
        return preview;
    }
}
