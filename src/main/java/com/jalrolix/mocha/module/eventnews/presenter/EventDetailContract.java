/*
 * Presenter contract for loading one page of an event's news by event id.
 */
package com.jalrolix.mocha.module.eventnews.presenter;

import com.jalrolix.mocha.module.newsdetail.listener.MvpView;

public interface EventDetailContract extends MvpView {
    void loadEvents(int eId, int page);
}
