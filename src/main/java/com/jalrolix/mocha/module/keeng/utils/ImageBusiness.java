/*
 * Loads images into Android ImageViews and Glide targets, choosing for each kind of content a
 * bundled placeholder and error drawable, a decode size and an optional rounding or blur
 * transformation. Many public loaders show a bundled default when the URL is empty and otherwise
 * hand the URL to a few core loaders: loadImageWithOptions, loadImageWithPlaceholders,
 * loadImageResourceWithTransform and setImageResourceScaled. Those core loaders size the request
 * to the view's laid-out width and height when both are positive. Rounding radii and the shared
 * transformation come from the ApplicationController singleton. Most Glide calls sit in try blocks
 * that log OutOfMemoryError and exceptions under one tag instead of throwing. Two helpers decode
 * Bitmaps synchronously from a URL or a file and return null on failure.
 */
package com.jalrolix.mocha.module.keeng.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ListUtils;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Static-only helper with no instance state; every method builds fresh RequestOptions, so calls
 * from different screens never share option objects.
 */
public class ImageBusiness {

    /**
     * Log tag passed to every Logger call in the class, so every swallowed failure is reported
     * under the same name.
     */
    private static final String tag = "ImageBusiness";

    /**
     * Goes through the same path as other bundled defaults, so the view also gets the app-wide
     * transformation from getRoundedCornersTransformation.
     */
    public static void loadDefaultAvatarMedia(ImageView imageView) {
        ImageBusiness.loadImageResourceDefault(imageView, R.drawable.df_avatar_media);
    }

    /**
     * Fills the view with the bundled df_cover_media drawable blurred by the given radius,
     * cross-fading over whatever the view showed before. No URL is involved; only the blur
     * strength varies between calls.
     */
    public static void loadCoverBlurred(ImageView imageView, int radius) {
        if (imageView == null) {
            return;
        }
        try {
            Context context = imageView.getContext();
            // Width and height are 0 until the view has been laid out, for example when this runs
            // in onCreate or while a list row is being bound for the first time.
            int w = imageView.getWidth();
            int h = imageView.getHeight();
            RequestOptions options;
            // The override is set only when both sides are known; without it Glide's view target
            // waits for the view to be measured and then decodes at that size.
            if (w > 0 && h > 0)
                options = new RequestOptions().override(w, h)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new BlurTransformation(radius));
            else
                options = new RequestOptions()
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new BlurTransformation(radius));

            DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions();
            DrawableCrossFadeFactory.Builder factoryBuilder = new DrawableCrossFadeFactory.Builder();
            // With cross-fade enabled the previous drawable fades out while the blurred one fades
            // in, instead of staying underneath it.
            factoryBuilder.setCrossFadeEnabled(true);
            Glide.with(context)
                    .load(R.drawable.df_cover_media)
                    .apply(options)
                    .transition(drawableTransitionOptions.crossFade(factoryBuilder))
                    .into(imageView);
        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * Loads a channel avatar centre-cropped to the view, or to a 120 dp square before layout, with
     * df_channel_avatar as both placeholder and error image.
     */
    public static void loadChannelAvatarSized(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // A null URL becomes an empty string, so Glide still gets a request and shows the error
        // drawable instead of the call being skipped.
        if (url == null) {
            url = "";
        }
        try {
            Context context = imageView.getContext();
            int w = imageView.getWidth();
            int h = imageView.getHeight();
            if (w > 0 && h > 0) {
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.df_channel_avatar)
                                .error(R.drawable.df_channel_avatar)
                                .priority(Priority.HIGH)
                                .override(w, h)
                                .dontAnimate()
                                .dontTransform()
                                .centerCrop()
                                .clone())
                        .into(imageView);
            } else {
                // Fallback decode size when the view is not laid out yet: a square of the pixel
                // value KeengUtilities.dpToPx returns for 120 dp.
                int size = KeengUtilities.dpToPx(context, 120);
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.df_channel_avatar)
                                .error(R.drawable.df_channel_avatar)
                                .priority(Priority.HIGH)
                                .override(size, size)
                                .dontAnimate()
                                .dontTransform()
                                .centerCrop()
                                .clone())
                        .into(imageView);
            }
        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * Same layout as loadChannelAvatarSized but fit-centred instead of cropped, with the decoded
     * result cached on disk. An empty or null URL skips the network and shows the default avatar
     * directly.
     */
    public static void loadChannelAvatar(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so neither case reaches Glide.
        if (TextUtils.isEmpty(url)) {
            ImageBusiness.setImageResourceScaled(imageView, R.drawable.df_channel_avatar);
        } else {
            try {
                Context context = imageView.getContext();
                int width = imageView.getWidth();
                int height = imageView.getHeight();
                if (width > 0 && height > 0) {
                    Glide.with(context)
                            .load(url)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.df_channel_avatar)
                                    .error(R.drawable.df_channel_avatar)
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .override(width, height)
                                    .dontAnimate()
                                    .dontTransform()
                                    .fitCenter()
                                    .clone())
                            .into(imageView);
                } else {
                    int size = KeengUtilities.dpToPx(context, 120);
                    Glide.with(context)
                            .load(url)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.df_channel_avatar)
                                    .error(R.drawable.df_channel_avatar)
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .override(size, size)
                                    .dontAnimate()
                                    .dontTransform()
                                    .fitCenter()
                                    .clone())
                            .into(imageView);
                }

            } catch (OutOfMemoryError ex) {
                Logger.e(tag, ex);
            } catch (IllegalArgumentException ex) {
                Logger.e(tag, ex);
            } catch (Exception e) {
                Logger.e(tag, e);
            }
        }
    }

    /**
     * Generic home image: df_image_home as placeholder and error drawable, which
     * loadImageWithPlaceholders turns into a fixed 300 x 300 centre-cropped decode.
     */
    public static void loadImage(ImageView imageView, String url) {
        loadImageWithPlaceholders(imageView, url, R.drawable.df_image_home, R.drawable.df_image_home);
    }

    /**
     * Argument-order variant of loadImage(ImageView, String).
     */
    public static void loadImage(String url, ImageView imageView) {
        loadImage(imageView, url);
    }

    /**
     * Uses the 16:9 home placeholder, which loadImageWithPlaceholders maps to a 640 x 360 decode
     * whatever the view size.
     */
    public static void loadImage16x9(ImageView imageView, String url) {
        loadImageWithPlaceholders(imageView, url, R.drawable.df_image_home_16_9, R.drawable.df_image_home_16_9);

    }

    /**
     * The 21:9 placeholder maps to a 640 x 274 decode in loadImageWithPlaceholders.
     */
    public static void loadImage21x9(String url, ImageView ivImageOption) {
        loadImageWithPlaceholders(ivImageOption, url, R.drawable.df_image_home_21_9, R.drawable.df_image_home_21_9);
    }

    /**
     * The same 21:9 load, for the list covers that crop it to their own size.
     */
    public static void loadImage21x9Cropped(String url, ImageView imageView) {
        loadImage21x9(url, imageView);
    }

    /**
     * Loads a singer picture fit-centred. The index picks the error and empty-URL drawable through
     * albumRoundResource, which returns df_album_r for every index.
     */
    public static void loadSingerImage(String url, ImageView imageView, int index) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty URL shows the fallback drawable directly through Glide, which also cancels
            // any request still pending on a recycled view.
            setImageResourceScaled(imageView, albumRoundResource(index));
        } else {
            try {
                Context context = imageView.getContext();
                int width = imageView.getWidth();
                int height = imageView.getHeight();
                if (width > 0 && height > 0) {
                    Glide.with(context)
                            .load(url)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.df_image)
                                    .error(albumRoundResource(index))
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .override(width, height)
                                    .dontAnimate()
                                    .dontTransform()
                                    .fitCenter()
                                    .clone())
                            .into(imageView);
                } else {
                    // Before layout the square size comes from the width_singer_home dimension
                    // instead of a dp constant.
                    int size = context.getResources().getDimensionPixelSize(R.dimen.width_singer_home);
                    Glide.with(context)
                            .load(url)
                            .apply(new RequestOptions()
                                    .override(size, size)
                                    .placeholder(R.drawable.df_image)
                                    .error(albumRoundResource(index))
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .dontAnimate()
                                    .dontTransform()
                                    .fitCenter()
                                    .clone())
                            .into(imageView);
                }
            } catch (OutOfMemoryError e) {
                Logger.e(tag, e);
            } catch (IllegalArgumentException ex) {
                Logger.e(tag, ex);
            } catch (Exception e) {
                Logger.e(tag, e);
            }
        }
    }

    /**
     * Behaves exactly like loadSlideImageWithDefault with the arguments in a different order:
     * df_slide while loading and df_profile on error or for an empty URL.
     */
    public static void loadSlideImageAlt(String url, ImageView imageView, int index) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceScaled(imageView, profileResource(index));
        } else {
            loadImageWithOptions(imageView, url, R.drawable.df_slide, profileResource(index), null);
        }
    }

    /**
     * Slide image whose error and empty-URL drawable comes from videoResource, which returns
     * df_video for every index.
     */
    public static void loadSlideImage(String url, ImageView imageView, int index) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceScaled(imageView, videoResource(index));
        } else {
            loadImageWithOptions(imageView, url, R.drawable.df_slide, videoResource(index), null);
        }
    }

    /**
     * Poster placeholder; it matches none of the fixed sizes in loadImageWithPlaceholders, so the
     * decode follows the view size.
     */
    public static void loadPosterHome(String url, ImageView imageView) {
        loadImageWithPlaceholders(imageView, url, R.drawable.df_image_home_poster, R.drawable.df_image_home_poster);
    }

    /**
     * Empty URL shows df_profile; otherwise the URL loads with df_slide while pending and
     * df_profile on error, with no transformation.
     */
    public static void loadSlideImageWithDefault(ImageView imageView, String url, int index) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceScaled(imageView, profileResource(index));
        } else {
            loadImageWithOptions(imageView, url, R.drawable.df_slide, profileResource(index), null);
        }
    }

    /**
     * Same as loadSlideImageWithDefault except that tab_shadow is shown while the remote image
     * loads.
     */
    public static void loadImageOrDefaultResource(String url, ImageView imageView, int index) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceScaled(imageView, profileResource(index));
        } else {
            loadImageWithOptions(imageView, url, R.drawable.tab_shadow, profileResource(index), null);
        }
    }

    /**
     * Takes a long index, but albumResource ignores it and always yields df_album, so the
     * empty-URL image and the error image are the same drawable.
     */
    public static void loadImageWithLongDefault(String url, ImageView imageView, long index) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceScaled(imageView, albumResource(index));
        } else {
            loadImageWithOptions(imageView, url, R.drawable.df_image, albumResource(index), null);
        }
    }

    /**
     * Same request as loadImage16x9: a fixed 640 x 360 centre-cropped decode.
     */
    public static void loadImage16x9Default(ImageView imageView, String url) {
        loadImageWithPlaceholders(imageView, url, R.drawable.df_image_home_16_9, R.drawable.df_image_home_16_9);
    }

    /**
     * An empty URL sets the drawable synchronously with setImageResource instead of through Glide.
     */
    public static void loadVideoPlayerImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.df_video_player);
        } else {
            loadImageWithPlaceholders(imageView, url, R.drawable.df_video_player, R.drawable.df_video_player);
        }
    }

    /**
     * Empty URL shows the default video drawable with the app-wide transformation; otherwise a
     * 16:9 placeholder and a 16:9 error drawable. The random pickers return one drawable each, so
     * the outcome does not vary between calls.
     */
    public static void loadImageRandomHome(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, randomVideoResource());
        } else {
            loadImageWithTransform(imageView, url, R.drawable.df_image_home_16_9, randomImage16x9Resource());
        }
    }

    /**
     * Wide banner: centre-cropped, high priority, no error drawable, so a failed load keeps
     * showing the 21:9 placeholder.
     */
    public static void loadBannerImage21x9(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, randomVideoResource());
        } else {
            // Built outside the try so that the sizing step below can add to the same object.
            BaseRequestOptions<RequestOptions> options = new RequestOptions()
                    .placeholder(R.drawable.df_image_home_21_9)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .dontTransform()
                    .centerCrop();
            try {
                int width = imageView.getWidth();
                int height = imageView.getHeight();
                if (width > 0 && height > 0) {
                    // override changes the RequestOptions instance in place, which is why the
                    // return value can be ignored here and the size still reaches apply.
                    options.override(width, height);
                }
                Glide.with(imageView.getContext())
                        .load(url)
                        .apply(options)
                        .into(imageView);
            } catch (OutOfMemoryError ex) {
                Logger.e(tag, ex);
            } catch (IllegalArgumentException ex) {
                Logger.e(tag, ex);
            } catch (Exception e) {
                Logger.e(tag, e);
            }
        }
    }

    /**
     * An empty URL does nothing at all, so a recycled view keeps the image it showed before.
     */
    public static void loadImageHome(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url))
            loadImageWithOptions(imageView, url, R.drawable.df_image_home, R.drawable.df_image_home, null);
    }

    /**
     * Passing 0 for both sizes makes loadImageFromFile use the view's measured size.
     */
    public static void loadImageFromFileHome(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url))
            loadImageFromFile(imageView, url, R.drawable.df_image_home, R.drawable.df_image_home, 0, 0, null);
    }

    /**
     * Rounds every corner by cornerRadius with no margin; the empty-URL default goes through the
     * app-wide transformation instead of this radius.
     */
    public static void loadAlbumImageWithTransform(ImageView imageView, String url, long index, int cornerRadius) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, albumRoundResource(index));
        } else {
            loadImageDirect(imageView, url, R.drawable.df_album, albumRoundResource(index), new RoundedCornersTransformation(cornerRadius, 0));
        }
    }

    /**
     * Album art through the app-wide transformation; the default and error drawable is df_album_r,
     * whatever number the random picker draws.
     */
    public static void loadAlbumImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, randomAvatarResource());
        } else {
            loadImageWithTransform(imageView, url, R.drawable.df_album, randomAvatarResource());
        }
    }

    /**
     * Poster load through the app-wide transformation, with df_image_home_poster while loading and
     * the 16:9 default on error.
     */
    public static void loadPosterImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, randomVideoResource());
        } else {
            loadImageWithTransform(imageView, url, R.drawable.df_image_home_poster, randomImage16x9Resource());
        }
    }

    /**
     * Shows a bundled drawable at view size. There is no null check, but getContext is inside the
     * try, so a null view only produces a logged NullPointerException.
     */
    public static void loadImageResourceFit(ImageView imageView, int resource) {
        try {
            Context context = imageView.getContext();
            int w = imageView.getWidth();
            int h = imageView.getHeight();
            RequestOptions options = new RequestOptions()
                    .priority(Priority.HIGH)
                    .dontTransform()
                    .dontAnimate()
                    .optionalFitCenter().clone();
            if (w > 0 && h > 0)
                options = options.override(w, h);


            Glide.with(context)
                    .load(resource)
                    .apply(options)
                    .into(imageView);
        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * Loads with no disk caching, so every call refetches the image; the caller's listener gets
     * Glide's success and failure callbacks and can report a result or consume it.
     */
    public static void loadImageWithListener(ImageView imageView, String url, RequestListener<Drawable> listener) {
        if (imageView == null) {
            return;
        }
        try {
            Context context = imageView.getContext();
            int w = imageView.getWidth();
            int h = imageView.getHeight();
            // White is used for both placeholder and error; no transformation or animation is
            // applied, and the override is added only after layout.
            RequestOptions options = new RequestOptions()
                    .placeholder(com.prisator.R.color.white)
                    .error(com.prisator.R.color.white)
                    .priority(Priority.HIGH)
                    .dontTransform()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            if (w > 0 && h > 0)
                options = options.override(w, h);

            // The listener is attached after apply; a null listener simply means no callbacks are
            // delivered.
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .listener(listener)
                    .into(imageView);
        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * Top-left tile of a four-image playlist cover. Only the top-left corner is rounded, with a
     * radius equal to the action bar height from ApplicationController and no margin. The same
     * transformation is used for the empty-URL default and for the remote image.
     */
    public static void loadTopLeftPlaylistImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        // Built once before the branch so that the empty and non-empty paths round the same corner
        // by the same radius.
        RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(ApplicationController.getInstance().getActionBarHeight(), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
        if (TextUtils.isEmpty(url)) {
            loadImageResourceWithTransform(imageView, R.drawable.df_playlist_top_left, cornersTransformation);
        } else {
            loadImageWithOptions(imageView, url, R.drawable.df_playlist_top_left, R.drawable.df_playlist_top_left, cornersTransformation);
        }
    }

    /**
     * Mirror of loadTopLeftPlaylistImage that rounds only the top-right corner.
     */
    public static void loadTopRightPlaylistImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(ApplicationController.getInstance().getActionBarHeight(), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
        if (TextUtils.isEmpty(url)) {
            loadImageResourceWithTransform(imageView, R.drawable.df_playlist_top_right, cornersTransformation);
        } else {
            loadImageWithOptions(imageView, url, R.drawable.df_playlist_top_right, R.drawable.df_playlist_top_right, cornersTransformation);
        }
    }

    /**
     * Mirror of loadTopLeftPlaylistImage that rounds only the bottom-left corner.
     */
    public static void loadBottomLeftPlaylistImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(ApplicationController.getInstance().getActionBarHeight(), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
        if (TextUtils.isEmpty(url)) {
            loadImageResourceWithTransform(imageView, R.drawable.df_playlist_bottom_left, cornersTransformation);
        } else {
            loadImageWithOptions(imageView, url, R.drawable.df_playlist_bottom_left, R.drawable.df_playlist_bottom_left, cornersTransformation);
        }
    }

    /**
     * Mirror of loadTopLeftPlaylistImage that rounds only the bottom-right corner.
     */
    public static void loadBottomRightPlaylistImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(ApplicationController.getInstance().getActionBarHeight(), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
        if (TextUtils.isEmpty(url)) {
            loadImageResourceWithTransform(imageView, R.drawable.df_playlist_bottom_right, cornersTransformation);
        } else {
            loadImageWithOptions(imageView, url, R.drawable.df_playlist_bottom_right, R.drawable.df_playlist_bottom_right, cornersTransformation);
        }
    }

    /**
     * The index reaches videoRoundResource, which ignores it and returns df_video_r for every
     * value.
     */
    public static void loadVideoImage(ImageView imageView, String url, long index) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, videoRoundResource(index));
        } else {
            loadImageWithTransform(imageView, url, R.drawable.df_video, videoRoundResource(index));
        }
    }

    /**
     * Video thumbnail with df_video as placeholder; the default and error image is always
     * df_video, despite the random draw.
     */
    public static void loadVideoThumbnail(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, randomVideoResource());
        } else {
            loadImageWithTransform(imageView, url, R.drawable.df_video, randomVideoResource());
        }
    }

    /**
     * Album thumbnail through the app-wide transformation, with df_album_r as default and error
     * image.
     */
    public static void loadAlbumThumbnail(String url, ImageView imageView, int index) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, albumRoundResource(index));
        } else {
            loadImageWithTransform(imageView, url, R.drawable.df_album, albumRoundResource(index));
        }
    }

    /**
     * Same behaviour as loadVideoImage with the arguments reordered.
     */
    public static void loadVideoThumbnailById(String url, ImageView imageView, long index) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, videoRoundResource(index));
        } else {
            loadImageWithTransform(imageView, url, R.drawable.df_video, videoRoundResource(index));
        }
    }

    /**
     * Song art through the app-wide transformation, with df_album_r as default and error image.
     */
    public static void loadSongImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, randomAvatarResource());
        } else {
            loadImageWithTransform(imageView, url, R.drawable.df_song, randomAvatarResource());
        }
    }

    /**
     * Empty URL shows the album default through the app-wide transformation; a URL is rounded by
     * the caller's cornerRadius instead.
     */
    public static void loadSongImageWithTransform(ImageView imageView, String url, long index, int cornerRadius) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, albumRoundResource(index));
        } else {
            // The error drawable comes from randomAvatarResource, which also resolves to
            // df_album_r, so it matches the empty-URL default.
            loadImageDirect(imageView, url, R.drawable.df_song, randomAvatarResource(), new RoundedCornersTransformation(cornerRadius, 0));
        }
    }

    /**
     * Same as loadSongImageWithTransform but with the two-player placeholder shown while loading.
     */
    public static void loadSongTwoPlayerImage(ImageView imageView, String url, int cornerRadius) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, randomAvatarResource());
        } else {
            loadImageDirect(imageView, url, R.drawable.df_song_two_player, randomAvatarResource(), new RoundedCornersTransformation(cornerRadius, 0));
        }
    }

    /**
     * Rounds by the caller's radius; the index is passed to albumRoundResource, which ignores it.
     */
    public static void loadSongImageRounded(String url, ImageView imageView, int index, int cornerRadius) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, albumRoundResource(index));
        } else {
            loadImageDirect(imageView, url, R.drawable.df_song, albumRoundResource(index), new RoundedCornersTransformation(cornerRadius, 0));
        }
    }

    /**
     * Profile-style avatar fit-centred into the view, or into a 72 dp square before layout, with
     * df_avatar_profile as the fallback.
     */
    public static void loadChannelAvatarImageView(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setImageResourceScaled(imageView, R.drawable.df_avatar_profile);
        } else {
            try {
                Context context = imageView.getContext();
                int width = imageView.getWidth();
                int height = imageView.getHeight();
                if (width > 0 && height > 0) {
                    Glide.with(context)
                            .load(url)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.df_avatar_profile)
                                    .error(R.drawable.df_avatar_profile)
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .override(width, height)
                                    .dontAnimate()
                                    .dontTransform()
                                    .fitCenter()
                                    .clone())
                            .into(imageView);
                } else {
                    // A smaller fallback square than the 120 dp used by the channel avatar
                    // loaders.
                    int size = KeengUtilities.dpToPx(context, 72);
                    Glide.with(context)
                            .load(url)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.df_avatar_profile)
                                    .error(R.drawable.df_avatar_profile)
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .override(size, size)
                                    .dontAnimate()
                                    .dontTransform()
                                    .fitCenter()
                                    .clone())
                            .into(imageView);
                }
            } catch (OutOfMemoryError e) {
                Logger.e(tag, e);
            } catch (IllegalArgumentException ex) {
                Logger.e(tag, ex);
            } catch (Exception e) {
                Logger.e(tag, e);
            }
        }
    }

    /**
     * Loads the URL as a Bitmap at IMMEDIATE priority with the given resource as placeholder. No
     * error drawable is set, so a failed load keeps the placeholder on screen.
     */
    public static void loadImageWithTransformRounded(String url, int resource, ImageView imageView) {
        try {
            Context context = imageView.getContext();
            RequestOptions options = new RequestOptions().priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(resource).fitCenter().clone().dontAnimate().dontTransform();
            // asBitmap makes Glide decode a Bitmap, so an animated GIF URL shows only its first
            // frame.
            Glide.with(context).asBitmap()
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * Loads into a caller-supplied Bitmap target, for example a notification or a custom view. A
     * null context or target does nothing, and the caller owns the target's lifecycle.
     */
    public static void loadBitmapIntoTarget(Context context, String url, int resource, Target<Bitmap> target) {
        if (context != null && target != null) {
            try {
                // With no URL the bundled resource itself is delivered to the target; otherwise
                // the resource serves only as the placeholder while the URL loads.
                if (TextUtils.isEmpty(url)) {
                    RequestOptions options = new RequestOptions().priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    Glide.with(context).asBitmap()
                            .load(resource)
                            .apply(options)
                            .into(target);
                } else {
                    RequestOptions options = new RequestOptions().priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(resource).fitCenter().clone().dontAnimate().dontTransform();
                    Glide.with(context).asBitmap()
                            .load(url)
                            .apply(options)
                            .into(target);
                }
            } catch (OutOfMemoryError ex) {
                Logger.e(tag, ex);
            } catch (IllegalArgumentException ex) {
                Logger.e(tag, ex);
            } catch (Exception e) {
                Logger.e(tag, e);
            }
        }
    }

    /**
     * Core loader for the home images: a bitmap request, centre-cropped, cached on disk after
     * decoding, with no animation. An empty URL shows the placeholder, or the error drawable when
     * no placeholder id is given, and returns; ids of 0 or below count as absent.
     */
    @SuppressLint("CheckResult")
    private static void loadImageWithPlaceholders(ImageView imageView, String url, int placeholderResId, int errorResId) {
        if (imageView == null) return;

        // Both ids at 0 with an empty URL leave the view untouched.
        if (TextUtils.isEmpty(url)) {
            if (placeholderResId > 0) {
                setImageResourceScaled(imageView, placeholderResId);
            } else if (errorResId > 0) {
                setImageResourceScaled(imageView, errorResId);
            }
            return;
        }

        // Each setting below is added only when its id is positive, so an absent id does not
        // become a broken resource reference.
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

        if (placeholderResId > 0)
            requestOptions = requestOptions.placeholder(placeholderResId);
        if (errorResId > 0) requestOptions = requestOptions.error(errorResId);


        try {
            int width = imageView.getWidth();
            int height = imageView.getHeight();

            // Fixed decode sizes for the known home placeholders, otherwise the view size
            if (placeholderResId == R.drawable.df_image_home_21_9) {
                // The known placeholders get fixed decode sizes that take precedence over the view
                // size, even for a measured view. The 21:9 box is 640 wide and 274 high (640 x 9 /
                // 21 is about 274.3); the 16:9 box is 640 x 360 exactly.
                requestOptions = requestOptions.override(640, 274);
            } else if (placeholderResId == R.drawable.df_image_home_16_9) {
                requestOptions = requestOptions.override(640, 360);
            } else if (placeholderResId == R.drawable.df_image_home) {
                // The generic home placeholder gets a 300 x 300 square decode.
                requestOptions = requestOptions.override(300, 300);
            } else if (width > 0 && height > 0) {
                // Any other placeholder follows the laid-out view size, and an unmeasured view
                // gets no override.
                requestOptions = requestOptions.override(width, height);
            }


            // These calls change requestOptions in place, which the CheckResult suppression above
            // allows for, so they take effect even though the returned copy is dropped. centerCrop
            // comes after dontTransform, so the crop is kept.
            requestOptions
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .dontTransform()
                    .centerCrop()
                    .clone();

            // Loaded as a Bitmap, so Drawable cross-fades do not apply and the image replaces the
            // placeholder immediately.
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);

        } catch (OutOfMemoryError e) {
            Logger.e(tag, e);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * Thin wrapper over loadImageWithOptions with a caller-chosen transformation such as a
     * RoundedCornersTransformation.
     */
    protected static void loadImageDirect(ImageView imageView, String url, int placeholderResId, int errorResId, Transformation<Bitmap> transformation) {
        if (imageView == null) return;
        loadImageWithOptions(imageView, url, placeholderResId, errorResId, transformation);
    }


    /**
     * Applies the app-wide transformation from getRoundedCornersTransformation to the remote image.
     */
    protected static void loadImageWithTransform(ImageView imageView, String url, int placeholderResId, int errorResId) {
        // Every remote image routed here shares the one transformation instance from
        // ApplicationController.
        if (imageView == null) return;
        loadImageWithOptions(imageView, url, placeholderResId, errorResId, ApplicationController.getInstance().getRoundedCornersTransformation());
    }


    /**
     * Bundled drawable with the app-wide transformation from getRoundedCornersTransformation.
     */
    public static void loadImageResourceDefault(ImageView imageView, int resourceId) {
        // Used by most empty-URL branches above, so the defaults get the same shaping as the
        // remote images that replace them.
        if (imageView == null) return;
        loadImageResourceWithTransform(imageView, resourceId, ApplicationController.getInstance().getRoundedCornersTransformation());
    }


    /**
     * Loads a bundled drawable through Glide, so the transformation can be applied and any request
     * still pending on the view is replaced.
     */
    protected static void loadImageResourceWithTransform(ImageView imageView, int resourceId, Transformation<Bitmap> transformation) {
        if (imageView == null) return;

        try {
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            Context context = imageView.getContext();

            RequestOptions options;
            // bitmapTransform creates new options that already carry the transformation; the only
            // difference between the branches is the size override.
            if (width > 0 && height > 0) {
                options = RequestOptions.bitmapTransform(transformation)
                        .override(width, height)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .clone();
            } else {
                options = RequestOptions.bitmapTransform(transformation)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .clone();
            }


            // The resource id is the model, so disk caching stores the transformed result and
            // later calls with the same size and transformation skip the transform work.
            Glide.with(context)
                    .load(resourceId)
                    .apply(options)
                    .into(imageView);

        } catch (OutOfMemoryError e) {
            Logger.e(tag, e);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }


    /**
     * Hides the view for an empty URL and shows it otherwise. Passing 0 as both ids means no
     * placeholder and no error drawable, so a failed load leaves the view visible but blank.
     */
    public static void loadImageOrHide(ImageView imageView, String url) {
        if (imageView == null) return;

        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            loadImageWithOptions(imageView, url, 0, 0, null);
        }
    }

    /**
     * Uses the application context, so the request is not paused or cleared with any Activity's
     * lifecycle. There is no try block, so any exception thrown while starting the load reaches
     * the caller.
     */
    public static void loadImageRounded16x9(String url, ImageView imageView) {
        Glide.with(ApplicationController.getInstance()).load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.df_image_home_16_9)
                        .error(R.drawable.df_image_home_16_9)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .centerCrop()
                .transform(ApplicationController.getInstance().getRoundedCornersTransformation())
                .into(imageView);
    }

    /**
     * Same request as loadImage16x9, with the arguments in the other order.
     */
    public static void loadImage16x9Reversed(String url, ImageView imageView) {
        loadImageWithPlaceholders(imageView, url, R.drawable.df_image_home_16_9, R.drawable.df_image_home_16_9);
    }

    /**
     * Loads a local file by path with the given placeholder and error drawables. A 500 ms
     * cross-fade is used when there is no transformation; with a transformation the image is
     * cropped and then shaped by it.
     */
    @SuppressLint("CheckResult")
    public static void loadImageFromFile(ImageView imageView, String filePath, int placeholderResource, int errorResource, int width, int height, Transformation<Bitmap> transformation) {
        if (imageView == null) return;

        try {
            Context context = imageView.getContext();
            // The path is turned into a file Uri so Glide reads it from disk instead of treating
            // the string as a URL; a null path throws inside the try and is only logged.
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);


            // The measured size is used only when both sizes are 0. With 0 x 0 passed and a view
            // measured at 200 x 100, the decode box is 200 x 100; with 300 x 0 passed, neither
            // side is replaced and no override is set.
            if (width == 0 && height == 0) {
                width = imageView.getMeasuredWidth();
                height = imageView.getMeasuredHeight();
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderResource)
                    .error(errorResource)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // override changes options in place, so the ignored return value is fine.
            if (width > 0 && height > 0) {
                options.override(width, height);
            }


            // Without a transformation, Glide's default crossFade of 500 ms blends from the
            // placeholder into the file image.
            if (transformation == null) {
                Glide.with(context)
                        .load(uri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imageView);
            } else {
                // These calls change options in place. dontAnimate only concerns GIF playback, so
                // the cross-fade transition below still runs.
                options.centerCrop().dontAnimate().transform(transformation);
                // crossFade changes drawableTransitionOptions in place, so the object passed to
                // transition carries the fade, with the old drawable fading out.
                DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions();
                DrawableCrossFadeFactory.Builder factoryBuilder = new DrawableCrossFadeFactory.Builder();
                factoryBuilder.setCrossFadeEnabled(true);
                drawableTransitionOptions.crossFade(factoryBuilder);
                DrawableTransitionOptions.withCrossFade(500);
                Glide.with(context)
                        .load(uri)
                        .apply(options)
                        .transition(drawableTransitionOptions)
                        .into(imageView);
            }
        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }

    }

    /**
     * Returns at once for a null URL, but an empty string still reaches Glide and ends on the 16:9
     * error drawable.
     */
    public static void loadImageTopCropped(ImageView imageView, String url) {
        if (imageView == null || url == null) {
            return;
        }

        try {
            // The application context detaches the request from the view's Activity lifecycle.
            Context context = ApplicationController.getInstance();
            // The two transformations run in order: the bitmap is centre-cropped first and then
            // shaped by the shared transformation, so the rounding follows the cropped edges.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .transition(BitmapTransitionOptions.withCrossFade(500))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), ApplicationController.getInstance().getRoundedCornersTransformation())
                            .error(R.drawable.df_image_home_16_9))
                    .into(imageView);
        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }


    /**
     * Caller background with a fixed blur of 150 and ic_call_blur as placeholder and error, so the
     * call screen shows a blurred image even when the URL is empty or fails.
     */
    public static void loadBlurredCallImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }

        try {
            Context context = imageView.getContext();
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            RequestOptions options;
            // Only the size override differs between the branches; the blur is identical.
            if (width > 0 && height > 0) {
                options = new RequestOptions()
                        .override(width, height)
                        .placeholder(R.drawable.ic_call_blur)
                        .error(R.drawable.ic_call_blur)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new BlurTransformation(150));
            } else {
                options = new RequestOptions()
                        .priority(Priority.HIGH)
                        .placeholder(R.drawable.ic_call_blur)
                        .error(R.drawable.ic_call_blur)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new BlurTransformation(150));
            }

            // BitmapTransitionOptions.withCrossFade fades the decoded bitmap in over the
            // placeholder, with Glide's default duration.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(imageView);

        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * One drawable serves as both placeholder and error image, with no transformation;
     * loadImageWithOptions receives the URL even when it is empty.
     */
    public static void loadImageWithDefault(String url, int defaultResource, ImageView imageView) {
        loadImageWithOptions(imageView, url, defaultResource, defaultResource, null);
    }

    /**
     * Same as loadAlbumThumbnail; the id is ignored by albumRoundResource.
     */
    public static void loadSongImageByResource(String url, ImageView imageView, int idAlbum) {
        if (TextUtils.isEmpty(url)) {
            loadImageResourceDefault(imageView, albumRoundResource(idAlbum));
        } else {
            loadImageWithTransform(imageView, url, R.drawable.df_album, albumRoundResource(idAlbum));
        }
    }

    /**
     * Sizes the avatar from the layout params instead of the measured size, so it works before
     * layout. MATCH_PARENT and WRAP_CONTENT are negative constants and fall through to a 48 dp
     * square. This method has no try block, so an exception from Glide or from a view without
     * layout params reaches the caller.
     */
    public static void loadProfileAvatarByLayout(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setImageResourceScaled(imageView, R.drawable.df_avatar_profile);
        } else {
            Context context = imageView.getContext();
            // For a fixed size such as 40dp in XML, the layout params already hold the pixel
            // value, which is then used as the decode box.
            int width = imageView.getLayoutParams().width;
            int height = imageView.getLayoutParams().height;
            if (width > 0 && height > 0) {
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.df_avatar_profile)
                                .error(R.drawable.df_avatar_profile)
                                .priority(Priority.HIGH)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .override(width, height)
                                .dontAnimate()
                                .dontTransform()
                                .fitCenter()
                                .clone())
                        .into(imageView);
            } else {
                // Fallback square size when the layout params give no fixed pixel size.
                int size = KeengUtilities.dpToPx(context, 48);
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.df_avatar_profile)
                                .error(R.drawable.df_avatar_profile)
                                .priority(Priority.HIGH)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .override(size, size)
                                .dontAnimate()
                                .dontTransform()
                                .fitCenter()
                                .clone())
                        .into(imageView);
            }
        }
    }

    /**
     * Profile header: only the top two corners are rounded, with a radius equal to the action bar
     * height, and df_profile is the error drawable.
     */
    public static void loadProfileImageTop(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        try {
            // A null URL is mapped to "" so Glide receives a non-null model; the error drawable
            // covers a load that cannot complete.
            if (url == null) {
                url = "";
            }
            // The cross-fade runs over whatever was in the view, because no placeholder is set.
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(url)
                    .transition(BitmapTransitionOptions.withCrossFade(500))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new RoundedCornersTransformation(ApplicationController.getInstance().getActionBarHeight(), 0, RoundedCornersTransformation.CornerType.TOP))
                            .error(R.drawable.df_profile))
                    .into(imageView);
        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * Main loader used by most wrappers. Without a transformation it loads at view size with
     * placeholder and error; with one it crops, disables GIF animation and applies the
     * transformation. Ids of 0 mean no placeholder or error drawable.
     */
    public static void loadImageWithOptions(ImageView imageView, String url, int placeholderResId, int errorResId, Transformation<Bitmap> transformation) {
        if (imageView == null) {
            return;
        }

        try {
            Context context = imageView.getContext();
            int width = imageView.getWidth();
            int height = imageView.getHeight();

            RequestOptions requestOptions;
            // The plain path keeps Glide's default transition and leaves any scaling to the
            // ImageView's scaleType.
            if (transformation == null) {
                if (width > 0 && height > 0) {
                    requestOptions = new RequestOptions()
                            .placeholder(placeholderResId)
                            .error(errorResId)
                            .override(width, height)
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                } else {
                    requestOptions = new RequestOptions()
                            .placeholder(placeholderResId)
                            .error(errorResId)
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                }

                // The model is the URL string as given; an empty or null string fails and shows
                // the error drawable.
                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(imageView);

            } else {
                // For a measured view the transformed image is decoded at exactly the view's size,
                // so the rounding matches the on-screen edges.
                if (width > 0 && height > 0) {
                    requestOptions = new RequestOptions()
                            .placeholder(placeholderResId)
                            .override(width, height)
                            .error(errorResId)
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop()
                            .dontAnimate()
                            .transform(transformation);
                    DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions();
                    DrawableCrossFadeFactory.Builder factoryBuilder = new DrawableCrossFadeFactory.Builder();
                    factoryBuilder.setCrossFadeEnabled(true);
                    drawableTransitionOptions.crossFade(factoryBuilder);
                    DrawableTransitionOptions.withCrossFade(500);

                    Glide.with(context)
                            .load(url)
                            .apply(requestOptions)
                            .into(imageView);
                } else {
                    requestOptions = new RequestOptions()
                            .placeholder(placeholderResId)
                            .error(errorResId)
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop()
                            .dontAnimate()
                            .transform(transformation);
                    // Before layout the transformed request gets an explicit cross-fade whose
                    // previous drawable fades out; crossFade changes drawableTransitionOptions in
                    // place, and that object is passed to transition below.
                    DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions();
                    DrawableCrossFadeFactory.Builder factoryBuilder = new DrawableCrossFadeFactory.Builder();
                    factoryBuilder.setCrossFadeEnabled(true);
                    drawableTransitionOptions.crossFade(factoryBuilder);
                    DrawableTransitionOptions.withCrossFade(500);

                    Glide.with(context)
                            .load(url)
                            .apply(requestOptions)
                            .transition(drawableTransitionOptions)
                            .into(imageView);
                }
            }

        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * Blocking download and decode of a full-size Bitmap. Any failure, such as a malformed or null
     * URL, a network error, or NetworkOnMainThreadException when called on the main thread, is
     * logged and returns null.
     */
    public static Bitmap downloadBitmap(String urlString) {
        Logger.log(tag, "downloadImageBitmap: " + urlString);
        Bitmap imageBitmap = null;
        try {
            URL url = new URL(urlString);
            // Firebase Performance's openStream wraps the connection so that the request is
            // reported as a network trace.
            InputStream in = FirebasePerfUrlConnection.openStream(url);
            try {
                // decodeStream returns null for data that is not an image, so the caller must
                // handle null even when no exception occurs.
                imageBitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The finally block closes the stream even if decoding throws, including on
                // OutOfMemoryError.
                in.close();
            }
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (OutOfMemoryError e) {
            Logger.e(tag, e);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
        // The result is null on any failure or undecodable data, and a full-resolution Bitmap
        // otherwise.
        return imageBitmap;

    }

    /**
     * Synchronous full-resolution decode of a local file. A missing or unreadable file yields null
     * from decodeFile, and a null path fails inside the try; both return null.
     */
    public static Bitmap getBitmapFromFile(String filePath) {
        Logger.log(tag, "getImageBitmapFromFile: " + filePath);
        Bitmap imageBitmap = null;
        try {
            File file = new File(filePath);
            // Default options: no sampling, so a large photo is decoded at full size.
            BitmapFactory.Options options = new BitmapFactory.Options();

            imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (OutOfMemoryError e) {
            Logger.e(tag, e);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
        return imageBitmap;
    }


    /**
     * Shows a bundled drawable through Glide at view size, with no transformation or animation.
     * Going through Glide replaces any request still pending on the view, so a late network image
     * cannot overwrite the default.
     */
    @SuppressLint("CheckResult")
    public static void setImageResourceScaled(ImageView imageView, int resource) {
        if (imageView == null) return;

        try {
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            Context context = imageView.getContext();
            RequestOptions requestOptions = new RequestOptions()
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Reassigning the override return value is equivalent to changing the options in
            // place, since RequestOptions returns the same instance.
            if (width > 0 && height > 0)
                requestOptions = requestOptions.override(width, height);
            // A clone is applied, so the local options object is not shared with the request.
            Glide.with(context)
                    .load(resource)
                    .apply(requestOptions.clone())
                    .into(imageView);

        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * nextInt(10) yields 0 to 9, but albumRoundResource ignores its index, so the result is always
     * df_album_r.
     */
    private static int randomAvatarResource() {
        Random random = new Random();
        int r = random.nextInt(10);
        return albumRoundResource(r);
    }

    private static int randomImage16x9Resource() {
        Random random = new Random();
        int r = random.nextInt(10);
        return image16x9Resource(r);
    }


    /**
     * The random index is ignored by videoResource, so the result is always df_video.
     */
    private static int randomVideoResource() {
        Random random = new Random();
        int r = random.nextInt(10);
        return videoResource(r);
    }


    /**
     * Every index maps to df_profile; the pos parameter is not read.
     */
    private static int profileResource(int pos) {
        return R.drawable.df_profile;
    }

    private static int image16x9Resource(long index) {
        return R.drawable.df_image_home_16_9;
    }

    private static int albumResource(long index) {
        return R.drawable.df_album;
    }

    /**
     * Every index maps to df_album_r; as with the other mappings here, the index is not read.
     */
    private static int albumRoundResource(long index) {
        return R.drawable.df_album_r;
    }

    private static int videoResource(long index) {
        return R.drawable.df_video;
    }

    private static int videoRoundResource(long index) {
        return R.drawable.df_video_r;
    }

    /**
     * Shows a playlist cover as either a single album image or a grid of four rounded quarter
     * tiles, depending on how many URLs are given. All five views are required; if any is null,
     * nothing changes.
     */
    public static void loadPlaylistCovers(List<String> imageList, ImageView ivCoverMr1, ImageView ivCoverMr2, ImageView ivCoverMr3, ImageView ivCoverMr4, View flImageMr) {
        if (ivCoverMr1 == null
                || ivCoverMr2 == null
                || ivCoverMr3 == null
                || ivCoverMr4 == null
                || flImageMr == null) {
            return;
        }
        // A null or empty list shows only the first view, with the bundled album default.
        if (ListUtils.isEmpty(imageList)) {
            flImageMr.setVisibility(View.GONE);
            ivCoverMr1.setVisibility(View.VISIBLE);
            ivCoverMr2.setVisibility(View.GONE);
            ivCoverMr3.setVisibility(View.GONE);
            ivCoverMr4.setVisibility(View.GONE);
            loadAlbumImage(ivCoverMr1, "");
        } else if (imageList.size() >= 4) {
            // Four or more URLs fill the grid; items after the fourth are ignored.
            flImageMr.setVisibility(View.VISIBLE);
            ivCoverMr1.setVisibility(View.VISIBLE);
            ivCoverMr2.setVisibility(View.VISIBLE);
            ivCoverMr3.setVisibility(View.VISIBLE);
            ivCoverMr4.setVisibility(View.VISIBLE);
            ImageBusiness.loadTopLeftPlaylistImage(ivCoverMr1, imageList.get(0));
            ImageBusiness.loadTopRightPlaylistImage(ivCoverMr2, imageList.get(1));
            // The third URL goes to the bottom-right tile and the fourth to the bottom-left, so
            // the tiles are filled clockwise from the top-left rather than row by row.
            ImageBusiness.loadBottomRightPlaylistImage(ivCoverMr3, imageList.get(2));
            ImageBusiness.loadBottomLeftPlaylistImage(ivCoverMr4, imageList.get(3));
        } else {
            // With one to three URLs only the first is shown, as a single album image; the others
            // are ignored.
            flImageMr.setVisibility(View.GONE);
            ivCoverMr1.setVisibility(View.VISIBLE);
            ivCoverMr2.setVisibility(View.GONE);
            ivCoverMr3.setVisibility(View.GONE);
            ivCoverMr4.setVisibility(View.GONE);
            ImageBusiness.loadAlbumImage(ivCoverMr1, imageList.get(0));
        }
    }

    /**
     * Shows either a remote avatar or a name-initials placeholder: up to five characters of the
     * trimmed user name over a cached Bitmap chosen by index. The text view is optional, and a
     * null avatar view only causes a logged exception.
     */
    public static void loadCircleAvatar(CircleImageView ivAvatar, TextView tvAvatarName, String imageUrl, String userName, int index) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                // A null name becomes an empty label; other names are trimmed before they are
                // shortened.
                if (userName == null) {
                    userName = "";
                } else {
                    userName = userName.trim();
                }
                int lenName = userName.length();
                // Names longer than five characters are cut, so "  Abcdefgh " becomes "Abcdefgh"
                // and then "Abcde".
                if (lenName > 5) {
                    userName = userName.substring(0, 5);
                }
                if (tvAvatarName != null) {
                    tvAvatarName.setText(userName);
                    tvAvatarName.setVisibility(View.VISIBLE);
                }
                // The remainder keeps the index in 0 to 9 for any int. 47 gives 7, and -23 gives
                // -3 and then 3.
                index = Math.abs(index % 10);
                // The cached placeholder array must hold at least ten Bitmaps; a shorter array
                // throws an exception, which the catch below logs.
                Bitmap bitmap = ApplicationController.getInstance().getCacheManager().getBitmapPlaceholders()[index];
                ivAvatar.setImageBitmap(bitmap);
            } else {
                if (tvAvatarName != null) {
                    tvAvatarName.setText("");
                    tvAvatarName.setVisibility(View.GONE);
                }
                // Starts a first load into the avatar view at view size.
                loadImageWithOptions(ivAvatar, imageUrl, R.drawable.df_image_home, R.drawable.df_image_home, null);
                Context context = ivAvatar.getContext();
                // Fixed 120 dp square decode, independent of whether the view has been laid out.
                int size = KeengUtilities.dpToPx(context, 120);
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.df_image_home_circle)
                        .error(R.drawable.df_image_home_circle)
                        .priority(Priority.HIGH)
                        .override(size, size)
                        .dontAnimate()
                        .dontTransform()
                        .centerCrop()
                        .clone();
                // Glide clears the earlier request on the same view when into is called again, so
                // this centre-cropped request with the circle placeholder is the one that
                // completes.
                Glide.with(context)
                        .load(imageUrl)
                        .apply(requestOptions)
                        .into(ivAvatar);
            }
        } catch (OutOfMemoryError ex) {
            Logger.e(tag, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(tag, ex);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }
}
