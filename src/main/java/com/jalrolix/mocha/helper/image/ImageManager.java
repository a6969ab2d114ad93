/*
 * Image file helpers around a process-wide singleton. Static methods build storage paths under the
 * app root, write bitmaps to disk as compressed files, and hand bitmaps to Glide for display. The
 * instance picks a storage folder through a CacheDirectory subclass, checks that external storage
 * is mounted, and creates the folder on demand before making temporary JPEG files.
 * captureViewToFile renders a View into an RGB_565 bitmap and saves it as a JPEG in the .cpthumbs
 * folder. The bitmap-writing methods log failures rather than throw them, and every output stream
 * is closed through closeQuietly.
 */
package com.jalrolix.mocha.helper.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LruCache;

import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.AppConstants.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageManager {
    private final static String LOG_TAG = "i";
    private static ImageManager instance;
    /**
     * Assigned by initDirectory each time getStorageDirectory finds mounted storage.
     */
    private CacheDirectory directory = null;

    public ImageManager(Context context) {

        // The memory class is the per-app heap limit in megabytes. A class of 192 gives
        // 1024*1024*192/20 = 10,066,329 bytes after integer division.
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // Use 1/20th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memoryClass / 20;
        new LruCache<String, Bitmap>(cacheSize) {
            // Measure cache size in bytes rather than number of items
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Row bytes times height is the bitmap's pixel memory. A 100x100 ARGB_8888 bitmap
                // counts 400*100 = 40,000 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    private void initDirectory() {
        // On API level 8 or newer the .cpthumbs folder is used; otherwise the Mocha Images folder
        // is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new ThumbnailDirectory();
        } else {
            directory = new MochaImageDirectory();
        }
    }

    private File getStorageDirectory(Context context) {
        File parentDirectory = null;
        String state = Environment.getExternalStorageState();
        // Without mounted external storage no directory is chosen and null is returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            initDirectory();
            parentDirectory = directory.getDirectory();
            // Create the directory if it doesn't exist
            if (parentDirectory != null && !parentDirectory.mkdirs()) {
                // mkdirs returns false both when it fails and when the folder already exists, so
                // existence is checked again. Only a folder that is really missing yields null.
                if (!parentDirectory.exists()) return null;
            }
        }
        return parentDirectory;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls ignore the
     * context argument.
     */
    public static synchronized ImageManager getInstance(Context context) {
        if (instance != null) return instance;
        else {
            instance = new ImageManager(context);
            return instance;
        }
    }

    public static String getAvatarGroupPath(int groupId){
        // The name is fixed per group, so a new avatar for the same group reuses the path. Group
        // 42 gives .Avatar/avatar_group_42.png under the app root.
        String fileName = "avatar_group_" + groupId;
        String storagePath = StoragePaths.APP_ROOT_DIR + "/.Avatar/";
        File directory = new File(storagePath);
        if (!directory.exists()) directory.mkdirs();
        return storagePath + fileName + ".png";
    }

    public static String getBackgroundPath(String userId) {
        // Appending the current time gives each call a fresh file name for the same user.
        String fileName = userId + String.valueOf(TimeUtils.getCurrentTime());
        String storagePath = StoragePaths.APP_ROOT_DIR +"/.Background/";
        File directory = new File(storagePath);
        if (!directory.exists()) directory.mkdirs();
        return storagePath + File.separator + "background_" + fileName + ".jpg";
    }

    /**
     * Saves a Bitmap object to disk.
     *
     * @param bitmap The bitmap to save.
     * @param format The format of the output bitmap.
     */
    public static File saveBitmapToPath(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        Logger.info(LOG_TAG, "saveBitmapToPath " + path);
        // The File is returned even when writing fails, so a non-null result does not prove the
        // file was written. It stays null only if constructing it threw.
        File file = null;
        FileOutputStream fos = null;
        try {
            file = new File(path);
            // Any existing file is deleted first, so the new content replaces it.
            if (file.exists())
                file.delete();
            fos = new FileOutputStream(file);
            // Quality 70 applies to lossy formats such as JPEG; PNG ignores it.
            bitmap.compress(format, 70, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Logger.error(LOG_TAG, "saveBitmapToPath: ", e);
        } finally {
            closeQuietly(fos);
        }
        return file;
    }

    /**
     * Writes the sticker as a JPEG in the download folder, registers it through
     * FileProviderHelper.scanFile, and reports the outcome through the activity. The user sees a
     * done message on success and a generic error on any exception.
     */
    public static void saveDownloadedSticker(BaseSlidingFragmentActivity activity, String fileName, Bitmap bitmap, ApplicationController application) {
        FileOutputStream fos = null;
        try {
            String directoryFile = StoragePaths.IMAGE_DOWNLOAD_DIR;
            File file = new File(directoryFile);
            if (!file.exists()) {
                file.mkdirs();
            }
            String path = directoryFile + "/" + fileName;
            Logger.info(LOG_TAG, "saveBitmapToPath " + path);
            file = new File(path);
            if (file.exists())
                file.delete();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
            FileProviderHelper.scanFile(application, file);
            activity.showErrorRes(R.string.sticker_download_done);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "saveBitmapToPath: ", e);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Saves a Bitmap object to disk.
     *
     * @param bitmap The bitmap to save.
     * @param format The format of the output bitmap.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        FileOutputStream fos = null;
        Logger.info(LOG_TAG, "saveBitmapToPath " + path);
        try {
            File file = new File(path);
            if (file.exists())
                file.delete();
            fos = new FileOutputStream(file);
            bitmap.compress(format, 70, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "saveBitmapToPath: ", e);
        } finally {
            closeQuietly(fos);
        }
        return false;
    }

    /**
     * Loads the given bitmap, or defaultResouce when it is null, into the view with a cross-fade
     * and center crop. The cached placeholder drawable at index 6 is shown while loading.
     */
    public static void loadImageInto(ApplicationController context, Bitmap sourceFile, Bitmap defaultResouce, ImageView view) {
        RequestBuilder<Bitmap> glideRequest;
        if (sourceFile == null) {
            glideRequest = Glide.with(context).asBitmap()
                    .load(defaultResouce);
        } else {
            glideRequest = Glide.with(context).asBitmap()
                    .load(sourceFile);
        }
        glideRequest.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade());
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(context.getCacheManager().getDrawablePlaceholders()[6]).centerCrop();
        // RESOURCE keeps only the decoded, transformed result in Glide's disk cache, not the
        // source data.
        options = options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
        glideRequest.apply(options).into(view);

    }

    public static void setImageAlpha(ImageView imageView, float alpha) {
        imageView.setAlpha(alpha);
    }

    /**
     * Accepts null and only logs close errors, so a finally block can call it without hiding the
     * outcome of the write.
     */
    private static void closeQuietly(FileOutputStream fos) {
        if (fos == null) return;
        try {
            fos.close();
        } catch (IOException e) {
            Logger.error(LOG_TAG, "closeQuietly: ", e);
        }
    }

    /**
     * Creates a temporary JPEG file in the image storage directory.
     */
    public File createTempImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // File.createTempFile adds a random number and the .jpg suffix to this prefix, so names
        // stay distinct even within the same second.
        String imageFileName = "IMG_" + timeStamp + "_";
        // When storage is not mounted this is null, and createTempFile then uses the system
        // temporary directory.
        File storageDir = getStorageDirectory(context);
        return File.createTempFile(imageFileName, ".jpg", /* suffix */ storageDir /* directory */);
    }

    /*
     * Capture Handler
     * */
    public String captureViewToFile(View screenView, int width, int height) {
        // The millisecond timestamp keeps successive captures from overwriting each other.
        String path = StoragePaths.APP_ROOT_DIR + "/.cpthumbs/image_mocha_" + System.currentTimeMillis() + ".jpg";
        // RGB_565 uses 2 bytes per pixel with no alpha, so a 1080x1920 capture takes 4,147,200
        // bytes, and transparent parts of the view come out black.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Any part of the view outside width by height is clipped from the capture.
        screenView.draw(canvas);

        try {
            ExifInterface exif = new ExifInterface(path);

            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            Logger.debug("EXIF", "Exif: " + exifOrientation);
            // The matrix starts as identity, so any orientation other than the three rotations
            // leaves the pixels unrotated.
            Matrix matrix = new Matrix();
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Logger.debug("EXIF", "Exif: " + exifOrientation);

            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Logger.debug("EXIF", "Exif: " + exifOrientation);

            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Logger.debug("EXIF", "Exif: " + exifOrientation);

            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            // The error is only logged, and the unrotated capture is still saved below.
            Logger.error(LOG_TAG, "Exception", e);
        }
        FileOutputStream fOut = null;
        boolean isScaled = false;
        try {
            File parent = new File(path).getParentFile();
            // The .cpthumbs folder is created on first use.
            if (parent != null && !parent.exists()) parent.mkdirs();
            fOut = new FileOutputStream(path);
            // Quality 72 JPEG; the boolean from compress is only logged and does not change the
            // returned path.
            isScaled = bitmap.compress(Bitmap.CompressFormat.JPEG, 72, fOut);
            Logger.debug(LOG_TAG, "scaled = " + isScaled + " height = " + bitmap.getHeight() + " width = " + bitmap.getWidth());
            fOut.close();
        } catch (Exception ex) {
            Logger.error(LOG_TAG, "Exception", ex);
            // null tells the caller that nothing was saved; the finally block still closes the
            // stream and recycles the bitmap.
            return null;
        } finally {
            closeQuietly(fOut);
            // The bitmap is recycled on every path, so it cannot be used again after this method.
            bitmap.recycle();
        }
        return path;
    }
}
