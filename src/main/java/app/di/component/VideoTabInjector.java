/*
 * Declares one injection method per video-tab activity or fragment; VideoComponentImpl implements
 * it by filling each given screen's presenter and service fields in place. Obtain an instance from
 * VideoComponentImpl.builder with a module and an AppComponent set, then call the method that
 * matches the screen. In that implementation presenters come from memoized providers, so injecting
 * several screens through one component shares one presenter instance per type.
 */
package app.di.component;

import com.jalrolix.mocha.ui.tabvideo.activity.createChannel.CreateChannelActivity;
import com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo.UploadVideoActivity;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device.UploadVideoDeviceFragment;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes.UploadVideoYoutubeFragment;
import com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.VideoLibraryFragment;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayerActivity;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.MovieDetailFragment;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.VideoDetailFragment;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.SubscribeChannelActivity;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementFragment;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelFragment;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.TopMoneyUploadFragment;

public interface VideoTabInjector {

    /**
     * Each method returns nothing; the argument itself receives the injected fields.
     */
    void injectUploadDevice(UploadVideoDeviceFragment fragment);

    void injectSubscribeChannel(SubscribeChannelActivity activity);

    void injectVideoPlayer(VideoPlayerActivity activity);

    void injectVideoDetail(VideoDetailFragment fragment);

    void injectCreateChannel(CreateChannelActivity activity);

    void injectChannelManagement(ChannelManagementFragment channelManagementFragment);

    void injectMovieDetail(MovieDetailFragment movieDetailFragment);

    void injectUploadYoutube(UploadVideoYoutubeFragment uploadVideoYoutubeFragment);

    void injectUploadVideo(UploadVideoActivity uploadVideoActivity);

    void injectVideoLibrary(VideoLibraryFragment fragment);

    void injectTopMoneyUpload(TopMoneyUploadFragment topMoneyUploadFragment);

    void injectSubscribeDetail(SubscribeChannelFragment subscribeChannelFragment);
}
