/*
 * Routes a presence by its sender, checked in a fixed order: music room group addresses, room
 * addresses, music-related subtypes, the user's own number, then a known contact. The first match
 * handles the presence and the rest are skipped. Presences from unknown numbers are ignored, and
 * errors are logged and dropped.
 */
package app.xmpp;

import android.text.TextUtils;

import app.chat.LoginSession;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.ListenerHub;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

import java.util.ArrayList;

/**
 * Presence packets: the user's own (status, VIP), a contact's (online or not), and those of
 * groups and music rooms.
 */
public class PresencePacketListener implements PacketListener {
    private static final String TAG = PresencePacketListener.class.getSimpleName();
    private final ApplicationController app;

    public PresencePacketListener(ApplicationController app) {
        this.app = app;
    }

    @Override
    public void processPacket(Packet packet) {
        if (!(packet instanceof Presence)) return;
        Presence presence = (Presence) packet;
        String from = presence.getFrom();
        if (TextUtils.isEmpty(from)) return;
        try {
            // Takes the part before the first '@', trimmed: "8490123@host/res" gives "8490123",
            // and an address without '@' is used whole.
            String number = from.split("@")[0].trim();
            Presence.SubType subtype = presence.getSubType();
            if (from.contains("@muc.")) {
                app.getMusicRoomManager().onGroupInfoChanged(presence);
                return;
            }
            if (from.contains("@room.")) {
                app.getMusicRoomManager().onRoomStatusChanged(presence);
                return;
            }
            // Matched on subtype alone, so these reach the music room manager whoever sent them.
            if (subtype == Presence.SubType.music_info || subtype == Presence.SubType.confide_accepted) {
                app.getMusicRoomManager().updateRoomInfo(presence, subtype);
                return;
            }
            LoginSession session = app.getAccountBusinessSafe();
            // The user's own presences update both status and VIP state and never touch the
            // contact list.
            if (number.equals(session.getUserJid())) {
                session.updateUserFromIq(presence);
                session.updateVipFromIq(presence);
                return;
            }
            Contact contact = app.getContactBusiness().getContact(number);
            if (contact != null) {
                // Any type other than available, including unavailable, marks the contact offline.
                contact.setOnline(presence.getType() == Presence.Type.available);
                ArrayList<Contact> changed = new ArrayList<>();
                changed.add(contact);
                ListenerHub.getInstance().notifyPresenceChanged(changed);
            }
        } catch (Exception e) {
            Logger.error(TAG, "processPacket", e);
        }
    }
}
