/*
 * Turns app files into uris that other apps can open, resolves picked content back to local paths,
 * and manages the app's media folders, thumbnails, names, sizes and deletions. Picked content goes
 * from getPathFromUri either to a direct path or to copyToCache, which names the copy with
 * queryName and writes it with copy. The folder helpers go through dir, which creates a folder
 * when it is missing. The helpers are static and keep no state beyond the files themselves.
 * IOExceptions in the file-writing methods are logged and answered with null rather than thrown.
 */
package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.image.ImageInfo;
import com.lumitel.superapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Locale;

import app.util.Logger;

/**
 * Files of the app: content uris through the app's FileProvider, media folders, thumbnails,
 * sizes and names.
 */
public class FileProviderHelper {
    private static final String TAG = FileProviderHelper.class.getSimpleName();

    public interface ResizeCallback {
        void onResized(String filePath, String ratio);

        void onFailed();
    }

    private static String authority(Context context) {
        // Must match the authority declared for the provider in the manifest: the package name
        // followed by ".provider".
        return context.getPackageName() + ".provider";
    }

    private static void setProviderEnabled(Context context, boolean enabled) {
        PackageManager pm = context.getPackageManager();
        // Toggles the FileProvider component itself; DONT_KILL_APP keeps the running process alive
        // through the change.
        pm.setComponentEnabledSetting(new ComponentName(context, FileProvider.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void enableFileProvider(Context context) {
        setProviderEnabled(context, true);
    }

    public static void disableFileProvider(Context context) {
        setProviderEnabled(context, false);
    }

    // region uris
    /** A content uri of the app's provider; a plain file uri when the provider is off. */
    public static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, authority(context), file);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "getUriForFile " + file, e);
            return Uri.fromFile(file);
        }
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri getUriFromFile(Context context, File file) {
        return getUriForFile(context, file);
    }

    /** Photos and files picked from a cloud store have no local file until copied. */
    public static boolean isCloudFileUri(Uri uri) {
        // Matches by authority prefix only, so any provider whose authority starts with either
        // name counts.
        if (uri == null || uri.getAuthority() == null) return false;
        String authority = uri.getAuthority();
        return authority.startsWith("com.google.android.apps.docs") || authority.startsWith("com.google.android.apps.photos");
    }

