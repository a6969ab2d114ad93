/*
 * A result of two strings and a flag, or a closed notice.
 */
package app.listener;

public interface ResultListener2 {
    public void onResult(String first, String second, boolean flag);
    public void onClosed();
}
