/*
 * Builds Glide bitmap requests for ImageViews in two ways. Static helpers configure a request and
 * load it immediately. In the builder path, GlideImageOptions collects settings, build() copies
 * them into a GlideImageLoader, and buildDisplay() turns them into a FallbackImageListener that
 * display() or the caller loads into a view. The builder path uses one lazily created
 * GlideRequestContext holding an application-scoped RequestManager and a Random, which picks from
 * errorDrawables when no usable placeholder was given. The picked drawable is written back into
 * the loader, so later buildDisplay calls normally reuse it.
 */
package app.image.glide;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.api.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;

import java.io.File;
import java.util.Random;

public class GlideImageLoader {

    private int overrideHeight;
    private int overrideWidth;
    private boolean fadeIn;
    private int placeholderRes;
    private Transformation<Bitmap>[] transformations;
    private String thumbnailUrl;
    private String url;

    /**
     * Lazily created on first use and then shared by every loader instance.
     */
    private static class GlideRequestContext {
        private static GlideRequestContext instance;
        private RequestManager requestManager;
        private Random random;

        public static GlideRequestContext getInstance() {
            if (GlideRequestContext.instance == null) {
                GlideRequestContext.instance = new GlideRequestContext();
            }
            return instance;
        }

        /**
         * Glide.with on the application ties these requests to the application lifetime, not to
         * any activity.
         */
        GlideRequestContext() {
            this.random = new Random();
            this.requestManager = Glide.with(ApplicationController.getInstance());
        }
    }

    /**
     * Goes through the builder path, so a failed load shows a randomly chosen error drawable.
     */
    @Deprecated
    public static void load(String url, ImageView imageView) {
        GlideImageOptions builder = GlideImageLoader.newBuilder();
        builder.setUrl(url);
        builder.setFadeIn(true);
        builder.setTransformations(new CenterCrop());
        builder.build().display(imageView);
    }

    /**
     * Example: a 1080 px wide screen gives 1080 * 8 / 25 = 345 with integer division, so the image
     * is requested at 1080x345. When the width is 0 or less, the same load runs without a size
     * override.
     */
    @Deprecated
    public static void loadScaled(String url, ImageView imageView) {
        int screenWidth = ScreenUtils.getScreenWidth();

        if (screenWidth > 0) {
            int screenHeight = screenWidth * 8 / 25;

            GlideImageOptions builder = GlideImageLoader.newBuilder();
            builder.setUrl(url);
            builder.setFadeIn(true);
            builder.setTransformations(new CenterCrop());
            builder.setOverrideSize(screenWidth, screenHeight);
            builder.build().display(imageView);
        } else {
            GlideImageOptions builder = GlideImageLoader.newBuilder();
            builder.setUrl(url);
            builder.setFadeIn(true);
            builder.setTransformations(new CenterCrop());
            builder.build().display(imageView);
        }
    }

    /**
     * Center crop runs first, then the circle crop is applied to the cropped result.
     */
    public static void loadRounded(String url, ImageView imageView) {
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(ApplicationController.getInstance()).asBitmap();
        bitmapRequest.load(url);
        bitmapRequest.apply(new RequestOptions().transform(new CenterCrop(), new CircleCrop())).into(imageView);
    }

    /**
     * Sets only a placeholder, with no error drawable.
     */
    @Deprecated
    public static void loadWithPlaceholder(String url, ImageView imageView) {
        RequestBuilder<Bitmap> request = Glide.with(ApplicationController.getInstance()).asBitmap();
        request.load(url);
        request.apply(new RequestOptions().placeholder(R.drawable.bg_gameiq_default)).into(imageView);
    }

    /**
     * Treats url as a local file path and returns silently when there is no application instance.
     */
    public static void loadFromFile(String url, ImageView imageView) {
        ApplicationController applicationController = ApplicationController.getInstance();

        if (applicationController == null) {
            return;
        }

        Glide.with(applicationController)
                .load(new File(url))
                .into(imageView);
    }

