package com.jalrolix.mocha.helper.sticker;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.Logger;

/**
 * Sticker collections as zip downloads (pictures, sounds and info.json), and the sound of a
 * sticker played when it is shown.
 */
public class StickerHelper {
    private static final String TAG = StickerHelper.class.getSimpleName();
    private final ApplicationController application;
    private MediaPlayer player;

    public StickerHelper(ApplicationController application) {
        this.application = application;
    }

    public static File getCollectionFolder(StickerCollection collection) {
        return StickerStorage.getStickerDirectory(collection.getServerId());
    }

    public static String getDownloadFilePath(StickerCollection collection) {
        return AppConstants.StoragePaths.ROOT_PATH + "/.Sticker/" + collection.getServerId() + ".zip";
    }

    /** The collection's prefix names its zip on the file server. */
    public static String getDownloadUrl(StickerCollection collection, ApplicationController application) {
        String prefix = collection.getCollectionPrefix();
        if (TextUtils.isEmpty(prefix)) return null;
        String url = prefix.startsWith("http") ? prefix : DomainManager.getInstance(application).getFileDomain() + prefix;
        return url.endsWith(".zip") ? url : url + ".zip";
    }

    /** Unpacks the zip into the folder, then deletes the zip. */
    public static boolean unzipCollection(ApplicationController application, int collectionId, String zipPath, String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) folder.mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                if (!out.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) parent.mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) os.write(buffer, 0, read);
                }
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "unzip collection " + collectionId, e);
            return false;
        } finally {
            new File(zipPath).delete();
        }
    }

    /** Plays the sound of a sticker that has one. */
    public void showSticker(int collectionId, int itemId) {
        stop();
        StickerItem item = application.getStickerCollectionManager().getStickerItem(collectionId, itemId);
        if (item == null || TextUtils.isEmpty(item.getVoicePath()) || !new File(item.getVoicePath()).exists()) return;
        try {
            player = new MediaPlayer();
            player.setDataSource(item.getVoicePath());
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Logger.error(TAG, "showSticker", e);
            stop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
