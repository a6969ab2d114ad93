/*
 * Declares the load requests the category presenter accepts: category list, hot-topic event,
 * most-viewed over a number of days, and one hashtag page.
 */
package com.jalrolix.mocha.module.tiin.category.presenter;

import com.jalrolix.mocha.module.tiin.base.BasePresenter2;

public interface CategoryTiinView extends BasePresenter2 {
    void loadTiinByCategory(int categoryId, int page, int pageSize);
    void loadEvent(int categoryId, int page, int pageSize);
    void loadMostView(int categoryId, int page, int pageSize, int numberOfDay);
    void loadCategoryPage(int topicId, String page);

}
