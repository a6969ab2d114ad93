package app.video.util;

/**
 * Lists of mixed rows mark spacer rows with plain Integer view-type values (-1, -2).
 */
public class ViewTypeUtils {

    private ViewTypeUtils() {
    }

    public static boolean isType(Object item, int viewType) {
        return item instanceof Integer && (Integer) item == viewType;
    }
}
