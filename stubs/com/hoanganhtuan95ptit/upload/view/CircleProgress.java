// Stand-in for the upload widget library (com.hoanganhtuan95ptit:upload, not served): the round progress view of a photo.
package com.hoanganhtuan95ptit.upload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {

    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
