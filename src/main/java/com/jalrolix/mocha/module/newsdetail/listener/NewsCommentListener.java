/*
 * Callback contract for comment events: click, add and edit on a NewsItem, send with channel id
 * and url, failure with code, position and text, and clear.
 */
package com.jalrolix.mocha.module.newsdetail.listener;

import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public interface NewsCommentListener {

    void onCommentClicked(NewsItem newsItem);
    void onCommentSent(String channelId, String url);
    void onCommentFailed(int errorCode, int pos, String comment);
    void onCommentAdded(NewsItem newsItem);
    void onCommentEdited(NewsItem newsItem);
    void onCommentsCleared();
}
