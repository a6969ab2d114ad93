/*
 * Tests the games screens reached by deep link from the home activity. The first test stubs the
 * points and lottery paths on a MockWebServer, points the lucky-wheel domain setting at that
 * server, and checks that the screen opens on the wheel fragment. It then checks the toolbar
 * layout and that the points button swaps in the points fragment showing the account total. The
 * second test needs no server: it checks that a web-game link opens the web view with the
 * signed-in user's data added to the game URL, and that this URL is the one loaded.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.accumulate.ui.AccumulateFragment;
import app.accumulate.ui.LuckyWheelFragment;

import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListGamesActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void gameListShowsThePointsOfTheAccount() throws Exception {
        ServiceTestSupport.answer(server,
                "/ReengBackendBiz/accumulate/getListAccumulate/v5", "{\"code\":200,\"data\":{\"point\":\"1234567\",\"vtPoint\":\"20\","
                        + "\"listTask\":[{\"id\":1,\"title\":\"Invite a friend\",\"point\":\"50\"}],\"listGifChange\":[],\"listHis\":[]}}",
                "/ReengBackendBiz/game/luckywheel/getMochalott", "{\"lottpoint\":10}");
        server.start();
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.serveFiles(server);
        // Without this setting the lottery request would go to the configured game domain instead
        // of the mock server's port.
        ServiceTestSupport.config("domain.game.luckywheel", "http://127.0.0.1:" + server.getPort());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://listgame"), null, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ListGamesActivity.class.getName(), next.getComponent().getClassName());
        ListGamesActivity games = Robolectric.buildActivity(ListGamesActivity.class, next).setup().get();
        // The wheel fragment must be the one in the container straight after setup, before any
        // tap.
        assertTrue(games.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LuckyWheelFragment);

        // the wheel's toolbar is one row: back, title and the points button; no "Done" or search field
        View bar = games.getToolbar();
        View back = bar.findViewById(R.id.ab_back_btn);
        View more = bar.findViewById(R.id.ab_more_btn);
        // Equal tops put both buttons on one row, and the back button's right edge lies left of
        // the points button.
        assertEquals(back.getTop(), more.getTop());
        assertTrue(back.getRight() < more.getLeft());
        assertFalse(bar.findViewById(R.id.ab_agree_text).isShown());
        assertFalse(bar.findViewById(R.id.ab_search_view).isShown());
        // The points button replaces the wheel with the points fragment. Its header must show the
        // `point` value 1234567 grouped with dots as 1.234.567.
        more.performClick();
        ServiceTestSupport.waitFor(() -> {
            Fragment shown = games.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            TextView count = games.findViewById(R.id.accumulate_header_count);
            return shown instanceof AccumulateFragment && count != null && count.getText().toString().contains("1.234.567");
        });
    }

    @Test
    public void webGameOpensWithTheSignedInUser() throws Exception {
        ServiceTestSupport.login("0981234567");
        ServiceTestSupport.config("game.enable", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeeplinkHandler.getInstance().handleSchemaLink(home,
                Uri.parse("mocha://webgame?ref=" + Uri.encode("http://games.example/play?level=2") + "&orientation=1"), null, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewNewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("data");
        // The game URL already has a query, so the app's data must follow it as `&param=`, for
        // example `...play?level=2&param=...`. The decoded `param` must contain the signed-in
        // user's name as a JSON field.
        assertTrue(url, url.startsWith("http://games.example/play?level=2&param="));
        assertTrue(url, Uri.parse(url).getQueryParameter("param").contains("\"username\":\"Tester\""));

        WebViewNewActivity web = Robolectric.buildActivity(WebViewNewActivity.class, next).setup().get();
        // The WebView is found by type anywhere in the window, and its last loaded URL must equal
        // the extra exactly.
        WebView view = ServiceTestSupport.findView(web.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
}
