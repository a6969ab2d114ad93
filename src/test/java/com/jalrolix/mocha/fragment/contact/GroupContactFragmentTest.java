/*
 * Exercises the home screen's Groups page against a faked server. Each test puts an answer for the
 * group-list request into a ChatTestSession, opens the home screen with the HOME_TAB_CONTACT
 * extra, logs in, and clicks the Groups tab label. One test lays out the single returned group and
 * measures its row against its avatar. The other returns a refusal code and waits for the error
 * toast. The groups helper lays the window out again and searches the fragment tree breadth first
 * for the page's list.
 */
package com.jalrolix.mocha.fragment.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class GroupContactFragmentTest {
    /**
     * Set by each test and closed in tearDown.
     */
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void theGroupsPageShowsEachGroupOnOneRowBesideItsAvatar() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // The key given to SecurityHelper.encrypt is built from the same number the session logs
        // in with below. The answer lists one group, named Trip, with two members.
        session.answers.put("/api/get_list_group", SecurityHelper.encrypt(app, "{\"code\":\"200\",\"lst_result\":[{\"id\":\"room1\","
                + "\"name\":\"Trip\",\"lst_user\":[{\"msisdn\":\"0902222222\"},{\"msisdn\":\"0903333333\"}]}]}", "token-0901111111"));
        // The activity is built before the login, with HOME_TAB_CONTACT set to 1.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("HOME_TAB_CONTACT", 1)).setup().get();
        session.login("0901111111");
        // the chat tab's Groups page
        ((View) ServiceTestSupport.findTextView(home.getWindow().getDecorView(), app.getString(R.string.home_contact_tab_groups)).getParent()).performClick();
        // Each poll calls groups(home), which lays the window out again before counting, until
        // exactly one row is present.
        ChatTestSession.waitFor("the group", () -> groups(home).getChildCount() == 1);

        View row = groups(home).getChildAt(0);
        View avatar = row.findViewById(R.id.thread_avatar);
        TextView name = row.findViewById(R.id.thread_name);
        assertEquals("Trip", name.getText().toString());
        int[] avatarAt = new int[2];
        int[] nameAt = new int[2];
        avatar.getLocationInWindow(avatarAt);
        name.getLocationInWindow(nameAt);
        // "Beside" means two things here: the name starts at or past the avatar's right edge, and
        // its top lies above the avatar's bottom. For example, an avatar at x 16 with width 48
        // needs the name at x 64 or more.
        assertTrue("the name stands beside the avatar", nameAt[0] >= avatarAt[0] + avatar.getWidth()
                && nameAt[1] < avatarAt[1] + avatar.getHeight());
        // A row shorter than twice the avatar's height rules out the name having been pushed onto
        // its own line below the avatar.
        assertTrue("the row is as high as its avatar", row.getHeight() < 2 * avatar.getHeight());
    }

    @Test
    public void aGroupListTheServerRefusesIsReportedToTheUser() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // Same key as in the first test, but the answer holds only the code 401.
        session.answers.put("/api/get_list_group", SecurityHelper.encrypt(app, "{\"code\":\"401\"}", "token-0901111111"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("HOME_TAB_CONTACT", 1)).setup().get();
        session.login("0901111111");
        ((View) ServiceTestSupport.findTextView(home.getWindow().getDecorView(), app.getString(R.string.home_contact_tab_groups)).getParent()).performClick();
        // Only the latest toast's text is compared, so the wait ends only when the error message
        // is the most recent toast.
        ChatTestSession.waitFor("the error message", () -> app.getString(R.string.e601_error_but_undefined).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The Groups page's list as the window lays it out. */
    private static RecyclerView groups(HomeActivity home) {
        // Lays the window out first so the list's children reflect what its adapter now holds.
        ContactsTab.layout(home.getWindow().getDecorView());
        // A breadth-first search over the fragment tree; child fragments are read only from
        // fragments that are added.
        ArrayList<Fragment> queue = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        while (!queue.isEmpty()) {
            Fragment f = queue.remove(0);
            if (f instanceof GroupContactFragment) return f.getView().findViewById(R.id.recycler_view);
            if (f.isAdded()) queue.addAll(f.getChildFragmentManager().getFragments());
        }
        // Reached when no GroupContactFragment is anywhere in the tree.
        throw new AssertionError("no groups page");
    }
}
