/*
 * Robolectric tests drive the news detail screen against a local MockWebServer whose dispatcher
 * records every request path. The read-content endpoint gets a two-block article: a text
 * paragraph, then an image whose URL points back at the same server. Every other path gets an
 * empty data list. setUp starts the server, then signs in a test number and hands the server to
 * NewsTestSupport, all before any test opens the activity. Answers arrive on server threads, so
 * each test polls the UI with NewsTestSupport.waitUntil instead of asserting at once.
 */
package com.jalrolix.mocha.module.newdetails.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.article.model.ImageList;
import com.jalrolix.mocha.module.newdetails.SlideImage.SlideImageActivity;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written by the dispatcher on a server thread and read by the test thread, hence volatile; it
     * holds the full path, query string included.
     */
    private volatile String contentRequest;
    /**
     * The dispatcher appends from server threads while a test lambda iterates, so a copy-on-write
     * list keeps the iteration free of concurrent-modification errors.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // Matched by prefix because the recorded path carries the query string, for
                // example the msisdn parameter checked later.
                if (request.getPath().startsWith("/api/news/read-content")) {
                    contentRequest = request.getPath();
                    // Type 1 is the paragraph and type 2 the 4-by-3 image; building the image URL
                    // from the server's own host means image loads come back here and fall to the
                    // default answer.
                    return new MockResponse().setBody("{\"data\":{\"category\":\"Sports\",\"body\":["
                            + "{\"type\":1,\"content\":\"Kick-off is at eight.\"},"
                            + "{\"type\":2,\"content\":\"" + NewsTestSupport.hostOf(server) + "/pitch.jpg\",\"width\":4,\"height\":3}]}}");
                }
                return new MockResponse().setBody("{\"data\":[]}");
            }
        });
        server.start();
        NewsTestSupport.signIn("0987000002");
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

    /** Opens the article "Cup final tonight" (id 11, category 4). */
    private static NewsDetailActivity openCupFinal() {
        NewsItem item = new NewsItem();
        item.setId(11);
        item.setCid(4);
        item.setTitle("Cup final tonight");
        item.setUrl("http://news.example/sport/11");
        Intent intent = new Intent(ApplicationController.getInstance(), NewsDetailActivity.class)
                .putExtra("KEY_NEWS_ITEM_SELECT", item);
        // setup() runs create, start and resume, so the article load is already under way when
        // this returns.
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void articleShowsTheServersBodyAndItsImageOpensTheSlideShow() throws Exception {
        NewsDetailActivity activity = openCupFinal();

        // Four items are awaited because the assertions below read rows 1 and 2 as the paragraph
        // and the image.
        NewsTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 4;
        });
        // the footer offers comment and share, each with its icon
        for (int id : new int[]{R.id.img_comment_new, R.id.img_share_new}) {
            ImageView icon = activity.findViewById(id);
            assertTrue(icon.isShown() && icon.getDrawable() != null);
        }
        RecyclerView list = NewsTestSupport.layout(activity.findViewById(R.id.recycler_view));
        assertEquals("Kick-off is at eight.", ((TextView) list.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());
        // Shows that the signed-in number from setUp travels with the content request.
        assertTrue(contentRequest.contains("msisdn=0987000002"));

        // Clicking the image row should start the slide show with one image, matching the single
        // type 2 block served above.
        list.getChildAt(2).performClick();
        Intent slides = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals(1, ((ImageList) slides.getSerializableExtra("listImage")).getImages().size());
    }

    @Test
    public void relatedNewsOfAnOlderArticleAreAskedForByItsId() throws Exception {
        NewsItem item = new NewsItem();
        item.setId(11);
        item.setCid(4);
        // Unlike openCupFinal this item also sets type 3, and the test expects the related-news
        // request to use the older-article path keyed by id 11.
        item.setType(3);
        item.setTitle("Cup final tonight");
        item.setUrl("http://news.example/sport/11");
        Intent intent = new Intent(ApplicationController.getInstance(), NewsDetailActivity.class)
                .putExtra("KEY_NEWS_ITEM_SELECT", item);
        Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();

        NewsTestSupport.waitUntil(() -> {
            // Reads the shared path list that the dispatcher fills, so the wait ends as soon as
            // any recorded request carries the prefix.
            for (String path : paths) if (path.startsWith("/Tinngan.svc/getListCateRelateOld/11/")) return true;
            return false;
        });
    }

    @Test
    public void backFromASecondArticleShowsTheFirstArticleAgain() throws Exception {
        NewsDetailActivity activity = openCupFinal();
        // The first article must have rendered its paragraph before a second one is pushed on top.
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(activity.findViewById(R.id.fragment_container), "Kick-off is at eight."));

        NewsItem next = new NewsItem();
        next.setId(12);
        next.setCid(4);
        next.setTitle("Derby on Sunday");
        next.setUrl("http://news.example/sport/12");
        activity.showNewsDetail(next, false);
        // Gives the second article's load time to run before going back.
        NewsTestSupport.pause();
        activity.onBackPressed();

        NewsTestSupport.waitUntil(() -> {
            TextView body = ServiceTestSupport.findTextView(NewsTestSupport.layout(activity.findViewById(R.id.fragment_container)), "Kick-off is at eight.");
            // Requires a visible, non-zero size, so a view that is merely left in the hierarchy
            // under the second article does not pass.
            return body != null && body.isShown() && body.getWidth() > 0 && body.getHeight() > 0;
        });
    }
}
