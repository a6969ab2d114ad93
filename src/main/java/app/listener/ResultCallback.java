/*
 * Success with a message, or failure with an error code and message.
 */
package app.listener;

public interface ResultCallback {
    void onSuccess(String message);
    void onFailure(int errorCode, String errorMessage);
}
