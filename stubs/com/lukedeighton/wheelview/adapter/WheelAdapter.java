// Stand-in for the WheelView library (com.lukedeighton:wheelview, custom build, not served): a wheel that is flung, spins and brakes.
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {
    Drawable getDrawable(int position);

    int getCount();
}
