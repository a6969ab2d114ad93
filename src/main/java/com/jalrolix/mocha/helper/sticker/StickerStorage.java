package com.jalrolix.mocha.helper.sticker;

import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;

import java.io.File;

/** Where stickers live: on the server and in ROOT_PATH/.Sticker/<collection id>. */
public class StickerStorage {

    public static File getStickerDirectory(int collectionId) {
        File dir = new File(AppConstants.StoragePaths.ROOT_PATH + "/.Sticker/" + collectionId);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** The network address of a sticker's picture, or null when the sticker has none. */
    public static String getStickerPath(ApplicationController application, int collectionId, int itemId) {
        StickerItem item = application.getStickerCollectionManager().getStickerItem(collectionId, itemId);
        if (item == null || TextUtils.isEmpty(item.getImageUrl())) return null;
        String url = item.getImageUrl();
        return url.startsWith("http") ? url : DomainManager.getInstance(application).getFileDomain() + url;
    }
}