    /**
     * Cross-fades over 500 ms and applies a center crop.
     */
    public static void loadResized(String url, ImageView imageView) {
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(ApplicationController.getInstance()).asBitmap();
        bitmapRequest.load(url);
        bitmapRequest.transition(BitmapTransitionOptions.withCrossFade(500));
        bitmapRequest.apply(new RequestOptions().transform(new CenterCrop())).into(imageView);
    }

    /**
     * The transformations are applied in the order given.
     */
    public static void loadWithTransformations(String url, ImageView imageView, Transformation<Bitmap>... transformations) {
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(ApplicationController.getInstance()).asBitmap();
        bitmapRequest.load(url);
        bitmapRequest.transition(BitmapTransitionOptions.withCrossFade(500));
        bitmapRequest.apply(new RequestOptions().transform(transformations)).into(imageView);
    }

    @Deprecated
    public static void loadFadeIn(String url, ImageView imageView) {
        GlideImageOptions builder = GlideImageLoader.newBuilder();
        builder.setUrl(url);
        builder.setFadeIn(true);
        builder.build().display(imageView);
    }

    /**
     * The color is used both while loading and on failure. The center crop is followed by the
     * application's rounded-corners transformation.
     */
    public static void loadWithPlaceholderColor(String url, ImageView imageView) {
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(ApplicationController.getInstance()).asBitmap();
        bitmapRequest.load(url);
        bitmapRequest.transition(BitmapTransitionOptions.withCrossFade(500));
        RequestOptions options = new RequestOptions();
        options.placeholder(R.color.df_placeholder)
                .error(R.color.df_placeholder);
        RequestOptions transform = options.transform(new CenterCrop(), ApplicationController.getInstance().getRoundedCornersTransformation());

        bitmapRequest.apply(transform).into(imageView);
    }

    /**
     * Example: when thumbnailUrl is null or empty, the main url is also loaded as the thumbnail. A
     * placeholder of 0 is replaced with a random error drawable in buildDisplay.
     */
    @Deprecated
    public static ImageDisplay createImageDisplay(String url, String thumbnailUrl, int placeholderRes) {
        String thumbUrl = TextUtils.isEmpty(thumbnailUrl) ? url : thumbnailUrl;
        GlideImageOptions builder = GlideImageLoader.newBuilder();
        builder.setUrl(url);
        builder.setFadeIn(true);
        builder.setPlaceholder(placeholderRes);
        builder.setThumbnailUrl(thumbUrl);
        builder.setTransformations(new CenterCrop());

        return builder.build().buildDisplay();
    }

    private GlideImageLoader(GlideImageOptions options) {
        this.transformations = options.transformations;
        this.fadeIn = options.fadeIn;
        this.placeholderRes = options.placeholderRes;
        this.overrideWidth = options.overrideWidth;
        this.overrideHeight = options.overrideHeight;
        this.url = options.url;
        this.thumbnailUrl = options.thumbnailUrl;
    }

    @Deprecated
    public static GlideImageOptions newBuilder() {
        return new GlideImageOptions();
    }

    /**
     * Loads nothing when buildDisplay returns null.
     */
    public void display(ImageView into) {
        ImageDisplay display = buildDisplay();
        if (display != null) {
            display.loadInto(into);
        }
    }

