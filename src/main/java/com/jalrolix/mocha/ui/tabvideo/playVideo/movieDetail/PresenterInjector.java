/*
 * Stores the given MovieDetailView in the fragment's presenter field; a null presenter is stored
 * as given.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail;

public final class PresenterInjector {

    public static void attachPresenter(final MovieDetailFragment fragment, final MovieDetailView presenter){
        fragment.presenter = presenter;
    }

}
