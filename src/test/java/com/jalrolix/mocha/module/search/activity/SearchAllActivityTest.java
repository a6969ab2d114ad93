/*
 * Tests the combined search screen against a MockWebServer dispatcher that answers news, video,
 * channel, music and Tiin searches by path prefix, keeping the last news and channel query paths.
 * News answers wait two seconds and change with the keyword; channel answers list "Maika channel"
 * only for the exact query Maika. Each test opens SearchAllActivity with a POSITION extra, types
 * into edit_search and polls the pages. One test also seeds a contact and a group thread through
 * ChatTestSession, which tearDown closes only when it was created.
 */
package com.jalrolix.mocha.module.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import app.chat.ChatTestSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchAllActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Both query fields are written on server threads and read by the test, hence volatile.
     */
    private volatile String newsQuery;
    private volatile String channelQuery;
    private ChatTestSession session;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/Tinngan.svc/search")) {
                    newsQuery = path;
                    // the news server takes a moment to answer
                    return new MockResponse().setBodyDelay(2, TimeUnit.SECONDS).setBody(path.contains("keyword=Linh")
                            ? "{\"data\":[{\"id\":13,\"cid\":4,\"title\":\"Linh wins the cup\"}]}"
                            : "{\"data\":[{\"id\":11,\"cid\":4,\"title\":\"Cup final tonight\"},"
                            + "{\"id\":12,\"cid\":4,\"title\":\"Cup draw made\"}]}");
                }
                if (path.startsWith("/onMediaBackendBiz/onmedia/video/search")) {
                    return new MockResponse().setBody("{\"code\":200,\"result\":[{\"id\":\"5\",\"name\":\"Linh dance video\",\"link\":\"http://video.example/5\"}]}");
                }
                if (path.startsWith("/onMediaBackendBiz/onmedia/channel/search")) {
                    channelQuery = path;
                    // The pattern needs q=Maika as a whole parameter value: "?q=Maika" and
                    // "&q=Maika&x=1" match, while "?q=Mai" and "?q=Maikas" do not.
                    return new MockResponse().setBody(path.matches(".*[?&]q=Maika(&.*)?") ? "[{\"id\":\"9\",\"name\":\"Maika channel\"}]" : "[]");
                }
                if (path.startsWith("/solr/mbartists/select/")) {
                    // The music search answers with one "song" group of two songs, the two that
                    // the Music tab should count.
                    return new MockResponse().setBody("{\"grouped\":{\"type\":{\"groups\":[{\"groupValue\":\"song\",\"doclist\":{\"docs\":"
                            + "[{\"id\":\"7\",\"type\":1,\"score\":6.5,\"full_name\":\"Linh love song\",\"full_singer\":\"Anh\"},"
                            + "{\"id\":\"8\",\"type\":1,\"score\":5.5,\"full_name\":\"Linh by the sea\",\"full_singer\":\"Anh\"}]}}]}}}");
                }
                if (path.startsWith("/tiinapi/mocha/search")) {
                    return new MockResponse().setBody("{\"data\":[{\"ID\":21,\"Title\":\"Linh on stage\",\"Category\":\"Music\"}]}");
                }
                return new MockResponse().setBody("{\"data\":[]}");
            }
        });
        server.start();
        NewsTestSupport.signIn("0987000004");
        NewsTestSupport.useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
        // Only the test that seeds contacts creates a session, so the others leave it null.
        if (session != null) session.close();
    }

    @Test
    public void typingAKeywordOnTheNewsTabListsTheServersArticles() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), SearchAllActivity.class).putExtra("POSITION", 240);
        SearchAllActivity activity = Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The current page of the news-tab opening is kept, so its view can be checked after the
        // tab switches below.
        Fragment newsTab = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("cup");
        // a look at the all tab while the news answer is on its way, and back
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        int news = pager.getCurrentItem();
        tabs.getTabAt(0).view.performClick();
        // One idle second is shorter than the two-second news delay, so the answer lands after the
        // news tab is shown again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tabs.getTabAt(news).view.performClick();
        NewsTestSupport.waitUntil(() -> newsTab.getView() != null
                && NewsTestSupport.showsText(NewsTestSupport.layout(newsTab.getView()), "Cup draw made"));
        assertTrue(newsQuery.contains("keyword=cup"));
        assertTrue(NewsTestSupport.showsText(newsTab.getView(), "Cup final tonight"));
        // the results pane is on screen, not the history
        assertTrue(ServiceTestSupport.findTextView(newsTab.getView(), "Cup final tonight").isShown());
    }

    @Test
    public void oneQueryListsContactsChatsMusicAndVideoAndEachSourcesTabItsResults() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"7", "Linh Nguyen", "0902 222 222", "71"});
        // the phone book is read once the chat server takes the login
        session.login("0901111111");
        // The wait ends once the single phone book entry has been read into the contact list.
        ChatTestSession.waitFor("the phone book", () -> app.getContactBusiness().getContactList().size() == 1);
        // The member 0902222222 is the contact's number without spaces, and the thread title also
        // contains the keyword.
        app.getThreadManager().createGroupThread("room1", "Trip with Linh", new ArrayList<>(Arrays.asList("0902222222")), 0, false);
        NewsTestSupport.useServer(server);

        // the home header's search
        Intent intent = new Intent(app, SearchAllActivity.class).putExtra("POSITION", 246);
        SearchAllActivity activity = Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Fragment allTab = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("Linh");
        // One result from each local and remote source: the contact, the group thread, both songs
        // and the video.
        String[] results = {"Linh Nguyen", "Trip with Linh", "Linh love song", "Linh by the sea", "Linh dance video"};
        NewsTestSupport.waitUntil(() -> {
            RecyclerView list = allTab.getView().findViewById(R.id.recycler_view);
            for (String result : results) if (!NewsTestSupport.listShows(list, result)) return false;
            return true;
        });

        // the tabs of the music, news and Tiin searches list the same word's results
        showsOnTab(activity, "Music (2)", "Linh love song", "Linh by the sea");
        showsOnTab(activity, "News (1)", "Linh wins the cup");
        showsOnTab(activity, "Tiin (1)", "Linh on stage");
    }

    @Test
    public void eachAllTabBoxIsTitledAboveItsRowsAndHidesNoDeleteStrip() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), SearchAllActivity.class).putExtra("POSITION", 246);
        SearchAllActivity activity = Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Fragment allTab = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        ((EditText) activity.findViewById(R.id.edit_search)).setText("Linh");
        RecyclerView list = allTab.getView().findViewById(R.id.recycler_view);
        NewsTestSupport.waitUntil(() -> NewsTestSupport.listShows(list, "Linh dance video") && NewsTestSupport.listShows(list, "Linh love song"));

        String[][] titleAndRow = {{"Videos", "Linh dance video"}, {"Music", "Linh love song"}};
        int titled = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each adapter position is a box holding a title and its rows.
            View box = NewsTestSupport.row(list, i);
            for (String[] pair : titleAndRow) {
                if (NewsTestSupport.showsText(box, pair[1])) {
                    // The box title must sit higher than its row, and the row must stay on one
                    // line.
                    assertTrue(pair[0], y(ServiceTestSupport.findTextView(box, pair[0])) < y(ServiceTestSupport.findTextView(box, pair[1])));
                    assertEquals(pair[1], 1, ServiceTestSupport.findTextView(box, pair[1]).getLineCount());
                    titled++;
                }
            }
            View delete = box.findViewById(R.id.button_delete);
            // A delete strip, if present, must show text, so that it is never an empty view.
            assertTrue(delete == null || delete instanceof TextView && ((TextView) delete).getText().length() > 0);
        }
        // Exactly two matches, one for each pair, so every pair is found in one box and only one.
        assertEquals(2, titled);
    }

    @Test
    public void aReplyForTheKeywordBeforeShowsNoBlockInTheNewSearch() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), SearchAllActivity.class).putExtra("POSITION", 246);
        SearchAllActivity activity = Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Fragment allTab = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        EditText edit = activity.findViewById(R.id.edit_search);
        edit.setText("Maika");
        // the searches for "Maika" go out, and their replies wait on the main thread while the word is cut to "Mai"
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        while (channelQuery == null) Thread.sleep(10);
        Thread.sleep(1000);
        edit.setText("Mai");

        RecyclerView list = allTab.getView().findViewById(R.id.recycler_view);
        // The wait ends once the channel search for Mai has gone out; the pause then lets any late
        // Maika reply be handled.
        NewsTestSupport.waitUntil(() -> channelQuery.matches(".*[?&]q=Mai(&.*)?"));
        NewsTestSupport.pause();
        // The stale Maika reply must not add its channel to the Mai results.
        assertFalse(NewsTestSupport.listShows(list, "Maika channel"));
    }

    @Test
    public void aClosedSearchScreenIsLetGo() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), SearchAllActivity.class).putExtra("POSITION", 246);
        ActivityController<SearchAllActivity> controller = Robolectric.buildActivity(SearchAllActivity.class, intent).setup();
        WeakReference<SearchAllActivity> closed = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        // Dropping the controller removes the test's last strong reference, so only the weak one
        // remains.
        controller = null;
        NewsTestSupport.pause();
        // At most 50 collections, 20 ms apart, give the activity about a second to be collected.
        for (int i = 0; i < 50 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(closed.get());
    }

    private static int y(View view) {
        int[] at = new int[2];
        // Window coordinates are used, so rows in the same window compare by y alone.
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Taps the tab whose title starts as the title's name does; its page lists the results under that title. */
    private static void showsOnTab(SearchAllActivity activity, String title, String... results) throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        int i = 0;
        while (!tabs.getTabAt(i).getText().toString().startsWith(title.split(" ")[0])) i++;
        tabs.getTabAt(i).view.performClick();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Fragment page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
        TabLayout.Tab tab = tabs.getTabAt(i);
        NewsTestSupport.waitUntil(() -> {
            NewsTestSupport.layout(activity.getWindow().getDecorView());
            for (String result : results) if (!NewsTestSupport.showsText(page.getView(), result)) return false;
            // The wait ends only when every result shows and the tab text equals the full title,
            // count included.
            return title.equals(tab.getText().toString());
        });
    }
}
