/*
 * Error and completion hooks that the result callback interfaces extend.
 */
package api.callback;

public interface ApiCallback {
    void onError(String message);

    void onComplete();
}