    /** The local path of a picked file; content that has none is copied into the app's cache. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // A file uri already carries its path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The DATA column is used only when it names a readable file; an empty, missing or
                // unreadable path falls through to a copy.
                if (index >= 0 && !TextUtils.isEmpty(cursor.getString(index)) && new File(cursor.getString(index)).canRead()) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // A failed query is not fatal; the content is still copied below.
            Logger.warn(TAG, "getPathFromUri query", e);
        }
        // Yields null when the copy fails, so callers must handle null even for a non-null uri.
        return copyToCache(context, uri);
    }

    private static String queryName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                // Taking getName of the display name drops any directory parts, so "a/b/c.pdf"
                // becomes "c.pdf" and the copy cannot land outside the cache folder.
                String name = new File(cursor.getString(0)).getName();
                // "." and ".." would name a folder, not a file, so they fall back to a generated
                // name: file_ followed by the current milliseconds.
                if (!name.isEmpty() && !".".equals(name) && !"..".equals(name)) return name;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "queryName", e);
        }
        return "file_" + System.currentTimeMillis();
    }

    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(AppConstants.StoragePaths.CACHE_DIRECTORY);
        // When the shared cache folder cannot be created, the app's private cache directory is
        // used instead.
        if (!dir.exists() && !dir.mkdirs()) dir = context.getCacheDir();
        // Two picks with the same display name map to one file, so the second copy overwrites the
        // first.
        File out = new File(dir, queryName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // The resolver can return no stream; in that case null is returned.
            if (in == null) return null;
            copy(in, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(TAG, "copyToCache", e);
            return null;
        }
    }

    public static String getVideoPath(Activity activity, Uri uri) {
        return getPathFromUri(activity, uri);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until end of stream; closing both streams is left to the caller.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
    }
    // endregion

    // region folders
    private static File dir(String path) {
        File file = new File(path);
        // A failed mkdirs is only logged; the File is returned anyway, so writes into it can still
        // fail later.
        if (!file.exists() && !file.mkdirs()) Logger.warn(TAG, "cannot create " + path);
        return file;
    }

    public static File getDefaultDir() {
        return dir(AppConstants.StoragePaths.FILE_FOLDER);
    }

    public static File getVideoDirectory() {
        // Built here rather than in StoragePaths, but it sits under ROOT_PATH beside the other
        // folders.
        return dir(AppConstants.StoragePaths.ROOT_PATH + "/Mocha Videos");
    }

    public static File getVideoOutputDir() {
        return getVideoDirectory();
    }
    // endregion

    // region names, types, sizes
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int slash = path.lastIndexOf('/');
        // Only '/' counts as a separator; a path with no slash is already a name.
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        // getLastPathSegment leaves out the query and fragment, so a url ending in b.jpg?x=1 gives
        // b.jpg; when there is no path segment, the whole url goes through getFileName.
        String path = Uri.parse(url).getLastPathSegment();
        return path == null ? getFileName(url) : path;
    }

    public static String getExtension(String path) {
        String name = getFileName(path);
        // The dot is searched for in the file name only, so "dir.v2/file" has no extension while
        // "Photo.JPG" gives "jpg"; Locale.US avoids locale-specific case rules such as the Turkish
        // dotted I.
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    public static String getExtensionFromName(String fileName) {
        return getExtension(fileName);
    }

    public static String getMimeType(File file) {
        return getMimeType(file == null ? null : file.getAbsolutePath());
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        return type == null ? "*/*" : type;
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        File file = new File(path);
        // A missing file and an empty path both give 0, the same as an empty file.
        return file.exists() ? file.length() : 0;
    }

    public static double bytesToMegabytes(long bytes) {
        // Uses binary megabytes: 1048576 bytes give 1.0.
        return bytes / (1024.0 * 1024.0);
    }

    public static double convertToMb(long bytes) {
        return bytesToMegabytes(bytes);
    }

    /** e.g. 1536 gives "1.5 KB". */
    public static String formatFileSize(long size) {
        // Below 1024 bytes the exact count is shown with no decimals.
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides at least once, then again while the value is still 1024 or more, stopping at TB;
        // e.g. 5242880 gives 5.0 MB, and anything of 1024 TB or more is still shown in TB.
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }
    // endregion

    // region media files
    public static void scanFile(Context context, File file) {
        if (file != null) scanFile(context, file.getAbsolutePath());
    }

    public static void scanFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) return;
        // Asks the media scanner to index the file so it shows up in galleries; the scan runs
        // asynchronously and no completion callback is given.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void scanMediaFile(Context context, String path) {
        scanFile(context, path);
    }

    /** Copies a downloaded file into the gallery folder of the app and shows it there. */
    public static String saveToGallery(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) return null;
        // The copy keeps the source's file name, so an older gallery file with that name is
        // overwritten.
        File target = new File(dir(AppConstants.StoragePaths.IMAGE_FOLDER), getFileName(path));
        // When the source already is the target, opening the output would truncate it before it is
        // read, so the copy is skipped and only the scan runs.
        if (!target.getAbsolutePath().equals(new File(path).getAbsolutePath())) {
            try (InputStream in = new java.io.FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                Logger.error(TAG, "saveToGallery", e);
                return null;
            }
        }
        scanFile(context, target.getAbsolutePath());
        return target.getAbsolutePath();
    }

    /** Saves the image of a message to the gallery and says so. */
    public static void downloadImage(Activity activity, ApplicationController app, ChatMessage2 message) {
        // The application serves as the scan context; a null result, from a missing source or a
        // failed copy, shows the failure message.
        String saved = saveToGallery(app, message.getFilePath());
        Toast.makeText(activity, saved != null ? R.string.save_image_success : R.string.save_image_fail, Toast.LENGTH_SHORT).show();
    }

    /** Writes a JPEG thumbnail of a video next to the app's thumbnails and gives its path. */
    public static String getVideoThumbnail(Context context, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) return null;
        // MINI_KIND asks for a small frame; null comes back when no frame can be decoded.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) return null;
        // Named after the video's file name, e.g. clip.mp4 gives video_clip.mp4.jpg, so every call
        // for the same name rewrites the same thumbnail.
        File out = new File(dir(AppConstants.StoragePaths.ROOT_PATH + "/.cpthumbs"), "video_" + getFileName(videoPath) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(TAG, "getVideoThumbnail", e);
            return null;
        }
    }

    public static String getThumbnailPath(Context context, String videoPath) {
        return getVideoThumbnail(context, videoPath);
    }

    public static ImageInfo getVideoInfo(Context context, String videoPath) {
        int durationSeconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is in milliseconds and integer division truncates, so "12999" becomes
            // 12; missing or unparsable metadata leaves 0.
            if (duration != null) durationSeconds = (int) (Long.parseLong(duration) / 1000);
        } catch (Exception e) {
            Logger.error(TAG, "getVideoInfo", e);
        } finally {
            try {
                // Being in finally, release runs even after an error, and its own failure is
                // ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Writes a new thumbnail on every call; the thumbnail path is null when none could be
        // made.
        return new ImageInfo(videoPath, getFileSize(videoPath), durationSeconds, null,
                new File(videoPath).lastModified(), getVideoThumbnail(context, videoPath));
    }

    /** A small copy of an image at the output path, at most 480 px wide. */
    public static File createThumbFile(String imagePath, String outputFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixels, so the sample size can
        // be chosen cheaply.
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= 480) sample *= 2;
        // Fresh options are needed, because options with inJustDecodeBounds still set would return
        // no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) return null;
        File out = new File(outputFile);
        File parent = out.getParentFile();
        // A failed mkdirs is not checked here; the write below then fails and returns null.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out;
        } catch (IOException e) {
            Logger.error(TAG, "createThumbFile", e);
            return null;
        }
    }

    /** Sizes an image view to the screen width and the given width / height ratio. */
    public static void resizeImageView(Context context, ImageView imageView, float ratio, boolean fullWidth, int margin) {
        // The margin comes off both sides of the screen width; e.g. 1080 px, margin 20 and ratio
        // 1.5 give 1040 by 693.
        int width = context.getResources().getDisplayMetrics().widthPixels - 2 * margin;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // With fullWidth the view spans its parent, but the height is still worked out from the
        // margin-reduced width.
        params.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        // A ratio of zero or below is treated as 1, which gives a square and avoids dividing by
        // zero.
        params.height = (int) (width / (ratio > 0 ? ratio : 1f));
        imageView.setLayoutParams(params);
    }

    public static String writeTextFile(Context context, String fileName, String content) {
        // Written as UTF-8 to the private cache with ".txt" appended; an existing file of the same
        // name is replaced.
        File out = new File(context.getCacheDir(), fileName + ".txt");
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(content.getBytes("UTF-8"));
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(TAG, "writeTextFile", e);
            return null;
        }
    }

    public static boolean deleteFile(Context context, String path) {
        // False for an empty path, and when the file is missing or cannot be deleted.
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static boolean deleteFileByPath(Context context, String path) {
        return deleteFile(context, path);
    }

    public static void deleteTempFiles(Collection<String> paths) {
        if (paths == null) return;
        for (String path : paths) {
            // The result of each delete is ignored; afterwards the collection is emptied, so it
            // has to be modifiable.
            if (!TextUtils.isEmpty(path)) new File(path).delete();
        }
        paths.clear();
    }
    // endregion
}
