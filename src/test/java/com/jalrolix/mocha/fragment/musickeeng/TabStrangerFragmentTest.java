package com.jalrolix.mocha.fragment.musickeeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.contact.ContactsTab;
import com.jalrolix.mocha.module.ModuleActivity;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.w.b0;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class TabStrangerFragmentTest {
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /** Eve's row in the lists of the stranger pages, as the window lays them out. */
    private static View eve(ModuleActivity module) {
        ContactsTab.layout(module.getWindow().getDecorView());
        ArrayList<View> lists = new ArrayList<>();
        collect(module.getWindow().getDecorView(), lists);
        for (View list : lists) {
            for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
                ArrayList<View> found = new ArrayList<>();
                ((RecyclerView) list).getChildAt(i).findViewsWithText(found, "Eve", View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) return ((RecyclerView) list).getChildAt(i);
            }
        }
        return null;
    }

    private static void collect(View view, ArrayList<View> lists) {
        if (view instanceof RecyclerView) lists.add(view);
        else if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), lists);
    }

    @Test
    public void strangerTabListsTheRoomsOfStrangersNearby() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.answers.put("/api/get_stranger_music", "{\"code\":200,\"listRoom\":[{\"sessionId\":\"s1\",\"roomId\":7,\"posterMsisdn\":\"0905555555\",\"posterName\":\"Eve\",\"topic\":\"jazz tonight\",\"song\":{\"id\":\"1\",\"name\":\"Blue\"}}]}");
        session.signIn("0901111111");

        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, new Intent(app, ModuleActivity.class).putExtra("TYPE", 13)).setup().get();
        ContactsTab.layout(module.getWindow().getDecorView());
        ChatTestSession.waitFor("stranger rooms", () -> eve(module) != null);

        // tapping the poster's avatar opens her stranger profile
        eve(module).findViewById(R.id.ivAvatarOne).performClick();
        Intent profile = shadowOf(module).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("0905555555", profile.getStringExtra("STRANGER_PHONE_NUMBER"));
        assertEquals("Eve", profile.getStringExtra("name"));
    }

    @Test
    public void acceptingAStrangersRoomTellsThePosterTheUsersName() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.answers.put("/api/get_stranger_music", "{\"code\":200,\"listRoom\":[{\"sessionId\":\"s1\",\"roomId\":7,\"statusCode\":5,\"posterMsisdn\":\"0905555555\",\"posterName\":\"Eve\",\"song\":{\"id\":\"1\",\"name\":\"Blue\"}}]}");
        session.answers.put("/api/accept_stranger_music", "{\"code\":200,\"sessionId\":\"s1\"}");
        session.login("0901111111");
        app.getAccountBusinessSafe().getUser().setCountryCode("VN");
        LinkedBlockingQueue<b0> eveGot = new LinkedBlockingQueue<>();
        session.peer("0905555555").connection.b(p -> eveGot.add((b0) p), new org.jivesoftware.smack.v.a_2(new org.jivesoftware.smack.v.f_2(b0.class)));

        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, new Intent(app, ModuleActivity.class).putExtra("TYPE", 13)).setup().get();
        ChatTestSession.waitFor("stranger rooms", () -> eve(module) != null);
        // tapping the waiting seat of Eve's room accepts it
        eve(module).findViewById(R.id.ivAvatarTwo).performClick();
        ChatTestSession.waitFor("the accept", () -> !eveGot.isEmpty());
        assertEquals("Me", eveGot.poll().C0());
    }
}
