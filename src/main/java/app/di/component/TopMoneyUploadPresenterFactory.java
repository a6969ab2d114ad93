/*
 * Supplies TopMoneyUploadView objects by calling VideoPresenterModule.topMoneyPresenter with a
 * controller read from controllerProvider when get() runs. Each get() repeats both the provider
 * read and the module call, and a null from the module becomes NullPointerException.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.TopMoneyUploadView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TopMoneyUploadPresenterFactory implements Factory<TopMoneyUploadView> {
    private final VideoPresenterModule moduleProvider;
    /**
     * The provider is kept rather than its value, so the controller is looked up only when get()
     * runs, not when the factory is built.
     */
    private final Provider<ApplicationController> controllerProvider;

    public TopMoneyUploadPresenterFactory(VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider) {
        this.moduleProvider = moduleProvider;
        this.controllerProvider = controllerProvider;
    }

    public static Factory<TopMoneyUploadView> create(
            VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider) {
        return new TopMoneyUploadPresenterFactory(moduleProvider, controllerProvider);
    }

    @Override
    public TopMoneyUploadView get() {
        return Preconditions.checkNotNull(
                moduleProvider.topMoneyPresenter(
                        controllerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
