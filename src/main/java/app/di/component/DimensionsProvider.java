package app.di.component;

import app.tabvideo.layout.Dimensions;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls provideDimensions on every get(). The single instance is kept by the DoubleCheck
 * wrapper in AppComponentImpl.
 */
public final class DimensionsProvider implements Factory<app.tabvideo.layout.Dimensions> {
    private final AppModule module;

    public DimensionsProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<Dimensions> create(AppModule module) {
        return new DimensionsProvider(module);
    }

    @Override
    public Dimensions get() {
        return Preconditions.checkNotNull(module.provideDimensions(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
