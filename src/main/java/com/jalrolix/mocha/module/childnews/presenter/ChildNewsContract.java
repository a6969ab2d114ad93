/*
 * Presenter contract for a child news list: it loads one page by event and category, and reads or
 * stores the last seen news id in preferences.
 */
package com.jalrolix.mocha.module.childnews.presenter;

import com.jalrolix.mocha.module.newdetails.utils.NetNewsPreferences;
import com.jalrolix.mocha.module.newsdetail.listener.MvpView;

public interface ChildNewsContract extends MvpView {
    void loadNews(int eventId, int page,long categoryId);
    int getLastNewsId(NetNewsPreferences preferences);
    void setLastNewsId(NetNewsPreferences preferences, int id);
}
