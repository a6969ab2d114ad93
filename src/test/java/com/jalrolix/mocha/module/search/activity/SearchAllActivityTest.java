package com.jalrolix.mocha.module.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NewsTestSupport;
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

@RunWith(RobolectricTestRunner.class)
public class SearchAllActivityTest {
    private final MockWebServer server = new MockWebServer();
    private volatile String newsQuery;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/Tinngan.svc/search")) {
                    newsQuery = request.getPath();
                    return new MockResponse().setBody("{\"data\":[{\"id\":11,\"cid\":4,\"title\":\"Cup final tonight\"},"
                            + "{\"id\":12,\"cid\":4,\"title\":\"Cup draw made\"}]}");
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
        server.shutdown();
    }

    @Test
    public void typingAKeywordOnTheNewsTabListsTheServersArticles() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), SearchAllActivity.class).putExtra("POSITION", 240);
        SearchAllActivity activity = Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Fragment newsTab = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("cup");
        NewsTestSupport.waitUntil(() -> newsTab.getView() != null
                && NewsTestSupport.showsText(NewsTestSupport.layout(newsTab.getView()), "Cup draw made"));
        assertTrue(newsQuery.contains("keyword=cup"));
        assertTrue(NewsTestSupport.showsText(newsTab.getView(), "Cup final tonight"));
    }
}
