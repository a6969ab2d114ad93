/*
 * Checks that a saved contact's detail screen shows the profile album the server returns. A
 * ChatTestSession fakes the phone book and the server's answer to the profile request, then logs
 * in. The test waits until the contact is loaded and only then opens the screen. It passes when
 * the album view turns visible and the stored contact holds both entries of the answer; tearDown
 * closes the session the test created.
 */
package com.jalrolix.mocha.fragment.contact;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class FriendProfileFragmentTest {
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        // Closes the session that the test assigns in its first steps.
        session.close();
    }

    @Test
    public void contactProfileShowsTheAlbumTheServerAnswers() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // The last value of the phone-book row is the id the contact is later fetched by, and the
        // answer below names the same number without its spaces.
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"});
        session.answers.put("/api/get_profile_url", "{\"code\":200,\"contacts\":[{\"msisdn\":\"0902222222\",\"state\":1,"
                + "\"albums\":[{\"id\":\"11\",\"link\":\"/album/11.jpg\"},{\"id\":\"12\",\"link\":\"/album/12.jpg\"}]}]}");
        session.login("0901111111");
        // The detail screen looks the contact up by id 71, so it is opened only after the phone
        // book has loaded that contact.
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContactById("71") != null);

        // as the contact list opens a saved contact
        Intent intent = new Intent(app, ContactDetailActivity.class).putExtra("number_id", "71").putExtra("CONTACT_DETAIL_TYPE", 1);
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        // The album view is re-read on each poll, and a missing view counts as not yet shown.
        ChatTestSession.waitFor("album", () -> {
            View album = profile.findViewById(R.id.vPicProfile);
            return album != null && album.getVisibility() == View.VISIBLE;
        });
        // Two images match the two albums in the answer, which shows the server's list was stored
        // on the contact itself.
        assertEquals(2, app.getContactBusiness().getContactById("71").getImageProfiles().size());
    }
}
