/*
 * Receives loaded news categories together with their promo entries, or an error message if the
 * load fails.
 */
package app.news.callback;

import com.jalrolix.mocha.model.tab_video.AdsRegisterVip;
import com.jalrolix.mocha.model.tab_video.Category;

import java.util.ArrayList;

public interface NewsListCallback {
    void onCategoriesLoaded(ArrayList<Category> categories, ArrayList<AdsRegisterVip> promos);
    void onError(String message);
}
