package app.home.model.film;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.model.tab_video.AdSense;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A film's stream: the main (possibly encrypted) path, its resolutions, ads and subtitle.
 */
public class OriginalPath implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("original_path")
    private String originalPath;
    @SerializedName("resolutions")
    private List<PathItem> resolutions;
    @SerializedName("url_ads")
    private String urlAds;
    @SerializedName("adsense")
    private ArrayList<AdSense> listAds;
    @SerializedName("subtitle_url")
    private String subTitleUrl;

    public String getId() {
        return id;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /**
     * Never null.
     */
    public List<PathItem> getResolutions() {
        if (resolutions == null) resolutions = new ArrayList<>();
        return resolutions;
    }

    public String getUrlAds() {
        return urlAds;
    }

    public ArrayList<AdSense> getListAds() {
        return listAds;
    }

    public String getSubTitleUrl() {
        return subTitleUrl;
    }
}
