/*
 * Reports a status string paired with an int state.
 */
package app.listener;

public interface StatusChangedListener {
    void onStatusChanged(String status, int state);
}
