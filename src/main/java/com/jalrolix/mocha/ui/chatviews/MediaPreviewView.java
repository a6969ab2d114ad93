/*
 * Fills a host view with a ViewPager of the newest gallery images and videos and routes taps on
 * its pages. refresh checks storage permission and loads up to MAX_ITEMS rows from MediaStore on a
 * background thread. It then swaps the rows into the adapter's shared list on the main thread and
 * reports the count. Taps come back from ImagePagerAdapter2 through PreviewListener: a send goes
 * to sendImage, and a detail tap goes to the MediaPreviewListener as a picked video.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.Manifest;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.ImagePagerAdapter2;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.image.ImageInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.listener.FileActionListener;
import app.util.Logger;

/**
 * Chat drawer panel with the newest gallery photos and videos in a strip. A photo is sent at once
 * (through the chat fragment's file picker path); a video goes to the listener, which checks its
 * size and format.
 */
public class MediaPreviewView {

    private static final String TAG = MediaPreviewView.class.getSimpleName();
    private static final int MAX_ITEMS = 30;
    /**
     * Static and single-threaded, so loads from every instance run one at a time in call order.
     * Their results are posted to the main thread in that same order, so the last refresh wins.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final ChatActivity activity;
    private final MediaPreviewListener listener;
    private final ViewPager pager;
    /**
     * Shared with the adapter, so it is changed only on the main thread and each change is
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<ImageInfo> items = new ArrayList<>();
    private final ImagePagerAdapter2 adapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaPreviewView(ChatActivity activity, View host, MediaPreviewListener listener) {
        this.activity = activity;
        this.listener = listener;
        pager = new ViewPager(activity);
        adapter = new ImagePagerAdapter2(activity, items, new PreviewListener() {
            @Override
            public void onSend(String path) {
                sendImage(path);
            }

            @Override
            public void onDetail(ImageInfo info) {
                listener.onVideoPicked(info);
            }
        });
        pager.setAdapter(adapter);
        if (host instanceof ViewGroup) {
            ((ViewGroup) host).removeAllViews();
            ((ViewGroup) host).addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Logger.warn(TAG, "media preview host is not a ViewGroup");
        }
        // Runs the first load from the constructor. Without permission, onStopped(0) fires before
        // the constructor returns, so the listener must already be usable.
        refresh();
    }

    /** Reloads the newest media from the gallery. */
    public void refresh() {
        if (!PermissionHelper.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            listener.onStopped(0);
            return;
        }
        LOADER.execute(() -> {
            ArrayList<ImageInfo> loaded = loadRecentMedia();
            // The list is built off the main thread and only swapped in here, so the adapter never
            // sees a half-filled list.
            mainHandler.post(() -> {
                items.clear();
                items.addAll(loaded);
                adapter.notifyDataSetChanged();
                listener.onStopped(items.size());
            });
        });
    }

    public void onResume() {
        refresh();
    }

    private ArrayList<ImageInfo> loadRecentMedia() {
        ArrayList<ImageInfo> list = new ArrayList<>();
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Files.FileColumns.DATE_ADDED};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        // Rows come newest first by DATE_ADDED. A null cursor is allowed by try-with-resources and
        // simply ends the loop; a query or read error is logged and the rows read so far are
        // returned.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            // The size check stops the loop at 30 entries. Rows with a null path are skipped and
            // do not count toward that limit.
            while (c != null && c.moveToNext() && list.size() < MAX_ITEMS) {
                String path = c.getString(0);
                if (path == null) continue;
                if (c.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    // DURATION is in milliseconds, so dividing by 1000 gives whole seconds; for
                    // example, 4700 becomes 4. A video entry also gets its size and date added,
                    // while an image entry gets only its path and date added.
                    list.add(new ImageInfo(path, c.getLong(2), (int) (c.getLong(3) / 1000), null, c.getLong(4), path));
                } else {
                    list.add(new ImageInfo(path, c.getLong(4)));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "loadRecentMedia", e);
        }
        return list;
    }

    private void sendImage(String path) {
        // Hands the path, as a one-item list, to the first attached fragment that implements
        // FileActionListener. If none is found, the photo is not sent and only a warning is
        // logged.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileActionListener && fragment.isAdded()) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(path);
                ((FileActionListener) fragment).onFilesSelected(paths);
                return;
            }
        }
        Logger.warn(TAG, "no chat fragment to send " + path);
    }

    /** Send / detail taps on one page of the strip. */
    public interface PreviewListener {
        void onSend(String path);

        void onDetail(ImageInfo info);
    }

    public interface MediaPreviewListener {
        void onVideoPicked(ImageInfo imageInfo);

        /** Loading the strip ended with this many items (0 also when storage access is missing). */
        void onStopped(int count);
    }
}
