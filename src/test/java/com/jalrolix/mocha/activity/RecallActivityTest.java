/*
 * Tests the call-back offer after an outgoing call. callBob builds a signed-in account with one
 * phone-book contact, marked as an app user by a canned set_contact answer, then opens that
 * contact's profile and starts a free call, returning the built call screen. The session's peer
 * plays the callee: it reads the app's call packets and answers them. A busy answer must lead to
 * RecallActivity with a working call-back, while hanging up one's own ringing call must not. setUp
 * resets the call manager singleton and tearDown closes the session callBob made.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.lumitel.superapp.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.jivesoftware.smack.packet.CallRtcMessage;

import app.chat.CallConnectionManager;
import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class RecallActivityTest {
    /**
     * Only callBob assigns this, so each test here must call callBob or tearDown's close hits a
     * null field.
     */
    private ChatTestSession session;
    /**
     * The callee, registered under the digits of the phone-book number.
     */
    private ChatTestSession.Peer bob;

    @Before
    public void setUp() throws Exception {
        // the call media manager is one per process: each test's app starts its own, as a started app does
        Field instance = CallConnectionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /** Bob, a friend in the phone book who has the app, called from his profile: the call screen. */
    private MochaCallActivity callBob(ApplicationController app) throws Exception {
        // Audio and camera are granted so the call screen sets up without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        session = new ChatTestSession(app);
        // The last field, 71, is the id the profile intent later passes as number_id; the lookups
        // below use the number without its spaces.
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"});
        // State 1 in this answer is what the sync turns into isAppUser, which the second wait
        // below expects.
        session.answers.put("/api/set_contact", "{\"code\":200,\"contacts\":[{\"msisdn\":\"0902222222\",\"state\":1}]}");
        bob = session.peer("0902222222");
        session.login("0901111111");
        // Two waits in order: first the phone book is read into contacts, then the server sync
        // marks the contact as an app user.
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContactFromNumber("0902222222") != null);
        app.getContactBusiness().syncContactsFromServer();
        ChatTestSession.waitFor("sync", () -> app.getContactBusiness().getContactFromNumber("0902222222").isAppUser());

        Intent profileIntent = new Intent(app, ContactDetailActivity.class).putExtra("number_id", "71").putExtra("CONTACT_DETAIL_TYPE", 1);
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class, profileIntent).setup().get();
        profile.findViewById(R.id.rlCall).performClick();
        // Picking the free option in the call dialog is what starts the call screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_call_option_free).performClick();
        return Robolectric.buildActivity(MochaCallActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    @Test
    public void hangingUpOnesOwnRingingCallOffersNoCallBack() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        MochaCallActivity call = callBob(app);
        // The callee answers the app's first call packet with ringing, and the wait checks that
        // the status line shows it.
        bob.reply(bob.next(), CallRtcMessage.CallStatus.ringing, null);
        ChatTestSession.waitFor("the ringing", () -> ((TextView) call.findViewById(R.id.tvCallStatus)).getText().toString()
                .equals(app.getString(R.string.call_state_ringing)));

        call.findViewById(R.id.btnCallEnd).performClick();
        CallRtcMessage end = bob.next();
        while (end.getCallStatus() == null) end = bob.next();
        assertEquals(CallRtcMessage.CallStatus.endCall, end.getCallStatus());
        // a call-back screen would start a moment after the packets, as the busy case's does: watch for one a while
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertFalse(next != null && RecallActivity.class.getName().equals(next.getComponent().getClassName()));
            Thread.sleep(10);
        }
    }

    @Test
    public void aBusyCalleeIsOfferedACallBackThatCallsAgain() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // a call from Bob's profile that he answers busy
        callBob(app);
        // A busy answer to the first call packet is the case that should offer a call-back.
        bob.reply(bob.next(), CallRtcMessage.CallStatus.busyCall, null);
        // A one-element array lets the lambda keep the intent it finds while staying effectively
        // final.
        Intent[] intent = new Intent[1];
        ChatTestSession.waitFor("call back screen", () -> {
            // Activities other than RecallActivity are consumed and skipped while waiting.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && RecallActivity.class.getName().equals(next.getComponent().getClassName())) intent[0] = next;
            return intent[0] != null;
        });

        RecallActivity recall = Robolectric.buildActivity(RecallActivity.class, intent[0]).setup().get();
        assertEquals("Bob", ((TextView) recall.findViewById(R.id.tvCallName)).getText().toString());
        // The suggestion uses the contact's name in the suggest_call_again text.
        assertEquals(app.getString(R.string.suggest_call_again, "Bob"), ((TextView) recall.findViewById(R.id.tvCallLost)).getText().toString());

        recall.findViewById(R.id.tvCallBack).performClick();
        // The call-back shows the same call-option dialog as the profile, and the free option is
        // taken again.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_call_option_free).performClick();
        Intent call = shadowOf(recall).getNextStartedActivity();
        assertEquals(MochaCallActivity.class.getName(), call.getComponent().getClassName());
        // The new call goes to the callee's number, with type_fragment 1 (0 if missing).
        assertEquals("0902222222", call.getStringExtra("jidnumber"));
        assertEquals(1, call.getIntExtra("type_fragment", 0));
        // a new call closes the call-back screen
        assertEquals(true, recall.isFinishing());
    }
}
