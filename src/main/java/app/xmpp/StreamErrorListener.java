package app.xmpp;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.Packet;

/**
 * The server ended the stream. 409 means the account logged in on another device: the account is
 * cleared here; other errors only drop the connection, which reconnects later.
 */
public class StreamErrorListener implements PacketListener {
    private static final String TAG = StreamErrorListener.class.getSimpleName();
    private final ApplicationController app;

    public StreamErrorListener(ApplicationController app) {
        this.app = app;
    }

    @Override
    public void processPacket(Packet packet) {
        if (!(packet instanceof StreamError)) return;
        int code = ((StreamError) packet).getError().getCode();
        Logger.warn(TAG, "stream error " + code);
        XmppManager xmppManager = app.getXmppManager();
        if (code == 409 || code == 401) {
            app.getAccountBusinessSafe().clearAccount(app, false);
            if (xmppManager != null) xmppManager.logout();
        } else if (xmppManager != null) {
            xmppManager.disconnectConnection();
            XmppManager.notifyDisconnected();
        }
    }
}
