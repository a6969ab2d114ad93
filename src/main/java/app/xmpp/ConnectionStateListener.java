package app.xmpp;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Follows the connection: when it closes on an error (or a ping fails) the screens hear that it
 * is gone and a reconnect starts; a closing asked for by the app only tells the screens.
 */
public class ConnectionStateListener implements ConnectionListener {
    private static final String TAG = ConnectionStateListener.class.getSimpleName();
    private final ApplicationController app;
    private final XmppManager xmppManager;

    public ConnectionStateListener(ApplicationController app, XMPPConnection connection, XmppManager xmppManager) {
        this.app = app;
        this.xmppManager = xmppManager;
    }

    @Override
    public void connectionClosed() {
        Logger.info(TAG, "connectionClosed");
        XmppManager.notifyDisconnected();
    }

    @Override
    public void connectionClosedOnError(Exception exception) {
        Logger.warn(TAG, "connectionClosedOnError: " + exception);
        xmppManager.removeConnectionListener();
        xmppManager.disconnectConnection();
        XmppManager.notifyConnecting();
        app.connectByToken();
    }
}
