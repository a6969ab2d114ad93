/*
 * Main detail screen requests: load sibling articles, mark one seen, release state on view
 * destruction.
 */
package com.jalrolix.mocha.module.tiin.detail.main.presenter;

import com.jalrolix.mocha.module.tiin.base.BasePresenter2;

public interface MainTiinDetailContract extends BasePresenter2 {
    void loadSiblingCategory(int id, int position, int category);

    void onDestroyView();

    void markSeen(String id);
}
