package com.jalrolix.mocha.module.news.listener;

import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

/**
 * Taps in the news lists (home sections, pushed articles, related news) reported to the screen
 * that shows them.
 */
public interface NewsItemListener {

    /** An article was tapped. */
    void onNewsClick(NewsItem news);

    /** An action (share, save, option menu entry...) of the given type on an article. */
    void onNewsAction(int type, NewsItem news);

    /** A pushed (notification) article was tapped. */
    void onPushNewsClick(NewsItem pushData);

    /** An entry of a pushed-article row was tapped; type says which part of the row. */
    void onPushItemClick(NewsItem pushData, int type, ItemDetail entry);

    /** An article inside a home section; section is the section's type. */
    void onSectionItemClick(NewsItem news, int section);

    /** A category label was tapped: open that category. */
    void onCategoryClick(String name, String categoryId);

    /** The list asks to be reloaded (pull to refresh or retry). */
    void onRefresh();
}
