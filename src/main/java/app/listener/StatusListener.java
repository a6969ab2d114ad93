/*
 * An error with a message, or a no-argument started notice.
 */
package app.listener;

public interface StatusListener {
    void onError(String message);

    void onStarted();
}
