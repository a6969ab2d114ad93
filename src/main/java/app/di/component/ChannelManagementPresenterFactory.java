/*
 * Adapts VideoPresenterModule.channelManagementPresenter to Dagger's Factory interface. Each get
 * asks the controller provider for the ApplicationController and passes it to the module, so every
 * call builds a new presenter.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChannelManagementPresenterFactory implements Factory<ChannelManagementPresenter> {
    private final VideoPresenterModule module;
    private final Provider<ApplicationController> controllerProvider;

    public ChannelManagementPresenterFactory(VideoPresenterModule module, Provider<ApplicationController> controllerProvider) {
        this.module = module;
        this.controllerProvider = controllerProvider;
    }

    @Override public ChannelManagementPresenter get() {
        ChannelManagementPresenter managementPresenter = module.channelManagementPresenter(controllerProvider.get());
        // Fails fast with a NullPointerException if the module returns null. Caching to a single
        // instance happens only where VideoComponentImpl wraps this factory in DoubleCheck.
        Preconditions.checkNotNull(managementPresenter, "Cannot return null from a non-@Nullable @Provides method");
        return managementPresenter;
    }

    public static Factory<ChannelManagementPresenter> create(VideoPresenterModule module,
                                                       Provider<ApplicationController> controllerProvider) {
        return new ChannelManagementPresenterFactory(module, controllerProvider);
    }
}
