/*
 * Callbacks for an article detail screen. They report blocks loaded (with TiinDetailAdapter's
 * video holder) or removed, more and share taps on an article, an update result as error and
 * message strings, and onNoData when nothing is available.
 */
package com.jalrolix.mocha.module.tiin.base.callback;

import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;
import com.jalrolix.mocha.module.tiin.detail.adapter.TiinDetailAdapter;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

public interface TiinListener {

    void onItemLoaded(ArticleBlock tiinBlock, int type, TiinDetailAdapter.VideoViewHolder myViewHolder);
    void onItemRemoved(ArticleBlock tiinBlock);
    void onMoreClick(TiinArticle tiinArticle);
    void onItemShare(TiinArticle tiinArticle);
    void onUpdateResult(String error, String message);
    void onNoData();
}
