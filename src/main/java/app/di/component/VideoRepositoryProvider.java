package app.di.component;

import app.api.util.TabVideoView;
import app.api.util.network.VideoTabNotifier;
import app.tabvideo.layout.Dimensions;
import app.video.api.VideoApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Depends on three other bindings. It receives their providers rather than instances, so none of
 * them is created before get().
 */
public final class VideoRepositoryProvider implements Factory<TabVideoView> {
    private final AppModule module;
    private final Provider<app.tabvideo.layout.Dimensions> settingsStoreProvider;
    private final Provider<VideoApi> analyticsProvider;
    private final Provider<VideoTabNotifier> accountStoreProvider;

    public VideoRepositoryProvider(
            AppModule module,
            Provider<Dimensions> settingsStoreProvider,
            Provider<VideoApi> analyticsProvider,
            Provider<VideoTabNotifier> accountStoreProvider) {
        this.module = module;
        this.settingsStoreProvider = settingsStoreProvider;
        this.analyticsProvider = analyticsProvider;
        this.accountStoreProvider = accountStoreProvider;
    }

    public static Factory<TabVideoView> create(
            AppModule module,
            Provider<Dimensions> settingsStoreProvider,
            Provider<VideoApi> analyticsProvider,
            Provider<VideoTabNotifier> accountStoreProvider) {
        return new VideoRepositoryProvider(
                module,
                settingsStoreProvider,
                analyticsProvider,
                accountStoreProvider);
    }

    /**
     * All three providers are resolved before the module call. The first repository request
     * therefore also creates the settings store, VideoApi and account store instances, and a null
     * result throws NullPointerException.
     */
    @Override
    public TabVideoView get() {
        return Preconditions.checkNotNull(module.provideVideoRepository(
                settingsStoreProvider.get(),
                analyticsProvider.get(),
                accountStoreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
