package app.di.component;

import app.image.glide.LegacyImageLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls provideImageLoader on every get(). Reuse of one instance comes from the DoubleCheck
 * wrapper in AppComponentImpl.
 */
public final class ImageLoaderProvider implements Factory<LegacyImageLoader> {
    private final AppModule module;

    public ImageLoaderProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<LegacyImageLoader> create(AppModule module) {
        return new ImageLoaderProvider(module);
    }

    @Override
    public LegacyImageLoader get() {
        return Preconditions.checkNotNull(module.provideImageLoader(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
