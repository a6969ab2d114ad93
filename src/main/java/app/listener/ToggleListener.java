/*
 * Reports a checked state change for the item at a position.
 */
package app.listener;

public interface ToggleListener {
    void onToggled(boolean checked, int position);
}
