/*
 * Reports the ImageAlbum of a changed tab with its index.
 */
package app.listener;

import com.jalrolix.mocha.helper.image.ImageAlbum;

public interface TabListener {
    void onTabChanged(ImageAlbum album, int index);
}
