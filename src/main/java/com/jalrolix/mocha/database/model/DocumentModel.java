/*
 * Serializable name and path pair with no setters; getContent returns the path field.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class DocumentModel implements Serializable {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return path;
    }
}
