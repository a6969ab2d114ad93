package app.di.component;

import app.video.channel.ChannelService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls provideChannelService on every get(). Reuse of one instance comes from the DoubleCheck
 * wrapper in AppComponentImpl.
 */
public final class ChannelServiceProvider implements Factory<app.video.channel.ChannelService> {
    private final AppModule module;

    public ChannelServiceProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<ChannelService> create(AppModule module) {
        return new ChannelServiceProvider(module);
    }

    @Override
    public ChannelService get() {
        return Preconditions.checkNotNull(module.provideChannelService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
