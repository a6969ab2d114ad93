/*
 * Supplies VideoPresenterView, the type that the presenter factories' coreProvider arguments
 * expect. Each get() asks VideoPresenterModule.getView again and turns a null result into
 * NullPointerException, with no cache of its own.
 */
package app.di.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreFactory implements Factory<VideoPresenterView> {

    private final VideoPresenterModule moduleProvider;

    public CoreFactory(VideoPresenterModule moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public static Factory<VideoPresenterView> create(VideoPresenterModule moduleProvider) {
        return new CoreFactory(moduleProvider);
    }

    @Override
    public VideoPresenterView get() {
        return Preconditions.checkNotNull(
                moduleProvider.getView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
