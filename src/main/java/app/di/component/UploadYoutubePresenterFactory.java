/*
 * Hands out UploadYoutubePresenter instances made by VideoPresenterModule.uploadYoutubePresenter,
 * fed with an ApplicationController and a VideoPresenterView drawn from the two providers when
 * get() is called. Building the factory reads neither provider, and each get() reads both and
 * calls the module again.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes.UploadYoutubePresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final  class UploadYoutubePresenterFactory implements Factory<UploadYoutubePresenter> {
    private final VideoPresenterModule moduleProvider;
    private final Provider<ApplicationController> controllerProvider;
    private final Provider<VideoPresenterView> coreProvider;


    public UploadYoutubePresenterFactory(VideoPresenterModule moduleProvider,
                                         Provider<ApplicationController> controllerProvider,
                                         Provider<VideoPresenterView> coreProvider) {
        this.moduleProvider = moduleProvider;
        this.controllerProvider = controllerProvider;
        this.coreProvider = coreProvider;
    }

    public static Factory<UploadYoutubePresenter> create(VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider,
                                                          Provider<VideoPresenterView> coreProvider) {
        return new UploadYoutubePresenterFactory(moduleProvider, controllerProvider, coreProvider);
    }

    @Override
    public UploadYoutubePresenter get() {
        // A null from uploadYoutubePresenter raises NullPointerException carrying the message
        // below. The controller is obtained before the view because Java evaluates arguments in
        // order.
        return Preconditions.checkNotNull(moduleProvider.uploadYoutubePresenter(controllerProvider.get(), coreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
