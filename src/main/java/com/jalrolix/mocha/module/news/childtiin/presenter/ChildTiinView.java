/*
 * Presenter contract for loading a child news list by id, range, reload count and action date.
 */
package com.jalrolix.mocha.module.news.childtiin.presenter;

import com.jalrolix.mocha.module.tiin.base.BasePresenter2;

public interface ChildTiinView extends BasePresenter2 {
    void loadChildTiin(int id, int range, int numberReload, long actionDate);
}
