/*
 * Callback contract receiving a NewsCategory and its position.
 */
package com.jalrolix.mocha.module.newsdetail.listener;

import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;

public interface NewsMediaListener {

    void onMediaSelected(NewsCategory newsItem, int position);
}
