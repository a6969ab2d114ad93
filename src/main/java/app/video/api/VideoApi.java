/*
 * Declares the data calls of the video feature: loading details, lists, channels and revenue, and
 * sending actions such as likes, follows, uploads and reports. Results come back through
 * ResultCallback with typed lists, VideoCallback for actions, or ApiCallback for raw responses.
 * The default methods are alternative names that forward their arguments by position to an
 * abstract method, so each behaves exactly as its target implementation does.
 */
package app.video.api;

import androidx.annotation.Nullable;

import api.callback.ApiCallback;
import api.callback.ResultCallback;
import app.game.iq.http.HttpRequest;
import app.game.iq.http.ProgressCallback;
import app.home.model.film.Film;
import app.news.callback.NewsListCallback;
import app.news.callback.VideoCallback;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.model.tab_video.VideoRevenue;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public interface VideoApi {

    void loadVideoDetail(String videoId, ResultCallback<Video> callback);

    void loadChannelList(boolean refresh, String channelId, int offset, int limit,
                         ResultCallback<ArrayList<Channel>> callback);

    void setItemListener(NewsListCallback listener);

    void setErrorListener(Film film);

    void sendVideoAction(CompositeDisposable session, Video video, VideoCallback callback);

    void loadVideoList(String channelId, int offset, int limit, boolean refresh,
                       ResultCallback<ArrayList<Video>> callback);

    void playVideo(Video video);

    void downloadVideo(Video video);

    void searchVideos(String channelId, int offset, int limit, String query,
                      String quality, @Nullable ResultCallback<ArrayList<Object>> callback);

    void deleteVideo(Video video);

    void refreshVideo(Video video, ResultCallback<Video> callback);

    void setVideoLike(Video video, boolean liked, String channelId, String categoryId,
                      VideoCallback callback);

    void bindVideoToUser(String userId, Video video);

    void loadVideosByCategory(String channelId, int offset, int limit, String query,
                              ResultCallback<ArrayList<Video>> callback);

    /**
     * The order of the string and int parameters matters, because loadVideos fills them purely by
     * position.
     */
    void uploadVideo(CompositeDisposable session, String title, String category,
                     String description, String quality, int categoryId,
                     int tags, String filmIds, String extra, VideoCallback callback);

    void reportVideoEvent(String channelId, String categoryId, String videoId,
                          String userId, String title, String url);

    void followChannel(String channelId, String categoryId, boolean follow, VideoCallback callback);

    void addVideoToHistory(Video video);

    void loadRelatedVideos(String channelId, int offset, int limit, String query,
                           @Nullable ResultCallback<ArrayList<Video>> callback);

    /**
     * Returns an HttpRequest built from the video and the action string, with the ProgressCallback
     * handed in alongside.
     */
    HttpRequest createVideoRequest(Video video, String action, ProgressCallback listener);

    void updateWatchProgress(Video video, int progress, String videoId);

    boolean isVideoSaved(Video video);

    boolean isVideoFavorite(Video video);

    void loadRevenueReport(String channelId, String period, int offset, int limit,
                           String query, @Nullable ResultCallback<ArrayList<VideoRevenue>> callback);

    void loadTrendingVideos(String channelId, int offset, int limit, String type,
                            @Nullable ResultCallback<ArrayList<Video>> callback);

    /**
     * fetchPlaylist, fetchUserInfo and loadCategories answer through the untyped ApiCallback
     * rather than a ResultCallback.
     */
    void fetchPlaylist(String userId, int page, ApiCallback callback);

    void fetchUserInfo(String userId, ApiCallback callback);

    void loadCategories(int type, ApiCallback callback);

    void loadHomeItems(ResultCallback<ArrayList<Object>> callback);

    void loadChannelsPage(int offset, int limit, ResultCallback<ArrayList<Channel>> callback);

    void subscribeChannel(String userId, VideoCallback callback);

    /**
     * The channels the user follows (getChannelUserfollow).
     */
    default void getChannels(int offset, ApiCallback callback) {
        // offset is passed as the type argument of loadCategories.
        loadCategories(offset, callback);
    }

    /**
     * Category channels (the hot tab asks for trending ones).
     */
    default void getChannels(boolean isHot, String categoryId, int offset, int limit,
                             ResultCallback<ArrayList<Channel>> callback) {
        // isHot goes in as refresh and categoryId as channelId.
        loadChannelList(isHot, categoryId, offset, limit, callback);
    }

    /**
     * New videos of the followed channels.
     */
    default void getVideos(String lastId, int offset, ApiCallback callback) {
        // lastId fills the user id and offset the page number.
        fetchPlaylist(lastId, offset, callback);
    }

    default void getSuggestVideos(String categoryId, int offset, int limit, boolean refresh,
                                  ResultCallback<ArrayList<Video>> callback) {
        // categoryId is passed as the channelId of loadVideoList.
        loadVideoList(categoryId, offset, limit, refresh, callback);
    }

    /**
     * Reports a like or unlike of the video.
     */
    default void saveVideo(Video video) {
        // saveVideo and markVideo hand the video unchanged to deleteVideo and downloadVideo, so
        // their effect is whatever those implementations do.
        deleteVideo(video);
    }

    /**
     * Stores the video's saved flag in the library.
     */
    default void markVideo(Video video) {
        downloadVideo(video);
    }

    /**
     * isSaved, recordView and fetchVideo pass their arguments unchanged to isVideoSaved,
     * addVideoToHistory and refreshVideo.
     */
    default boolean isSaved(Video video) {
        return isVideoSaved(video);
    }

    default void recordView(Video video) {
        addVideoToHistory(video);
    }

    /**
     * Refreshes the like, share and comment counts of the video.
     */
    default void fetchVideo(Video video, ResultCallback<Video> callback) {
        refreshVideo(video, callback);
    }

    /**
     * Videos related to the one playing.
     */
    default void loadVideos(CompositeDisposable session, String title, String sourceType, String link,
                            String categoryId, int offset, int limit, String lastId,
                            String queryRecommendation, VideoCallback callback) {
        // Arguments map by position onto uploadVideo: sourceType becomes category, link
        // description, categoryId quality, offset categoryId, limit tags, lastId filmIds and
        // queryRecommendation extra.
        uploadVideo(session, title, sourceType, link, categoryId, offset, limit, lastId,
                queryRecommendation, callback);
    }

    /**
     * The episodes of a film group.
     */
    default void loadVideosByGroup(String groupId, ApiCallback callback) {
        // groupId is passed as the userId of fetchUserInfo.
        fetchUserInfo(groupId, callback);
    }

    default void reportVideo(String videoId, String videoName, String videoLink, String videoPath,
                             String reportId, String reason) {
        // Arguments map by position onto reportVideoEvent: videoId becomes channelId, videoName
        // categoryId, videoLink videoId, videoPath userId, reportId title and reason url.
        reportVideoEvent(videoId, videoName, videoLink, videoPath, reportId, reason);
    }
}
