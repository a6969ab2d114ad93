/*
 * An older loader that either loads at once with a placeholder or prepares a sized display for
 * later loading.
 */
package app.image.glide;

import android.widget.ImageView;

@Deprecated
public interface LegacyImageLoader {
    void loadInto(String url, int placeholderRes, ImageView imageView);

    ImageDisplay createDisplay(String url, int placeholderRes, int size);
}
