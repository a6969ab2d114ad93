/*
 * Callback contract for an int page selection and a changed NewsItem.
 */
package com.jalrolix.mocha.module.newsdetail.listener;

import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public interface PageListener {

    void onPageSelected(int paddingPage);


    void onPageItemChanged(NewsItem newsItem);
}
