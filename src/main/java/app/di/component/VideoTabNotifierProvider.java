package app.di.component;

import app.api.util.network.VideoTabNotifier;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls provideVideoTabNotifier on every get(). The single instance is kept by the DoubleCheck wrapper
 * in AppComponentImpl.
 */
public final class VideoTabNotifierProvider implements Factory<VideoTabNotifier> {
    private final AppModule module;

    public VideoTabNotifierProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<VideoTabNotifier> create(AppModule module) {
        return new VideoTabNotifierProvider(module);
    }

    @Override
    public VideoTabNotifier get() {
        return Preconditions.checkNotNull(module.provideVideoTabNotifier(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
