/*
 * Exercises the video tab end to end under Robolectric. Each test builds a MediaTestEnv from a map
 * of canned server answers, opens the tab through openVideoTab, and waits for text to appear. It
 * then clicks through menus and checks the next activity, a toast or the saved-video database.
 * videoServer supplies two categories with two videos in the first, and tests add keys to a fresh
 * copy before building the env. Screens reached by an intent are built by hand from the captured
 * intent, because Robolectric's getNextStartedActivity only records the start and does not launch
 * the screen.
 */
package com.jalrolix.mocha.v5.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.database.dao.VideoDao;

import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.ChannelDetailActivity;
import com.jalrolix.mocha.ui.tabvideo.activity.videoLibrary.TabVideoLibraryActivity;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.SubscribeChannelActivity;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TabVideoFragmentV2Test {
    /**
     * Each test builds its own env because the canned answers differ per test. Every test assigns
     * it first, since tearDown calls close on it with no null check.
     */
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /** The video tab (module type 12) with two categories, the first holding two videos; returns the shown tab. */
    public static ModuleActivity openVideoTab(MediaTestEnv env) {
        // Signs in before the tab opens; the library-removal test skips this helper and calls
        // env.login itself.
        env.login("+84900000001");
        // Points the video API at the env's local host so the tab's requests reach the canned
        // answers.
        DomainManager.getInstance(env.app).setMcVideoDomain("http://" + env.host());
        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 12);
        // setup() takes the activity through create, start and resume, so the tab is on screen
        // when this returns, though its network data may still be loading.
        return Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
    }

    /**
     * Returns a new map on each call, so callers may add keys freely. Sport (7) has a video
     * answer; Music (8) has none.
     */
    public static Map<String, String> videoServer() {
        Map<String, String> answers = new HashMap<>();
        answers.put("/video/getCategory", "{\"code\":200,\"result\":[{\"categoryid\":\"7\",\"categoryname\":\"Sport\",\"contentType\":\"video\"},"
                + "{\"categoryid\":\"8\",\"categoryname\":\"Music\",\"contentType\":\"video\"}]}");
        // v1 has durationS 75, which the first test expects shown as 01:15 (75 s is 1 min 15 s),
        // and a channel c1; v2 has neither.
        answers.put("categoryid=7", "{\"code\":200,\"result\":[{\"id\":\"v1\",\"name\":\"Goal of the week\",\"original_path\":\"http://s/v1.mp4\","
                + "\"durationS\":75,\"channels\":[{\"id\":\"c1\",\"name\":\"Sport TV\"}]},{\"id\":\"v2\",\"name\":\"Penalty\",\"original_path\":\"http://s/v2.mp4\"}]}");
        return answers;
    }

    @Test
    public void videoTabShowsTheCategoriesAndTheFirstOnesVideos() throws Exception {
        env = new MediaTestEnv(videoServer());
        ModuleActivity activity = openVideoTab(env);

        // The trailing bar marks the end of one view's text: the helper's output is compared with
        // "Sport TV|Music TV|" further down. This therefore waits for a view whose text ends with
        // the title.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(activity.findViewById(R.id.recycler_view)).contains("Goal of the week|"));
        View page = activity.findViewById(R.id.recycler_view);
        assertTrue(MediaTestEnv.texts(page).contains("Penalty|"));
        assertTrue(MediaTestEnv.texts(page).contains("01:15|"));
        String tabs = MediaTestEnv.texts(activity.findViewById(R.id.tab_layout));
        // The tab names come from the /video/getCategory answer, so both show although only
        // Sport's videos are answered.
        assertTrue(tabs, tabs.contains("Sport|") && tabs.contains("Music|"));
    }

    @Test
    public void subscribedChannelsShowBothChannelsAndTheirVideosAndAChannelOpensFromTheHeader() throws Exception {
        Map<String, String> answers = videoServer();
        // Two followed channels, plus one new video from c1 whose id is also given as lastIdStr.
        answers.put("/getChannelUserfollow", "{\"code\":200,\"result\":[{\"id\":\"c1\",\"name\":\"Sport TV\"},{\"id\":\"c2\",\"name\":\"Music TV\"}]}");
        answers.put("/getVideoNewPublish", "{\"code\":200,\"lastIdStr\":\"v3\",\"result\":[{\"id\":\"v3\",\"name\":\"Derby night\","
                + "\"original_path\":\"http://s/v3.mp4\",\"channels\":[{\"id\":\"c1\",\"name\":\"Sport TV\"}]}]}");
        env = new MediaTestEnv(answers);
        ModuleActivity tab = openVideoTab(env);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.tab_layout)).contains("Sport|"));

        // Advances the main looper by one second, so that work posted after the tabs appeared runs
        // before the menu tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tab.findViewById(R.id.iv_more).performClick();
        // The header menu is a dialog; the entry is found by its visible text in the latest
        // dialog's view tree.
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Subscribed channels");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(SubscribeChannelActivity.class.getName(), next.getComponent().getClassName());
        // 235 is the same value the third test starts this screen with; the fourth test uses 236.
        assertEquals(235, next.getIntExtra("TYPE", 0));

        SubscribeChannelActivity subscriptions = Robolectric.buildActivity(SubscribeChannelActivity.class, next).setup().get();
        View list = subscriptions.findViewById(R.id.channel_subscribe_recycler_view);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("Derby night|"));
        // An exact match: both followed channels, in server order, and nothing else in that list.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(subscriptions.findViewById(R.id.channels_recycler_view)).equals("Sport TV|Music TV|"));
        String page = MediaTestEnv.texts(subscriptions.getWindow().getDecorView());
        // The empty-state text must stay hidden once channels have loaded.
        assertFalse(page, page.contains("You follow no channels yet"));

        // Tapping a channel in the header list must open its detail screen.
        MediaTestEnv.click(subscriptions.findViewById(R.id.channels_recycler_view), "Sport TV");
        Intent channel = shadowOf(subscriptions).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
    }

    @Test
    public void aFollowedChannelWithNoNewVideosShowsNoBlankVideoCard() throws Exception {
        Map<String, String> answers = videoServer();
        answers.put("/getChannelUserfollow", "{\"code\":200,\"result\":[{\"id\":\"c1\",\"name\":\"Sport TV\"}]}");
        // An empty page: the channel is followed but has no new videos.
        answers.put("/getVideoNewPublish", "{\"code\":200,\"lastIdStr\":\"\",\"result\":[]}");
        env = new MediaTestEnv(answers);
        openVideoTab(env);
        SubscribeChannelActivity subscriptions = Robolectric.buildActivity(SubscribeChannelActivity.class,
                new Intent(env.app, SubscribeChannelActivity.class).putExtra("TYPE", 235)).setup().get();

        RecyclerView list = subscriptions.findViewById(R.id.channel_subscribe_recycler_view);
        // Waits for the channel name and exactly two child views in the list.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("Sport TV|") && list.getChildCount() == 2);
        // No child of the list may hold the llControllerHear view, which the test name ties to a
        // blank video card.
        assertNull(list.findViewById(R.id.llControllerHear));
    }

    @Test
    public void theChannelListStopsRefreshingWhenItsRequestFails() throws Exception {
        // videoServer registers no /getChannelUserfollow answer; this test relies on that request
        // failing.
        env = new MediaTestEnv(videoServer());
        openVideoTab(env);
        SubscribeChannelActivity channels = Robolectric.buildActivity(SubscribeChannelActivity.class,
                new Intent(env.app, SubscribeChannelActivity.class).putExtra("TYPE", 236)).setup().get();

        env.request("/getChannelUserfollow");
        SwipeRefreshLayout refresh = channels.findViewById(R.id.swipe_refresh_layout);
        // Passes once the swipe layout's refreshing flag has cleared after the failed request.
        MediaTestEnv.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void aSignedInUserSavesAFilmFromItsMenu() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // Only one category, of type film, so the first row of the recycler belongs to the film
        // list.
        answers.put("/video/getCategory", "{\"code\":200,\"result\":[{\"categoryid\":\"9\",\"categoryname\":\"Films\",\"contentType\":\"film\"}]}");
        // This key has no leading slash, unlike the others.
        answers.put("getListFilmGroups", "{\"code\":200,\"result\":[{\"id\":\"f1\",\"name\":\"Night train\",\"original_path\":\"http://s/f1.mp4\"}]}");
        env = new MediaTestEnv(answers);
        ModuleActivity tab = openVideoTab(env);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.recycler_view)).contains("Night train|"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((RecyclerView) tab.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.button_option).performClick();
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tab.getString(R.string.save));
        // The save entry must answer with this toast; openVideoTab has already signed the user in.
        assertEquals(tab.getString(R.string.videoSavedToLibrary), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVideoLibraryShowsTheSavedVideos() throws Exception {
        env = new MediaTestEnv(videoServer());
        Video saved = new Video();
        saved.setId("v9");
        saved.setTitle("Cup final highlights");
        saved.setSave(true);
        // Marks the video saved in the local database before the tab opens, so the library can
        // list it with no server answer for it.
        VideoDao.getInstance(env.app).updateSaved(saved);
        ModuleActivity tab = openVideoTab(env);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.tab_layout)).contains("Sport|"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tab.findViewById(R.id.iv_more).performClick();
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tab.getString(R.string.videoLibrary));
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(TabVideoLibraryActivity.class.getName(), next.getComponent().getClassName());

        TabVideoLibraryActivity library = Robolectric.buildActivity(TabVideoLibraryActivity.class, next).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(library.findViewById(R.id.recyclerViewVideo))
                .contains("Cup final highlights|"));
        String page = MediaTestEnv.texts(library.getWindow().getDecorView());
        assertFalse(page, page.contains(library.getString(R.string.video_library_saved_empty_title)));
        // the hidden empty-state block leaves no blank band above the rows
        int[] pager = new int[2], rows = new int[2];
        library.findViewById(R.id.view_pager).getLocationInWindow(pager);
        library.findViewById(R.id.recyclerViewVideo).getLocationInWindow(rows);
        // The pager and the list must start at the same window y. For example, a pager at 300 px
        // with rows at 300 px passes, while a visible empty block would push the rows lower.
        assertEquals(pager[1], rows[1]);
        // the tabs sit above the pages
        assertTrue(library.findViewById(R.id.tab_layout).getBottom() <= library.findViewById(R.id.view_pager).getTop());
    }

    @Test
    public void aSignedInUserRemovesASavedVideoFromTheLibrary() throws Exception {
        env = new MediaTestEnv(videoServer());
        // Logs in here because this test skips openVideoTab and starts the library with no intent.
        env.login("+84900000001");
        Video saved = new Video();
        saved.setId("v9");
        saved.setTitle("Cup final highlights");
        saved.setSave(true);
        VideoDao.getInstance(env.app).updateSaved(saved);
        TabVideoLibraryActivity library = Robolectric.buildActivity(TabVideoLibraryActivity.class).setup().get();
        RecyclerView rows = library.findViewById(R.id.recyclerViewVideo);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(rows).contains("Cup final highlights|"));

        // Taps the more button of the row at adapter position 0, not the header's iv_more.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), library.getString(R.string.video_remove_from_saved_list));
        MediaTestEnv.waitFor(() -> !MediaTestEnv.texts(rows).contains("Cup final highlights|"));
        // The removal must reach the local database as well as the shown list.
        assertFalse(VideoDao.getInstance(env.app).isSaved(saved));
    }

    @Test
    public void aChannelTheUserCreatesOpensFromMyChannel() throws Exception {
        env = new MediaTestEnv(videoServer());
        ModuleActivity tab = openVideoTab(env);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.tab_layout)).contains("Sport|"));
        Channel created = new Channel();
        created.setId("c9");
        created.setName("Trips");
        // as the create-channel form reports the saved channel
        env.app.getAppComponent().getVideoTabNotifier().notifyChannelSubscribed(created);

        // Runs the work that the notification posted before the menu is opened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tab.findViewById(R.id.iv_more).performClick();
        // The menu label is the myChannel string followed by the created channel's name in
        // brackets, here " (Trips)".
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tab.getString(R.string.myChannel) + " (Trips)");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
