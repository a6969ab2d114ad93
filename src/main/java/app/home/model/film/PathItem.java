package app.home.model.film;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One resolution of a film's stream: its key, label and (possibly encrypted) path.
 */
public class PathItem implements Serializable {
    @SerializedName("key")
    private String key;
    @SerializedName("title")
    private String title;
    @SerializedName("path")
    private String path;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
