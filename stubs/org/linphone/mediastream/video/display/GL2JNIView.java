// Stand-in for the Linphone mediastreamer's GL2JNIView (a native OpenGL video renderer, not served): a surface that shows nothing.
package org.linphone.mediastream.video.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView {

    public GL2JNIView(Context context) {
        super(context);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
