// Stand-in for the upload widget library (com.hoanganhtuan95ptit:upload, not served): the frame that holds a photo being uploaded.
package com.hoanganhtuan95ptit.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UploadLayout extends FrameLayout {

    public UploadLayout(Context context) {
        super(context);
    }

    public UploadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
