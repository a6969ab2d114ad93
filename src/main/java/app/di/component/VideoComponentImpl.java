/*
 * Wires the video tab's activities and fragments to their presenters and shared services. The
 * builder takes a VideoPresenterModule and an AppComponent, and initialize turns the module's
 * factory methods into providers. Every presenter and fragment provider is wrapped in DoubleCheck,
 * so each object is built lazily on first use and then reused for the life of this component. The
 * inject methods read those providers and the AppComponent getters, then store the results into
 * the target screen through the static injector helpers. A component therefore belongs to one
 * module, and so to the single view that module holds.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.activity.createChannel.CreateChannelActivity;
import com.jalrolix.mocha.ui.tabvideo.activity.createChannel.CreateChannelActivityInjector;
import com.jalrolix.mocha.ui.tabvideo.activity.createChannel.CreateChannelPresenter;
import com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo.UploadVideoActivity;
import com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo.UploadVideoActivityInjector;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device.UploadVideoDeviceFragment;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device.UploadVideoDeviceInjector;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device.UploadVideoDevicePresenter;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes.UploadVideoYoutubeFragment;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes.UploadVideoYoutubeInjector;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes.UploadYoutubePresenter;
import com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.VideoLibraryFragment;
import com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.VideoLibraryFragmentInjector;
import com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.VideoLibraryPresenter;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayPresenter;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayerActivity;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayerInjector;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.MovieDetailFragment;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.MovieDetailView;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.PresenterInjector;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.VideoDetailActions;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.VideoDetailFragment;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.VideoDetailPresenterInjector;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.SubscribeChannelActivity;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.SubscribeChannelFieldSetter;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementFragment;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementFragmentInjector;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementFragmentProvider;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementPresenter;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.ChannelDetailTab;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelFragment;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelPresenter;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelPresenterInjector;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.FragmentProvider;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.TopMoneyUploadFragment;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.TopMoneyUploadInjector;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.TopMoneyUploadView;
import app.video.api.VideoApi;
import app.api.util.TabVideoView;
import app.image.glide.LegacyImageLoader;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoComponentImpl implements VideoTabInjector {
    /**
     * This is the only provider that is not memoized.
     */
    private Provider<ApplicationController> controllerProvider;
    /**
     * Shared by every presenter factory that takes a view, so all those presenters of this
     * component receive the same view object.
     */
    private Provider<VideoPresenterView> viewProvider;
    /**
     * Kept so the inject methods can fetch services such as the image loader and VideoApi at
     * injection time, rather than caching them.
     */
    private AppComponent appComponent;
    /**
     * Each presenter and fragment provider below is a DoubleCheck wrapper that is set once in
     * initialize and never reassigned.
     */
    private Provider<VideoPlayPresenter> videoPlayPresenterProvider;
    private Provider<VideoLibraryPresenter> videoLibraryPresenterProvider;
    private Provider<CreateChannelPresenter> createChannelPresenterProvider;
    private Provider<UploadVideoDevicePresenter> uploadDevicePresenterProvider;
    private Provider<UploadYoutubePresenter> uploadYoutubePresenterProvider;
    private Provider<VideoDetailActions> videoDetailPresenterProvider;
    private Provider<ChannelDetailTab> channelDetailTabProvider;
    private Provider<ChannelManagementFragmentProvider> channelManagementFragmentProvider;
    private Provider<FragmentProvider> fragmentProvider;
    private Provider<SubscribeChannelPresenter> subscribeChannelPresenterProvider;
    private Provider<ChannelManagementPresenter> channelManagementPresenterProvider;
    private Provider<MovieDetailView> movieDetailViewProvider;
    private Provider<TopMoneyUploadView> topMoneyUploadViewProvider;

    /**
     * Private; instances come only from VideoComponentBuilder.build, which has already checked
     * that both dependencies are set.
     */
    private VideoComponentImpl(VideoComponentBuilder builder) {
        initialize(builder);
    }

    /**
     * Entry point: set both dependencies on the returned builder, then call build.
     */
    public static VideoComponentBuilder builder() {
        return new VideoComponentBuilder();
    }

    private void initialize(final VideoComponentBuilder builder) {
        // The controller and view providers are created first because the factories below capture
        // these references when they are created; reordering would hand them null.
        this.controllerProvider = new ControllerProvider(builder.appComponent);
        // DoubleCheck memoizes: the first get runs the wrapped factory, and later gets return that
        // same result under thread-safe double-checked locking.
        this.viewProvider = DoubleCheck.provider(CoreFactory.create(builder.videoModule));
        // Presenters that take a view are built from the module, the controller provider and the
        // shared view provider.
        this.videoPlayPresenterProvider = DoubleCheck.provider(VideoPlayPresenterFactory.create(builder.videoModule, controllerProvider, viewProvider));
        this.videoLibraryPresenterProvider = DoubleCheck.provider(VideoLibraryPresenterFactory.create(builder.videoModule, controllerProvider, viewProvider));
        // Read only by the inject methods, not by any provider built here, so assigning it midway
        // does not affect initialization.
        this.appComponent = builder.appComponent;

        this.createChannelPresenterProvider = DoubleCheck.provider(CreateChannelPresenterFactory.create(builder.videoModule, controllerProvider, viewProvider));
        this.uploadDevicePresenterProvider = DoubleCheck.provider(UploadDevicePresenterFactory.create(builder.videoModule, controllerProvider, viewProvider));
        this.uploadYoutubePresenterProvider = DoubleCheck.provider(UploadYoutubePresenterFactory.create(builder.videoModule, controllerProvider, viewProvider));

        this.videoDetailPresenterProvider = DoubleCheck.provider(VideoDetailPresenterFactory.create(builder.videoModule, controllerProvider, viewProvider));
        // These fragment-type providers take only the module, so the component hands out one
        // fragment instance each; the module creates a new one only on the first get.
        this.channelDetailTabProvider = DoubleCheck.provider(ChannelDetailPresenterFactory.create(builder.videoModule));
        this.channelManagementFragmentProvider = DoubleCheck.provider(ChannelManagementViewFactory.create(builder.videoModule));
        this.fragmentProvider = DoubleCheck.provider(TopMoneyUploadListPresenterFactory.create(builder.videoModule));
        // Unlike the presenters above, these receive the controller but no view provider.
        this.subscribeChannelPresenterProvider = DoubleCheck.provider(SubscribeDetailPresenterFactory.create(builder.videoModule, controllerProvider));
        // ChannelManagementPresenterFactory calls the module with the controller, and the module
        // casts its stored view to ChannelManagementView. A module built around another view type
        // therefore fails here on the first get with a ClassCastException.
        this.channelManagementPresenterProvider = DoubleCheck.provider(ChannelManagementPresenterFactory.create(builder.videoModule, controllerProvider));
        this.movieDetailViewProvider = DoubleCheck.provider(MovieDetailPresenterFactory.create(builder.videoModule, controllerProvider));

        this.topMoneyUploadViewProvider = DoubleCheck.provider(TopMoneyUploadPresenterFactory.create(builder.videoModule, controllerProvider));

    }

    private ChannelManagementFragment injectChannelManagement2(ChannelManagementFragment instance) {
        // The first injection creates the presenter through the module; later injections on this
        // component get the same instance.
        ChannelManagementFragmentInjector.setPresenter(instance, this.channelManagementPresenterProvider.get());
        return instance;
    }

    private CreateChannelActivity injectCreateChannel2(CreateChannelActivity instance) {
        CreateChannelActivityInjector.injectPresenter(instance, this.createChannelPresenterProvider.get());
        // AppComponent getters are called on every injection and checked for null, so a null
        // service fails here with a NullPointerException instead of later inside the screen.
        TabVideoView tabVideoView = this.appComponent.getVideoRepository();
        Preconditions.checkNotNull(tabVideoView, "Cannot return null from a non-@Nullable component method");
        CreateChannelActivityInjector.injectNavigator(instance, tabVideoView);

        LegacyImageLoader imageLoader = appComponent.getDownloadManager();
        Preconditions.checkNotNull(imageLoader, "Cannot return null from a non-@Nullable component method");
        CreateChannelActivityInjector.injectImageLoader(instance, imageLoader);
        return instance;
    }

    private MovieDetailFragment injectMovieDetail2(MovieDetailFragment instance) {
        PresenterInjector.attachPresenter(instance, this.movieDetailViewProvider.get());
        return instance;
    }

    private SubscribeChannelActivity injectSubscribeChannel2(SubscribeChannelActivity instance) {
        // Hands the activity the memoized fragment-type objects, so repeated injections on one
        // component reuse the same instances.
        SubscribeChannelFieldSetter.setChannelDetailPresenter(instance, this.channelDetailTabProvider.get());
        SubscribeChannelFieldSetter.setChannelManagementProvider(instance, this.channelManagementFragmentProvider.get());
        SubscribeChannelFieldSetter.setTopMoneyUploadProvider(instance, this.fragmentProvider.get());
        return instance;
    }

    private SubscribeChannelFragment injectSubscribeDetail2(SubscribeChannelFragment instance) {
        SubscribeChannelPresenterInjector.injectPresenter(instance, this.subscribeChannelPresenterProvider.get());
        return instance;
    }

    private TopMoneyUploadFragment injectTopMoneyUpload2(TopMoneyUploadFragment instance) {
        // Uses the memoized TopMoneyUploadView provider, so re-injecting a recreated fragment on
        // the same component reuses the earlier object.
        TopMoneyUploadInjector.injectPresenter(instance, this.topMoneyUploadViewProvider.get());
        return instance;
    }

    private UploadVideoActivity injectUploadVideo2(UploadVideoActivity instance) {
        // Needs no presenter provider: both values come straight from the AppComponent, and each
        // is null-checked before it is stored.
        VideoApi videoApi = appComponent.getAnalytics();
        Preconditions.checkNotNull(videoApi, "Cannot return null from a non-@Nullable component method");
        UploadVideoActivityInjector.setVideoPresenter(instance, videoApi);
        TabVideoView tabVideoView = appComponent.getVideoRepository();
        Preconditions.checkNotNull(tabVideoView, "Cannot return null from a non-@Nullable component method");
        UploadVideoActivityInjector.setCategoryPresenter(instance, tabVideoView);
        return instance;
    }

    private UploadVideoDeviceFragment injectUploadDevice2(UploadVideoDeviceFragment instance) {
        // The presenter is injected before the VideoApi is fetched. If the AppComponent returns
        // null, the fragment is left with its presenter set but no interactor.
        UploadVideoDeviceInjector.injectPresenter(instance, this.uploadDevicePresenterProvider.get());
        VideoApi videoApi = appComponent.getAnalytics();
        Preconditions.checkNotNull(videoApi, "Cannot return null from a non-@Nullable component method");
        UploadVideoDeviceInjector.injectInteractor(instance, videoApi);
        return instance;
    }

    private UploadVideoYoutubeFragment injectUploadYoutube2(UploadVideoYoutubeFragment instance) {
        UploadVideoYoutubeInjector.injectPresenter(instance, this.uploadYoutubePresenterProvider.get());
        return instance;
    }

    private VideoDetailFragment injectVideoDetail2(VideoDetailFragment instance) {
        VideoDetailPresenterInjector.setPresenter(instance, this.videoDetailPresenterProvider.get());
        return instance;
    }

    private VideoLibraryFragment injectVideoLibrary2(VideoLibraryFragment instance) {
        VideoLibraryFragmentInjector.setPresenter(instance, this.videoLibraryPresenterProvider.get());
        TabVideoView tabVideoView = appComponent.getVideoRepository();
        Preconditions.checkNotNull(tabVideoView, "Cannot return null from a non-@Nullable component method");
        VideoLibraryFragmentInjector.setVideoActions(instance, tabVideoView);
        return instance;
    }

    private VideoPlayerActivity injectVideoPlayer2(VideoPlayerActivity instance) {
        // Same pattern as the other presenter injections: one VideoPlayPresenter per component,
        // created on the first injection.
        VideoPlayerInjector.injectPresenter(instance, this.videoPlayPresenterProvider.get());
        return instance;
    }

    /**
     * Each public inject method delegates to its private counterpart and discards the returned
     * instance; the caller's object is filled in place.
     */
    @Override
    public void injectUploadDevice(UploadVideoDeviceFragment into) {
        injectUploadDevice2(into);
    }

    @Override
    public void injectSubscribeChannel(SubscribeChannelActivity into) {
        injectSubscribeChannel2(into);
    }

    @Override
    public void injectVideoPlayer(VideoPlayerActivity into) {
        injectVideoPlayer2(into);
    }

    @Override
    public void injectVideoDetail(VideoDetailFragment into) {
        injectVideoDetail2(into);
    }

    @Override
    public void injectCreateChannel(CreateChannelActivity into) {
        injectCreateChannel2(into);
    }

    @Override
    public void injectChannelManagement(ChannelManagementFragment channelManagementFragment) {
        injectChannelManagement2(channelManagementFragment);
    }

    @Override
    public void injectMovieDetail(MovieDetailFragment movieDetailFragment) {
        injectMovieDetail2(movieDetailFragment);
    }

    @Override
    public void injectUploadYoutube(UploadVideoYoutubeFragment uploadVideoYoutubeFragment) {
        injectUploadYoutube2(uploadVideoYoutubeFragment);
    }

    @Override
    public void injectUploadVideo(UploadVideoActivity uploadVideoActivity) {
        injectUploadVideo2(uploadVideoActivity);
    }

    @Override
    public void injectVideoLibrary(VideoLibraryFragment fragment) {
        injectVideoLibrary2(fragment);
    }

    @Override
    public void injectTopMoneyUpload(TopMoneyUploadFragment topMoneyUploadFragment) {
        injectTopMoneyUpload2(topMoneyUploadFragment);
    }

    @Override
    public void injectSubscribeDetail(SubscribeChannelFragment subscribeChannelFragment) {
        injectSubscribeDetail2(subscribeChannelFragment);
    }

    /**
     * Collects the two required dependencies; each setter returns the builder for chaining.
     */
    public static final class VideoComponentBuilder {
        private VideoPresenterModule videoModule;
        private AppComponent appComponent;

        public VideoComponentBuilder videoModule(VideoPresenterModule videoModule) {
            // Setters reject null immediately with a NullPointerException, so build's checks only
            // catch a setter that was never called.
            this.videoModule = Preconditions.checkNotNull(videoModule);
            return this;
        }

        public VideoComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        /**
         * Throws an IllegalStateException naming the missing dependency. The module is checked
         * before the AppComponent, so when both are missing only the module is reported.
         */
        public VideoTabInjector build() {
            if (videoModule == null) {
                throw new IllegalStateException(VideoPresenterModule.class.getCanonicalName() + " must be set");
            }

            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }

            // Hands this builder to the constructor, which reads its fields once in initialize;
            // later changes to the builder do not reach the component.
            return new VideoComponentImpl(this);
        }

        /**
         * Private, so builders are obtained only through VideoComponentImpl.builder.
         */
        private VideoComponentBuilder() {
        }
    }

    /**
     * Adapts AppComponent.getController to a Provider so presenter factories can request the
     * controller lazily.
     */
    private static class ControllerProvider implements Provider<ApplicationController> {
        private final AppComponent applicationComponent;

        ControllerProvider(AppComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public ApplicationController get() {
            // Called on every get, because this provider is not wrapped in DoubleCheck; a null
            // controller throws a NullPointerException with the message below.
            ApplicationController controller = applicationComponent.getController();
            Preconditions.checkNotNull(controller, "Cannot return null from a non-@Nullable component method");
            return controller;
        }
    }
}
