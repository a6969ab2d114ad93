/*
 * Robolectric tests of the news tab, which opens as ModuleActivity with TYPE 17, against a
 * MockWebServer. The server's dispatcher answers the category and home calls, returns 500 for
 * every request while serverDown is set, and counts home loads. setUp clears the cache, signs in
 * and points the news client at the server through NewsTestSupport. The tests then wait on views,
 * tap, and check started intents, layout, load counts or saved preferences. serverDown and
 * firstHomeTitle are volatile because the server's thread reads them while the test changes them.
 */
package com.jalrolix.mocha.v5.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import app.api.util.CacheManager;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.netnews.activity.NetNewsActivity;
import com.jalrolix.mocha.module.newdetails.activity.NewsDetailActivity;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import com.lumitel.superapp.R;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TabNewsFragmentV2Test {
    private final MockWebServer server = new MockWebServer();
    /**
     * Checked before any path, so while true every request, categories included, gets a 500.
     */
    private volatile boolean serverDown;
    /**
     * Read on each home request, so changing it changes only the answers after the change.
     */
    private volatile String firstHomeTitle = "Cup final tonight";
    /**
     * Counts home requests, which lets the pull test confirm that exactly one more load happened.
     */
    private final AtomicInteger homeLoads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log output to stdout, where a failing run can be read.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (serverDown) {
                    return new MockResponse().setResponseCode(500);
                }
                if (path.startsWith("/Tinngan.svc/getCategory")) {
                    // Two categories, Sports (id 4) and Technology (id 6), which appear as tabs
                    // after the tab's own leading tabs.
                    return new MockResponse().setBody("{\"data\":[{\"id\":4,\"name\":\"Sports\"},{\"id\":6,\"name\":\"Technology\"}]}");
                }
                if (path.startsWith("/Tinngan.svc/getNewsHomeV5")) {
                    homeLoads.incrementAndGet();
                    // One box, "Hot", holding both articles, so the home adapter counts 1 item.
                    return new MockResponse().setBody("{\"data\":[{\"id\":\"1\",\"title\":\"Hot\",\"type\":0,\"data\":["
                            + "{\"id\":11,\"cid\":4,\"title\":\"" + firstHomeTitle + "\",\"category\":\"Sports\"},"
                            + "{\"id\":12,\"cid\":6,\"title\":\"New phone\",\"category\":\"Technology\"}]}]}");
                }
                // Every other path gets an empty data list.
                return new MockResponse().setBody("{\"data\":[]}");
            }
        });
        server.start();
        // Empties the cache so the tab starts with nothing saved and must ask the server.
        CacheManager.getInstance().clear();
        NewsTestSupport.signIn("0987000001");
        NewsTestSupport.useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        try {
            // Shutdown can throw while a connection is still closing; that must not fail a test
            // that already passed.
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    private static ModuleActivity openNewsTab() {
        Intent intent = new Intent(ApplicationController.getInstance(), ModuleActivity.class).putExtra("TYPE", 17);
        return Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
    }

    @Test
    public void newsTabShowsTheServersCategoriesAndHomeBoxes() throws Exception {
        ModuleActivity activity = openNewsTab();
        NewsTestSupport.waitUntil(() -> {
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            // Four tabs means the two server categories were added after two leading tabs; index 2
            // is therefore the first category, "Sports".
            return tabs != null && tabs.getTabCount() == 4;
        });
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Sports", tabs.getTabAt(2).getText().toString());

        NewsTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        // Forces a measure and layout so the RecyclerView has child views to read and click.
        RecyclerView list = NewsTestSupport.layout(activity.findViewById(R.id.recycler_view));
        TextView title = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("Cup final tonight", title.getText().toString());

        MediaTestEnv.click(list.getChildAt(0), "Cup final tonight");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen receives the clicked article itself, id 11.
        assertEquals(11, ((NewsItem) opened.getSerializableExtra("KEY_NEWS_ITEM_SELECT")).getId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeaderIsOneRowAndTheTabLabelsKeepTheirWordsWhole() throws Exception {
        ModuleActivity activity = openNewsTab();
        NewsTestSupport.waitUntil(() -> {
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            return tabs != null && tabs.getTabCount() == 4;
        });
        TabLayout tabs = NewsTestSupport.layout(activity.findViewById(R.id.tab_layout));
        View back = activity.findViewById(R.id.iv_back);
        // Equal tops for back, search and more show that the header icons sit on one row.
        assertEquals(back.getTop(), activity.findViewById(R.id.iv_search).getTop());
        assertEquals(back.getTop(), activity.findViewById(R.id.iv_more).getTop());
        TextView label = ServiceTestSupport.findTextView(tabs.getTabAt(3).view, "Technology");
        // A line count of 1 means "Technology" was not broken across lines.
        assertEquals(1, label.getLineCount());
    }

    @Test
    public void whenTheServerFailsTheTabKeepsTheBundledCategoriesAndOffersARetry() throws Exception {
        serverDown = true;
        ModuleActivity activity = openNewsTab();
        NewsTestSupport.waitUntil(() -> {
            View failed = activity.findViewById(R.id.loadingFail);
            return failed != null && failed.getVisibility() == View.VISIBLE;
        });
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // With the server down, the tab still has its two leading tabs plus 8 bundled categories,
        // and "Hot news" is the first bundled one.
        assertEquals(2 + 8, tabs.getTabCount());
        assertEquals("Hot news", tabs.getTabAt(2).getText().toString());
        TextView retry = activity.findViewById(R.id.tvLoadFail);
        assertTrue(retry.isShown());
        assertEquals(activity.getString(R.string.connect_server_error), retry.getText().toString());

        // Cleared before the retry tap, so the retry is answered.
        serverDown = false;
        NewsTestSupport.tap(activity.findViewById(R.id.tvLoadFail));
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(NewsTestSupport.layout(activity.findViewById(R.id.recycler_view)), "Cup final tonight"));
    }

    @Test
    public void pullingTheHomeListDownLoadsItAgain() throws Exception {
        ModuleActivity activity = openNewsTab();
        NewsTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        int loads = homeLoads.get();
        // A new title is set so the refreshed list can be told apart from the first load.
        firstHomeTitle = "Derby moved to Sunday";

        // a finger drags the list down; the list's parent gets the gesture first
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.recycler_view).getParent();
        long down = SystemClock.uptimeMillis();
        // Down at y=20, then 15 moves from 60 to 620 in steps of 40, then up at 620: a 600px drag,
        // which leaves the spinner refreshing.
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 620; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 620, 0));
        assertTrue(refresh.isRefreshing());
        // the spinner calls its listener when its settle animation ends; Robolectric draws no frames, so call it here
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();

        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(NewsTestSupport.layout(activity.findViewById(R.id.recycler_view)), "Derby moved to Sunday"));
        // The pull caused exactly one more home request, and the spinner was stopped once the new
        // list arrived.
        assertEquals(loads + 1, homeLoads.get());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theLocationSwitchClearsTheSavedLocationOffAndSavesItOn() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        // location granted and on (network only, so the helper answers with the fix it has kept)
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        SharedPreferences preferences = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        // A saved location is present before the screen opens, so the switch starts checked.
        preferences.edit().putString("PREF_AROUND_LOCATION", "21.0285;105.8542").commit();
        // Resets LocationHelper's singleton, so the next use creates a helper that sees the
        // permissions and providers set above.
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);

        // the news tab's more button opens Customize news
        ModuleActivity module = openNewsTab();
        // The more button starts NetNewsActivity, which the test then builds from that intent.
        NewsTestSupport.tap(module.findViewById(R.id.iv_more));
        Intent customize = shadowOf(module).getNextStartedActivity();
        assertEquals(NetNewsActivity.class.getName(), customize.getComponent().getClassName());
        NetNewsActivity screen = Robolectric.buildActivity(NetNewsActivity.class, customize).setup().get();
        SwitchButton location = screen.findViewById(R.id.sc_location_new);
        assertTrue(location.isChecked());

        NewsTestSupport.tap(location);
        // Turning the switch off removes the saved location.
        assertNull(preferences.getString("PREF_AROUND_LOCATION", null));

        NewsTestSupport.tap(location);
        // Turning it back on saves the location again with the same value, and the switch stays
        // checked.
        assertEquals("21.0285;105.8542", preferences.getString("PREF_AROUND_LOCATION", null));
        assertTrue(location.isChecked());
    }
}
