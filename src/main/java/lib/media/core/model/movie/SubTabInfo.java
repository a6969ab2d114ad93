package lib.media.core.model.movie;

import app.home.model.film.Category2;
import app.home.model.film.FilmCategory;

/**
 * A page (sub tab) of the movie home: a movie category whose groups the page lists. The home
 * page, the first tab, also shows the user's watched movies; style 0 is the plain list style.
 */
public class SubTabInfo extends Category2 {
    private boolean showWatched;
    private int style;

    public SubTabInfo() {
    }

    public SubTabInfo(Category2 category, boolean showWatched) {
        setId(category.getId());
        setName(category.getName());
        setType(category.getType());
        this.showWatched = showWatched;
    }

    /**
     * A group of the movie home, opened as its own category.
     */
    public SubTabInfo(FilmCategory group) {
        setId(group.getCategoryId());
        setName(group.getTitle());
        setType(group.getType());
    }

    public String getTitle() {
        return getName();
    }

    public void setTitle(String title) {
        setName(title);
    }

    public boolean isShowWatched() {
        return showWatched;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
