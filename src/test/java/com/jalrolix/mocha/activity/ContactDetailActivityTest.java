/*
 * Robolectric tests of the profile screen opened for a number that is not a saved contact
 * (CONTACT_DETAIL_TYPE 4), run against a ChatTestSession whose REST stub answers request paths
 * with canned JSON. The first test checks the shown name, waits for the friend button to reflect
 * the relationship status, taps it, and checks the friend-request body the server received. The
 * second picks save from the header menu and checks the contacts insert intent that is started.
 * Each test creates its own session after the runner starts, and tearDown closes it.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.ChatTestSession;
import okhttp3.mockwebserver.RecordedRequest;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void strangerProfileShowsTheStrangerAndSendsAFriendRequest() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // friendStatus 0 is the answer the test expects to show as contact_follow_none on the
        // friend button.
        session.answers.put("/onMediaBackendBiz/onmedia/relationship/status", "{\"code\":200,\"data\":{\"friendStatus\":0}}");
        // After the tap the server answers friendStatus 1, which the test expects to turn the
        // button text into contact_follow_followed.
        session.answers.put("/onMediaBackendBiz/onmedia/relationship/sender/requestFriend", "{\"code\":200,\"data\":{\"friendStatus\":1,\"rowIdRequest\":\"r1\"}}");
        session.signIn("0901111111");

        // as BaseSlidingFragmentActivity.openStrangerDetail opens it
        Intent intent = new Intent(app, ContactDetailActivity.class).putExtra("CONTACT_DETAIL_TYPE", 4)
                .putExtra("STRANGER_PHONE_NUMBER", "0904444444").putExtra("name", "Dana").putExtra("status", "hi");
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tvw_profile_name);
        assertEquals("Dana", name.getText().toString());
        TextView friend = profile.findViewById(R.id.btnFriend);
        // The status arrives asynchronously from the stub, so the text is polled rather than read
        // once.
        ChatTestSession.waitFor("friend status", () -> app.getString(R.string.contact_follow_none).equals(friend.getText().toString()));

        friend.performClick();
        ChatTestSession.waitFor("request sent", () -> app.getString(R.string.contact_follow_followed).equals(friend.getText().toString()));
        RecordedRequest request;
        // takeRequest hands back requests in arrival order and blocks until one arrives, so this
        // skips the sign-in and status calls until the requestFriend call.
        do {
            request = session.rest.takeRequest();
        } while (!request.getPath().contains("requestFriend"));
        // The body is form-encoded; decoding it lets plain substrings such as requestedName=Dana
        // match.
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        // The body doubles as the failure message. On the next line, wrapping the body in & makes
        // the match exact, so requestorName=Meg would not pass for Me.
        assertTrue(body, body.contains("otherMsisdn=0904444444") && body.contains("requestedName=Dana"));
        // the request names its sender: the account's name, not its avatar
        assertTrue(body, ("&" + body + "&").contains("&requestorName=Me&") && body.contains("\"name\":\"Me\""));
    }

    @Test
    public void savingAStrangerFillsTheContactEditorWithItsNumber() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.signIn("0901111111");

        Intent intent = new Intent(app, ContactDetailActivity.class).putExtra("CONTACT_DETAIL_TYPE", 4)
                .putExtra("STRANGER_PHONE_NUMBER", "0904444444").putExtra("name", "Dana");
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        // The option icon opens a popup window; the next line taps its item whose text is the save
        // string.
        profile.findViewById(R.id.icHeaderOption).performClick();
        MediaTestEnv.click(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.save));

        // The contact editor is started for a result, so it is read from the for-result queue
        // rather than the plain started-activity queue.
        Intent editor = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("0904444444", editor.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Dana", editor.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }
}
