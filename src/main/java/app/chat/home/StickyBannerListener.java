package app.chat.home;

/**
 * Told by ListenerHub when the server config changes the home header, the sticky banner or the
 * tab set. Every callback is optional.
 */
public interface StickyBannerListener {

    default void onConfigBackgroundHeaderHomeChange() {
    }

    default void onConfigStickyBannerChanged() {
    }

    default void onConfigTabChange() {
    }

    default void onConfigLoaded() {
    }

    default void onConfigFailed() {
    }
}
