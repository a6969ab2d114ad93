/*
 * A process-wide singleton over the settings store. reload re-reads stored settings without
 * notifying anyone. apply marks the settings ready and pushes the sticky banner and banner list to
 * listeners, so screens see new values only after apply.
 */
package base.core.app.business;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ListenerHub;

/**
 * Re-reads the stored server config into the settings and tells the screens that show it.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private final ApplicationController app;

    private ConfigManager(ApplicationController app) {
        this.app = app;
    }

    public static synchronized ConfigManager getInstance(ApplicationController app) {
        if (instance == null) {
            // The first caller's app is kept, and the argument of every later call is ignored.
            instance = new ConfigManager(app);
        }
        return instance;
    }

    public void reload() {
        app.getSettingBusiness().loadSettings();
    }

    public void apply() {
        app.getSettingBusiness().setReady(true);
        ListenerHub.getInstance().notifyStickyBannerChanged();
        ListenerHub.getInstance().notifyBannerChanged(app.getSettingBusiness().getBanners());
    }
}
