/*
 * Robolectric tests of the sticker store against MockWebServer. setUp sends Robolectric's log to
 * standard output, starts the app logger and serves one collection, id 7 named Cats, for
 * get_all_sticker. It then starts the server, signs in and points the app at the server. The first
 * test fetches the store and checks the list row, the look of its download button and that a click
 * opens the preview fragment. The second replaces the answers with a dispatcher that also serves a
 * small zip slowly, then checks that a download ending while the screen is paused shows as done on
 * resume.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log lines to standard output so they appear in the test report.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        // The answer is registered before the server starts, as in the other tests that use this
        // helper.
        ServiceTestSupport.answer(server, "/api/get_all_sticker", "{\"code\":200,\"stickerCollection\":[{\"id\":7,\"name\":\"Cats\","
                + "\"numberSticker\":2,\"order\":1,\"lastServerUpdate\":1000}]}");
        server.start();
        NewsTestSupport.signIn("0987000005");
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptyStoreFetchesTheCollectionsAndTheStoreThenListsThem() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), StickerActivity.class)
                .putExtra("sticker_collection_id", 0).putExtra("update_sticker", false);
        // This first build starts the fetch; the test waits until collection 7 is stored, then
        // builds the activity again so its list is made from stored data.
        Robolectric.buildActivity(StickerActivity.class, intent).setup();
        ApplicationController app = ApplicationController.getInstance();
        NewsTestSupport.waitUntil(() -> app.getStickerBusiness().getStickerCollectionById(7) != null);

        StickerActivity store = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        ListView list = store.findViewById(R.id.all_sticker_store);
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(list, "Cats"));
        // the row's download button sits inside the list under the toolbar and shows its word on a
        // shape of another colour
        View row = list.getChildAt(0);
        Button download = row.findViewById(R.id.more_sticker_download_button);
        assertEquals("Free download", download.getText().toString());
        // Example: a row whose top is at 0 with the button's bottom at 120 needs the list to be at
        // least 120 high.
        assertTrue(row.getTop() + download.getBottom() <= list.getHeight());
        Bitmap drawn = Bitmap.createBitmap(download.getWidth(), download.getHeight(), Bitmap.Config.ARGB_8888);
        download.draw(new Canvas(drawn));
        // For a 200 by 48 button the pixel read is (25, 24), left of the centred word. It must
        // differ from the text colour, so the word sits on a shape of another colour.
        assertNotEquals(download.getCurrentTextColor(), drawn.getPixel(drawn.getWidth() / 8, drawn.getHeight() / 2));

        // Clicking the first row must bring up the preview fragment showing the Cats collection.
        list.performItemClick(list.getChildAt(0), 0, 0);
        NewsTestSupport.waitUntil(() -> NewsTestSupport.showsText(store.getWindow().getDecorView(), "Cats")
                && store.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.sticker.ui.StickerPreviewFragment);
    }

    @Test
    public void aDownloadThatEndsWhileTheUserIsAwayShowsAsDoneOnReturn() throws Exception {
        Buffer zip = new Buffer();
        // Closing the stream with try-with-resources writes the zip's closing records, so the
        // archive holds one three-byte entry named 1.png.
        try (ZipOutputStream out = new ZipOutputStream(zip.outputStream())) {
            out.putNextEntry(new ZipEntry("1.png"));
            out.write(new byte[]{1, 2, 3});
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/cats.zip")) {
                    // clone gives each response its own copy of the bytes. The one-second delay
                    // keeps the download running while the test pauses the screen.
                    return new MockResponse().setBody(zip.clone()).setBodyDelay(1, TimeUnit.SECONDS);
                }
                // Any other path gets the collection list, now with the "/cats" prefix.
                return new MockResponse().setBody("{\"code\":200,\"stickerCollection\":[{\"id\":7,\"name\":\"Cats\","
                        + "\"numberSticker\":2,\"order\":1,\"lastServerUpdate\":1000,\"prefix\":\"/cats\"}]}");
            }
        });
        ApplicationController app = ApplicationController.getInstance();
        Intent store = new Intent(app, StickerActivity.class).putExtra("sticker_collection_id", 0);
        Robolectric.buildActivity(StickerActivity.class, store).setup();
        NewsTestSupport.waitUntil(() -> app.getStickerBusiness().getStickerCollectionById(7) != null);

        ActivityController<StickerActivity> preview = Robolectric.buildActivity(StickerActivity.class,
                new Intent(app, StickerActivity.class).putExtra("sticker_collection_id", 7)).setup();
        Button download = preview.get().findViewById(R.id.more_sticker_download_button);
        download.performClick();
        // the user switches apps for a moment while the collection downloads
        preview.pause();
        NewsTestSupport.waitUntil(() -> app.getStickerBusiness().getStickerCollectionById(7).isDownloaded());
        preview.resume();
        NewsTestSupport.pause();

        // After the return no dialog may be showing, and the button must now read the delete
        // label.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(preview.get().getString(R.string.delete), download.getText().toString());
    }
}
