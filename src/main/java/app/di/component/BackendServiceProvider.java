package app.di.component;

import api.callback.BackendService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls provideBackendService on every get(). Only the DoubleCheck wrapper in AppComponentImpl makes
 * it a single instance.
 */
public final class BackendServiceProvider implements Factory<BackendService> {
    private final AppModule module;

    public BackendServiceProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<BackendService> create(AppModule module) {
        return new BackendServiceProvider(module);
    }

    @Override
    public BackendService get() {
        return Preconditions.checkNotNull(module.provideBackendService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
