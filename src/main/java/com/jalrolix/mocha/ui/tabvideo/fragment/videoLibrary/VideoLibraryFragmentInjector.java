/*
 * Assigns the presenter and the video actions directly into the fragment's package-private @Inject
 * fields.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary;

import app.api.util.TabVideoView;

public final class VideoLibraryFragmentInjector {

    public static void setVideoActions(VideoLibraryFragment target, TabVideoView videoActions) {
        target.videoActions = videoActions;
    }

    public static void setPresenter(VideoLibraryFragment target, VideoLibraryPresenter presenter) {
        target.presenter = presenter;
    }
}
