/*
 * Tests sticker collection handling under Robolectric. It covers how a server's list of
 * collections is merged into the stored ones, and how the sticker panel shows the count of new
 * collections when it is refreshed off the main thread. It also covers where a received media file
 * is saved. setUp empties the sticker data and builds, initializes and loads a fresh
 * StickerCollectionManager, so the stored counts asserted here start from nothing.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.database.dao.StickerDao;
import app.media.model.message.MessageConstants;
import app.music.player.StickerPanelController;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.ui.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StickerCollectionManagerTest {
    private StickerDao dao;
    private StickerCollectionManager stickers;

    @Before
    public void setUp() {
        ApplicationController app = ApplicationController.getInstance();
        dao = StickerDao.getInstance(app);
        dao.deleteAllStickers();
        stickers = new StickerCollectionManager(app);
        stickers.initialize();
        stickers.loadAll();
    }

    /**
     * A collection as the server lists it: server id, name and server update time, with everything
     * else left at its defaults.
     */
    private static StickerCollection fromServer(int id, String name, long lastServerUpdate) {
        StickerCollection collection = new StickerCollection();
        collection.setServerId(id);
        collection.setCollectionName(name);
        collection.setLastServerUpdate(lastServerUpdate);
        return collection;
    }

    @Test
    public void theFirstListIsTakenAsNewAndStampedOnePastTheServer() {
        // Starts with an empty local list and one server collection with time 1000. The collection
        // is expected to be marked new and stamped 1000 + 1 = 1001, both in memory and in its
        // stored row.
        stickers.mergeCollections(new ArrayList<>(), new ArrayList<>(Arrays.asList(fromServer(7, "Cats", 1000L))));

        StickerCollection cats = stickers.findCollection(7);
        assertTrue(cats.isNew());
        assertEquals(1001L, cats.getLastLocalUpdate());
        List<StickerCollection> stored = dao.getAllCollections();
        assertEquals(1, stored.size());
        assertEquals("Cats", stored.get(0).getCollectionName());
        assertEquals(1001L, stored.get(0).getLastLocalUpdate());
    }

    @Test
    public void aLaterListAddsNewCollectionsAndAnEmptyOneHidesThemAll() {
        List<StickerCollection> local = new ArrayList<>(Arrays.asList(fromServer(7, "Cats", 1000L)));
        // The first merge stores Cats. The second passes that list as local and brings Cats again
        // plus Dogs with server time 50, giving two stored rows.
        stickers.mergeCollections(new ArrayList<>(), local);
        stickers.mergeCollections(local, new ArrayList<>(Arrays.asList(fromServer(7, "Cats", 1000L), fromServer(8, "Dogs", 50L))));
        assertEquals("Dogs", stickers.findCollection(8).getCollectionName());
        assertEquals(2, dao.getAllCollections().size());

        // An empty server list leaves every stored collection, Cats and Dogs alike, with state -1.
        stickers.mergeCollections(dao.getAllCollections(), new ArrayList<>());
        for (StickerCollection stored : dao.getAllCollections()) {
            assertEquals(-1, stored.getCollectionState());
        }
    }

    @Test
    public void thePanelRefreshedFromAnotherThreadSetsItsNewCountOnTheMainThread() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        ViewPager pager = new ViewPager(activity);
        TabPageIndicator tabs = new TabPageIndicator(activity);
        TextView count = new TextView(activity);
        root.addView(pager);
        root.addView(tabs);
        root.addView(count);
        activity.setContentView(root);
        StickerPanelController panel = new StickerPanelController(activity, null, pager, tabs, count, new EditText(activity), 0);
        panel.setupPager();
        ShadowLooper.idleMainLooper();
        // The stored new-collection ids form the JSON array [7,8]; the panel is expected to show
        // their count, "2".
        app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE).edit().putString("new_stickers_from_server_v2", "[7,8]").commit();

        AtomicReference<Throwable> failure = new AtomicReference<>();
        // refreshViewPager runs on a plain thread, and the handler catches anything it throws
        // there so that assertNull can report it.
        Thread worker = new Thread(panel::refreshViewPager);
        worker.setUncaughtExceptionHandler((t, e) -> failure.set(e));
        worker.start();
        worker.join();
        // After join, idling runs what the worker posted to the main looper; the count is read
        // only after that.
        ShadowLooper.idleMainLooper();
        assertNull(failure.get());
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void aReceivedFileNamedWithAFolderIsSavedInTheCacheFolderUnderItsOwnName() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("photo"));
        server.start();
        try {
            ChatMessage2 message = new ChatMessage2(0, MessageConstants.MessageType.image);
            message.setDirection(MessageConstants.MessageDirection.received);
            message.setStatus(5);
            message.setImageUrl(server.url("/media/trip.jpg").toString());
            // The file name includes a folder, but only its last part, trip.jpg, is expected in
            // the cache folder.
            message.setFileName("Photos/trip.jpg");
            stickers.downloadMessageMedia(message);
            // Polls with the main looper idling, for up to a minute, until the status is no longer
            // 6.
            ChatTestSession.waitFor("the download", () -> message.getStatus() != 6);

            assertEquals(ChatManager.STATUS_RECEIVED, message.getStatus());
            assertEquals(new File(app.getCacheDir(), "trip.jpg").getAbsolutePath(), message.getFilePath());
        } finally {
            // Shut down in finally so a failed assertion does not leave the server running.
            server.shutdown();
        }
    }
}
