package com.jalrolix.mocha.fragment.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.chat.ChatTestSession;
import app.home.model.banner.ItemMoreHome;

@RunWith(RobolectricTestRunner.class)
public class ChooseNumberFragmentTest {
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /** The rows the list's adapter holds that show the text (bound one by one, whatever the screen's size). */
    private static int rowsWith(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        int rows = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            ArrayList<View> found = new ArrayList<>();
            holder.itemView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) rows++;
        }
        return rows;
    }

    @Test
    public void inviteFriendsListsTheContactsWhoDoNotUseTheApp() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"}, new Object[]{"8", "Carol", "0903 333 333", "81"});
        session.answers.put("/api/set_contact", "{\"code\":200,\"contacts\":[{\"msisdn\":\"0902222222\",\"state\":1},{\"msisdn\":\"0903333333\",\"state\":0}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        session.login("0901111111");
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContactList().size() == 2);
        app.getContactBusiness().syncContactsFromServer();
        ChatTestSession.waitFor("sync", () -> app.getContactBusiness().getContactFromNumber("0902222222").isAppUser());

        // the more menu's "invite friends"
        HomeMenuUtils.handleFunctionItem(home, new ItemMoreHome(4, "Invite", 0, null));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(25, intent.getIntExtra("action_type", -1));
        ChooseContactActivity invite = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
        RecyclerView list = invite.findViewById(R.id.fragment_choose_number_listview);
        ChatTestSession.waitFor("Carol listed", () -> list.getAdapter() != null && rowsWith(list, "Carol") == 1);
        assertEquals(0, rowsWith(list, "Bob"));
        assertEquals(View.GONE, invite.findViewById(R.id.fragment_choose_number_note_text).getVisibility());
    }
}
