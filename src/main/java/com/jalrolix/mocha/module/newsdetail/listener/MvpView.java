/*
 * Attach and detach contract for a view type bounded by CategoryNewsView.
 */
package com.jalrolix.mocha.module.newsdetail.listener;

import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;

public interface MvpView <V extends CategoryNewsView> {

    void detachView();

    void attachView(V view);
}
