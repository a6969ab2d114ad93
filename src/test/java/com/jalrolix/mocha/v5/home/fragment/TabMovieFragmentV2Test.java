/*
 * Robolectric tests of the movie tab, which opens as ModuleActivity with TYPE 16, against a
 * MediaTestEnv that answers each request path with canned JSON. Each test creates its own env,
 * signs in and points the kmovies domain (and, where needed, the video domain) at the env's host.
 * It then waits for a title in the list, taps, and builds the next activity from the intent that
 * was started. env.request is used to check that the app made the expected calls and sent the
 * expected parameters. openMovieTab bundles the usual setup, and tearDown closes whichever env the
 * test created.
 */
package com.jalrolix.mocha.v5.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.movie.activity.CategoryActivity;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayerActivity;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TabMovieFragmentV2Test {
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /** Serves the answers (HOST standing for the server), signs in and opens the movie tab until it lists the title. */
    private ModuleActivity openMovieTab(Map<String, String> answers, String title) throws Exception {
        env = new MediaTestEnv(answers);
        // host() is known only once the env exists, so "HOST" in the answers is replaced after
        // construction, in the same map that was passed in.
        answers.replaceAll((k, v) -> v.replace("HOST", env.host()));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setKmoviesDomain("http://" + env.host());
        DomainManager.getInstance(env.app).setMcVideoDomain("http://" + env.host());

        // TYPE 16 is what makes ModuleActivity show the movie tab in these tests.
        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 16);
        ModuleActivity tab = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.recycler_view)).contains(title + "|"));
        return tab;
    }

    @Test
    public void movieTabListsGroupsAndASeriesOpensWithItsEpisodes() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // Both categories have type 1 and become the tab labels "Home" and "Series" checked below.
        answers.put("/getCategories", "{\"code\":200,\"data\":[{\"category_id\":\"1\",\"title\":\"Home\",\"type\":1},{\"category_id\":\"2\",\"title\":\"Series\",\"type\":1}]}");
        // "Sun Road" alone has id_group 5 and a stream path, and these drive the filmGroupID=5
        // episode request and the ep1.mp4 fetch checked later.
        answers.put("/getHomeGroups", "{\"code\":200,\"data\":[{\"category_id\":\"10\",\"type\":1,\"title\":\"Top\",\"movies\":[{\"id\":\"f0\",\"name\":\"The River\"}]},"
                + "{\"category_id\":\"11\",\"type\":2,\"title\":\"New movies\",\"movies\":[{\"id\":\"f1\",\"name\":\"Night Train\"},"
                + "{\"id\":\"f2\",\"name\":\"Sun Road\",\"id_group\":\"5\",\"original_path\":[{\"id\":\"p1\",\"original_path\":\"http://HOST/stream/ep1.mp4\"}]}]}]}");
        answers.put("/getVolumeFilmGroups", "{\"code\":200,\"result\":[{\"id\":\"e1\",\"name\":\"Sun Road 1\",\"chapter\":\"1\"},{\"id\":\"e2\",\"name\":\"Sun Road 2\",\"chapter\":\"2\"}]}");
        ModuleActivity tab = openMovieTab(answers, "Sun Road");
        String page = MediaTestEnv.texts(tab.findViewById(R.id.recycler_view));
        assertTrue(page, page.contains("The River|New movies|") && page.contains("Night Train|"));
        assertTrue(MediaTestEnv.texts(tab.findViewById(R.id.tab_layout)).contains("Home|Series|"));

        MediaTestEnv.click(tab.findViewById(R.id.recycler_view), "Sun Road");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a film also reports it as watched, before the player is even built.
        assertNotNull(env.request("/addWatched"));

        // The player is built from the started intent, so it sees exactly the extras the tab put
        // in.
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, next).setup().get();
        assertTrue(env.request("/getVolumeFilmGroups").getPath().contains("filmGroupID=5"));
        // equals rather than contains: the episode row must show its header and the two chapter
        // numbers, not the episode names.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(player.findViewById(R.id.layout_episode)).equals("Episodes|1|2|"));
        // The player fetched the original_path of the first part.
        assertNotNull(env.request("/stream/ep1.mp4"));
    }

    @Test
    public void aCategorysViewAllOpensTheCategoryWithItsFilms() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/getCategories", "{\"code\":200,\"data\":[{\"category_id\":\"1\",\"title\":\"Home\",\"type\":1}]}");
        // Category 12 is the group id that the "View all" tap must pass on as categoryId.
        answers.put("/getHomeGroups", "{\"code\":200,\"data\":[{\"category_id\":\"12\",\"type\":2,\"title\":\"Drama\",\"movies\":["
                + "{\"id\":\"f1\",\"name\":\"Night Train\"},{\"id\":\"f2\",\"name\":\"Sun Road\"}]}]}");
        answers.put("/getFilmsByCategory", "{\"code\":200,\"data\":[{\"id\":\"f7\",\"name\":\"Rain Song\"}]}");
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setKmoviesDomain("http://" + env.host());

        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 16);
        ModuleActivity tab = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        // "View all" directly after the group title shows the link belongs to the Drama group.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.recycler_view)).contains("Drama|View all|"));

        MediaTestEnv.click(tab.findViewById(R.id.recycler_view), "View all");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        Activity category = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        // CategoryActivity asks for the films of the group it was opened from.
        assertTrue(env.request("/getFilmsByCategory").getPath().contains("categoryId=12"));
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(category.findViewById(R.id.view_pager)).contains("Rain Song|"));
    }

    @Test
    public void aFilmsCommentOpensItsCommentsAndItsLikeReachesTheServer() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/getCategories", "{\"code\":200,\"data\":[{\"category_id\":\"1\",\"title\":\"Home\",\"type\":1}]}");
        answers.put("/getHomeGroups", "{\"code\":200,\"data\":[{\"category_id\":\"11\",\"type\":2,\"title\":\"New movies\",\"movies\":["
                + "{\"id\":\"f2\",\"name\":\"Sun Road\",\"id_group\":\"5\",\"link_wap\":\"http://HOST/film/f2\",\"total_like\":10,"
                + "\"original_path\":[{\"id\":\"p1\",\"original_path\":\"http://HOST/stream/ep1.mp4\"}]}]}]}");
        answers.put("/getVolumeFilmGroups", "{\"code\":200,\"result\":[{\"id\":\"e1\",\"name\":\"Sun Road 1\",\"chapter\":\"1\"}]}");
        // logAppV6 is where the like action is reported.
        answers.put("logAppV6", "{\"code\":200}");
        env = new MediaTestEnv(answers);
        answers.replaceAll((k, v) -> v.replace("HOST", env.host()));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setKmoviesDomain("http://" + env.host());
        DomainManager.getInstance(env.app).setMcVideoDomain("http://" + env.host());
        // Only the third domain slot is set, to the env host, so the like report reaches the env's
        // server.
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opens the movie tab through its deep link instead of a ModuleActivity intent, covering
        // the link route too.
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://home/movie"), null, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity tab = Robolectric.buildActivity(ModuleActivity.class, next).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.recycler_view)).contains("Sun Road|"));
        MediaTestEnv.click(tab.findViewById(R.id.recycler_view), "Sun Road");
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(player.findViewById(R.id.layout_episode)).contains("Episodes|"));

        player.findViewById(R.id.llControllerComment).performClick();
        Intent comments = shadowOf(player).getNextStartedActivity();
        assertEquals(OnMediaActivityNew.class.getName(), comments.getComponent().getClassName());
        // The comment screen is chosen by type_fragment, which must be 9.
        assertEquals(9, comments.getIntExtra("type_fragment", 0));
        assertEquals("http://" + env.host() + "/film/f2", comments.getStringExtra("data"));

        ShadowLooper.idleMainLooper(); // ButterKnife takes the next tap once the looper has run
        player.findViewById(R.id.llControllerHear).performClick();
        // The report body is URL-encoded form data, so it is decoded before the plain-text checks.
        String body = URLDecoder.decode(env.request("logAppV6").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("action=LIKE") && body.contains("url=http://" + env.host() + "/film/f2"));
    }

    @Test
    public void deletingAllOfWatchLaterEmptiesTheWholeListOnTheServer() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/getCategories", "{\"code\":200,\"data\":[{\"category_id\":\"1\",\"title\":\"Home\",\"type\":1}]}");
        answers.put("/getHomeGroups", "{\"code\":200,\"data\":[{\"category_id\":\"12\",\"type\":2,\"title\":\"Drama\",\"movies\":["
                + "{\"id\":\"f1\",\"name\":\"Night Train\"}]}]}");
        answers.put("/getWatchLaterList", "{\"code\":200,\"data\":[{\"id\":\"f7\",\"name\":\"Rain Song\"},{\"id\":\"f8\",\"name\":\"Sun Road\"}]}");
        answers.put("/deleteAllWatchLater", "{\"code\":200}");
        env = new MediaTestEnv(answers);
        // Signs in with a different number from the other tests.
        env.login("+84981234567");
        DomainManager.getInstance(env.app).setKmoviesDomain("http://" + env.host());

        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 16);
        ModuleActivity tab = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.recycler_view)).contains("Night Train|"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a tap within 800 ms of the start is dropped
        tab.findViewById(R.id.iv_more).performClick();
        // "Watch later" in the more-menu dialog opens CategoryActivity with that list.
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Watch later");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        Activity category = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(category.findViewById(R.id.view_pager)).contains("Sun Road|"));

        // the bin asks first, and the whole list goes once the user agrees
        category.findViewById(R.id.button_delete).performClick();
        MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        // The request env.request finds for "/delete" must be the bulk deleteAllWatchLater call,
        // not a delete of one film.
        String path = env.request("/delete").getPath();
        assertTrue(path, path.contains("/deleteAllWatchLater"));
    }

    @Test
    public void theQualityLabelOpensAListOfEveryResolutionAndATapSwitchesTheStream() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/getCategories", "{\"code\":200,\"data\":[{\"category_id\":\"1\",\"title\":\"Home\",\"type\":1}]}");
        answers.put("/getHomeGroups", "{\"code\":200,\"data\":[{\"category_id\":\"11\",\"type\":2,\"title\":\"New movies\",\"movies\":["
                + "{\"id\":\"f2\",\"name\":\"Sun Road\",\"id_group\":\"5\",\"original_path\":[{\"id\":\"p1\",\"original_path\":\"http://HOST/stream/ep1.mp4\","
                + "\"resolutions\":[{\"key\":\"720\",\"title\":\"720p\",\"path\":\"http://HOST/stream/ep1-720.mp4\"},"
                + "{\"key\":\"360\",\"title\":\"360p\",\"path\":\"http://HOST/stream/ep1-360.mp4\"}]}]}]}]}");
        answers.put("/getVolumeFilmGroups", "{\"code\":200,\"result\":[{\"id\":\"e1\",\"name\":\"Sun Road 1\",\"chapter\":\"1\"}]}");
        ModuleActivity tab = openMovieTab(answers, "Sun Road");
        MediaTestEnv.click(tab.findViewById(R.id.recycler_view), "Sun Road");
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(player.findViewById(R.id.layout_episode)).contains("Episodes|"));

        // Before the user picks a quality, the quality label reads "Auto", and tapping it opens
        // the dialog.
        MediaTestEnv.click(player.getWindow().getDecorView(), "Auto");
        Dialog quality = ShadowDialog.getLatestDialog();
        ViewGroup rows = quality.findViewById(R.id.radio_group);
        assertEquals("Auto|720p|360p|", MediaTestEnv.texts(rows));
        // A width of 0 would mean a row is present in the group but not laid out where it can be
        // seen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue("row " + i + " can't be seen", rows.getChildAt(i).getWidth() > 0);
        }
        MediaTestEnv.click(rows, "720p");
        // Choosing 720p makes the player request that resolution's path.
        assertNotNull(env.request("/stream/ep1-720.mp4"));
    }
}
