/*
 * Resolves VideoDetailActions through VideoPresenterModule.videoDetailPresenter, giving it the
 * controller and the VideoPresenterView obtained from its providers. The factory holds only the
 * three references it stores, so repeated get() calls repeat the lookups and the module call.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.VideoDetailActions;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoDetailPresenterFactory implements Factory<VideoDetailActions> {
    private final VideoPresenterModule moduleProvider;
    private final Provider<ApplicationController> controllerProvider;
    /**
     * Stored, not called, at construction; it is first invoked when get() runs, right after
     * controllerProvider.
     */
    private final Provider<VideoPresenterView> coreProvider;


    public VideoDetailPresenterFactory(VideoPresenterModule moduleProvider,
                                       Provider<ApplicationController> controllerProvider,
                                       Provider<VideoPresenterView> coreProvider) {
        this.moduleProvider = moduleProvider;
        this.controllerProvider = controllerProvider;
        this.coreProvider = coreProvider;
    }

    public static Factory<VideoDetailActions> create(
            VideoPresenterModule moduleProvider, Provider<ApplicationController> controllerProvider,
            Provider<VideoPresenterView> coreProvider) {
        return new VideoDetailPresenterFactory(moduleProvider, controllerProvider, coreProvider);
    }

    @Override
    public VideoDetailActions get() {
        // A null result becomes NullPointerException instead of reaching the caller.
        return Preconditions.checkNotNull(
                moduleProvider.videoDetailPresenter(
                        controllerProvider.get(),
                        coreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
