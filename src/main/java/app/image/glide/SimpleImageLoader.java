/*
 * Loads a URL into a view through Glide bound to that view's lifecycle. It shows one drawable
 * while loading and another on failure, with no transformation or caching options of its own.
 */
package app.image.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public final class SimpleImageLoader {

    public static void loadImage(String url, int placeholderRes, int fallbackRes, ImageView view) {
        Glide.with(view)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(placeholderRes)
                        .error(fallbackRes))
                .into(view);
    }
}
