/*
 * Loads one page of a source's news; SourceTopNowPresenter treats the first argument as the source
 * id.
 */
package com.jalrolix.mocha.module.newsfeed.topnow.presenter;

import com.jalrolix.mocha.module.newsdetail.listener.MvpView;

public interface TopNowContract extends MvpView {
    void loadSourceTopNow(int categoryId, int page);
}
