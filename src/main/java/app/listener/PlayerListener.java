package app.listener;

/**
 * XMPP connection-state listener kept by XmppManager (the names are the code's own):
 * onPlay is sent on disconnect, onPause2 on connect and onStop2 while reconnecting.
 * Implementors override only the states they care about (CallManager only onStop2,
 * MusicRoomManager only onPlay), so each method has an empty default.
 */
public interface PlayerListener {
    default void onPlay() {
    }

    default void onPause2() {
    }

    default void onStop2() {
    }
}
