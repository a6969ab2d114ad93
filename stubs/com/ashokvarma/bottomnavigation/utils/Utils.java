// Stand-in for the app's custom build of BottomNavigationBar (com.ashokvarma.android:bottom-navigation-bar; the served 2.2.0 lacks
// members this build is called with): helpers.
package com.ashokvarma.bottomnavigation.utils;

import android.content.Context;

public class Utils {

    private Utils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
