/*
 * Adapts AppModule.provideConfigService to Factory: every get() calls the module method again, and
 * a null result raises NullPointerException. AppComponentImpl wraps it in DoubleCheck, so the
 * method runs once there.
 */
package app.di.component;

import api.callback.ConfigService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigServiceProvider implements Factory<ConfigService>  {
    private final AppModule module;

    public ConfigServiceProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<ConfigService> create(AppModule module) {
        return new ConfigServiceProvider(module);
    }

    @Override
    public ConfigService get() {
        return Preconditions.checkNotNull(module.provideConfigService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
