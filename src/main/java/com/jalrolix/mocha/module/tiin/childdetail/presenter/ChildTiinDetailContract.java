/*
 * Declares the requests a child article detail screen makes: the article itself, related, sibling
 * and category-related lists, and its feed data.
 */
package com.jalrolix.mocha.module.tiin.childdetail.presenter;

import com.jalrolix.mocha.module.tiin.base.BasePresenter2;

public interface ChildTiinDetailContract extends BasePresenter2 {
    void loadDetail(int id, String source);

    void loadRelate(int id);

    void loadSibling(int id, int position, int category);

    void loadFeedModel(String itemId);

    void loadRelatedByCategory(int idCategory, int start, int end);
}
