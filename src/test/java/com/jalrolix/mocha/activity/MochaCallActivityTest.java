/*
 * Places a free call from a contact's profile and drives the remote side through a chat test
 * session. Setup grants audio and camera, builds the session and seeds the phone book with one
 * contact. The test logs in, waits until contacts, app data and a server sync have marked that
 * contact, then opens its profile and starts a call through the call-option dialog. The peer
 * receives the invite, replies ringing and then answers, while the test checks the status text and
 * the peer's connection state. It then checks the call controls, toggles mute, and ends the call,
 * waiting until the peer receives the end message.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalrolix.mocha.app.ApplicationController;
import com.lumitel.superapp.R;

import com.stringee.StringeeCallListener;

import org.jivesoftware.smack.packet.CallRtcMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class MochaCallActivityTest {
    private ChatTestSession session;

    @Before
    public void setUp() throws Exception {
        // Robolectric log output goes to standard output, where the test's progress lines also
        // appear.
        ShadowLog.stream = System.out;
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        session = new ChatTestSession(app);
        // The phone-book row is stored with spaces in its number; later lookups use the number
        // without them, and the row's last value `71` is the id passed to the profile screen.
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"});
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void callFromProfileRingsThePeer() throws Exception {
        ChatTestSession.Peer bob = session.peer("0902222222");
        // The contact sync answer marks the number with state 1, which the wait after
        // `syncContactsFromServer` expects.
        session.answers.put("/api/set_contact", "{\"code\":200,\"contacts\":[{\"msisdn\":\"0902222222\",\"name\":\"Bob\",\"state\":1}]}");
        session.login("0901111111");
        ApplicationController app = session.app;
        ChatTestSession.waitFor("contacts", () -> app.getContactBusiness().getContactFromNumber("0902222222") != null);
        System.out.println("READY " + app.getContactBusiness().isContactsLoaded() + " " + app.getThreadManager().isLoaded2() + " " + app.getDatabase2().hasNumbers()+" contact "+app.getContactBusiness().getContactById("71") + " list " + app.getContactBusiness().getContactList().size());
        ChatTestSession.waitFor("data", app::isDataReady);
        app.getContactBusiness().syncContactsFromServer();
        ChatTestSession.waitFor("sync", () -> app.getContactBusiness().getContactFromNumber("0902222222").getState() == 1);
        // The `number_id` extra matches the id of the seeded phone-book row.
        Intent intent = new Intent(app, ContactDetailActivity.class).putExtra("number_id", "71").putExtra("CONTACT_DETAIL_TYPE", 1);
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        profile.findViewById(R.id.rlCall).performClick();
        ShadowLooper.idleMainLooper();
        // The call button opens a dialog, and its free-call option starts the call screen as the
        // next started activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_call_option_free).performClick();
        Intent callScreen = shadowOf(profile).getNextStartedActivity();
        assertEquals(MochaCallActivity.class.getName(), callScreen.getComponent().getClassName());
        MochaCallActivity call = Robolectric.buildActivity(MochaCallActivity.class, callScreen).setup().get();
        // Takes the first call message the peer receives, which is the invite.
        CallRtcMessage invite = bob.next();
        System.out.println("INVITE " + invite.getCallStatus() + " " + invite.getCaller() + " -> " + invite.getCallee() + " sdp " + invite.isSdp());
        TextView status = call.findViewById(R.id.tvCallStatus);
        // The peer's ringing reply, and later its answer, must each change the status text to the
        // matching string resource.
        bob.reply(invite, CallRtcMessage.CallStatus.ringing, null);
        ChatTestSession.waitFor("ringing", () -> status.getText().toString().equals(app.getString(R.string.call_state_ringing)));
        bob.answer(invite);
        ChatTestSession.waitFor("connected", () -> status.getText().toString().equals(app.getString(R.string.call_state_connected)));
        ChatTestSession.waitFor("peer connected", () -> bob.states.contains(StringeeCallListener.StringeeConnectionState.CONNECTED));
        System.out.println("BOB STATES " + bob.states);
        // each control says what it does, and mute shows when it is on
        for (int id : new int[]{R.id.btnCallMute, R.id.btnCallSpeaker, R.id.btnCallEnd}) {
            View control = call.findViewById(id);
            assertTrue(control.isShown() && control instanceof TextView && ((TextView) control).length() > 0);
        }
        View mute = call.findViewById(R.id.btnCallMute);
        // The current drawable of the background's state list; after the mute click the test
        // checks it is a different object, showing the on state.
        Drawable off = mute.getBackground().getCurrent();
        mute.performClick();
        assertNotSame(off, mute.getBackground().getCurrent());
        call.findViewById(R.id.btnCallEnd).performClick();
        CallRtcMessage end;
        // Reads the peer's messages in order until one has the end-call status, skipping any other
        // messages sent on hang-up.
        do {
            end = bob.next();
            System.out.println("BOB GOT " + end.getCallStatus() + " " + (end.getCallData() == null ? null : end.getCallData().getType()));
        } while (end.getCallStatus() != CallRtcMessage.CallStatus.endCall);
        assertTrue(call.isFinishing());
    }
}
