package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.database.dao.StickerDao;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private static StickerCollection fromServer(int id, String name, long lastServerUpdate) {
        StickerCollection collection = new StickerCollection();
        collection.setServerId(id);
        collection.setCollectionName(name);
        collection.setLastServerUpdate(lastServerUpdate);
        return collection;
    }

    @Test
    public void theFirstListIsTakenAsNewAndStampedOnePastTheServer() {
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
        stickers.mergeCollections(new ArrayList<>(), local);
        stickers.mergeCollections(local, new ArrayList<>(Arrays.asList(fromServer(7, "Cats", 1000L), fromServer(8, "Dogs", 50L))));
        assertEquals("Dogs", stickers.findCollection(8).getCollectionName());
        assertEquals(2, dao.getAllCollections().size());

        stickers.mergeCollections(dao.getAllCollections(), new ArrayList<>());
        for (StickerCollection stored : dao.getAllCollections()) {
            assertEquals(-1, stored.getCollectionState());
        }
    }
}
