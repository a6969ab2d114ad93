/*
 * Callbacks an adapter can raise for article taps, plus showToast to ask its listener to show a
 * message for a given duration.
 */
package com.jalrolix.mocha.module.tiin.base.callback;

import com.jalrolix.mocha.module.tiin.model.TiinArticle;

public interface TiinAdapterListener {
    void onMoreClick(TiinArticle tiinArticle);
    void onHashtagClick(TiinArticle hashTagTiin);
    void onItemClick(TiinArticle tiinArticle);
    void showToast(String msg, int duration);
}
