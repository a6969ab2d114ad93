package app.home.model.film;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A film on the user's watched list: the film's display fields plus how far it was watched.
 * Duration and progress are in seconds.
 */
public class WatchedFilm implements Serializable {
    @SerializedName(value = "id", alternate = {"id_phim"})
    private String id;
    @SerializedName("name")
    private String title;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("poster_path")
    private String posterPath;
    @SerializedName("link_wap")
    private String link;
    @SerializedName("duration")
    private int duration;
    @SerializedName("time_watched")
    private int progress;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public String getLink() {
        return link;
    }

    public int getDuration() {
        return duration;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The film to open, like or remove for this entry; it keeps the watched position.
     */
    public static Film toFilm(WatchedFilm watched) {
        Film film = new Film();
        film.setId(watched.getId());
        film.setName(watched.getTitle());
        film.setImagePath(watched.getImagePath());
        film.setPosterPath(watched.getPosterPath());
        film.setLink(watched.getLink());
        film.setDuration(String.valueOf(watched.getDuration()));
        film.setTimeWatched(String.valueOf(watched.getProgress()));
        film.setConvertFromMovieWatched(true);
        return film;
    }
}
