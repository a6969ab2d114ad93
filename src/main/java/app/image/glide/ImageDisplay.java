/*
 * A prepared image request that can be loaded into a view and reports its error drawable and
 * whether a bitmap arrived.
 */
package app.image.glide;

import android.widget.ImageView;

public interface ImageDisplay {
    void loadInto(ImageView imageView);

    int getPlaceholderRes();

    boolean isResourceReady();
}
