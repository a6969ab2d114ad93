/*
 * Builds the video tab's presenters and fragment objects for one screen. The constructor stores
 * the activity or fragment as a VideoPresenterView. The methods that take only a controller cast
 * that stored view to the view interface each presenter needs. The methods that also take a view
 * parameter use the parameter instead, which shadows the field. Every method returns a new object
 * on each call; VideoComponentImpl's DoubleCheck providers are what reduce that to one per
 * component.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.activity.createChannel.CreateChannelPresenter;
import com.jalrolix.mocha.ui.tabvideo.activity.createChannel.CreateChannelPresenterImpl;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device.DeviceUploadPresenterImpl;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device.UploadVideoDevicePresenter;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes.UploadYoutubePresenter;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes.YoutubeUploadPresenterImpl;
import com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.VideoLibraryPresenter;
import com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.VideoLibraryPresenterImpl;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayPresenter;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayPresenterImpl;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayView;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.MovieDetailPresenter;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.MovieDetailView;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.RelatedVideosView;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.VideoDetailActions;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.VideoDetailPresenter;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.VideoDetailView;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementFragmentProvider;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementFragment;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementPresenter;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementPresenterImpl;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementView;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.ChannelDetailTab;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelFragment;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelPresenter;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelPresenterImpl;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelView;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.ChannelListView;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.FragmentProvider;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.TopMoneyUploadFragment;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.TopMoneyUploadPresenter;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.TopMoneyUploadView;

public class VideoPresenterModule {

    /**
     * Set once by either constructor and never changed, so all presenters built from the stored
     * view share one view object.
     */
    private VideoPresenterView view;

    /**
     * Both constructors accept only types that are VideoPresenterViews, since the assignment
     * compiles without a cast.
     */
    public VideoPresenterModule(BaseActivity view) {
        this.view = view;
    }

    public VideoPresenterModule(BaseVideoFragment baseFragment) {
        this.view = baseFragment;
    }

    /**
     * Returns the view given to the constructor; it is null only if the constructor was passed
     * null.
     */
    VideoPresenterView getView() {
        return this.view;
    }

    ChannelManagementPresenter channelManagementPresenter(ApplicationController controller) {
        // The cast is checked only at run time: a module built around a view that is not a
        // ChannelManagementView throws a ClassCastException here.
        return new ChannelManagementPresenterImpl((ChannelManagementView) view, controller);
    }

    ChannelManagementFragmentProvider channelManagementView() {
        // Returns a fresh fragment on each call; callers that want one shared instance must cache
        // it.
        return new ChannelManagementFragment();
    }

    MovieDetailView movieDetailPresenter(ApplicationController controller) {
        // The stored view must be a RelatedVideosView, or this cast throws a ClassCastException.
        return new MovieDetailPresenter((RelatedVideosView) view, controller);
    }

    SubscribeChannelPresenter subscribeDetailPresenter(ApplicationController controller) {
        // Needs a SubscribeChannelView; as with the other single-argument methods, the cast is
        // checked at run time.
        return new SubscribeChannelPresenterImpl((SubscribeChannelView) view, controller);
    }

    ChannelDetailTab subscribeDetailView() {
        return new SubscribeChannelFragment();
    }

    TopMoneyUploadView topMoneyPresenter(ApplicationController controller) {
        // Same run-time cast rule applies here: the stored view must be a ChannelListView.
        return new TopMoneyUploadPresenter((ChannelListView) view, controller);
    }
    FragmentProvider topMoneyView() {
        return new TopMoneyUploadFragment();
    }

    VideoPlayPresenter videoPlayerPresenter(ApplicationController controller, VideoPresenterView view) {
        // The view parameter shadows the field, so the cast applies to the argument supplied by
        // the caller, not to the stored view.
        return new VideoPlayPresenterImpl((VideoPlayView) view, controller);
    }

    VideoDetailActions videoDetailPresenter(ApplicationController controller, VideoPresenterView view) {
        return new VideoDetailPresenter((VideoDetailView) view, controller);
    }

    CreateChannelPresenter createChannelPresenter(ApplicationController controller, VideoPresenterView view) {
        // These last three pass the controller first and the view uncast, unlike the presenters
        // above, so no cast can fail here.
        return new CreateChannelPresenterImpl(controller, view);
    }

    UploadVideoDevicePresenter uploadDevicePresenter(ApplicationController controller, VideoPresenterView view) {
        return new DeviceUploadPresenterImpl(controller, view);
    }
    UploadYoutubePresenter uploadYoutubePresenter(ApplicationController controller, VideoPresenterView view) {
        return new YoutubeUploadPresenterImpl(controller, view);
    }
    VideoLibraryPresenter videoLibraryPresenter(ApplicationController controller, VideoPresenterView view) {
        return new VideoLibraryPresenterImpl(controller, view);
    }
}
