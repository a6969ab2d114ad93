/*
 * Tap callbacks for an article row: more menu, hashtag and the row itself. CategoryTiinFragment
 * implements them.
 */
package com.jalrolix.mocha.module.tiin.base.callback;

import com.jalrolix.mocha.module.tiin.model.TiinArticle;

public interface TiinItemListener {
    void onMoreClick(TiinArticle tiinArticle);
    void onHashtagClick(TiinArticle hashTagTiin);
    void onItemClick(TiinArticle tiinArticle);
}
