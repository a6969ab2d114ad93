/*
 * Follows one missed call from a friend abroad through the app. A Cambodian account has a contact
 * Vy stored under a Vietnamese international number. After contact sync, an invite already in the
 * "end" state must give one call-history row named Vy. Her chat's call button must start
 * MochaCallActivity with her chat-form number. The steps run in order: phone book, login, contact
 * sync, then the call. Each step waits for the previous one.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.CallHistoryActivity;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.MochaCallActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.model.CallData;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.CallRtcMessage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.database.dao.CallHistoryDao;
import app.xmpp.ChatPeer;

/** An incoming call, alone in its process as the app is: no other test's app still reconnecting beside it. */
@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {
    /**
     * Assigned inside the test and closed in tearDown.
     */
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void aFriendAbroadIsLoggedAndCalledUnderHerOneNumber() throws Exception {
        // a Cambodian account; its friend Vy has a Vietnamese number, whose chat form 0381234567
        // is a Cambodian number too when read as one
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Both permissions are granted before the session starts, so the app sees them as already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"7", "Vy", "+84 38 123 4567", "71"});
        // The server lists the chat-form number with state 1. The sync wait below expects that
        // contact to become an app user.
        session.answers.put("/api/set_contact", "{\"code\":200,\"contacts\":[{\"msisdn\":\"0381234567\",\"state\":1}]}");
        ChatTestSession.Peer vy = session.peer("0381234567");
        session.signIn("+85512345678");
        UserInfo2 me = app.getAccountBusinessSafe().getUser();
        // The region is set and saved before connectByToken, so the login runs with the account as
        // Cambodian.
        me.setRegionCode("KH");
        app.getAccountBusinessSafe().saveUser(me);
        app.connectByToken(false);
        ChatTestSession.waitFor("login", () -> app.getXmppManager().isAuthenticated());
        // The sync is only asked for once the phone-book contact exists; otherwise there would be
        // nothing to mark as an app user.
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContactFromNumber("0381234567") != null);
        app.getContactBusiness().syncContactsFromServer();
        ChatTestSession.waitFor("sync", () -> app.getContactBusiness().getContactFromNumber("0381234567").isAppUser());

        // Vy's call ends before it reaches the account: a missed call
        CallRtcMessage invite = new CallRtcMessage();
        invite.setType(Message.Type.chat);
        invite.setTo("+85512345678@reeng/reeng");
        invite.setCaller("0381234567");
        invite.setCallee("+85512345678");
        invite.setCallSession("missed-1");
        invite.setCallStatus(CallRtcMessage.CallStatus.invite);
        invite.setCallData(new CallData("sdp", "{}"));
        invite.put("invite_state", "end");
        vy.connection.sendPacket(invite);
        // Exactly one row is expected, one for the single invite sent.
        ChatTestSession.waitFor("call stored", () -> CallHistoryDao.getInstance(app).getAllHistory().size() == 1);
        CallHistoryActivity logScreen = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        RecyclerView list = logScreen.findViewById(R.id.call_history_recycler);
        ChatTestSession.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Runs the pending layout so the RecyclerView has a bound child before getChildAt(0) is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Vy", ((TextView) list.getChildAt(0).findViewById(R.id.holder_call_history_name)).getText().toString());

        // the call button of her chat calls her
        ChatActivity chat = ChatPeer.openThread(app, app.getThreadManager().findOrCreateThread("0381234567"));
        chat.findViewById(R.id.message_menu_call).performClick();
        // A one-element array lets the lambda keep the intent it took. Started intents for other
        // screens are consumed and skipped until a MochaCallActivity one arrives.
        Intent[] call = new Intent[1];
        ChatTestSession.waitFor("the call screen", () -> (call[0] = shadowOf(chat).getNextStartedActivity()) != null
                && MochaCallActivity.class.getName().equals(call[0].getComponent().getClassName()));
        // The call must go to the chat form, not the +84 phone-book form, so both forms name one
        // person.
        assertEquals("0381234567", call[0].getStringExtra("jidnumber"));
    }
}
