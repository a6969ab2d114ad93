/*
 * Reports a video load as a list, an empty result, or an error.
 */
package app.news.callback;

import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public interface VideoCallback {
    void onVideosLoaded(ArrayList<Video> videos);
    void onEmpty();
    void onVideoError(String error);
}
