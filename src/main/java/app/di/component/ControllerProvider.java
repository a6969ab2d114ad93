/*
 * Adapts AppModule.provideController to Factory: get() returns the controller the module was built
 * with and throws NullPointerException if it is null. AppComponentImpl wraps it in DoubleCheck for
 * getController and getAccountApi.
 */
package app.di.component;

import com.jalrolix.mocha.app.ApplicationController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ControllerProvider implements Factory<ApplicationController> {
    private final AppModule module;

    public ControllerProvider(AppModule module) {
        this.module = module;
    }

    public static Factory<ApplicationController> create(AppModule module) {
        return new ControllerProvider(module);
    }

    @Override
    public ApplicationController get() {
        return Preconditions.checkNotNull(module.provideController(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
