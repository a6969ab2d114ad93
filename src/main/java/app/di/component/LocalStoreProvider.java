package app.di.component;

import api.callback.BackendService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls provideLocalStore on every get(). Only the DoubleCheck wrapper in AppComponentImpl makes
 * it a single instance.
 */
public final class LocalStoreProvider implements Factory<BackendService> {
    private final AppModule module;

    public LocalStoreProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<BackendService> create(AppModule module) {
        return new LocalStoreProvider(module);
    }

    @Override
    public BackendService get() {
        return Preconditions.checkNotNull(module.provideLocalStore(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
