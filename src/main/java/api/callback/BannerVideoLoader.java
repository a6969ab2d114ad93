/*
 * Keeps one process-wide list of banner callbacks and passes a url to each of them on
 * notifyListeners. The nested BannerVideoListeners only forwards to the same singleton, so
 * callbacks added through either class share one list.
 */
package api.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells every shown video banner that banners are done (the user confirmed or sent the SMS), so
 * each hides itself.
 */
public class BannerVideoLoader {
    /**
     * Static and copy-on-write, so a callback can remove itself while notifyListeners is looping
     * without breaking the loop.
     */
    private static final List<BannerVideoCallback> LISTENERS = new CopyOnWriteArrayList<>();
    private static final BannerVideoLoader INSTANCE = new BannerVideoLoader();

    public interface BannerVideoCallback {
        void onResult(String url);
    }

    public static BannerVideoLoader getInstance() {
        return INSTANCE;
    }

    public void addListener(BannerVideoCallback callback) {
        // Null and already-registered callbacks are ignored, so each callback is called at most
        // once per notify.
        if (callback != null && !LISTENERS.contains(callback)) LISTENERS.add(callback);
    }

    public void removeListener(BannerVideoCallback callback) {
        LISTENERS.remove(callback);
    }

    public void notifyListeners(String url) {
        for (BannerVideoCallback callback : LISTENERS) callback.onResult(url);
    }

    /** The same registry, as the feed and video rows reach it. */
    public static class BannerVideoListeners {
        private static final BannerVideoListeners LISTENERS_INSTANCE = new BannerVideoListeners();

        /**
         * Extends the outer callback type, so its instances fit into the outer list.
         */
        public interface BannerVideoCallback extends BannerVideoLoader.BannerVideoCallback {
        }

        public static BannerVideoListeners getInstance() {
            return LISTENERS_INSTANCE;
        }

        public void addListener(BannerVideoLoader.BannerVideoCallback callback) {
            INSTANCE.addListener(callback);
        }

        public void removeListener(BannerVideoLoader.BannerVideoCallback callback) {
            INSTANCE.removeListener(callback);
        }

        public void notifyListeners(String url) {
            INSTANCE.notifyListeners(url);
        }
    }
}
