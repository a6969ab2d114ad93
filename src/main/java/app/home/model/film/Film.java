/*
 * Gson target for one movie or episode, with counters, artwork, credits and original paths that
 * hold playable resolutions. Getters derive display values from the raw strings, such as series
 * status, duration, category text and an info map, and fall back to 0 or empty text when parsing
 * fails or data is missing. toVideo turns a film into a new playback Video, taking streams only
 * from the first original path and decrypting them when the app config enables encryption.
 * applyResolutions rewrites the streams of an existing Video and always decrypts them. Equality
 * and hashing use only the id.
 */
package app.home.model.film;

import android.content.res.Resources;
import android.text.TextUtils;

import app.util.ListUtils;

import com.google.gson.annotations.SerializedName;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.crypto.CryptoHelper;
import com.jalrolix.mocha.model.tab_video.FilmGroup;
import com.jalrolix.mocha.model.tab_video.Resolution;
import com.jalrolix.mocha.model.tab_video.Video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Film implements Serializable {

    /**
     * Filled from either JSON key, id or id_phim. equals and hashCode depend only on this value.
     */
    @SerializedName(value = "id", alternate = {"id_phim"})
    private String id;
    @SerializedName("id_group")
    private String groupId;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @SerializedName("name")
    private String name;
    /**
     * The JSON key is_subtitle arrives as a string and is returned as is, with no conversion to a
     * boolean here.
     */
    @SerializedName("is_subtitle")
    private String subtitle;
    @SerializedName("description")
    private String description;
    @SerializedName("chapter")
    private String chapter;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("poster_path")
    private String posterPath;
    @SerializedName("image_banner")
    private String imageBanner;
    @SerializedName("link_wap")
    private String link;
    @SerializedName("type_film")
    private String typeFilm;
    @SerializedName("year")
    private String year;
    @SerializedName("country")
    private String country;
    @SerializedName("current_film")
    private int currentFilm;
    @SerializedName("total")
    private int totalEpisodes;
    @SerializedName("total_like")
    private int totalLike;
    @SerializedName("total_share")
    private int totalShare;
    @SerializedName("total_comment")
    private int totalComment;
    /**
     * Kept as raw text from is_narrative. isNarrative is true only for the exact string "1".
     */
    @SerializedName("is_narrative")
    private String narrative;
    @SerializedName("imdb")
    private String imdb;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("publisher")
    private String publisher;
    @SerializedName("score")
    private double score;
    @SerializedName("original_path")
    private List<OriginalPath> originalPaths = null;
    @SerializedName("categories")
    private List<CategoryName> categories = null;
    @SerializedName("director")
    private List<DirectorName> directors = null;
    @SerializedName("actor")
    private List<ActorName> actors = null;
    @SerializedName("duration")
    private String duration;
    /**
     * Holds the total view count even though the JSON key is isView. toVideo copies it into
     * setTotalView.
     */
    @SerializedName("isView")
    private int viewCount;
    /**
     * isSeries treats the value 1 as a series even when the group id is missing.
     */
    @SerializedName("isFilmGroups")
    private int filmGroups;
    private boolean like;
    private boolean share;
    private boolean drmFree = false;
    private boolean convertFromMovieWatched = false;

    /**
     * Returns empty text for null or empty input, and otherwise the value with outer whitespace
     * removed, so "  " comes back as "".
     */
    public String getSearchInfo() {
        if (TextUtils.isEmpty(searchInfo)) return "";
        return searchInfo.trim();
    }

    @SerializedName("search_info")
    public String searchInfo;

    /**
     * Starts empty, so getTimeWatched does not return null unless a caller stores null. toVideo
     * copies it unchanged.
     */
    private String timeWatched = "";

    public String getTimeWatched() {
        return timeWatched;
    }

    public void setTimeWatched(String timeWatched) {
        this.timeWatched = timeWatched;
    }

    public boolean isDrmFree() {
        return drmFree;
    }

    /**
     * Returns false whatever the data. toVideo does not call it; it reads the encryption switch
     * from the app config helper instead.
     */
    public boolean isEncryptionEnabled() {
        return false;
    }

    public void setDrmFree(boolean drmFree) {
        this.drmFree = drmFree;
    }

    public boolean isConvertFromMovieWatched() {
        return convertFromMovieWatched;
    }

    public void setConvertFromMovieWatched(boolean convertFromMovieWatched) {
        this.convertFromMovieWatched = convertFromMovieWatched;
    }

    public boolean isLike() {
        return like;
    }

    public void setNoop(int test) {
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isShare() {
        return share;
    }

    public void setPublisher(String s) {
        this.publisher = s;
    }

    public boolean isNarrative() {
        return "1".equals(narrative);
    }

    public String getNarrative() {
        return narrative;
    }

    public void setNarrative(String narrative) {
        this.narrative = narrative;
    }

    /**
     * Example: groupId "12" gives true. groupId null or "abc" parses to 0, so the result then
     * depends on filmGroups being 1. A negative group id such as "-3" also counts as not grouped.
     */
    public boolean isSeries() {
        return getGroupIdAsInt() > 0 || filmGroups == 1;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public int getTotalShare() {
        return totalShare;
    }

    public void setTotalShare(int totalShare) {
        this.totalShare = totalShare;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrentFilm(int currentFilm) {
        this.currentFilm = currentFilm;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getGroupId() {
        return groupId;
    }

    // Group id parsed as a number, 0 when it is missing or not numeric
    public int getGroupIdAsInt() {
        try {
            return Integer.parseInt(groupId);
        } catch (Exception e) {
            // Runs for every value that fails to parse, including a null group id, so each
            // isSeries call on such a film prints a stack trace.
            e.printStackTrace();
            return 0;
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getPublisher() {
        return publisher;
    }

    public double getScore() {
        return score;
    }

    public void setOriginalPaths(List<OriginalPath> originalPaths) {
        this.originalPaths = originalPaths;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Treats duration as a whole number of seconds. Null, empty or decimal text such as "90.5"
     * gives 0.
     */
    public int getDurationSeconds() {
        try {
            return Integer.parseInt(this.duration);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getDurationMinutes() {
        try {
            // Integer division drops the remainder: "150" gives 2 and "59" gives 0.
            return Integer.parseInt(this.duration) / 60;
        } catch (Exception exception) {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }


    public String getDescription() {
        return description;
    }

    public String getChapter() {
        return chapter;
    }

    public String getDuration() { return duration;  }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Falls back from posterPath to imageBanner and then to empty text, so the result is never
     * null. toVideo passes this result on as the video poster.
     */
    public String getPosterPath() {
        if (!TextUtils.isEmpty(posterPath)) {
            return posterPath;
        }
        if (!TextUtils.isEmpty(imageBanner)) {
            return imageBanner;
        }
        return "";
    }

    public String getLink() {
        return link;
    }

    public void setTypeFilm(String typeFilm) {
        this.typeFilm = typeFilm;
    }

    public String getTypeFilm() {
        return typeFilm;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCurrentFilm() {
        return currentFilm;
    }

    public int getTotalEpisodes() {
        return totalEpisodes;
    }

    public void setTotalEpisodes(int totalEpisodes) {
        this.totalEpisodes = totalEpisodes;
    }
    public int getTotalComment() {
        return totalComment;
    }

    public void setDirectors(List<DirectorName> directors) {
        this.directors = directors;
    }

    public List<DirectorName> getDirectors() {
        return directors;
    }

    public void setActors(List<ActorName> actors) {
        this.actors = actors;
    }

    public List<ActorName> getActors() {
        return actors;
    }

    public List<OriginalPath> getOriginalPaths() {
        return originalPaths;
    }

    public List<CategoryName> getCategories() {
        return categories;
    }

    public String getImdb() {
        return imdb;
    }

    /**
     * Joins the non-empty names of the non-null entries with ", ". A comma is added only once the
     * builder already holds text. Example: Action, null, an empty name and Drama give "Action,
     * Drama". A null list gives "".
     */
    public String getCategoryText() {
        StringBuilder categoryText = new StringBuilder();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i) != null) {
                    String cat = categories.get(i).getCategoryName();
                    if (!TextUtils.isEmpty(cat)) {
                        if (!TextUtils.isEmpty(categoryText.toString())) {
                            categoryText.append(", ");
                        }
                        categoryText.append(cat);
                    }
                }
            }
        }
        return categoryText.toString();
    }

    /**
     * The actor key is always present and is empty when there are no actors. Director and category
     * appear only when the first list entry is non-null, and they take just that entry. Year,
     * country, publisher and description are stored even when null, which HashMap allows.
     */
    public Map<String, String> getInfoMap() {
        StringBuilder listActorString = new StringBuilder();
        if (ListUtils.isNotEmpty(getActors())) {
            for (int i = 0; i < getActors().size(); i++) {
                ActorName actorName = getActors().get(i);
                if (actorName != null) {
                    // TextUtils.isEmpty on the builder decides whether this is the first name, so
                    // the separator goes only between names.
                    if (TextUtils.isEmpty(listActorString)) {
                        listActorString.append(actorName.getName());
                    } else {
                        listActorString.append(", ").append(actorName.getName());
                    }

                }
            }
        }
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("actor", listActorString.toString());
        infoMap.put("year", getYear());
        infoMap.put("country", getCountry());
        infoMap.put("publisher", getPublisher());
        infoMap.put("description", getDescription());
        if (ListUtils.isNotEmpty(getDirectors()) && getDirectors().get(0) != null) {
            infoMap.put("director", getDirectors().get(0).getName());
        }
        if (ListUtils.isNotEmpty(getCategories()) && getCategories().get(0) != null) {
            infoMap.put("category", getCategories().get(0).getCategoryName());
        }
        return infoMap;
    }

    /**
     * Changes and returns the given Video, and film must not be null. Unlike toVideo, it decrypts
     * every path without checking the config switch or drmFree. With no original paths the video
     * still gets an empty resolution list, and its original path is left untouched.
     */
    public static Video applyResolutions(Video video, Film film) {
        ArrayList<Resolution> resolutions = new ArrayList<>();
        if (ListUtils.isNotEmpty(film.getOriginalPaths())) {
            // Only the first original path is read, here and in toVideo. Later entries are
            // ignored.
            OriginalPath originalPath = film.getOriginalPaths().get(0);
            for (PathItem pathItem : originalPath.getResolutions()) {
                Resolution resolution = new Resolution();
                resolution.setKey(pathItem.getKey());
                resolution.setTitle(pathItem.getTitle());
                String itemPath = pathItem.getPath();
                itemPath = CryptoHelper.decrypt(itemPath, "YOUR_VIDEO_KEY");
                resolution.setVideoPath(itemPath);
                resolutions.add(resolution);
            }
            // The auto entry is labelled from the auto_speed_video string resource and points at
            // the decrypted original path. It goes in at index 0, ahead of the per-resolution
            // entries, and only when at least one resolution exists. Example: two path items give
            // a list of three with auto first.
            if (ListUtils.isNotEmpty(resolutions)) {
                Resources resources = ApplicationController.getInstance().getResources();
                final String title = resources.getString(R.string.auto_speed_video);
                String path =CryptoHelper.decrypt(originalPath.getOriginalPath(), "YOUR_VIDEO_KEY");
                resolutions.add(0, new Resolution(title, title, path));
            }
            video.setOriginalPath(CryptoHelper.decrypt(originalPath.getOriginalPath(), "YOUR_VIDEO_KEY"));
            video.setDecryptVideoPath5dMax(true);
        }
        video.setListResolution(resolutions);
        return video;
    }

    /**
     * Builds a new Video from film without changing film. The aspect ratio is fixed at 16:9. The
     * encryption switch is read once from the config helper, so every path in one call follows the
     * same setting.
     */
    public static Video toVideo(Film film) {
        Video video = new Video();
        video.setId(String.valueOf(film.getId()));
        video.setAspectRatio(16.0 / 9.0);
        video.setTitle(film.getName());
        video.setLink(film.getLink());
        video.setChapter(film.getChapter());
        video.setTotalView(film.getViewCount());
        video.setTotalLike(film.getTotalLike());
        video.setImagePath(film.getImagePath());
        video.setPosterPath(film.getPosterPath());
        video.setTotalShare(film.getTotalShare());
        video.setDescription(film.getDescription());
        video.setTotalComment(film.getTotalComment());
        video.setCategoryText(film.getCategoryText());
        video.setLike(film.isLike());
        video.setShare(film.isShare());
        video.setMovie(true);
        video.setImdb(film.getImdb());
        video.setInfo(film.getInfoMap());
        // createdAt is passed as text to TimeUtils.parseDate to get the publish time.
        video.setPublishTime(TimeUtils.parseDate(film.getCreatedAt()));
        FilmGroup filmGroup = new FilmGroup();
        filmGroup.setGroupId(film.getGroupId());
        video.setFilmGroup(filmGroup);

        ArrayList<Resolution> resolutions = new ArrayList<>();
        // Stays empty text when the film has no original paths, so setUrlAds below always receives
        // a value.
        String urlAds = "";
        boolean encryptionEnabled = ApplicationController.getInstance().getConfigHelper().isEncryptionEnabled();
        if (ListUtils.isNotEmpty(film.getOriginalPaths())) {
            OriginalPath originalPath = film.getOriginalPaths().get(0);
            for (PathItem pathItem : originalPath.getResolutions()) {
                Resolution resolution = new Resolution();
                resolution.setKey(pathItem.getKey());
                resolution.setTitle(pathItem.getTitle());
                String itemPath = pathItem.getPath();
                // Resolution paths follow only the config switch. drmFree does not affect them.
                if (encryptionEnabled) itemPath = CryptoHelper.decrypt(itemPath, "YOUR_VIDEO_KEY");
                resolution.setVideoPath(itemPath);
                resolutions.add(resolution);
            }

            if (ListUtils.isNotEmpty(resolutions)) {
                Resources resources = ApplicationController.getInstance().getResources();
                final String title = resources.getString(R.string.auto_speed_video);
                String originPath = originalPath.getOriginalPath();
                if (encryptionEnabled) originPath = CryptoHelper.decrypt(originPath, "YOUR_VIDEO_KEY");
                resolutions.add(0, new Resolution(title, title, originPath));
            }

            urlAds = originalPath.getUrlAds();

            // drmFree affects only this top-level path. With encryption on and drmFree true, the
            // resolution paths are decrypted, but the original path is stored as received and the
            // decrypt flag is not set.
            if (encryptionEnabled && !film.isDrmFree()) {
                video.setOriginalPath(CryptoHelper.decrypt(originalPath.getOriginalPath(), "YOUR_VIDEO_KEY"));
                video.setDecryptVideoPath5dMax(true);
            } else {
                video.setOriginalPath(originalPath.getOriginalPath());
            }
            // The path id, ads list and subtitle URL are copied only when an original path exists.
            video.setOriginalPathId(originalPath.getId());
            video.setListAds(originalPath.getListAds());
            video.setSubTitleUrl(originalPath.getSubTitleUrl());
        }

        video.setListResolution(resolutions);
        video.setUrlAds(urlAds);

        video.setCountry(film.getCountry());
        video.setTimeWatched(film.getTimeWatched());
        // Only ever sets the flag to true. For a film without the flag, the Video keeps its own
        // default.
        if (film.isConvertFromMovieWatched()) video.setConvertFromMovieWatched(true);
        return video;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact Film class, so a subclass instance never equals a Film. Only id is
        // compared.
        if (this == o) return true;
        if (o == null || Film.class != o.getClass()) return false;
        Film film = (Film) o;
        return ListUtils.isEqual(id, film.id);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only id, with 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }

}
