/*
 * Robolectric tests of the home tab, run on a 1600dp-tall screen. setUp starts a MediaTestEnv that
 * answers getTabHome with a comic section and a music section, signs in, and points the media
 * domain at the env's host. It then builds HomeActivity and waits until "Summer mix" is drawn. The
 * tap tests click an item and check the intent that HomeActivity starts next. The signed-out test
 * swaps the env for an empty one, and the last test destroys a second HomeActivity to check that
 * its bell stops following the unread count.
 */
package com.jalrolix.mocha.v5.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.api.util.CacheManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.WebViewNewActivity;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TabHomeFragmentV2Test {
    /**
     * Shared by setUp, the tests and tearDown; the signed-out test closes it and assigns a new
     * one, so tearDown closes whichever env is current.
     */
    private MediaTestEnv env;
    private HomeActivity home;

    /** The home tab with a comics section and a music section, each holding one item in its grid. */
    @Before
    public void setUp() throws Exception {
        // The comic item carries the url that tappingAComicOpensIt expects, and the music item
        // carries the name that tappingAMusicPlaylistOpensIt reads back from the intent.
        env = new MediaTestEnv(Collections.singletonMap("getTabHome", "{\"data\":{\"lst_data\":["
                + "{\"type\":\"comic\",\"title\":\"Comics\",\"play_hot\":[{\"id\":\"3\",\"name\":\"Dragon Tale\",\"url\":\"http://comic.example/3\"}]},"
                + "{\"type\":\"music\",\"title\":\"Music\",\"play_hot\":[{\"id\":\"9\",\"name\":\"Summer mix\",\"item_type\":\"20\"}]}]}}"));
        env.login("+84900000001");
        // Set before HomeActivity is built, so the home request goes to the env's server.
        DomainManager.getInstance(env.app).setOnMediaDomainV1("http://" + env.host());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // texts() ends each text with "|", so "Summer mix|" matches that whole label and not a
        // longer title that starts with it.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(home.getWindow().getDecorView()).contains("Summer mix|"));
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void tappingAComicOpensIt() {
        MediaTestEnv.click(home.getWindow().getDecorView(), "Dragon Tale");
        // getNextStartedActivity removes the intent it returns, so each test checks only the
        // activity its own tap started.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://comic.example/3", next.getStringExtra("data"));
    }

    @Test
    public void tappingAMusicPlaylistOpensIt() {
        MediaTestEnv.click(home.getWindow().getDecorView(), "Summer mix");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TabKeengActivity.class.getName(), next.getComponent().getClassName());
        // The intent must carry 117 as TYPE, or the test fails.
        assertEquals(117, next.getIntExtra("TYPE", 0));
        assertEquals("Summer mix", ((PlayListModel) next.getSerializableExtra("DATA")).getName());
    }

    @Test
    public void withoutAnAccountAPullAfterAFailedLoadShowsTheFeaturedRow() throws Exception {
        // signed out, nothing cached, and the home server answers nothing
        env.close();
        // The env is rebuilt with no answers, so the getTabHome request does not get the sections
        // from setUp.
        env = new MediaTestEnv(Collections.emptyMap());
        // setActive(false) followed by saveUser is how this test signs the account out.
        UserInfo2 user = env.app.getAccountBusinessSafe().getUser();
        user.setActive(false);
        env.app.getAccountBusinessSafe().saveUser(user);
        // Clears the saved home data so the tab has nothing cached to show instead of the error.
        CacheManager.getInstance().remove("PREF_DATA_TAB_HOME_NEW");
        DomainManager.getInstance(env.app).setOnMediaDomainV1("http://" + env.host());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        env.request("getTabHome");
        TabHomeFragmentV2 tab = null;
        // Walks the fragment tree breadth-first, because the tab fragment can sit inside another
        // fragment's child manager. Children are read only from added fragments. If several tabs
        // match, the last one found is used.
        ArrayDeque<Fragment> fragments = new ArrayDeque<>(home.getSupportFragmentManager().getFragments());
        while (!fragments.isEmpty()) {
            Fragment fragment = fragments.poll();
            if (fragment instanceof TabHomeFragmentV2) tab = (TabHomeFragmentV2) fragment;
            if (fragment.isAdded()) fragments.addAll(fragment.getChildFragmentManager().getFragments());
        }
        // Copied to an effectively final local so the lambdas below can use it.
        TabHomeFragmentV2 shown = tab;
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(shown.getView()).contains("Connection error|"));

        // as the pull-to-refresh listener does
        shown.onRefresh();
        MediaTestEnv.waitFor(() -> !MediaTestEnv.texts(shown.getView()).contains("Connection error|"));
        String page = MediaTestEnv.texts(shown.getView());
        // None of these labels came from the server, so they must come from the featured row the
        // tab builds itself; the page text is the failure message.
        assertTrue(page, page.contains("Video|") && page.contains("News|"));
    }

    @Test
    public void aClosedHomeScreenNoLongerFollowsTheNotificationCount() {
        // A second HomeActivity, separate from the one in setUp, loaded until its list shows so
        // the bell has been set before the activity closes.
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(closed.get().getWindow().getDecorView()).contains("Summer mix|"));
        ImageView bell = closed.get().findViewById(R.id.iv_notify);
        // Runs the full pause, stop, destroy sequence, so any listener tied to the lifecycle has
        // been released.
        closed.pause().stop().destroy();
        Drawable shown = bell.getDrawable();

        // The same Drawable instance after a count of 3 shows that the destroyed screen did not
        // redraw the bell.
        env.app.getFriendBusiness().setUnreadNotifyCount(3);
        assertSame(shown, bell.getDrawable());
    }
}
