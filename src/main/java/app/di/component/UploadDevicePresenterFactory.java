/*
 * Assembles an UploadVideoDevicePresenter from two dependencies read on demand: at each get() it
 * fetches the ApplicationController, then the VideoPresenterView, and passes both to
 * VideoPresenterModule.uploadDevicePresenter. No presenter is cached, and a null presenter makes
 * get() throw NullPointerException.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device.UploadVideoDevicePresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final  class UploadDevicePresenterFactory implements Factory<UploadVideoDevicePresenter> {
    private final VideoPresenterModule moduleProvider;
    private final Provider<ApplicationController> controllerProvider;
    private final Provider<VideoPresenterView> coreProvider;


    public UploadDevicePresenterFactory(VideoPresenterModule moduleProvider,
                                        Provider<ApplicationController> controllerProvider,
                                        Provider<VideoPresenterView> coreProvider) {
        this.moduleProvider = moduleProvider;
        this.controllerProvider = controllerProvider;
        this.coreProvider = coreProvider;
    }

    public static Factory<UploadVideoDevicePresenter> create(VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider,
                                                         Provider<VideoPresenterView> coreProvider) {
        return new UploadDevicePresenterFactory(moduleProvider, controllerProvider, coreProvider);
    }

    @Override
    public UploadVideoDevicePresenter get() {
        // Arguments run left to right, so controllerProvider is read first; if it throws,
        // coreProvider is never read and no presenter is made. Two get() calls with uncached
        // providers give two presenters.
        return Preconditions.checkNotNull(moduleProvider.uploadDevicePresenter(controllerProvider.get(), coreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
