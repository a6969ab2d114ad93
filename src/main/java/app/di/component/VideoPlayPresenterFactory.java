/*
 * Delivers a VideoPlayPresenter by handing the module's videoPlayerPresenter method the controller
 * and core view read from the injected providers. Neither the factory nor get() caches anything,
 * so sharing one presenter across calls needs a caching wrapper such as DoubleCheck around this
 * factory.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoPlayPresenterFactory implements Factory<VideoPlayPresenter> {
    private final VideoPresenterModule moduleProvider;
    private final Provider<ApplicationController> controllerProvider;
    private final Provider<VideoPresenterView> coreProvider;


    public VideoPlayPresenterFactory(VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider, Provider<VideoPresenterView> coreProvider) {
        this.moduleProvider = moduleProvider;
        this.controllerProvider = controllerProvider;
        this.coreProvider = coreProvider;
    }

    public static Factory<VideoPlayPresenter> create(
            VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider, Provider<VideoPresenterView> coreProvider) {
        return new VideoPlayPresenterFactory(moduleProvider, controllerProvider, coreProvider);
    }

    @Override
    public VideoPlayPresenter get() {
        // The controller is read before the view; a null presenter from the module makes get()
        // throw NullPointerException rather than return null.
        return Preconditions.checkNotNull(
                moduleProvider.videoPlayerPresenter(
                        controllerProvider.get(),
                        coreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
