package app.listener;

/**
 * onPlay, onPause2 and onStop2 take no arguments.
 */
public interface PlayerListener {
    void onPlay();

    void onPause2();

    void onStop2();
}
