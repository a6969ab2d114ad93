/*
 * Tests the discovery grid in OnMediaActivityNew with type_fragment 13, served by a test server
 * whose answers are keyed by request text such as "page=1". Most tests start through
 * openOnThirtyTiles, which answers page 1 with thirty numbered tiles and page 2 with a given
 * array, then call dragAtTheEnd to ask for the next page. Removing a key makes that request fail,
 * and setUserVisibleHint(true) shows the tab again and reloads page 1, so the tests can set a late
 * or failed page against a refresh. Texts read through MediaTestEnv.texts each end with "|", so
 * "Tile 1|" cannot match "Tile 10".
 */
package app.onmedia.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class OnMediaDiscoveryFragmentTest {
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void discoverLinkShowsTheServersTilesAndATapOpensTheDetail() throws Exception {
        env = new MediaTestEnv(Collections.singletonMap("getDiscovery", "{\"error_code\":200,\"data\":["
                + "{\"title\":\"Sea waves\",\"thumb\":\"http://i/1.jpg\",\"android_path\":\"http://v/1.mp4\"},"
                + "{\"title\":\"City night\",\"thumb\":\"http://i/2.jpg\",\"android_path\":\"http://v/2.mp4\"}]}"));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The deep link is handled from an ordinary host activity and must start the discovery
        // screen, whose intent carries type_fragment 13.
        DeeplinkHandler.getInstance().handleSchemaLink(host, Uri.parse("mocha://discover"), null, null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(13, next.getIntExtra("type_fragment", 0));
        OnMediaActivityNew screen = Robolectric.buildActivity(OnMediaActivityNew.class, next).setup().get();

        // The first request asks for page 1.
        assertTrue(env.request("getDiscovery").getPath().contains("page=1"));
        RecyclerView grid = screen.findViewById(R.id.list);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(grid).contains("Sea waves|"));
        assertTrue(MediaTestEnv.texts(grid).contains("City night|"));
        // Both tiles are also kept in the app's discovery cache.
        assertEquals(2, env.app.getFriendBusiness().getDiscoveryCache().size());
        // before a tap the header is on top, the grid right under it, and no detail pane shows
        int[] header = new int[2], tiles = new int[2];
        View bar = screen.findViewById(R.id.ab_detail);
        bar.getLocationInWindow(header);
        grid.getLocationInWindow(tiles);
        // The header sits at the window top (y 0) and the grid starts exactly at the header's
        // height, so nothing lies between them.
        assertTrue(header[1] == 0 && tiles[1] == bar.getHeight());
        assertFalse(screen.findViewById(R.id.layoutDiscoveryDetail).isShown());

        MediaTestEnv.click(grid, "City night");
        OnMediaDiscoveryFragment discovery = (OnMediaDiscoveryFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertTrue(discovery.isViewDetailShowing());
        // The opened tile leaves the grid while its detail shows, so only "Sea waves|" remains.
        assertEquals("Sea waves|", MediaTestEnv.texts(grid));
        // Read more is in view; the info panel with Share waits below the screen until it is tapped
        View read = screen.findViewById(R.id.tvRead);
        View share = screen.findViewById(R.id.btnShare);
        assertTrue(inView(read) && !inView(share));
        read.performClick();
        // Advances the main looper one second so the panel's motion finishes before its position
        // is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(inView(share));
        screen.onBackPressed();
        // Back closes the detail pane but leaves the activity running.
        assertTrue(!discovery.isViewDetailShowing() && !screen.isFinishing());
    }

    @Test
    public void aLaterPageAnsweredAfterTheTabShowsAgainIsAddedAfterTheFirst() throws Exception {
        Map<String, String> answers = new ConcurrentHashMap<>();
        OnMediaActivityNew screen = openOnThirtyTiles(answers, "[{\"title\":\"Late tile\"}]");
        RecyclerView grid = screen.findViewById(R.id.list);
        OnMediaDiscoveryFragment discovery = (OnMediaDiscoveryFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);

        // a drag at the end of the grid asks for page 2; the tab shows again before its answer, and
        // that refresh of page 1 fails
        int listed = grid.getAdapter().getItemCount();
        dragAtTheEnd(grid);
        // From here the page 1 request fails, so the refresh brings no data while the page 2
        // answer still arrives.
        answers.remove("page=1");
        discovery.setUserVisibleHint(true);

        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(grid).contains("Late tile|"));
        assertEquals(listed + 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aLaterPageOfSeveralTilesTellsTheGridOfEachNewTile() throws Exception {
        RecyclerView grid = openOnThirtyTiles(new ConcurrentHashMap<>(),
                "[{\"title\":\"Tile 31\"},{\"title\":\"Tile 32\"},{\"title\":\"Tile 33\"}]").findViewById(R.id.list);
        // A one-element array lets the anonymous observer add to it; it sums inserted counts,
        // which must reach 3 for three new tiles.
        int[] inserted = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });

        dragAtTheEnd(grid);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(grid).contains("Tile 31|"));
        assertEquals(3, inserted[0]);
    }

    @Test
    public void pagingGoesOnAfterAFailedPageOnceTheTabHasShownAgain() throws Exception {
        Map<String, String> answers = new ConcurrentHashMap<>();
        RecyclerView grid = openOnThirtyTiles(answers, "[{\"title\":\"Tile 31\"}]").findViewById(R.id.list);

        // page 2 fails once; the tab then shows again and page 1 loads
        String secondPage = answers.remove("page=2");
        dragAtTheEnd(grid);
        // The failed page shows the e601 toast text; waiting on it makes sure the failure was
        // handled before the answer returns.
        MediaTestEnv.waitFor(() -> env.app.getString(R.string.e601_error_but_undefined).equals(ShadowToast.getTextOfLatestToast()));
        answers.put("page=2", secondPage);
        ((OnMediaDiscoveryFragment) ((OnMediaActivityNew) grid.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).setUserVisibleHint(true);
        // Page 1 is listed again after the refresh.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(grid).startsWith("Tile 1|"));

        dragAtTheEnd(grid);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(grid).contains("Tile 31|"));
    }

    @Test
    public void aTileTappedAfterTheLastPageOpensItsDetail() throws Exception {
        OnMediaActivityNew screen = openOnThirtyTiles(new ConcurrentHashMap<>(), "[]");
        RecyclerView grid = screen.findViewById(R.id.list);

        // the empty page 2 ends the list; its reply is handled within a second
        dragAtTheEnd(grid);
        // Waits until the page 2 request reaches the server, then another second of wall time for
        // its reply to be handled.
        env.request("page=2");
        long replied = System.currentTimeMillis() + 1000;
        MediaTestEnv.waitFor(() -> System.currentTimeMillis() > replied);
        MediaTestEnv.click(grid, "Tile 29");
        OnMediaDiscoveryFragment discovery = (OnMediaDiscoveryFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertTrue(discovery.isViewDetailShowing());
    }

    @Test
    public void theDetailMovingOnInAScrolledGridShowsTheOpenedTileAgainAndTakesOutTheNext() throws Exception {
        OnMediaActivityNew screen = openOnThirtyTiles(new ConcurrentHashMap<>(), "[]");
        RecyclerView grid = screen.findViewById(R.id.list);
        // Index 29 is the last of thirty tiles, "Tile 30"; idling lays the grid out there before
        // the tap.
        grid.scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idle();
        MediaTestEnv.click(grid, "Tile 29");
        assertFalse(MediaTestEnv.texts(grid).contains("Tile 29|"));

        // a tap on the right of the detail plays the next video
        View detail = screen.findViewById(R.id.layoutDiscoveryDetail);
        // One pixel inside the screen's short side puts the tap at the detail's right edge; the
        // 100 ms down and up pair makes a tap, not a drag.
        float right = env.app.getScreenShortSide() - 1;
        long down = SystemClock.uptimeMillis();
        detail.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, 300, 0));
        detail.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, right, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaTestEnv.texts(grid).contains("Tile 29|"));
        // the tile of the video now playing is the one taken out
        assertFalse(MediaTestEnv.texts(grid).contains("Tile 30|"));
    }

    /** The discovery tab, open on a first page of 30 tiles; page 2 answers with the given tiles. */
    private OnMediaActivityNew openOnThirtyTiles(Map<String, String> answers, String secondPage) throws Exception {
        // For page 1, the ternary puts a comma before every tile but the first, giving
        // {"title":"Tile 1"},{"title":"Tile 2"}, and so on through Tile 30.
        StringBuilder tiles = new StringBuilder("{\"error_code\":200,\"data\":[");
        for (int i = 1; i <= 30; i++) tiles.append(i > 1 ? "," : "").append("{\"title\":\"Tile ").append(i).append("\"}");
        answers.put("page=1", tiles + "]}");
        answers.put("page=2", "{\"error_code\":200,\"data\":" + secondPage + "}");
        // Stored in the field so tearDown closes it.
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);
        OnMediaActivityNew screen = Robolectric.buildActivity(OnMediaActivityNew.class,
                new Intent(env.app, OnMediaActivityNew.class).putExtra("type_fragment", 13)).setup().get();
        RecyclerView grid = screen.findViewById(R.id.list);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(grid).contains("Tile 1|"));
        return screen;
    }

    /** A slow finger drag up over a grid scrolled to its last tile. */
    private static void dragAtTheEnd(RecyclerView grid) {
        // Scrolls to the last item and lays out before touching, so the drag starts at the grid's
        // end.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Ten moves go from y 280 up to 100 in 20 px steps, stamped down + 2000 + (300 - y) × 50:
        // 3000 ms at y 280 and 12000 ms at y 100, with the lift at 20000 ms.
        for (int y = 280; y >= 100; y -= 20) grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000 + (300 - y) * 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 20000, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Shown and wholly inside its window. */
    private static boolean inView(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a view at y 1800 with height 100 in a 1850 px root ends at 1900 and is not
        // in view.
        return view.isShown() && view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }
}
