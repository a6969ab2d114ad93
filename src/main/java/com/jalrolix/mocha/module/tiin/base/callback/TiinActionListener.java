/*
 * Callbacks for article taps (more, hashtag, item, like), plus onActionResult, which reports an
 * action's type, error code and message.
 */
package com.jalrolix.mocha.module.tiin.base.callback;

import com.jalrolix.mocha.module.tiin.model.TiinArticle;

public interface TiinActionListener {
    void onMoreClick(TiinArticle tiinArticle);
    void onHashtagClick(TiinArticle hashTagTiin);
    void onItemClick(TiinArticle tiinArticle);
    void onItemLike(TiinArticle tiinArticle);
    void onActionResult(int type, int error, String message);
}
