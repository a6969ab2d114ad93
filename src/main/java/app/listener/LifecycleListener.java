/*
 * Attach and detach callbacks, plus visibility changes given with a position.
 */
package app.listener;

public interface LifecycleListener {
    void onAttached();

    void onVisibilityChanged(boolean visible, int pos);

    void onDetached();
}
