/*
 * Obtains a VideoLibraryPresenter from VideoPresenterModule.videoLibraryPresenter, supplying the
 * ApplicationController and VideoPresenterView that its two providers return at call time. Every
 * get() returns whatever the module returns on that call, and a null return throws
 * NullPointerException.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.VideoLibraryPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final  class VideoLibraryPresenterFactory implements Factory<VideoLibraryPresenter> {
    private final VideoPresenterModule moduleProvider;
    private final Provider<ApplicationController> controllerProvider;
    private final Provider<VideoPresenterView> coreProvider;


    public VideoLibraryPresenterFactory(VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider,
                                        Provider<VideoPresenterView> coreProvider) {
        this.moduleProvider = moduleProvider;
        this.controllerProvider = controllerProvider;
        this.coreProvider = coreProvider;
    }

    public static Factory<VideoLibraryPresenter> create(VideoPresenterModule moduleProvider,
                                                    Provider<ApplicationController> controllerProvider,
                                                    Provider<VideoPresenterView> coreProvider) {
        return new VideoLibraryPresenterFactory(moduleProvider, controllerProvider, coreProvider);
    }

    @Override
    public VideoLibraryPresenter get() {
        // Order of work per call: controllerProvider.get(), coreProvider.get(), the module method,
        // then the null check. An exception at any step ends get() with nothing built.
        return Preconditions.checkNotNull(moduleProvider.videoLibraryPresenter(controllerProvider.get(), coreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
