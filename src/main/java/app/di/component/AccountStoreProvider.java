package app.di.component;

import app.api.util.network.VideoTabNotifier;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls provideAccountStore on every get(). The single instance is kept by the DoubleCheck wrapper
 * in AppComponentImpl.
 */
public final class AccountStoreProvider implements Factory<VideoTabNotifier> {
    private final AppModule module;

    public AccountStoreProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<VideoTabNotifier> create(AppModule module) {
        return new AccountStoreProvider(module);
    }

    @Override
    public VideoTabNotifier get() {
        return Preconditions.checkNotNull(module.provideAccountStore(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
