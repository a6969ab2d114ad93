/*
 * Gson target for a film category section: its identifiers, type, title, sub-tab data and the list
 * of films it shows. getMovies never returns null. Two categories count as equal when type, title
 * and category id all match, whatever their films or other ids.
 */
package app.home.model.film;

import app.util.ListUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FilmCategory implements Serializable {

    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("total_sub_tab")
    private int totalSubTabs;
    @SerializedName("movies")
    private ArrayList<Film> movies;
    @SerializedName("subTabID")
    private String subTabId;

    @SerializedName("parentid")
    private int parentId;
    @SerializedName("countryID")
    private String countryId;
    @SerializedName("typeFilmID")
    private int typeFilmId;
    @SerializedName("eventID")
    private int eventId;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCountryId() {
        return countryId;
    }

    public int getEventId() {
        return eventId;
    }

    /**
     * Creates and stores an empty list on the first call when the JSON had no movies, so items a
     * caller adds stay attached to this category.
     */
    public ArrayList<Film> getMovies() {
        if (movies == null) movies = new ArrayList<>();
        return movies;
    }

    public int getParentId() {
        return parentId;
    }

    public String getSubTabId() {
        return subTabId;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalSubTabs() {
        return totalSubTabs;
    }

    public int getType() {
        return type;
    }

    public int getTypeFilmId() {
        return typeFilmId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FilmCategory.class != o.getClass()) return false;
        FilmCategory that = (FilmCategory) o;
        // type is boxed for ListUtils.isEqual. The movies and the sub-tab, parent, country,
        // type-film and event ids play no part.
        return ListUtils.isEqual(type, that.type) &&
                ListUtils.isEqual(title, that.title) &&
                ListUtils.isEqual(categoryId, that.categoryId);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, using the factor 31. Example: type 2 with a
        // null title and a null category id gives 2, then 62, then 1922.
        int result = type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        return result;
    }
}
