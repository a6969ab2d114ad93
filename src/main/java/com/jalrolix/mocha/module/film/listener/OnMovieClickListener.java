package com.jalrolix.mocha.module.film.listener;

import com.jalrolix.mocha.module.category.listener.TabMovieCallback;

/**
 * Clicks on the movie home page (MoviePagerFragment), which hands itself to MovieHomeAdapter as
 * its TabMovieCallback. The holders report through the TabMovieCallback names; each forwards to
 * the movie-page name of the same click:
 * <ul>
 * <li>banner slide tap (SlideBannerDetailHolder.onItemReplaced) → onClickBannerItem</li>
 * <li>movie card tap (MovieDetailHolder root, onBindFooter) → onClickMovieItem</li>
 * <li>movie card option button (onBindHeader) → onClickMoreMovie</li>
 * <li>movie card like view (onBindEmpty) → onClickCategoryItem</li>
 * <li>box title / "view all" (BoxContentHolder.onItemClicked) → onClickTitleBox</li>
 * </ul>
 */
public interface OnMovieClickListener extends TabMovieCallback {

    void onClickBannerItem(Object object, int position);

    void onClickMovieItem(Object object, int position);

    void onClickCategoryItem(Object object, int position);

    void onClickMoreMovie(Object object, int position);

    void onClickTitleBox(Object object, int position);

    @Override
    default void onItemReplaced(Object data, int position) {
        onClickBannerItem(data, position);
    }

    @Override
    default void onBindFooter(Object data, int position) {
        onClickMovieItem(data, position);
    }

    @Override
    default void onBindHeader(Object data, int position) {
        onClickMoreMovie(data, position);
    }

    @Override
    default void onBindEmpty(Object data, int position) {
        onClickCategoryItem(data, position);
    }

    @Override
    default void onItemClicked(Object object, int position) {
        onClickTitleBox(object, position);
    }
}
