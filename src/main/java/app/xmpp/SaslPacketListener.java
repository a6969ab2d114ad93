/*
 * Takes the token from a successful login answer, stores it on the current user and marks the user
 * active. Failed answers and other packet classes are ignored.
 */
package app.xmpp;

import android.text.TextUtils;

import app.chat.LoginSession;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.sasl.SaslPacket;
import org.jivesoftware.smack.packet.Packet;

/**
 * The login answer: a successful code login brings the token the account uses from then on.
 */
public class SaslPacketListener implements PacketListener {
    private final ApplicationController app;

    public SaslPacketListener(ApplicationController app) {
        this.app = app;
    }

    @Override
    public void processPacket(Packet packet) {
        if (!(packet instanceof SaslPacket) || !((SaslPacket) packet).isSuccess()) return;
        String token = packet.get("token");
        LoginSession session = app.getAccountBusinessSafe();
        UserInfo2 user = session.getUser();
        // Saves only when a user exists and the token is non-empty and new, so a repeated token
        // writes nothing.
        if (user != null && !TextUtils.isEmpty(token) && !token.equals(user.getToken())) {
            user.setToken(token);
            user.setActive(true);
            session.saveUser(user);
        }
    }
}
