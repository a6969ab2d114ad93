/*
 * Single no-argument callback for when an action is triggered.
 */
package app.listener;

public interface ActionListener {
    void onActionTriggered();
}
