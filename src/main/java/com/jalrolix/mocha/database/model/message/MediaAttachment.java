/*
 * Carries one piece of media: an id, a path, and its width and height. The class has no setters,
 * so all four values are fixed by the constructor. getCommand and getType return the path and the
 * id under other names.
 */
package com.jalrolix.mocha.database.model.message;

import java.io.Serializable;

public class MediaAttachment implements Serializable {
    private int mediaId;

    private String path;

    public int getWidth() {
        return width;
    }

    public String getPath() {
        return path;
    }

    public int getHeight() {
        return height;
    }

    private int width;

    public int getMediaId() {
        return mediaId;
    }

    private int height;

    public MediaAttachment(int mediaId,String path,int width,int height) {
        this.mediaId = mediaId;
        this.path =path;
        this.width = width;
        this.height = height;
    }

    public String getCommand() {
        return path;
    }

    public int getType() {
        return mediaId;
    }
}
