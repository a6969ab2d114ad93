/*
 * Single no-argument callback fired when the network changes.
 */
package app.listener;

public interface NetworkListener {
    void onNetworkChanged();
}
