/*
 * Reports an ImageInfo dropped into an ImageAlbum, with a start int.
 */
package app.listener;

import com.jalrolix.mocha.helper.image.ImageAlbum;
import com.jalrolix.mocha.helper.image.ImageInfo;

public interface ItemDropListener {
    void onItemDropping(ImageAlbum item, ImageInfo data, int start);
}
