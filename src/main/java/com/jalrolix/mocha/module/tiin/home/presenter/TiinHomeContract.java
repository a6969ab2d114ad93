/*
 * Declares the Tiin home presenter's two entry points: fetching fresh home data and showing the
 * cached copy.
 */
package com.jalrolix.mocha.module.tiin.home.presenter;

import com.jalrolix.mocha.module.tiin.base.BasePresenter2;

public interface TiinHomeContract extends BasePresenter2 {

    void loadData();

    void loadCache();

}
