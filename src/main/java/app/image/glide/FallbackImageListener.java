/*
 * Wraps a prepared Glide bitmap request so it can be loaded into a view later. It registers itself
 * as the request's listener to record when a bitmap arrives, and it reports an error drawable
 * chosen at construction.
 */
package app.image.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lumitel.superapp.R;

public class FallbackImageListener implements ImageDisplay, RequestListener<Bitmap> {
    private final int errorRes;
    private final RequestBuilder<Bitmap> requestBuilder;
    /**
     * Set to true once Glide delivers a bitmap and never reset afterwards.
     */
    private boolean resourceReady;

    /**
     * Uses R.drawable.error as the reported error drawable.
     */
    FallbackImageListener(@NonNull RequestBuilder<Bitmap> requestBuilder) {
        this(R.drawable.error, requestBuilder);
    }


    FallbackImageListener(int errorRes, @NonNull RequestBuilder<Bitmap> requestBuilder) {
        this.errorRes = errorRes;
        this.resourceReady = false;
        // Glide's listener() replaces any listener already set on the builder, so this object
        // becomes the one that receives its results.
        requestBuilder.listener(this);
        this.requestBuilder = requestBuilder;
    }

    /**
     * Returns the resource given at construction; what the view actually shows comes from the
     * builder's own options.
     */
    @Override
    public int getPlaceholderRes() {
        return this.errorRes;
    }

    @Override
    public boolean isResourceReady() {
        return this.resourceReady;
    }

    @Override
    public void loadInto(ImageView imageView) {
        RequestBuilder<Bitmap> builder = this.requestBuilder;
        if (builder != null) {
            builder.into(imageView);
        }
    }

    /**
     * Returning false leaves Glide to apply the request's error handling to the target.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        this.resourceReady = true;
        return false;
    }
}
