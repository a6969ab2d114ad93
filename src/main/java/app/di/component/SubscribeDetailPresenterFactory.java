/*
 * Creates a SubscribeChannelPresenter on demand: get() takes the current ApplicationController
 * from controllerProvider, hands it to VideoPresenterModule.subscribeDetailPresenter, then
 * null-checks the answer. Since the factory stores no result, two get() calls ask the module twice
 * and may yield two presenters.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SubscribeDetailPresenterFactory implements Factory<SubscribeChannelPresenter> {
    private final VideoPresenterModule moduleProvider;

    private final Provider<ApplicationController> controllerProvider;

    public SubscribeDetailPresenterFactory(
            VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider) {
        this.moduleProvider = moduleProvider;
        this.controllerProvider = controllerProvider;
    }

    public static Factory<SubscribeChannelPresenter> create(
            VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider) {
        return new SubscribeDetailPresenterFactory(moduleProvider, controllerProvider);
    }

    @Override
    public SubscribeChannelPresenter get() {
        // If the provider throws, get() stops before the module is reached; a null presenter
        // throws NullPointerException with the message below.
        return Preconditions.checkNotNull(
                moduleProvider.subscribeDetailPresenter(
                        controllerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
