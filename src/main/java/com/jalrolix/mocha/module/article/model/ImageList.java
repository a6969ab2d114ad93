package com.jalrolix.mocha.module.article.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The image URLs of an article, handed to the slide show as one extra.
 */
public class ImageList implements Serializable {
    private final ArrayList<String> images;

    public ImageList(ArrayList<String> images) {
        this.images = images == null ? new ArrayList<>() : images;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
