/*
 * Keeps one process-wide pool of unified native ads and shows a random one in the TemplateView
 * passed to show. init builds an AdLoader that requests five ads per call. Each delivered ad is
 * appended to the pool; once the loader stops loading, the load time is stamped and the view is
 * filled if nothing is showing yet. show remembers the view and hooks an attach-state listener,
 * then fills it from a fresh non-empty pool, or else drops a stale pool and requests more. The
 * showing flag keeps later batches from replacing an ad already on screen.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.vtm.adslib.template.TemplateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdManager {
    /**
     * The view to fill; null after it detaches, until show or a reattach sets it again.
     */
    private TemplateView templateView;

    /**
     * Grows across batches and is emptied only by clearAds, at init or when show finds the pool
     * stale.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<UnifiedNativeAd>();

    /**
     * True once populateView has set an ad; cleared only by show when it finds no usable ads.
     */
    private boolean showing = false;
    private Handler handler = new Handler();

    private AdLoader adLoader;

    private final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // A view that comes back while no other one took its place is filled again.
            if (templateView == null) {
                templateView = (TemplateView) v;
                if (!showing) populateView();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Only the current view is forgotten; if show has already moved to another view, that
            // one stays.
            if (templateView == v) templateView = null;
        }
    };

    private void clearAds() {
        // destroy releases each ad before the list drops its reference.
        for (UnifiedNativeAd ad : nativeAds) {
            ad.destroy();
        }
        nativeAds.clear();
    }

    private void populateView() {
        if (templateView == null || nativeAds.size() == 0) return;
        showing = true;
        Random rand = new Random();
        // nextInt(n) returns 0 to n-1; with 3 ads it picks index 0, 1 or 2, so the same ad may
        // come up on successive shows.
        int randomPos = rand.nextInt(nativeAds.size());
        if (randomPos == nativeAds.size()) randomPos = nativeAds.size() - 1;

        templateView.setNativeAd(nativeAds.get(randomPos));
        templateView.setVisibility(View.VISIBLE);

    }

    private long startTime = 0;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadAds();
            handler.removeCallbacks(refreshTask);
        }
    };

    /**
     * Stamp read by isStale; 0 means never stamped, which isStale treats as fresh.
     */
    private long lastLoadTime = 0L;

    // Loaded ads are considered stale after 45 minutes.
    private boolean isStale() {
        final long now = System.currentTimeMillis();
        // 45 * 60 * 1000 = 2,700,000 ms, so ads stamped at t count as stale from t + 2,700,001.
        return lastLoadTime > 0 && ((now - lastLoadTime) > 45 * 60 * 1000);
    }

    public static NativeAdManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final NativeAdManager INSTANCE = new NativeAdManager();
    }

    private NativeAdManager() {}

    /**
     * An empty or stale pool counts as no ads, as does a manager whose init has not run.
     */
    public boolean hasAds() {
        return adLoader != null && nativeAds.size() > 0 && !isStale();
    }

    public void init(Activity activity, String adUnitId) {
        startTime = System.currentTimeMillis();
        // Stamped at init too, so the pool counts as fresh while the first request is still
        // pending.
        lastLoadTime = System.currentTimeMillis();
        // Re-init destroys and drops old ads. loadAds batches append; stale ads are dropped
        // before a reload.
        clearAds();
        adLoader = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                        // The loader calls back once per ad of a multi-ad request; this check
                        // waits until the batch is over, so stamping and filling happen once per
                        // batch.
                        if (!adLoader.isLoading()) {
                            lastLoadTime = System.currentTimeMillis();
                            String log = "Time start init ads native loaded: " + System.currentTimeMillis() + "|" + (System.currentTimeMillis() - startTime);

                            if (!showing) {
                                populateView();
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A batch that ends in failure still uses any ads that did arrive rather
                        // than leaving the view empty.
                        if (!adLoader.isLoading() && nativeAds.size() > 0) {
                            lastLoadTime = System.currentTimeMillis();
                            if (!showing) {
                                populateView();
                            }
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setRequestMultipleImages(true)
                        .build())
                .build();

        loadAds();
    }

    public void loadAds() {
        if (adLoader != null && !adLoader.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("89CD56CB70F6AF33430B060D0F369074")
                    .addTestDevice("A9E4062CE5C36064AB38E4D47DAFC154")
                    .build();
            // 5 is the number of ads asked for in this one request.
            adLoader.loadAds(adRequest, 5);
        }
    }

    public void show(TemplateView templateView) {
        // With ads off the view is neither registered nor filled.
        if (!AdsConfig.isAdsEnabled()) return; // ON-OFF ads!
        this.templateView = templateView;
        // Removing first keeps the listener from being registered twice on the same view.
        templateView.removeOnAttachStateChangeListener(detachListener);
        templateView.addOnAttachStateChangeListener(detachListener);
        if (hasAds()) {
            populateView();
        } else {
            // Clearing showing lets the next delivered batch fill this view; a stale pool is
            // destroyed before the reload.
            showing = false;
            if (isStale()) clearAds();
            loadAds();
        }
    }
}
