/*
 * Drives the music module under Robolectric against a canned HTTP server. musicServer fills a map
 * from request path to JSON body, signs a user in and points the music and file domains at the
 * mock host. openPlaylist opens the module screen, waits for the home sections, taps a playlist
 * and builds the detail activity from the intent that tap started. Each test uses these helpers or
 * its own answer map, then reads screens through MediaTestEnv.texts, which the assertions treat as
 * the visible texts each followed by a bar. Every test assigns env, because tearDown closes it
 * without a null check.
 */
package com.jalrolix.mocha.module.keeng.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.detail.PlaylistDetailFragment;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The h1600dp qualifier runs every test on a screen 1600dp tall, so lists lay out more rows before
 * any scrolling than on the default size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MusicHomeFragmentTest {
    /**
     * Assigned by each test, either from musicServer or built directly from its own answer map;
     * tearDown closes it after the test.
     */
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, including failed ones, so the server is closed even
        // when an assertion throws.
        env.close();
    }

    /** A music server whose home has a hot-songs and a playlists section; playlist 9 holds two songs. */
    public static MediaTestEnv musicServer() throws Exception {
        // Keys are request paths and values are the JSON bodies served for them.
        Map<String, String> answers = new HashMap<>();
        // The home answer has a type 11 section with one song and a type 6 section with playlist
        // id 9; openPlaylist waits on the bar-joined texts these produce.
        answers.put("/getHomeV5", "{\"data\":[{\"type\":11,\"title\":\"Hot songs\",\"songs\":[{\"id\":5,\"type\":1,\"name\":\"Rain Song\",\"singer\":\"Ann\"}]},"
                + "{\"type\":6,\"title\":\"Playlists\",\"playlists\":[{\"id\":9,\"name\":\"Summer mix\"}]}]}");
        // Playlist 9's detail lists two media whose stream URLs use the placeholder HOST, which is
        // replaced below once the server's host is known; only the first carries a lyric.
        answers.put("/getPlaylistInfoV1", "{\"data\":{\"id\":9,\"name\":\"Summer mix\",\"media_list\":[{\"id\":6,\"type\":1,\"name\":\"Blue Night\",\"singer\":\"Bo\","
                + "\"media_url\":\"http://HOST/stream/blue.mp3\",\"lyric\":\"la la blue\"},{\"id\":7,\"type\":1,\"name\":\"Red Sky\",\"singer\":\"Cy\",\"media_url\":\"http://HOST/stream/red.mp3\"}]}}");
        // The env is built from this map before the host is known; the replaceAll below then edits
        // this same map instance in place.
        MediaTestEnv env = new MediaTestEnv(answers);
        answers.replaceAll((k, v) -> v.replace("HOST", env.host()));
        // A signed-in user is needed by the option-sheet test, which asserts that Share shows no
        // login-required message.
        env.login("+84900000001");
        // Music requests and file URLs both go to the mock server, so no test reaches another
        // host.
        DomainManager.getInstance(env.app).setKmusicDomain("http://" + env.host());
        DomainManager.getInstance(env.app).setFileDomainV1("http://" + env.host());
        return env;
    }

    /** Opens the music tab (module type 15) and taps the playlist; returns the playlist screen. */
    public static TabKeengActivity openPlaylist(MediaTestEnv env) {
        // setup() takes the module activity through create, start and resume with TYPE 15, the
        // music tab.
        ModuleActivity tab = Robolectric.buildActivity(ModuleActivity.class, new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 15)).setup().get();
        // The playlist name showing means the home answer has been parsed and bound into rows.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.getWindow().getDecorView()).contains("Summer mix|"));
        String page = MediaTestEnv.texts(tab.getWindow().getDecorView());
        // The whole page string is the failure message; each section title must be followed
        // directly by its items.
        assertTrue(page, page.contains("Hot songs|Rain Song|Ann|") && page.contains("Playlists|Summer mix|"));

        MediaTestEnv.click(tab.getWindow().getDecorView(), "Summer mix");
        // Robolectric records started activities instead of launching them, so the test reads the
        // intent and builds the next screen itself.
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(TabKeengActivity.class.getName(), next.getComponent().getClassName());
        // The tap must start TabKeengActivity with TYPE 117; that same intent is then set up as
        // the detail screen.
        assertEquals(117, next.getIntExtra("TYPE", 0));
        TabKeengActivity detail = Robolectric.buildActivity(TabKeengActivity.class, next).setup().get();
        // Red Sky is the second song, so its text showing means the whole playlist answer has been
        // listed.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(detail.getWindow().getDecorView()).contains("Red Sky|"));
        return detail;
    }

    /**
     * Native graphics mode gives real text measuring and layout, which assertWhole and the toolbar
     * position check need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void musicTabListsSectionsAndAPlaylistOpensWithItsSongs() throws Exception {
        env = musicServer();
        TabKeengActivity detail = openPlaylist(env);
        // The detail request must carry the tapped playlist's id as a query value.
        assertTrue(env.request("/getPlaylistInfoV1").getPath().contains("id=9"));
        View root = detail.getWindow().getDecorView();
        // Expected order is name, count, the Play and Shuffle buttons, then each song's name and
        // singer; the count 2 comes from the two media in the answer.
        assertTrue(MediaTestEnv.texts(root), MediaTestEnv.texts(root).contains("Summer mix|2 songs|Play|Shuffle|Blue Night|Bo|Red Sky|Cy|"));
        // findViewById on the list returns the first tv_title found inside it, the first song
        // row's title.
        assertWhole(detail.findViewById(R.id.recycler_view).findViewById(R.id.tv_title));
        // back and title are the screen's top row
        assertEquals(0, detail.findViewById(R.id.toolbar).getTop());
    }

    /**
     * Native graphics mode is needed for the width checks in assertWhole.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumOpensWithItsTitleAndCountAboveItsWholeSongTitles() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // A home with only an albums section (type 7) holding album 3.
        answers.put("/getHomeV5", "{\"data\":[{\"type\":7,\"title\":\"Albums\",\"albums\":[{\"id\":3,\"type\":2,\"name\":\"Sea Album\"}]}]}");
        answers.put("/getAlbumInfo", "{\"data\":{\"id\":3,\"type\":2,\"name\":\"Sea Album\",\"media_list\":[{\"id\":8,\"type\":1,\"name\":\"Anchor Song\",\"singer\":\"Di\"}]}}");
        // Only the music domain is set here, since the album answer has no media URLs.
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setKmusicDomain("http://" + env.host());
        ModuleActivity tab = Robolectric.buildActivity(ModuleActivity.class, new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 15)).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.getWindow().getDecorView()).contains("Sea Album|"));
        // The album name on the home row must fit its width before the tap.
        assertWhole(tab.findViewById(R.id.recycler_view).findViewById(R.id.tvTitle));
        MediaTestEnv.click(tab.getWindow().getDecorView(), "Sea Album");
        // Unlike the playlist path, the TYPE of the started intent is not checked here.
        TabKeengActivity album = Robolectric.buildActivity(TabKeengActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(album.getWindow().getDecorView()).contains("Anchor Song|"));

        // One media item gives the singular "1 song" label.
        assertTrue(MediaTestEnv.texts(album.getWindow().getDecorView()).contains("Sea Album|1 song|Anchor Song|Di|"));
        assertWhole(album.findViewById(R.id.recycler_view).findViewById(R.id.tv_title));
    }

    @Test
    public void thePlaylistOptionButtonOpensItsSheetAndShareGoesOnForASignedInUser() throws Exception {
        env = musicServer();
        TabKeengActivity detail = openPlaylist(env);
        detail.findViewById(R.id.button_option).performClick();
        // getLatestDialog returns null when no dialog was shown, hence the null check in the
        // assertion.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("no option sheet", sheet != null && sheet.isShowing());
        assertTrue(MediaTestEnv.texts(sheet.getWindow().getDecorView()), MediaTestEnv.texts(sheet.getWindow().getDecorView()).contains("Summer mix|"));

        // The text checked is the newest dialog's after the tap, and it must not contain the
        // login-required string.
        MediaTestEnv.click(sheet.getWindow().getDecorView(), "Share");
        String shown = MediaTestEnv.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertFalse(shown, shown.contains(detail.getString(R.string.login_required_message)));
    }

    @Test
    public void aRecreatedPlaylistScreenIsShownOnceAndOneBackClosesIt() throws Exception {
        env = musicServer();
        TabKeengActivity detail = openPlaylist(env);
        // A second activity is built from the detail's own intent so the test holds a controller,
        // which recreate needs.
        ActivityController<TabKeengActivity> controller = Robolectric.buildActivity(TabKeengActivity.class, detail.getIntent()).setup();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(controller.get().getWindow().getDecorView()).contains("Red Sky|"));

        // recreate destroys the activity and rebuilds it with its saved state; a restored fragment
        // beside a freshly added one would count two below.
        controller.recreate();
        // Runs pending main-thread work such as fragment transactions before the fragments are
        // counted.
        ShadowLooper.idleMainLooper();
        TabKeengActivity again = controller.get();
        int screens = 0;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaylistDetailFragment) screens++;
        }
        assertEquals(1, screens);
        // One back press must finish the activity rather than reveal a second copy of the screen.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /** The title's words fit in the width it is given. */
    private static void assertWhole(TextView title) {
        // measureText gives the unwrapped width of the whole title in pixels, which must not
        // exceed the view's width; e.g. a 180px title passes in a 200px view and fails in a 150px
        // one, and the message prints text and width.
        assertTrue(title.getText() + " in " + title.getWidth(), title.getPaint().measureText(title.getText().toString()) <= title.getWidth());
    }

    @Test
    public void emptySectionsAreLeftOutAndAFailedHomeIsAskedOnceMoreBeforeTheErrorShows() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // Three sections: a hot-songs section with an empty song list, a type 5 clips section and
        // a playlists section.
        answers.put("/getHomeV5", "{\"data\":[{\"type\":11,\"title\":\"Hot songs\",\"songs\":[]},{\"type\":5,\"title\":\"Clips\",\"youtubes\":[{\"id\":4,\"name\":\"Tube One\"}]},"
                + "{\"type\":6,\"title\":\"Playlists\",\"playlists\":[{\"id\":9,\"name\":\"Summer mix\"}]}]}");
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setKmusicDomain("http://" + env.host());
        ModuleActivity tab = Robolectric.buildActivity(ModuleActivity.class, new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 15)).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.getWindow().getDecorView()).contains("Summer mix|"));
        // An empty section leaves out its title too.
        assertFalse(MediaTestEnv.texts(tab.getWindow().getDecorView()).contains("Hot songs|"));
        // a box type with no row of its own shows nothing
        assertFalse(MediaTestEnv.texts(tab.getWindow().getDecorView()).contains("Invite friends|"));

        // Emptying the map the server answers from leaves no canned body for /getHomeV5 on the
        // next screen.
        answers.clear();
        ModuleActivity failing = Robolectric.buildActivity(ModuleActivity.class, new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 15)).setup().get();
        // The request list is cumulative: one request came from the first screen, so reaching two
        // means the failing screen has asked once.
        MediaTestEnv.waitFor(() -> env.requests.size() == 2);
        // Advances the main looper clock three seconds so a delayed retry can fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The third request is the single retry.
        MediaTestEnv.waitFor(() -> env.requests.size() == 3);
        View loading = failing.findViewById(R.id.loading_view);
        // waitFor keeps checking until the loading view becomes visible after the retry has also
        // failed.
        MediaTestEnv.waitFor(loading::isShown);
        // No further retry is made: exactly one repeat after the first attempt.
        assertEquals(3, env.requests.size());
    }

    @Test
    public void leavingTheAlbumsScreenAtOnceDoesNotCrash() throws Exception {
        env = musicServer();
        ModuleActivity tab = Robolectric.buildActivity(ModuleActivity.class, new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 15)).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.getWindow().getDecorView()).contains("Playlists|"));
        // Tapping the section title, not an item, opens a list screen that must carry TYPE 172.
        MediaTestEnv.click(tab.getWindow().getDecorView(), "Playlists");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(172, next.getIntExtra("TYPE", 0));
        // The controller is kept so the lifecycle can be driven to destroy below.
        ActivityController<TabKeengActivity> albums = Robolectric.buildActivity(TabKeengActivity.class, next).setup();

        // back before the tabs are built (300 ms)
        albums.get().findViewById(R.id.iv_back).performClick();
        assertTrue(albums.get().isFinishing());
        // Destroying the activity and then idling one second lets any delayed task, such as the
        // 300 ms tab build, run after the views are gone; the test passes if nothing throws.
        albums.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theVideoTabTheUserChoseIsStillShownAfterComingBack() throws Exception {
        env = musicServer();
        ModuleActivity tab = Robolectric.buildActivity(ModuleActivity.class, new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 15)).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.getWindow().getDecorView()).contains("Hot songs|"));
        // Tapping the hot-songs title must start a screen with TYPE 161.
        MediaTestEnv.click(tab.getWindow().getDecorView(), "Hot songs");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(161, next.getIntExtra("TYPE", 0));
        ActivityController<TabKeengActivity> videos = Robolectric.buildActivity(TabKeengActivity.class, next).setup();
        // One second of looper time lets the screen build its tabs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager pager = videos.get().findViewById(R.id.view_pager);

        // The tab at index 1 must be labelled "New".
        TabLayout.Tab newTab = ((TabLayout) videos.get().findViewById(R.id.tabs)).getTabAt(1);
        assertEquals("New", newTab.getText().toString());
        // Clicks the tab's own view, as a touch would, rather than selecting it through the
        // TabLayout API.
        newTab.view.performClick();
        assertEquals(1, pager.getCurrentItem());
        // the user leaves the screen and comes back
        videos.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("tab after coming back", 1, pager.getCurrentItem());
    }

    @Test
    public void hotPlaylistsStillPageAfterAPullToRefresh() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // The home has only a singers section; tapping its title must open a screen with TYPE 173,
        // whose list is filled from /getListPlaylistHotV1.
        answers.put("/getHomeV5", "{\"data\":[{\"type\":12,\"title\":\"Singers\",\"singers\":[{\"id\":1,\"name\":\"Ann\"}]}]}");
        StringBuilder page = new StringBuilder("{\"data\":[");
        // Builds one page of 20 playlists with ids 1 to 20 named "Mix 1" to "Mix 20"; a comma goes
        // before every item but the first.
        for (int i = 1; i <= 20; i++) page.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"type\":20,\"name\":\"Mix ").append(i).append("\"}");
        answers.put("/getListPlaylistHotV1", page.append("]}").toString());
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setKmusicDomain("http://" + env.host());
        ModuleActivity tab = Robolectric.buildActivity(ModuleActivity.class, new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 15)).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.getWindow().getDecorView()).contains("Singers|"));
        MediaTestEnv.click(tab.getWindow().getDecorView(), "Singers");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(173, next.getIntExtra("TYPE", 0));
        TabKeengActivity playlists = Robolectric.buildActivity(TabKeengActivity.class, next).setup().get();
        RecyclerView list = playlists.findViewById(R.id.recycler_view);
        // Waits for the first page of 20 rows before touching the list.
        settle(list);

        // a finger drags the list down
        SwipeRefreshLayout refresh = playlists.findViewById(R.id.refresh_view);
        // All events share this down time; each move's event time grows with y.
        long down = SystemClock.uptimeMillis();
        // The finger goes down at y 20 and moves to 60, 100, up to 620 in 40px steps (15 moves), a
        // 600px pull, then lifts at 620.
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 620; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 620, 0));
        assertTrue(refresh.isRefreshing());
        // the spinner calls its listener when its settle animation ends; Robolectric draws no frames, so call it here
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so reflection must open it before get.
        listener.setAccessible(true);
        // Counted before the refresh so the wait below needs exactly one new page request.
        int before = pageRequests();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        MediaTestEnv.waitFor(() -> pageRequests() == before + 1);
        // settle then waits for 20 rows per page request counted so far, e.g. 40 after this second
        // request.
        settle(list);

        // then scrolls to the end of the list
        int loaded = pageRequests();
        // Jumping to the last item should make the list ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A five-second wall-clock limit; each turn advances the looper 100 ms so scroll handling
        // and posted loads run.
        long end = System.currentTimeMillis() + 5000;
        while (pageRequests() == loaded && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Exactly one more page request must follow the scroll.
        assertEquals("next page asked for after the refresh", loaded + 1, pageRequests());
    }

    private int pageRequests() {
        int n = 0;
        // Counts every recorded request whose path contains the hot-playlists endpoint.
        for (RecordedRequest r : env.requests) if (r.getPath().contains("/getListPlaylistHotV1")) n++;
        return n;
    }

    /** Waits until every page asked for is listed. */
    private void settle(RecyclerView list) {
        // At least one request is required, so an empty adapter (0 rows for 0 requests) cannot
        // pass early; e.g. with 2 requests it waits for 40 rows.
        MediaTestEnv.waitFor(() -> list.getAdapter() != null && pageRequests() > 0 && list.getAdapter().getItemCount() == 20 * pageRequests());
        // A further second lets layout and any posted work finish before the test goes on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
