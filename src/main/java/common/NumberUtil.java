package common;

import android.content.Context;

public class NumberUtil {

    /**
     * The number in the text, or defaultValue when the text is empty or not a number.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
