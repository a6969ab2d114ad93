/*
 * A song attached to a memory or template: id, media URL, name and avatar from JSON, compared by
 * id and name.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Song implements Serializable {

    @SerializedName("song_id")
    private String id;

    @SerializedName("media_url")
    private String mediaUrl;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    private String avatar;

    public Song() {
        //no code here
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns true only when the other object is a Song whose id and name are non-null and match
     * this one's; media URL and avatar are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (Song.class != obj.getClass()) return false;
        Song song = (Song) obj;
        String objID = song.getId();
        String objName = song.getName();
        return (objID != null && objID.equals(id)) && (objName != null && objName.equals(name));
    }

    /**
     * Hashes only id and name, so songs that are equal always share a hash; with both null the
     * result is 31*1 + 0 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result  + ((id == null) ? 0 : id.hashCode());
        result = result  + ((name == null) ? 0 : name.hashCode());
        return result;
    }
}
