/*
 * Loader built on one application-scoped RequestManager. It either prepares a square
 * circular-cropped display for later loading, or loads a rounded-corner image straight into a
 * view. Both paths cache the transformed bitmap on disk.
 */
package app.image.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.ListUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jalrolix.mocha.app.ApplicationController;

@Deprecated
public class GlideLegacyImageLoader implements LegacyImageLoader {
    private RequestManager requestManager;
    private ApplicationController applicationController;

    public GlideLegacyImageLoader(ApplicationController applicationController) {
        this.applicationController = applicationController;
        this.requestManager = Glide.with(applicationController);
    }

    /**
     * Applies center crop, then CircleCropTransformation. override(size) requests a size x size
     * bitmap. The returned display reports the default error drawable, not placeholderRes.
     */
    @Override
    public ImageDisplay createDisplay(String url, int placeholderRes, int size) {
        RequestBuilder<Bitmap> request = this.requestManager.asBitmap();

        BaseRequestOptions<?> options = new RequestOptions().placeholder(placeholderRes)
                .centerCrop()
                .transform(new CircleCropTransformation(applicationController))
                .override(size)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        request = request.apply(options);

        request.load(url);

        return new FallbackImageListener(request);
    }

    /**
     * Loads at once with a cross-fade, a center crop and corners rounded by 30 dp converted to
     * pixels with zero margin. No FallbackImageListener is attached, so ready state is not
     * tracked.
     */
    @Override
    public void loadInto(String url, int placeholderRes, ImageView imageView) {
        RequestBuilder<Bitmap> request = this.requestManager.asBitmap();
        request.transition(BitmapTransitionOptions.withCrossFade());
        BaseRequestOptions<?> options = new RequestOptions()
                .placeholder(placeholderRes).centerCrop()
                .transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(ListUtils.dpToPx(30.0f), 0))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        request = request.apply(options);
        request.load(url);
        request.into(imageView);
    }
}
