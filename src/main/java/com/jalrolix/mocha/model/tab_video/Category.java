/*
 * Serializable holder of a category's id, name, content type and image url; urlImage has a setter
 * but no getter, so it can be written but not read back through this class.
 */
package com.jalrolix.mocha.model.tab_video;

import java.io.Serializable;

/**
 * A video category (tab) from the server; contentType tells a film or following tab apart.
 */
public class Category implements Serializable {
    private String id;
    private String name;
    private String contentType;
    private String urlImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
