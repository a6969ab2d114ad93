/*
 * Read-only Serializable record of a game's name, description, thumbnail URL and URL; nothing in
 * this class assigns its fields.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class GameItem implements Serializable {
    private String name;
    private String description;
    private String thumbUrl;
    private String url;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }
}
