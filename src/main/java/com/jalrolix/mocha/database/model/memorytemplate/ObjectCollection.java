/*
 * Groups an avatar path with a list of image objects, both read from JSON.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectCollection implements Serializable {

    @SerializedName("avatar")
    private String avatar;

    /**
     * Starts as an empty list, so getObjectsInfo returns a list when the key is absent; the getter
     * hands back this same list.
     */
    @SerializedName("objects_info")
    private ArrayList<ImageObject> objectsInfo = new ArrayList<>();

    public ObjectCollection() {
        //NO CODE HERE
    }

    public String getAvatar() {
        return avatar;
    }

    public ArrayList<ImageObject> getObjectsInfo() {
        return objectsInfo;
    }
}
