/*
 * Per-row state for loading a thread's contact image. The thread model is fixed at construction.
 * Callers set and read the target view, position, size and loaded flag as the image is bound.
 * clearImageView drops only the view reference and leaves the other fields as they were.
 */
package com.jalrolix.mocha.helper;

import android.widget.ImageView;

import com.jalrolix.mocha.database.model.ThreadModel;

/**
 * Holds a thread model together with its image view, position, size and loaded state.
 */
public class ContactImageHolder {
    private ImageView imageView;
    private ThreadModel model;
    private int size;
    private int position;
    private boolean loaded;

    public ContactImageHolder(ThreadModel threadModel) {
        this.model = threadModel;
    }

    public void clearImageView() {
        this.imageView = null;
    }

    public int getSize() {
        return size;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ThreadModel getModel() {
        return model;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
