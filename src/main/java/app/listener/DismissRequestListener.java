/*
 * Single no-argument callback reporting that a dismissal was requested.
 */
package app.listener;

public interface DismissRequestListener {
    void onDismissRequested();
}
