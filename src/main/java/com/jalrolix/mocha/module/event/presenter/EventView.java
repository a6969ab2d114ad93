/*
 * Contract for presenters that load event lists one page at a time.
 */
package com.jalrolix.mocha.module.event.presenter;

import com.jalrolix.mocha.module.newsdetail.listener.MvpView;

public interface EventView extends MvpView {
    void loadData(int page);
}
