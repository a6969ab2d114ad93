/*
 * Glide-based image helpers that extend the keeng ImageBusiness and reuse its inherited loaders.
 * Four playlist loaders each round a single corner using the application's corner radius, so that
 * four tiles laid out as a grid look like one rounded block; each loader falls back to its own
 * default drawable. downloadImage fetches a bitmap asynchronously and saves it as a JPEG under a
 * digest-based name in the app image folder, then reports the result through the activity's toast.
 * loadRoundedImage loads a square image at high priority, and loadHomeImage hands the home
 * placeholder to the inherited transform loader.
 */
package com.jalrolix.mocha.module.content.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ListUtils;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.security.DigestHelper;
import com.jalrolix.mocha.helper.image.ImageManager;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageBusiness extends com.jalrolix.mocha.module.keeng.utils.ImageBusiness {

    /**
     * A null view returns without doing any work. The transformation uses the corner radius from
     * ApplicationController and a margin of 0, and rounds only the top-left corner. An empty or
     * null path loads the default drawable through the same transformation, so the tile keeps its
     * shape. With a path, that drawable fills both drawable arguments of the inherited loader.
     */
    public static void loadTopLeftPlaylistImage(ImageView imgAvatar, String imagePath) {
        if (imgAvatar == null) return;
        RoundedCornersTransformation transformation =
                new RoundedCornersTransformation(ApplicationController.getInstance().getCornerRadius(), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
        if (TextUtils.isEmpty(imagePath)) {
            loadImageResourceWithTransform(imgAvatar, R.drawable.df_image_home_top_left, transformation);
        } else {
            loadImageWithOptions(imgAvatar, imagePath, R.drawable.df_image_home_top_left, R.drawable.df_image_home_top_left, transformation);
        }
    }

    /**
     * Same flow as the top-left loader, rounding only the top-right corner and using the top-right
     * default drawable.
     */
    public static void loadTopRightPlaylistImage(ImageView imgAvatar, String imagePath) {
        if (imgAvatar == null) return;
        RoundedCornersTransformation transformation =
                new RoundedCornersTransformation(ApplicationController.getInstance().getCornerRadius(), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
        if (TextUtils.isEmpty(imagePath)) {
            loadImageResourceWithTransform(imgAvatar, R.drawable.df_image_home_top_right, transformation);
        } else {
            loadImageWithOptions(imgAvatar, imagePath, R.drawable.df_image_home_top_right, R.drawable.df_image_home_top_right, transformation);
        }
    }

    /**
     * Same flow as the top-left loader, rounding only the bottom-left corner and using the
     * bottom-left default drawable.
     */
    public static void loadBottomLeftPlaylistImage(ImageView imgAvatar, String imagePath) {
        if (imgAvatar == null) return;
        RoundedCornersTransformation transformation =
                new RoundedCornersTransformation(ApplicationController.getInstance().getCornerRadius(), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
        if (TextUtils.isEmpty(imagePath)) {
            loadImageResourceWithTransform(imgAvatar, R.drawable.df_image_home_bottom_left, transformation);
        } else {
            loadImageWithOptions(imgAvatar, imagePath, R.drawable.df_image_home_bottom_left, R.drawable.df_image_home_bottom_left, transformation);
        }
    }

    /**
     * Same flow as the top-left loader, rounding only the bottom-right corner and using the
     * bottom-right default drawable.
     */
    public static void loadBottomRightPlaylistImage(ImageView imgAvatar, String imagePath) {
        if (imgAvatar == null) return;
        RoundedCornersTransformation transformation =
                new RoundedCornersTransformation(ApplicationController.getInstance().getCornerRadius(), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
        if (TextUtils.isEmpty(imagePath)) {
            loadImageResourceWithTransform(imgAvatar, R.drawable.df_image_home_bottom_right, transformation);
        } else {
            loadImageWithOptions(imgAvatar, imagePath, R.drawable.df_image_home_bottom_right, R.drawable.df_image_home_bottom_right, transformation);
        }
    }

    /**
     * Returns silently while the application reports that its data is not ready. Glide loads the
     * bitmap asynchronously, so the saving and the toasts happen later in the target's callbacks,
     * not before this method returns.
     */
    public static void downloadImage(final BaseSlidingFragmentActivity activity, final String imagePath) {
        ApplicationController application = ApplicationController.getInstance();
        if (!application.isDataReady()) {
            return;
        }
        Logger.info("ImageBusiness", "start download image: " + imagePath);

        SimpleTarget<Bitmap> target = null;
        try {
            RequestBuilder<Bitmap> builder = Glide.with(application).asBitmap();
            builder.load(imagePath);
            target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The image folder is created when it is missing, before the file is written.
                    String folderPath = AppConstants.StoragePaths.IMAGE_FOLDER;
                    File folder = new File(folderPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // The stored name is the digest of "image_mocha_" plus the file name taken
                    // from the path, with ".jpg" appended. A repeated download of the same URL
                    // therefore maps to the same file. The current-time branch is used only when
                    // the name is empty.
                    String imgName = "image_mocha_" + FileProviderHelper.getFileName(imagePath);

                    String digestFileName = DigestHelper.digest(TextUtils.isEmpty(imgName)
                            ? String.valueOf(System.currentTimeMillis()) : imgName) + ".jpg";
                    String fullPathImgSave = folderPath + "/" + digestFileName;
                    File file = new File(folder, digestFileName);
                    // An existing file is never overwritten: the user sees the file_exist toast
                    // instead.
                    if (file.exists()) {
                        activity.showToast(R.string.file_exist);
                    } else if (ImageManager.saveBitmap(resource, fullPathImgSave,
                            Bitmap.CompressFormat.JPEG)) {
                        FileProviderHelper.scanFile(application, file);
                        activity.showToast(R.string.sticker_download_done);
                        Logger.info("ImageBusiness", "onResourceReady: Tải thành công path :" + fullPathImgSave);
                    } else {
                        Logger.info("ImageBusiness", "onResourceReady: Tải thất bại");
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    Logger.debug("ImageBusiness", "download Image onLoadFailed");
                }
            };
            builder.into(target);
        } catch (OutOfMemoryError ome) {
            Logger.error("ImageBusiness", ome);
        } catch (IllegalArgumentException iae) {
            Logger.error("ImageBusiness", iae);
        } catch (Exception e) {
            Logger.error("ImageBusiness", e);
        }
    }

    /**
     * A null view returns without doing any work. An empty path loads the res drawable itself into
     * the view. A non-empty path loads the URL with res as the error drawable.
     */
    public static void loadRoundedImage(ImageView imresult, String path,
                                        int res) {
        if (imresult == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            try {
                Context context = imresult.getContext();
                int loadingErrorDrawable = res;
                // Ninety dp converted to pixels sets the square size that override asks Glide to
                // decode, which keeps memory use bounded.
                int roundSize = ListUtils.dpToPx(90f);
                RequestOptions options = new RequestOptions()
                        .error(loadingErrorDrawable)
                        .priority(Priority.HIGH)
                        .override(roundSize, roundSize)
                        .dontAnimate()
                        .dontTransform()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .clone();

                RequestBuilder<Drawable> builder = Glide.with(context)
                        .load(loadingErrorDrawable);

                builder.into(imresult);
            } catch (OutOfMemoryError oome) {
                Logger.error("ImageBusiness", oome);
            } catch (IllegalArgumentException e) {
                Logger.error("ImageBusiness", e);
            } catch (Exception e) {
                Logger.error("ImageBusiness", e);
            }
        } else {
            try {
                Context context = imresult.getContext();
                int loadingErrorDrawable = res;
                int roundSize = ListUtils.dpToPx(90f);
                // Besides the error drawable and the fixed size, these options raise the request
                // priority, disable animation and cache the decoded resource on disk. clone gives
                // the builder its own copy of the options.
                RequestOptions options = new RequestOptions()
                        .error(loadingErrorDrawable)
                        .priority(Priority.HIGH)
                        .override(roundSize, roundSize)
                        .dontAnimate()
                        .dontTransform()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .clone();


                RequestBuilder<Drawable> builder = Glide.with(context)
                        .load(path)
                        .apply(options);
                builder.into(imresult);
            } catch (OutOfMemoryError oome) {
                Logger.error("ImageBusiness", oome);
            } catch (IllegalArgumentException e) {
                Logger.error("ImageBusiness", e);
            } catch (Exception e) {
                Logger.error("ImageBusiness", e);
            }
        }
    }

    /**
     * Delegates to the inherited loadImageWithTransform and passes df_image_home in both drawable
     * slots.
     */
    public static void loadHomeImage(String url, final ImageView image169) {
        loadImageWithTransform(image169, url, R.drawable.df_image_home,
                R.drawable.df_image_home);
    }

}
