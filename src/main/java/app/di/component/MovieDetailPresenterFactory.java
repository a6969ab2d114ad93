/*
 * Produces a MovieDetailView by fetching an ApplicationController from the supplied provider and
 * passing it to VideoPresenterModule.movieDetailPresenter. It keeps no instance, so every get()
 * reads the provider and calls the module again, and a null result is turned into
 * NullPointerException.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.MovieDetailView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MovieDetailPresenterFactory implements Factory<MovieDetailView> {
    private final VideoPresenterModule moduleProvider;
    /**
     * Read on each get(), so any reuse of one controller depends on this provider, for example a
     * DoubleCheck-wrapped one.
     */
    private final Provider<ApplicationController> controllerProvider;

    public MovieDetailPresenterFactory(VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider) {
        this.moduleProvider = moduleProvider;
        this.controllerProvider = controllerProvider;
    }

    public static Factory<MovieDetailView> create(
            VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider) {
        return new MovieDetailPresenterFactory(moduleProvider, controllerProvider);
    }

    @Override
    public MovieDetailView get() {
        return Preconditions.checkNotNull(
                moduleProvider.movieDetailPresenter(
                        controllerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
