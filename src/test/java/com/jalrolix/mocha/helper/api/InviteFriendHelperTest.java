/*
 * Drives a friend invite from the contacts tab end to end. A chat test session supplies one
 * phone-book contact and a canned answer for the invite endpoint, and the home screen is built
 * with the contacts-tab extra. The test taps the invite action and confirms the dialog. It then
 * checks the request sent to the server and the SMS intent started afterwards.
 */
package com.jalrolix.mocha.helper.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.contact.ContactsTab;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import app.chat.ChatTestSession;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendHelperTest {
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void inviteFromTheContactsTabSendsTheInviteAndOpensSms() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"8", "Carol", "0903 333 333", "81"});
        session.answers.put("/ReengBackendBiz/invitation/sendInviteSms/v2", "{\"code\":200}");
        // The activity is built before login, so the test then waits for the phone book to load
        // and for the list to show its rows.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("HOME_TAB_CONTACT", 1)).setup().get();
        session.login("0901111111");
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContactList().size() == 1);
        // One contact is expected to give two adapter rows, so the list holds one more row than
        // the contact list; the invite row is found by its label text.
        ChatTestSession.waitFor("contact rows", () -> ContactsTab.list(home).getAdapter().getItemCount() == 2);

        ContactsTab.row(ContactsTab.list(home), app.getString(R.string.contact_view_invite)).findViewById(R.id.holder_contact_action_label).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button_positive).performClick();
        RecordedRequest invite;
        // Other REST calls may arrive first, so requests are taken until one hits sendInviteSms;
        // each take waits up to ten seconds.
        do {
            invite = session.rest.takeRequest(10, TimeUnit.SECONDS);
        } while (!invite.getPath().contains("sendInviteSms"));
        // the number as the phone book has it
        String body = URLDecoder.decode(invite.getBody().readUtf8(), "UTF-8").replace(" ", "");
        // The body is URL-decoded and stripped of spaces, so the stored "0903 333 333" must appear
        // as 0903333333 inside the receivers JSON array.
        assertTrue(body, body.contains("receivers=[\"0903333333\"]"));
        // The SMS screen is polled for because it is started after the invite call; its smsto data
        // must be the digits followed by a semicolon.
        ChatTestSession.waitFor("sms app", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0903333333;", sms.getDataString().replace(" ", ""));
    }
}
