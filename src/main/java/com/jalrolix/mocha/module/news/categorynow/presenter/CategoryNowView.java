/*
 * Presenter contract for requesting a category's hot topics by id and type.
 */
package com.jalrolix.mocha.module.news.categorynow.presenter;

import com.jalrolix.mocha.module.tiin.base.BasePresenter2;

public interface CategoryNowView extends BasePresenter2 {
    void loadCategory(int id, int type);
}
