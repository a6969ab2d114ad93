/*
 * Callback contract receiving a single selected NewsCategory.
 */
package com.jalrolix.mocha.module.newsdetail.listener;

import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;

public interface NewsSelectionListener {

    void onNewsSelected(NewsCategory newsItem);
}
