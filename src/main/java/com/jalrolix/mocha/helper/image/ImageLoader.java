package com.jalrolix.mocha.helper.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.AppConstants.StoragePaths;
import com.jalrolix.mocha.helper.sticker.StickerStorage;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.loader.ImageLoadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class ImageLoader {

    private static final String TAG = "k";
    /**
     * Lazily created singleton, see getInstance.
     */
    private static ImageLoader instance;
    private ApplicationController appController;
    /**
     * One option set per image kind, all built in initRequestOptions. They differ in placeholder
     * and error drawable, in crop mode (stickerOptions uses fitCenter, while fallbackOptions has
     * no crop and no placeholder) and in disk caching (avatar, sticker and video square use NONE,
     * the rest use RESOURCE).
     */
    private RequestOptions avatarOptions, thumbnailOptions, portraitOptions, guestBookOptions, mapOptions, stickerOptions, backgroundOptions, fallbackOptions;
    private RequestOptions videoSquareOptions;
    private RequestOptions videoThumbnailOptions;
    private RequestOptions voiceStickerOptions;
    private RequestOptions lwOptions;
    private RequestOptions mediaBackgroundOptions;
    private RequestOptions songDiscOptions;
    private RequestOptions mediaContentOptions;
    private Resources resources;
    /**
     * Pixel sizes read from dimension resources in initDisplayValues and capped there: most at
     * 700, thumbnailHeight at 640 and holderLocationHeight at 370.
     */
    private int thumbnailSize;
    private int voiceStickerSize;
    private int photoWidth;
    private int emoticonSize;
    /**
     * Screen size capped at 1080 by 1920. backgroundWidth and backgroundHeight are derived from it
     * by computeBackgroundSize.
     */
    private int screenWidth, screenHeight, backgroundWidth, backgroundHeight;
    /**
     * Three fifths of the screen's short side, at most 700. It is the square bound in
     * loadBitmapSync and the width bound in displayImageWithListener.
     */
    private int maxImageSize;
    /**
     * Height bound for displayImageWithListener, equal to maxImageSize times 1.6802.
     */
    private int scaledMaxSize;
    /**
     * Zero means the status bar height has not been read yet. initStatusBarHeight fills it once.
     */
    private int statusBarHeight = 0;
    private int thumbnailHeight;
    private int holderLocationHeight;


    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * holds no Activity. The cast fails if the application is not an ApplicationController.
     * Display values are read only here, so later rotations or size changes are not picked up.
     */
    private ImageLoader(Context context) {
        HashMap<String, Bitmap> cache = new HashMap<>();
        appController = (ApplicationController) context.getApplicationContext();
        resources = appController.getResources();
        initDisplayValues();
        initRequestOptions();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed on
     * any later call is ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    private String getStickerUrl(int categoryId, int index) {
        String result = "";
        if (categoryId == -1) {
            StickerItem stickerItem = EmoticonReplacer.getAssetStickerItem(index);
            if (stickerItem != null) {
                result = "file:///android_asset/" + stickerItem.getPath();
            }
        } else {
            StickerItem stickerItem = appController.getStickerCollectionManager().getStickerItem(categoryId, index);
            if (stickerItem != null && stickerItem.isDownloaded() && !TextUtils.isEmpty(stickerItem.getPath())) {
                String localPath = stickerItem.getPath();
                result = "file://" + localPath;
            } else {
                result = "file://" + StoragePaths.rootPath + "/.Sticker/" + categoryId + "/" + index + ".png";
            }
        }
        return result;
    }

    private String resolveLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (url.startsWith("assets:")) {
            // replaceAll takes a regex, but "assets:" has no special characters, so every
            // occurrence of it is removed.
            return "file:///android_asset/" + url.replaceAll("assets:", "");
        }
        File f = new File("file://" + url);
        if (f.exists()) {
            return "file://" + url;
        } else {
            return url;
        }
    }

    /**
     * Called again from initStatusBarHeight once the bar height is known. For example, a capped
     * 1080 by 1920 screen with a 63 px status bar gives 1080 by 1857.
     */
    private void computeBackgroundSize() {
        backgroundHeight = (screenHeight - statusBarHeight) * 1;
        backgroundWidth = (screenWidth) * 1;
    }

    /**
     * Example: a short side of 1080 gives 648, which is under the 700 cap, and the scaled size is
     * (int)(648 * 1.6802) = 1088. A short side of 1440 gives 864, capped to 700, and the scaled
     * size is 1176.
     */
    private void computeMaxSize() {
        int screenShortSide = appController.getScreenShortSide();
        maxImageSize = screenShortSide * 3 / 5;
        maxImageSize = Math.min(maxImageSize, 700);
        scaledMaxSize = (int) (maxImageSize * 1.6802f);
    }

    private void initDisplayValues() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) appController
                .getSystemService(ApplicationController.WINDOW_SERVICE);
        // If no WindowManager is available, the metrics keep their default zeros, so screenWidth
        // and screenHeight stay 0.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        voiceStickerSize = (int) resources.getDimension(R.dimen.voice_sticker_size);
        emoticonSize = (int) resources.getDimension(R.dimen.emoticon_large_size);
        thumbnailSize = (int) resources.getDimension(R.dimen.image_thumbnail_size);
        photoWidth = (int) resources.getDimension(R.dimen.photo_width);
        thumbnailHeight = (int) resources.getDimension(R.dimen.image_thumbnail_size);
        holderLocationHeight = (int) resources.getDimension(R.dimen.holder_thumbnail_location_height);

        //gioi han kich thuoc max
        voiceStickerSize = Math.min(voiceStickerSize, 700);
        emoticonSize = Math.min(emoticonSize, 700);
        thumbnailSize = Math.min(thumbnailSize, 700);
        photoWidth = Math.min(photoWidth, 700);
        screenWidth = Math.min(screenWidth, 1080);
        screenHeight = Math.min(screenHeight, 1920);
        thumbnailHeight = Math.min(thumbnailHeight, 640);
        holderLocationHeight = Math.min(holderLocationHeight, 370);

        // The background size uses the capped screen values, so it must run after the caps above.
        // computeMaxSize instead reads the short side from the application.
        computeBackgroundSize();
        computeMaxSize();

    }

    /**
     * Runs once from the constructor. Every display method reuses these sets and only adds an
     * override size or a crop.
     */
    private void initRequestOptions() {

        // Disk cache NONE means avatars are not written to Glide's disk cache, so a memory-cache
        // miss fetches from the source again.
        avatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_images_default)
                .error(R.drawable.ic_images_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        thumbnailOptions = new RequestOptions()
                .placeholder(R.drawable.ic_images_default)
                .error(R.drawable.ic_images_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        portraitOptions = new RequestOptions()
                .placeholder(R.drawable.ic_images_defaul_portrait)
                .error(R.drawable.ic_images_defaul_portrait)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        guestBookOptions = new RequestOptions()
                .placeholder(R.color.bg_guest_book_item)
                .error(R.color.bg_guest_book_item)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        mapOptions = new RequestOptions()
                .placeholder(R.drawable.ic_thumbnail_maps_default)
                .error(R.drawable.ic_thumbnail_maps_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        backgroundOptions = new RequestOptions()
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        // fitCenter keeps the whole sticker inside the requested box instead of cropping it.
        stickerOptions = new RequestOptions()
                .placeholder(R.drawable.ic_sticker_default)
                .error(R.drawable.ic_sticker_default)
                .dontAnimate()
                .dontTransform()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        // No placeholder, error drawable or crop. The callers that use it either draw their own
        // placeholder through a listener or take the raw bitmap.
        fallbackOptions = new RequestOptions()
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        videoSquareOptions = new RequestOptions()
                .placeholder(R.drawable.ic_videos_default)
                .error(R.drawable.ic_videos_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        videoThumbnailOptions = new RequestOptions()
                .placeholder(R.drawable.ic_videos_default)
                .error(R.drawable.ic_videos_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        voiceStickerOptions = new RequestOptions()
                .placeholder(R.drawable.ic_voice_sticker)
                .error(R.drawable.ic_voice_sticker)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        lwOptions = new RequestOptions()
                .placeholder(R.drawable.ic_lw_default)
                .error(R.drawable.ic_lw_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        mediaBackgroundOptions = new RequestOptions()
                .placeholder(R.color.bg_onmedia_content_item)
                .error(R.color.bg_onmedia_content_item)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        songDiscOptions = new RequestOptions()
                .placeholder(R.drawable.bg_song_disc)
                .error(R.drawable.bg_song_disc)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        mediaContentOptions = new RequestOptions()
                .placeholder(R.color.bg_onmedia_content_item)
                .error(R.color.bg_onmedia_content_item)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
    }

    // tai sticker tu mang, luu file png roi hien thi lai
    private void downloadStickerToCache(final ImageView ivSticker, final int collectionId, final int itemId) {
        // Network fetch used when a local sticker fails to load. An empty sticker path ends the
        // method without any request.
        String stickerItemUrl = StickerStorage.getStickerPath(appController, collectionId, itemId);

        Logger.debug(TAG, "stickerItemUrl: " + stickerItemUrl);
        if (TextUtils.isEmpty(stickerItemUrl)) return;

        ImageLoadTask bl = new ImageLoadTask(new ImageLoadTask.ImageLoadCallback() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onBitmapLoaded(Bitmap resource) {
                // A null bitmap is dropped without creating a file.
                if (resource == null) return;

                FileOutputStream out = null;

                try {
                    String pathForSaving = "";
                    File file = StickerStorage.getStickerDirectory(collectionId);
                    // The file is named after the item inside the collection directory. For
                    // example, item 12 becomes <directory>/12.png.
                    pathForSaving = file + "/" + itemId + ".png";
                    File filePathForSaving = new File(pathForSaving);

                    out = new FileOutputStream(filePathForSaving);
                    resource.compress(Bitmap.CompressFormat.PNG, 80, out);
                    if (ivSticker != null) {
                        // After saving, the sticker is shown again through getStickerUrl, which
                        // resolves the same ids to a local file URL.
                        RequestOptions opts = stickerOptions.override(voiceStickerSize, voiceStickerSize);

                        Glide.with(ApplicationController.self())
                                .load(getStickerUrl(collectionId, itemId))
                                .apply(opts)
                                .into(ivSticker);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                } finally {
                    // The stream is closed in finally so that a failed compress or a failed Glide
                    // call still releases the file handle.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }

            @Override
            public void onLoadFailed(String url, GlideException e) {
            }
        });
        // The fetch uses stickerOptions with no size override added here.
        bl.loadBitmap(stickerItemUrl, stickerOptions);
    }

    /**
     * Loads the sticker straight from its StickerStorage path into the view at voiceStickerSize,
     * with no saving and no failure handling.
     */
    public void displayStickerFromNetwork(final ImageView ivSticker, final int collectionId, final int itemId) {
        String stickerItemUrlNew = StickerStorage.getStickerPath(appController, collectionId, itemId);
        Logger.info(TAG, "displayStickerOnNetwork collectionId " + collectionId + " itemId " + itemId + " stickerPath " + stickerItemUrlNew);

        RequestOptions opts = stickerOptions.override(voiceStickerSize, voiceStickerSize);
        Glide.with(ApplicationController.self())
                .load(stickerItemUrlNew)
                .apply(opts)
                .into(ivSticker);
    }

    public void displayAvatar(String url, final ImageView target) {
        // An empty URL becomes null. Glide treats a null model as a failure and shows the error
        // drawable.
        url = resolveLocalUrl(url);

        RequestOptions options = avatarOptions.override(photoWidth, photoWidth);

        Glide.with(ApplicationController.self())
                .load(url)
                .apply(options)
                .into(target);
    }

    /**
     * Always shows the bundled map drawable, ignoring any location data.
     */
    public void displayMapThumbnail(final ImageView target) {
        Glide.with(ApplicationController.self())
                .load(R.drawable.ic_thumb_map)
                .apply(mapOptions)
                .into(target);
    }

    /**
     * The URL is passed as given, without the local-path rewriting done by displayImage.
     */
    public void displayThumbnail(String url, final ImageView target) {
        RequestOptions options = thumbnailOptions.override(thumbnailSize, thumbnailSize);
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(options)
                .into(target);
    }

    public void displayVideoSquare(String url, final ImageView target) {
        RequestOptions options = videoSquareOptions.override(photoWidth, photoWidth);
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(options)
                .into(target);
    }


    /**
     * Loads the image as a bitmap, then shows it and makes the container visible. Tapping the
     * image opens targetUrl in the WebView and hides the container. Failures are ignored, so the
     * container keeps its current visibility.
     */
    public void displayWebImage(View container, final ImageView target, final WebView wv, String imageUrl, final String targetUrl) {
        ImageLoadTask bl = new ImageLoadTask(new ImageLoadTask.ImageLoadCallback() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onBitmapLoaded(Bitmap resource) {
                target.setImageBitmap(resource);
                target.setVisibility(View.VISIBLE);
                target.setOnClickListener(v -> {
                    Logger.info(TAG, "WebView.loadUrl: " + targetUrl);
                    wv.loadUrl(targetUrl);
                    container.setVisibility(View.GONE);
                });
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(String url, GlideException e) {
            }
        });
        bl.loadBitmap(imageUrl, fallbackOptions);
    }

    /**
     * Background image delivered as a bitmap to the caller's callback, sized to backgroundWidth by
     * backgroundHeight.
     */
    public void displayThreadBackground(String thumbnailUrl, ImageLoadTask.ImageLoadCallback callback) {
        Logger.debug(TAG, "displayBackgroundOfThreadDetail: " + thumbnailUrl);
        thumbnailUrl = resolveLocalUrl(thumbnailUrl);

        RequestOptions opts = backgroundOptions.override(backgroundWidth, backgroundHeight);
        ImageLoadTask bl = new ImageLoadTask(callback);
        bl.loadBitmap(thumbnailUrl, opts);
    }

    /**
     * The caller chooses the decode size. The bitmap goes to the callback rather than to a view.
     */
    public void loadGuestBookImage(String url, int width, int height, ImageLoadTask.ImageLoadCallback callback) {
        RequestOptions options = guestBookOptions.override(width, height);
        ImageLoadTask bl = new ImageLoadTask(callback);
        bl.loadBitmap(url, options);
    }

    public void loadGuestBookFile(String path, int width, int height, ImageLoadTask.ImageLoadCallback callback) {
        RequestOptions options = guestBookOptions.override(width, height);
        String filePath = new File("file://" + path).exists() ? "file://" + path : path;
        ImageLoadTask bl = new ImageLoadTask(callback);
        bl.loadBitmap(filePath, options);
    }

    /**
     * Blocks the calling thread until Glide decodes the image, bounded to maxImageSize on both
     * sides. It returns null on ExecutionException or InterruptedException. Glide does not allow
     * this blocking get on the main thread.
     */
    public Bitmap loadBitmapSync(String imageUrl) {
        try {
            RequestBuilder<Bitmap> g = Glide.with(appController).asBitmap();
            g.load(imageUrl);
            return g.submit(maxImageSize, maxImageSize).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Square load with mediaBackgroundOptions, which has the same settings as mediaContentOptions.
     */
    public void displayContentImage(final ImageView ivThumb, String url, int size) {
        RequestOptions opts = mediaBackgroundOptions.override(size, size);

        Glide.with(ApplicationController.self())
                .load(url)
                .apply(opts)
                .into(ivThumb);
    }

    /**
     * Does nothing once a height has been stored. If the platform resource is not found, the
     * height stays 0 and a later call tries again.
     */
    public void initStatusBarHeight(final Resources resources) {
        if (statusBarHeight == 0) {
            int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resId);
                computeBackgroundSize();
            }
        }
    }

    /**
     * Sized load with mediaContentOptions. The parameters give the decode size, not the view size.
     */
    public void displayBackgroundMedia(final ImageView ivBackground, String url, int width, int height) {
        RequestOptions opts = mediaContentOptions.override(width, height);
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(opts)
                .into(ivBackground);
    }

    /**
     * No override, so Glide sizes the request from the target view.
     */
    public void displayMediaContent(final ImageView ivContent, String url) {
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(mediaContentOptions)
                .into(ivContent);
    }

    public void displayMediaBackground(final ImageView ivCeiling, String url, int width, int height) {
        RequestOptions opts = mediaBackgroundOptions.override(width, height);
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(opts)
                .into(ivCeiling);
    }

    public void displaySongDisc(final ImageView ivSong, String url, int width, int height) {
        RequestOptions opts = songDiscOptions.override(width, height);
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(opts)
                .into(ivSong);
    }

    /**
     * Cancels any pending Glide request for the view and releases its image.
     */
    public void clearImage(final ImageView ivContent) {
        Glide.with(appController).clear(ivContent);
    }

    /**
     * Runs on a new thread because Glide requires clearDiskCache to be called off the main thread.
     */
    public void clearDiskCache() {
        new Thread(() -> Glide.get(ApplicationController.self()).clearDiskCache()).start();
    }

    /**
     * Does the same work as clearDiskCache.
     */
    public void clearDiskCacheOnThread(int id) {
        new Thread(() -> Glide.get(ApplicationController.self()).clearDiskCache()).start();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void displayThreadBackgroundImage(String imageUrl, final ImageView target) {
        // Order of sources: the given URL, then the thread background saved in settings, then the
        // bundled white image when the setting is null or "-".
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = appController.getSettingBusiness().getThreadBackground();
            if (imageUrl == null || "-".equals(imageUrl)) {
                imageUrl = "assets:bgfull/bg_default_white.jpg";
            }
        }
        Logger.debug(TAG, "displayBackgroundOfThreadDetail: " + imageUrl);
        // Only non-http values are rewritten, so assets: names and local paths become loadable
        // URLs.
        if (!imageUrl.startsWith("http:") && !imageUrl.startsWith("https:"))
            imageUrl = resolveLocalUrl(imageUrl);

        int h1 = appController.getScreenLongSide(); //portrait
        int h2 = appController.getStatusBarHeight();
        int h3 = resources.getDimensionPixelSize(R.dimen.action_bar_height);
        // Visible height below the status bar and action bar in portrait. For example, 1920 - 63 -
        // 144 = 1713 if the action bar dimension resolves to 144 px.
        int height = h1 - h2 - h3;
        Logger.debug(TAG, "displayBackgroundOfThreadDetail - height: " + height);


        RequestOptions options = backgroundOptions.override(appController.getScreenShortSide(), height);
        ImageLoadTask bl = new ImageLoadTask(target, new ImageLoadTask.ImageLoadListener() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadFailed(GlideException e) {
                // The fallback to the default white background is posted to a Handler on the
                // current thread's looper. It loads through Glide directly, with no listener, so a
                // failing fallback does not retry again.
                new Handler().post(() -> {
                    String url = resolveLocalUrl("assets:bgfull/bg_default_white.jpg");
                    Glide.with(ApplicationController.self())
                            .load(url)
                            .apply(options)
                            .into(target);
                });
            }
        });

        bl.loadImage(imageUrl, options);
    }

    public void displayImage(String url, final ImageView target, boolean isVideo) {
        displayImageWithOptions(url, target, isVideo, false);
    }

    /**
     * Chooses the size by case. Video URLs get a square thumbnail with video placeholders. A cover
     * image is bounded by the capped screen, for example 1080 by 1920. Everything else gets a
     * square thumbnail.
     */
    public void displayImageWithOptions(String url, final ImageView target, boolean isVideo, boolean cover) {
        url = (!TextUtils.isEmpty(url) && new File("file://" + url).exists()) ? "file://" + url : url;
        if (isVideo) {  //thumbnail vuong cho video
            RequestOptions options = videoThumbnailOptions.override(thumbnailSize, thumbnailSize);
            Glide.with(ApplicationController.self())
                    .load(url)
                    .apply(options)
                    .into(target);
        } else {
            if (cover) {
                RequestOptions options = thumbnailOptions.override(screenWidth, screenHeight);
                Glide.with(ApplicationController.self())
                        .load(url)
                        .apply(options)
                        .into(target);
            } else {
                RequestOptions options = thumbnailOptions.override(thumbnailSize, thumbnailSize);
                Glide.with(ApplicationController.self())
                        .load(url)
                        .apply(options)
                        .into(target);
            }
        }
    }

    /**
     * Square bound equal to the capped screen width, for example 1080 by 1080.
     */
    public void displayFullWidth(final ImageView target, String url) {
        RequestOptions options = thumbnailOptions.override(screenWidth, screenWidth);
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(options)
                .into(target);
    }

    public void displayGifSticker(final ImageView target, String url) {
        // The URL is expected to be relative, since the file domain is prepended.
        url = DomainManager.getInstance(appController).getFileDomain() + url;
        Logger.info(TAG, "URL GIF sticker: " + url);
        RequestOptions options = stickerOptions.override(voiceStickerSize, voiceStickerSize);
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(options)
                .into(target);
    }

    public void displaySticker(final ImageView target, String url) {
        // Same local-path rewriting as displayImageWithOptions, then a square sticker-sized load.
        url = (!TextUtils.isEmpty(url) && new File("file://" + url).exists()) ? "file://" + url : url;
        RequestOptions options = stickerOptions.override(voiceStickerSize, voiceStickerSize);
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(options)
                .into(target);
    }

    public void displayGuestBookEmoticon(final ImageView target, String url, int width, int height) {
        Logger.info(TAG, "displayGuestBookEmo url: " + url);
        // Uses sticker settings (fitCenter and sticker placeholder) at a size chosen by the
        // caller.
        RequestOptions options = stickerOptions.override(width, height);
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(options)
                .into(target);
    }

    public void displayImageSimple(final ImageView target, String url) {
        // Passes a null listener to ImageLoadTask.
        displayImageWithListener(target, url, null);
    }

    public void displayImageWithListener(final ImageView target, String imageUrl, ImageLoadTask.ImageLoadListener listenner) {
        // Portrait bound, for example 648 by 1088 on a screen with a 1080 px short side.
        RequestOptions options = portraitOptions.override(maxImageSize, scaledMaxSize);
        ImageLoadTask bl = new ImageLoadTask(target, listenner);
        bl.loadImage(imageUrl, options);
    }

    public void displayImageOrPlaceholder(String url, final ImageView target, @DrawableRes final int placeHolderDrawable) {
        // With no URL, the placeholder is set directly and no load is started.
        if (TextUtils.isEmpty(url)) {
            target.setImageResource(placeHolderDrawable);
            Glide.with(appController).clear(target);
        } else {
            // For a real URL, the placeholder is set both when loading starts and on failure,
            // since fallbackOptions carries no placeholder of its own.
            ImageLoadTask bl = new ImageLoadTask(target, new ImageLoadTask.ImageLoadListener() {
                @Override
                public void onLoadStarted() {
                    target.setImageResource(placeHolderDrawable);
                }

                @Override
                public void onLoadSuccess() {
                }

                @Override
                public void onLoadFailed(GlideException e) {
                    target.setImageResource(placeHolderDrawable);
                }
            });
            bl.loadImage(url, fallbackOptions);
        }
    }

    public void displayAspectImage(final AspectImageView ivPhoto, String imageUrl, int photoWidth, int photoHeight) {
        // A fresh option set holding only the size, so none of the shared placeholders, crops or
        // cache settings apply. The photoWidth parameter shadows the field.
        RequestOptions opts = new RequestOptions().override(photoWidth, photoHeight);

        Glide.with(ApplicationController.self())
                .load(imageUrl)
                .apply(opts)
                .into(ivPhoto);
    }

    public void displayUriImage(final ImageView target, String url) {
        // EmoticonReplacer maps the given value to a URI string, which is parsed and loaded at the
        // large emoticon size.
        String p = EmoticonReplacer.resolveEmoticonUri(url);
        RequestOptions options = stickerOptions.override(emoticonSize, emoticonSize);
        Glide.with(ApplicationController.self())
                .load(Uri.parse(p))
                .apply(options)
                .into(target);
    }

    public void displayImageBare(final ImageView target, String url) {
        // lwOptions has no override, so Glide sizes the request from the view.
        Glide.with(ApplicationController.self())
                .load(url)
                .apply(lwOptions)
                .into(target);
    }

    public void displayStickerImage(final ImageView target, final int collectionId, final int itemId) {
        final String stickerPath = getStickerUrl(collectionId, itemId);
        Logger.info(TAG, "displayStickerImage collectionId " + collectionId + " itemId " + itemId + " stickerPath " + stickerPath);
        // This path is empty only for category -1 with no matching asset sticker. The network load
        // then runs without the download-and-save step.
        if (TextUtils.isEmpty(stickerPath)) {
            displayStickerFromNetwork(target, collectionId, itemId);
        } else {
            // tai tu file local, loi thi tai sticker tu mang
            RequestOptions opts = stickerOptions.clone().override(voiceStickerSize, voiceStickerSize);
            opts = opts.centerInside();

            ImageLoadTask bl = new ImageLoadTask(target, new ImageLoadTask.ImageLoadListener() {
                @Override
                public void onLoadStarted() {
                }

                @Override
                public void onLoadSuccess() {

                }

                @Override
                public void onLoadFailed(GlideException e) {
                    // If the local file cannot be loaded, the sticker is fetched from the network,
                    // saved, and shown again in the same view.
                    downloadStickerToCache(target, collectionId, itemId);
                }
            });
            bl.loadImage(stickerPath, opts);
        }
    }

    public void displayFileImage(final ImageView target, StickerItem stickerItem) {
        // stickerItem must not be null, because its path is read without a check.
        String stickerPath = stickerItem.getPath();
        stickerPath = (!TextUtils.isEmpty(stickerPath) && new File("file://" + stickerPath).exists()) ? "file://" + stickerPath : stickerPath;
        RequestOptions opts = stickerOptions.override(voiceStickerSize, voiceStickerSize);
        Glide.with(ApplicationController.self())
                .load(stickerPath)
                .apply(opts)
                .into(target);
    }

    /**
     * No override; voiceStickerOptions supplies the placeholder and the crop.
     */
    public void displayVoiceSticker(ImageView targetVoice, String linkGif) {
        Glide.with(ApplicationController.self())
                .load(linkGif)
                .apply(voiceStickerOptions)
                .into(targetVoice);
    }

    public void displayThumbnailLarge(final ImageView target, String url) {
        // Uses sticker settings (fitCenter and sticker placeholder) at the thumbnail size rather
        // than thumbnailOptions.
        RequestOptions options = stickerOptions.override(thumbnailSize, thumbnailSize);

        Glide.with(ApplicationController.self())
                .load(url)
                .apply(options)
                .into(target);
    }
}
