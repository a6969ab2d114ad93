/*
 * Builds a CreateChannelPresenter by pulling an ApplicationController and a VideoPresenterView
 * from the two providers and passing both to VideoPresenterModule.createChannelPresenter. Nothing
 * is cached here, so each get() fetches both dependencies and calls the module again. Whether
 * those dependencies repeat depends on the providers passed in.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.activity.createChannel.CreateChannelPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CreateChannelPresenterFactory implements Factory<CreateChannelPresenter> {
    private final VideoPresenterModule moduleProvider;
    private final Provider<ApplicationController> controllerProvider;
    private final Provider<VideoPresenterView> coreProvider;


    public CreateChannelPresenterFactory(VideoPresenterModule moduleProvider,
                                         Provider<ApplicationController> controllerProvider,
                                         Provider<VideoPresenterView> coreProvider) {
        this.moduleProvider = moduleProvider;
        this.controllerProvider = controllerProvider;
        this.coreProvider = coreProvider;
    }

    public static Factory<CreateChannelPresenter> create(
            VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider,
            Provider<VideoPresenterView> coreProvider) {
        return new CreateChannelPresenterFactory(moduleProvider, controllerProvider, coreProvider);
    }

    @Override
    public CreateChannelPresenter get() {
        // Java evaluates arguments left to right, so the controller is fetched before the view. If
        // either provider throws, the module method is never called, and a null presenter becomes
        // NullPointerException.
        return Preconditions.checkNotNull(
                moduleProvider.createChannelPresenter(
                        controllerProvider.get(),
                        coreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