    /**
     * Returns null when the shared context has no request manager. Otherwise it picks the
     * transition, adds disk caching, size override, error drawable, transformations and an
     * optional thumbnail, applies the options before setting the model, and wraps the result in
     * FallbackImageListener.
     */
    public ImageDisplay buildDisplay() {
        BaseRequestOptions<?> options = new RequestOptions();

        GlideRequestContext glideRequestContext = GlideRequestContext.getInstance();
        RequestManager requestManager = glideRequestContext.requestManager;
        if (requestManager == null) {
            return null;
        }

        RequestBuilder<Bitmap> glide;
        if (fadeIn) {
            glide = requestManager.asBitmap().transition(
                    BitmapTransitionOptions.withCrossFade()
            );
        } else {
            glide = requestManager.asBitmap();
        }
        // RESOURCE caches the decoded, transformed bitmap rather than the original download.
        options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Both sizes must be nonzero, so a size of (1080, 0) is ignored.
        if (overrideHeight != 0 && overrideWidth != 0) {
            options = options.override(overrideWidth, overrideHeight);
        }

        // Fall back to a random error drawable when the given one is missing or not a valid resource
        if (placeholderRes == 0 || !isValidResource(placeholderRes)) {
            placeholderRes = randomErrorDrawable();
        }
        if (placeholderRes != 0) {
            options = options.error(placeholderRes);
        }
        if (transformations != null) {
            options = options.transform(transformations);
        }

        // The thumbnail request gets none of the main options, so it is not transformed or
        // resized.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            RequestBuilder<Bitmap> thumbnailRequest = requestManager.asBitmap();
            thumbnailRequest.load(thumbnailUrl);

            glide = glide.thumbnail(thumbnailRequest);
        }

        glide = glide.apply(options);
        glide.load(url);
        // The constructor registers the listener on the builder, so readiness is tracked from the
        // first load.
        return new FallbackImageListener(placeholderRes, glide);
    }

    /**
     * getResourceName throws for an unknown id, which yields false. A missing application instance
     * also counts as invalid.
     */
    private boolean isValidResource(int resource) {
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController == null) {
            return false;
        }
        try {
            applicationController.getResources().getResourceName(resource);
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    /**
     * Defaults: no transformations, no fade, no override, placeholder 0 (later replaced at random)
     * and empty URLs, so no thumbnail request is made.
     */
    public static class GlideImageOptions {
        private Transformation<Bitmap>[] transformations = null;
        private boolean fadeIn = false;
        private int overrideWidth = 0;
        private int overrideHeight = 0;
        private int placeholderRes = 0;
        private String thumbnailUrl = "";
        private String url = "";

        public GlideImageOptions() {}

        public GlideImageLoader build() {
            return new GlideImageLoader(this);
        }

        public GlideImageOptions setUrl(String url) {
            this.url = url;
            return this;
        }

        public GlideImageOptions setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public GlideImageOptions setTransformations(Transformation<Bitmap> ... bitmapTransformations) {
            this.transformations = bitmapTransformations;
            return this;
        }

        public GlideImageOptions setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public GlideImageOptions setOverrideSize(int width, int height) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        public GlideImageOptions setPlaceholder(int placeholderResId) {
            this.placeholderRes = placeholderResId;
            return this;
        }
    }

    /**
     * Eleven entries, so the random pick is an index from 0 to 10.
     */
    public static final int[] errorDrawables;

    public int randomErrorDrawable() {
        GlideRequestContext glideRequestContext = GlideRequestContext.getInstance();
        Random random = glideRequestContext.random;
        if (random == null) {
            // Math.min(length - 1, 0) is 0 for any non-empty array, so the first drawable is used.
            return errorDrawableAt(Math.min(GlideImageLoader.errorDrawables.length - 1, 0));
        }
        return errorDrawableAt(random.nextInt(GlideImageLoader.errorDrawables.length));
    }

    /**
     * Out-of-range positions fall back to the first entry; for example, both -1 and 11 return
     * errorDrawables[0].
     */
    public int errorDrawableAt(int position) {
        if (position >= 0 && position <= errorDrawables.length - 1) {
            return errorDrawables[position];
        }
        return errorDrawables[0];
    }

    static {
        errorDrawables = new int[]{
                R.drawable.error,
                R.drawable.error_2,
                R.drawable.error_3,
                R.drawable.error_4,
                R.drawable.error_5,
                R.drawable.error_6,
                R.drawable.error_7,
                R.drawable.error_8,
                R.drawable.error_9,
                R.drawable.error_10,
                R.drawable.error_11
        };
    }
}
