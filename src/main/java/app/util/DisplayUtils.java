package app.util;

import android.content.Context;

public class DisplayUtils {
    private static DisplayUtils instance;

    public static synchronized DisplayUtils getInstance() {
        if (instance == null) instance = new DisplayUtils();
        return instance;
    }

    /** Slack for comparing a window edge with a screen side: the height of a system bar (48 dp). */
    public int getThreshold(Context context) {
        return (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
