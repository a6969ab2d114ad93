/*
 * Turns an AppModule into the AppComponent graph, and builder().appModule(m).build() is the
 * required order. The private constructor runs initialize once, which wraps every module-backed
 * factory in DoubleCheck, so each binding is created on its first get() and that object is
 * returned afterwards. The TabVideoView factory is given the dimensions, video API and video tab
 * notifier providers, so it uses the same scoped instances. AccountApi has no factory and is
 * cached in a field, built from the controller binding. Getter names often differ from their
 * return types, and getters of one type share one provider.
 */
package app.di.component;

import api.callback.AccountApi;
import api.callback.BackendService;
import api.callback.ConfigService;
import app.api.util.TabVideoView;
import app.api.util.network.VideoTabNotifier;
import app.image.glide.LegacyImageLoader;
import app.tabvideo.layout.Dimensions;
import app.video.api.VideoApi;
import app.video.channel.ChannelService;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.app.ControllerFieldSetter;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
    private Provider<VideoTabNotifier> videoTabNotifierProvider;
    private Provider<ConfigService> configServiceProvider;
    private Provider<VideoApi> videoApiProvider;
    private Provider<ChannelService> channelServiceProvider;
    private Provider<LegacyImageLoader> imageLoaderProvider;
    private Provider<Dimensions> dimensionsProvider;
    private Provider<TabVideoView> tabVideoViewProvider;
    private Provider<ApplicationController> controllerProvider;
    private Provider<BackendService> backendServiceProvider;
    /**
     * Null until the first of getAccountApi, getApi or getTracker runs, then holds the one
     * AccountApi those getters return.
     */
    private AccountApi accountApi;

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // DoubleCheck.provider calls the wrapped factory's get() at most once and then returns the
        // stored result, which gives these bindings their one-instance behaviour within this
        // component.
        this.videoTabNotifierProvider =
                DoubleCheck.provider(app.di.component.VideoTabNotifierProvider.create(builder.module));
        this.configServiceProvider =
                DoubleCheck.provider(app.di.component.ConfigServiceProvider.create(builder.module));
        this.controllerProvider =
                DoubleCheck.provider(app.di.component.ControllerProvider.create(builder.module));
        this.videoApiProvider =
                DoubleCheck.provider(app.di.component.VideoApiProvider.create(builder.module));
        this.channelServiceProvider =
                DoubleCheck.provider(app.di.component.ChannelServiceProvider.create(builder.module));
        this.backendServiceProvider =
                DoubleCheck.provider(app.di.component.BackendServiceProvider.create(builder.module));
        this.dimensionsProvider =
                DoubleCheck.provider(app.di.component.DimensionsProvider.create(builder.module));
        this.imageLoaderProvider =
                DoubleCheck.provider(app.di.component.ImageLoaderProvider.create(builder.module));
        // Assigned last because it reads three fields set above; if it were moved earlier, those
        // fields would still be null when passed to the factory.
        this.tabVideoViewProvider =
                DoubleCheck.provider(
                        app.di.component.TabVideoViewProvider.create(
                                builder.module,
                                dimensionsProvider,
                                videoApiProvider,
                                videoTabNotifierProvider));
    }

    /**
     * Sets two fields on the instance passed in, which need not be the one getController returns.
     * The first call also creates both scoped instances, video tab notifier first.
     */
    private ApplicationController injectController(ApplicationController instance) {
        ControllerFieldSetter.setInjectedBusiness(instance, videoTabNotifierProvider.get());
        ControllerFieldSetter.setInjectedHelper(instance, configServiceProvider.get());
        return instance;
    }

    /**
     * Uses the same provider as getChannelService, so both return one ChannelService.
     */
    @Override
    public ChannelService getPlaybackHandler() {
        return channelServiceProvider.get();
    }

    @Override
    public void inject(ApplicationController controller) {
        // The controller passed in is filled in place, so injectController's return value is not
        // needed here.
        injectController(controller);
    }

    @Override
    public LegacyImageLoader getDownloadManager() {
        return imageLoaderProvider.get();
    }

    @Override
    public VideoTabNotifier getAccountStore() {
        return videoTabNotifierProvider.get();
    }

    @Override
    public BackendService getLocalStore() {
        return backendServiceProvider.get();
    }

    @Override
    public ApplicationController getController() {
        // Returns the controller given to AppModule; if that was null, the first call throws
        // NullPointerException from ControllerProvider's check.
        return controllerProvider.get();
    }

    @Override
    public VideoApi getAnalytics() {
        return videoApiProvider.get();
    }

    @Override
    public AccountApi getAccountApi() {
        // The first call builds AccountApi from the controller binding and keeps it; for example,
        // getApi() followed by getTracker() returns one object, built once.
        if (accountApi == null) {
            accountApi = new AccountApi(controllerProvider.get());
        }
        return accountApi;
    }

    @Override
    public AccountApi getApi() {
        return getAccountApi();
    }

    @Override
    public AccountApi getTracker() {
        return getAccountApi();
    }

    @Override
    public TabVideoView getVideoRepository() {
        return tabVideoViewProvider.get();
    }

    @Override
    public TabVideoView getTabVideoView() {
        return tabVideoViewProvider.get();
    }

    @Override
    public VideoApi getVideoApi() {
        return videoApiProvider.get();
    }

    @Override
    public VideoTabNotifier getVideoTabNotifier() {
        return videoTabNotifierProvider.get();
    }

    @Override
    public ChannelService getChannelService() {
        return channelServiceProvider.get();
    }

    private AppComponentImpl(Builder builder) {
        initialize(builder);
    }

    public static final class Builder {
        private AppModule module;

        private Builder() {
        }

        public Builder appModule(AppModule module) {
            // A null module is rejected here with NullPointerException; build() separately rejects
            // a builder on which this was never called.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public AppComponent build() {
            if (module == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            // Each build() creates a new component with its own DoubleCheck wrappers, so two
            // components built from the same module get different ChannelService and VideoApi
            // objects but the same controller.
            return new app.di.component.AppComponentImpl(this);
        }
    }
}
