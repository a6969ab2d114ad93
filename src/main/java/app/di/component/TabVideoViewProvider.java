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
public final class TabVideoViewProvider implements Factory<TabVideoView> {
    private final AppModule module;
    private final Provider<app.tabvideo.layout.Dimensions> dimensionsProvider;
    private final Provider<VideoApi> videoApiProvider;
    private final Provider<VideoTabNotifier> videoTabNotifierProvider;

    public TabVideoViewProvider(
            AppModule module,
            Provider<Dimensions> dimensionsProvider,
            Provider<VideoApi> videoApiProvider,
            Provider<VideoTabNotifier> videoTabNotifierProvider) {
        this.module = module;
        this.dimensionsProvider = dimensionsProvider;
        this.videoApiProvider = videoApiProvider;
        this.videoTabNotifierProvider = videoTabNotifierProvider;
    }

    public static Factory<TabVideoView> create(
            AppModule module,
            Provider<Dimensions> dimensionsProvider,
            Provider<VideoApi> videoApiProvider,
            Provider<VideoTabNotifier> videoTabNotifierProvider) {
        return new TabVideoViewProvider(
                module,
                dimensionsProvider,
                videoApiProvider,
                videoTabNotifierProvider);
    }

    /**
     * All three providers are resolved before the module call. The first repository request
     * therefore also creates the dimensions, VideoApi and video tab notifier instances, and a null
     * result throws NullPointerException.
     */
    @Override
    public TabVideoView get() {
        return Preconditions.checkNotNull(module.provideTabVideoView(
                dimensionsProvider.get(),
                videoApiProvider.get(),
                videoTabNotifierProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
