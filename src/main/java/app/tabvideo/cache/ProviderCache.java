/*
 * Keeps one CacheProvider per tab name in a lazily created singleton. A provider is built on first
 * request, and it is deactivated and released when its tab name is released.
 */
package app.tabvideo.cache;

import com.jalrolix.mocha.app.ApplicationController;

import java.util.HashMap;
import java.util.Map;

public class ProviderCache {

    private static ProviderCache instance;

    private final ApplicationController appController;
    private final Map<String, CacheProvider> providers;

    private ProviderCache() {
        appController = ApplicationController.getInstance();
        providers = new HashMap<>();
    }

    public static ProviderCache getInstance() {
        if (instance == null) {
            instance = new ProviderCache();
        }
        return instance;
    }

    public static CacheProvider getProvider(String tabName) {
        return  getInstance().getOrCreateProvider(tabName);
    }

    public static void releaseProvider(String tabName) {
        getInstance().removeProvider(tabName);
    }

    public CacheProvider getOrCreateProvider(String tabName) {
        CacheProvider provider = providers.get(tabName);

        // Returns null instead of building when the application instance was null at construction;
        // since appController is final, that lookup is never retried.
        if (provider == null && appController != null) {
            provider = new CacheProvider(appController);
            providers.put(tabName, provider);
        }

        return provider;
    }

    public void removeProvider(String tabName) {
        // Unknown names are ignored. A found provider leaves the map before it is deactivated and
        // released, so the next getProvider builds a new one.
        CacheProvider cacheProvider = providers.remove(tabName);

        if (cacheProvider != null){
            cacheProvider.setActive(false);
            cacheProvider.release();
        }
    }
}
