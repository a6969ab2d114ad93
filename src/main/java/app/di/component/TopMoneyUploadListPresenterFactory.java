/*
 * Wraps VideoPresenterModule.topMoneyView as a Factory of FragmentProvider. Each get() calls that
 * method with no arguments, throws NullPointerException if it returns null, and stores nothing
 * between calls.
 */
package app.di.component;

import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.FragmentProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TopMoneyUploadListPresenterFactory implements Factory<FragmentProvider> {
    /**
     * The only dependency; no providers are needed because topMoneyView takes no arguments.
     */
    private final VideoPresenterModule moduleProvider;
    public TopMoneyUploadListPresenterFactory(VideoPresenterModule moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public static Factory<FragmentProvider> create(
            VideoPresenterModule moduleProvider) {
        return new TopMoneyUploadListPresenterFactory(moduleProvider);
    }

    @Override
    public FragmentProvider get() {
        return Preconditions.checkNotNull(
                moduleProvider.topMoneyView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
