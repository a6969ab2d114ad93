/*
 * Factory that obtains a ChannelDetailTab from VideoPresenterModule.subscribeDetailView each time
 * get() runs and turns a null result into NullPointerException. It stores nothing between calls,
 * so every get() asks the module again.
 */
package app.di.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChannelDetailPresenterFactory implements Factory<com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.ChannelDetailTab> {
    /**
     * The only dependency; subscribeDetailView takes no arguments, so no providers are held.
     */
    private final VideoPresenterModule moduleProvider;

    public ChannelDetailPresenterFactory(VideoPresenterModule moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public static Factory<com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.ChannelDetailTab> create(VideoPresenterModule moduleProvider) {
        return new ChannelDetailPresenterFactory(moduleProvider);
    }

    @Override
    public com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.ChannelDetailTab get() {
        return Preconditions.checkNotNull(moduleProvider.subscribeDetailView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
