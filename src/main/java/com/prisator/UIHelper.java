package com.prisator;

import android.content.res.Resources;
import android.util.TypedValue;

public final class UIHelper {

    private UIHelper() {
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
