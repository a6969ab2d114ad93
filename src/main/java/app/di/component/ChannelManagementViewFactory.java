/*
 * Adapts VideoPresenterModule.channelManagementView to Dagger's Factory interface. It returns
 * whatever the module builds on each get and rejects a null result with a NullPointerException;
 * VideoComponentImpl wraps it in DoubleCheck so one instance is reused.
 */
package app.di.component;

import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementFragmentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChannelManagementViewFactory implements Factory<ChannelManagementFragmentProvider> {

    private final VideoPresenterModule module;

    public ChannelManagementViewFactory(VideoPresenterModule module) {
        this.module = module;
    }

    @Override
    public ChannelManagementFragmentProvider get() {
        ChannelManagementFragmentProvider manageView1 =
                module.channelManagementView();
        Preconditions.checkNotNull(manageView1, "Cannot return null from a non-@Nullable @Provides method");
        return manageView1;
    }

    public static Factory<ChannelManagementFragmentProvider> create(VideoPresenterModule module) {
        return new ChannelManagementViewFactory(module);
    }
}
