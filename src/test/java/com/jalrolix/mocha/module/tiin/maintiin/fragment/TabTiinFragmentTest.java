/*
 * Robolectric tests for the news tab opened as ModuleActivity with TYPE 24, and for its category
 * screen TiinActivity. A MockWebServer dispatcher fakes the news API by path: four home sections,
 * a one-article category list, one article body, and an empty list for anything else. Two volatile
 * flags let a test make the server fail, or make category lists come back empty, partway through.
 * Every requested path is recorded so a test can check what a refresh asked for. Tests wait on
 * adapter counts or shown text, because content arrives through the server after an activity is
 * built.
 */
package com.jalrolix.mocha.module.tiin.maintiin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.util.CacheManager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinActivity;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinDetailActivity;
import com.jalrolix.mocha.module.tiin.category.fragment.CategoryTiinFragment;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabTiinFragmentTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Set on the test thread and read on the server's dispatch thread, hence volatile; while true
     * every request gets 500.
     */
    private volatile boolean serverDown;
    /**
     * When true, category requests get an empty list; it is checked before the normal category
     * answer.
     */
    private volatile boolean noArticlesLeft;
    /**
     * Written by the dispatch thread and read and cleared by the test thread, so a thread-safe
     * list is used.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    private static String section(int n) {
        return "{\"Type\":\"Home\",\"Position\":2,\"Header\":\"Box " + n + "\",\"CategoryName\":\"C" + n + "\",\"data\":["
                + "{\"ID\":" + (100 + n) + ",\"Pid\":12,\"Title\":\"Story " + n + "\",\"Category\":\"C" + n + "\",\"Url\":\"http://tiin.example/" + n + "\"}]}";
    }

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The path is recorded before any other check, so failed requests are recorded
                // too.
                paths.add(path);
                if (serverDown) {
                    return new MockResponse().setResponseCode(500);
                }
                // The home page holds sections 1 to 4; the tests then expect five rows in the main
                // list.
                if (path.startsWith("/tiinapi/mocha/homepagev2")) {
                    return new MockResponse().setBody("{\"data\":[" + section(1) + "," + section(2) + "," + section(3) + "," + section(4) + "]}");
                }
                // Must come before the general category rule, which would otherwise always answer
                // first.
                if (path.startsWith("/tiinapi/mocha/category") && noArticlesLeft) {
                    return new MockResponse().setBody("{\"data\":[]}");
                }
                if (path.startsWith("/tiinapi/mocha/category")) {
                    return new MockResponse().setBody("{\"data\":[{\"ID\":201,\"Title\":\"Derby tonight\",\"Category\":\"Sport\",\"DatePub\":1700000000}]}");
                }
                if (path.startsWith("/tiinapi/mocha/article")) {
                    return new MockResponse().setBody("{\"data\":{\"ID\":101,\"Title\":\"Story 1\",\"Body\":[{\"type\":1,\"content\":\"The whole story.\"}]}}");
                }
                // Any other path gets an empty data array rather than an error.
                return new MockResponse().setBody("{\"data\":[]}");
            }
        });
        server.start();
        NewsTestSupport.signIn("0987000003");
        NewsTestSupport.useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void tiinTabShowsHomeSectionsAndOpensTheArticle() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), ModuleActivity.class).putExtra("TYPE", 24);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        NewsTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 5;
        });
        // the header is one row: back, then the tab's name beside it, settings and search at its end
        int[] back = new int[2], name = new int[2], search = new int[2];
        activity.findViewById(R.id.ivBack).getLocationInWindow(back);
        activity.findViewById(R.id.tv_tab_name).getLocationInWindow(name);
        activity.findViewById(R.id.iv_search).getLocationInWindow(search);
        int backSize = activity.findViewById(R.id.ivBack).getHeight();
        // The name starts no further left than the back icon's left edge plus its height, and its
        // top lies above the icon's bottom, so it sits to the right on the same row.
        assertTrue(name[0] >= back[0] + backSize && name[1] < back[1] + backSize);
        // Back and search share the same top edge.
        assertEquals(back[1], search[1]);
        // Both lists pass through NewsTestSupport.layout before their children are read; row 0 is
        // expected to be section 1, whose only story is "Story 1".
        RecyclerView list = NewsTestSupport.layout(activity.findViewById(R.id.recycler_view));
        RecyclerView box = NewsTestSupport.layout(list.getChildAt(0).findViewById(R.id.recycler_view));
        View story = box.getChildAt(0);
        assertEquals("Story 1", ((TextView) story.findViewById(R.id.tv_title)).getText().toString());

        story.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TiinDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail intent carries the article as a serializable "module" extra; its ID 101 is
        // section 1's 100 + 1.
        assertEquals(101, ((TiinArticle) opened.getSerializableExtra("module")).getArticleId());

        TiinDetailActivity detail = Robolectric.buildActivity(TiinDetailActivity.class, opened).setup().get();
        NewsTestSupport.waitUntil(() -> {
            RecyclerView body = detail.findViewById(R.id.recycler_view);
            // At least two body rows are awaited before searching for the article's text.
            return body != null && body.getAdapter() != null && body.getAdapter().getItemCount() >= 2;
        });
        assertTrue(NewsTestSupport.showsText(NewsTestSupport.layout(detail.findViewById(R.id.recycler_view)), "The whole story."));
    }

    @Test
    public void whenTheServerFailsTheTabOffersARetryThatLoadsTheSections() throws Exception {
        // Set before the activity is built so the very first home request gets 500.
        serverDown = true;
        // Clearing the cache keeps a home page cached by an earlier test from showing in place of
        // the failure view.
        CacheManager.getInstance().clear();
        Intent intent = new Intent(ApplicationController.getInstance(), ModuleActivity.class).putExtra("TYPE", 24);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        NewsTestSupport.waitUntil(() -> {
            View failed = activity.findViewById(R.id.loadingFail);
            return failed != null && failed.getVisibility() == View.VISIBLE;
        });
        TextView retry = activity.findViewById(R.id.tvLoadFail);
        assertTrue(retry.isShown());
        assertEquals(activity.getString(R.string.connect_server_error), retry.getText().toString());

        // Lifting the failure before tapping retry lets the retried request succeed.
        serverDown = false;
        NewsTestSupport.tap(retry);
        NewsTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list.getAdapter().getItemCount() == 5;
        });
        // After a successful retry the failure view is hidden with GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingFail).getVisibility());
    }

    @Test
    public void theTabsComeBackWhenThePagerRebuildsTheView() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), ModuleActivity.class).putExtra("TYPE", 24);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        NewsTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 5;
        });
        // a pager page far from the shown one loses its view and gets a new one when it comes back
        Fragment tiin = null;
        // Keeps the last TabTiinFragment in the manager's list.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabTiinFragment) tiin = f;
        }
        // commitNow runs each transaction at once, so the detach destroys the view and the attach
        // rebuilds it before the next wait.
        activity.getSupportFragmentManager().beginTransaction().detach(tiin).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tiin).commitNow();
        NewsTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 5;
        });
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertTrue(tabs.isShown());
        // After the rebuild, the first tab must again be titled with the home_tiin string.
        assertEquals(activity.getString(R.string.home_tiin), tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void aCategoryListShowsEachArticlesCategory() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), ModuleActivity.class).putExtra("TYPE", 24);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        NewsTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 5;
        });
        RecyclerView list = NewsTestSupport.layout(activity.findViewById(R.id.recycler_view));
        RecyclerView box = NewsTestSupport.layout(list.getChildAt(0).findViewById(R.id.recycler_view));
        // the story's category opens that category's list
        NewsTestSupport.tap(box.getChildAt(0).findViewById(R.id.tv_category));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TiinActivity.class.getName(), opened.getComponent().getClassName());
        // 12 is the Pid that every section gives its article.
        assertEquals(12, opened.getIntExtra("idcategory", -1));

        TiinActivity category = Robolectric.buildActivity(TiinActivity.class, opened).setup().get();
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(
                NewsTestSupport.layout(category.getWindow().getDecorView()), "Derby tonight"));
        TextView row = ServiceTestSupport.findTextView(category.getWindow().getDecorView(), "Derby tonight");
        View holder = (View) row.getParent();
        while (holder.findViewById(R.id.tv_category) == null) holder = (View) holder.getParent();
        assertEquals("Sport", ((TextView) holder.findViewById(R.id.tv_category)).getText().toString());
        // The category list shows no "view all" text.
        assertFalse(NewsTestSupport.showsText(category.getWindow().getDecorView(), category.getString(R.string.view_all)));
    }

    /**
     * Opens the category screen directly with the given id, key 5 and title "Sport". It returns
     * once the category article "Derby tonight" shows, so the first load has finished.
     */
    private TiinActivity openCategory(int id) throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), TiinActivity.class)
                .putExtra("key", 5).putExtra("idcategory", id).putExtra("title", "Sport");
        TiinActivity category = Robolectric.buildActivity(TiinActivity.class, intent).setup().get();
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(
                NewsTestSupport.layout(category.getWindow().getDecorView()), "Derby tonight"));
        return category;
    }

    @Test
    public void pullingToRefreshCategory120ReloadsThatCategory() throws Exception {
        TiinActivity category = openCategory(120);
        // Clearing after the first load leaves only requests made by the refresh, so paths.get(0)
        // is the refresh's own request.
        paths.clear();
        // what a pull on the list's refresh layout calls
        ((CategoryTiinFragment) category.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
        NewsTestSupport.waitUntil(() -> !paths.isEmpty());
        // For category 120 the refresh must request the category path with id=120 in its query.
        assertTrue(paths.get(0), paths.get(0).startsWith("/tiinapi/mocha/category") && paths.get(0).contains("id=120"));
    }

    @Test
    public void aRefreshThatFindsNoArticlesNoLongerShowsTheOldOnes() throws Exception {
        TiinActivity category = openCategory(12);
        // Set after the first load has shown "Derby tonight", so only the refresh gets the empty
        // list.
        noArticlesLeft = true;
        ((CategoryTiinFragment) category.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
        // The wait is the test's only check: the old article must leave the screen once the
        // refresh returns no articles.
        NewsTestSupport.waitUntil(() -> !NewsTestSupport.showsText(
                NewsTestSupport.layout(category.getWindow().getDecorView()), "Derby tonight"));
    }
}
