/*
 * Tests StickerDao's collection, sticker and recent-sticker rows against the Robolectric database.
 * setUp empties the sticker and recent tables so each test starts from none.
 */
package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerDaoTest {
    private StickerDao dao;

    @Before
    public void setUp() {
        dao = StickerDao.getInstance(ApplicationController.getInstance());
        dao.deleteAllStickers();
        dao.deleteAllRecents();
    }

    /**
     * The image path is built from collection and id, so (1, 7) gives /stickers/7/1.png, the path
     * the update test expects to survive.
     */
    private static StickerItem sticker(int id, int collection, boolean image) {
        StickerItem item = new StickerItem();
        item.setItemId(id);
        item.setCollectionId(collection);
        item.setType("png");
        item.setImagePath("/stickers/" + collection + "/" + id + ".png");
        item.setDownloadImage(image);
        return item;
    }

    @Test
    public void anUpdateFindsTheCollectionByServerIdAndKeepsTheLocalStampWhenNoneIsGiven() {
        StickerCollection cats = new StickerCollection();
        cats.setServerId(7);
        cats.setCollectionName("Cats");
        // The local stamp is set only on insert; renamed below leaves it unset.
        cats.setLastLocalUpdate(1001L);
        dao.insertCollection(cats);

        StickerCollection renamed = new StickerCollection();
        renamed.setServerId(7);
        renamed.setCollectionName("Cats 2");
        // renamed carries only server id 7 and a name, so the row is found by server id.
        dao.updateCollection(renamed);
        StickerCollection unknown = new StickerCollection();
        unknown.setServerId(8);
        unknown.setCollectionName("Dogs");
        // No row has server id 8, so updateCollections adds nothing, and one stored row remains.
        dao.updateCollections(Arrays.asList(unknown));

        List<StickerCollection> stored = dao.getAllCollections();
        assertEquals(1, stored.size());
        assertEquals("Cats 2", stored.get(0).getCollectionName());
        // The unset stamp in renamed must not overwrite the stored 1001.
        assertEquals(1001L, stored.get(0).getLastLocalUpdate());
    }

    @Test
    public void stickersAreUpdatedAndDeletedByTheirRowId() {
        StickerItem smile = sticker(1, 7, false);
        StickerItem wink = sticker(2, 7, true);
        dao.insertStickers(Arrays.asList(smile, wink));
        smile.setDownloadImage(true);
        smile.setDownloadVoice(true);
        dao.updateSticker(smile);
        dao.deleteStickers(Arrays.asList(wink));

        List<StickerItem> stored = dao.getAllStickers();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getItemId());
        assertEquals(7, stored.get(0).getCollectionId());
        assertEquals("/stickers/7/1.png", stored.get(0).getImagePath());
        assertTrue(stored.get(0).isDownloadImage());
        assertTrue(stored.get(0).isDownloadVoice());

        StickerItem recent = sticker(1, 7, true);
        recent.setTime(123456L);
        // insertRecent returns the new row id, and setting it on the item lets deleteRecent find
        // that row.
        long id = dao.insertRecent(recent);
        recent.setId(id);
        assertEquals(123456L, dao.getAllRecents().get(0).getTime());
        dao.deleteRecent(recent);
        assertFalse(dao.getAllRecents().size() > 0);
    }
}
