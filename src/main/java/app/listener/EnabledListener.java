/*
 * One callback whose boolean parameter is named disabled, not enabled.
 */
package app.listener;

public interface EnabledListener {
    void onEnabledChanged(boolean disabled);
}
