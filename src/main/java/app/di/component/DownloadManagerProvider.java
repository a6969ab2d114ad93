package app.di.component;

import app.image.glide.LegacyImageLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls provideDownloadManager on every get(). Reuse of one instance comes from the DoubleCheck
 * wrapper in AppComponentImpl.
 */
public final class DownloadManagerProvider implements Factory<LegacyImageLoader> {
    private final AppModule module;

    public DownloadManagerProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<LegacyImageLoader> create(AppModule module) {
        return new DownloadManagerProvider(module);
    }

    @Override
    public LegacyImageLoader get() {
        return Preconditions.checkNotNull(module.provideDownloadManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
