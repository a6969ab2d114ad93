/*
 * Groups ImageInfo items into a named, serializable album that keeps them in the order they were
 * added and picks one of them as the cover.
 */
package com.jalrolix.mocha.helper.image;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageAlbum implements Serializable {
    private String name = null;
    private ArrayList<ImageInfo> images;
    private int index;
    private String path = null;
    private boolean skipFirst;
    private int selectedCount;
    private boolean fromAssets;

    public ImageAlbum() {
        images = new ArrayList<>();
    }

    public void addImage(ImageInfo imageInfo) {
        images.add(imageInfo);
    }

    public int getIndex() {
        return index;
    }

    /**
     * With skipFirst set and at least two images, the second image is the cover. A one-image album
     * still returns its only image, and an empty album returns null.
     */
    public ImageInfo getCoverImage() {
        if (!images.isEmpty()) {
            if (skipFirst && images.size() >= 2) {
                return images.get(1);
            } else {
                return images.get(0);
            }
        }
        return null;
    }

    /**
     * Returns the live list, so any change a caller makes alters the album itself.
     */
    public ArrayList<ImageInfo> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Negative values are clamped to zero, so setIndex(-3) stores 0.
     */
    public void setIndex(int _index) {
        if (_index < 0)
            _index = 0;
        index = _index;
    }

    public void setSkipFirst(boolean skip) {
        skipFirst = skip;
    }

    /**
     * How many images of this album the user has picked.
     */
    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * The images are files bundled in the app's assets, not on the device.
     */
    public void setFromAssets(boolean fromAssets) {
        this.fromAssets = fromAssets;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
