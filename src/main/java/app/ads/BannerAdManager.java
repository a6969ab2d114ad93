/*
 * Keeps one process-wide banner AdView and moves it into whichever container the caller last
 * passed to show. init builds a fresh AdView, detaching and destroying any previous one, and
 * starts a load. Its listener marks the banner loaded and attaches it to the current container,
 * and it retries a failed load once until the next successful show. show records the container and
 * hooks an attach-state listener, so a detached container gives the banner up and a reattached one
 * takes it back. Then show either attaches at once and reports onAdShown, or asks for a load and
 * reports onAdClosed.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdManager {
    private AdView bannerView;

    /**
     * Set after the first failed load so only one automatic retry runs; show clears it whenever a
     * ready banner is attached.
     */
    private boolean retried = false;
    /**
     * Set by the ad listener: true after onAdLoaded, false after onAdFailedToLoad.
     */
    private boolean loaded = false;
    /**
     * The container that should hold the banner; null before any show or after it detaches from
     * its window.
     */
    private ViewGroup container;

    private long startTime = 0;

    private final View.OnAttachStateChangeListener containerDetachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // A container that comes back while no other one took its place gets the banner again.
            if (container == null) {
                container = (ViewGroup) v;
                if (isBannerReady()) attachToContainer();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Only the banner's own parent gives it up, so a banner already moved into a newer
            // container stays where it is.
            if (bannerView != null && bannerView.getParent() == v) {
                ((ViewGroup) v).removeView(bannerView);
            }
            // Forgetting the container lets onViewAttachedToWindow adopt it again if it returns; a
            // different current container is left alone.
            if (container == v) container = null;
        }
    };

    private void attachToContainer() {
        if (container != null && bannerView != null) {
            // Clears earlier children so the container holds only the banner.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            // A view can have only one parent; addView throws IllegalStateException if the banner
            // still sits in another container.
            if (bannerView.getParent() != null) {
                ((ViewGroup)bannerView.getParent()).removeView(bannerView);
            }

            container.addView(bannerView);
            // Sets the container visible whatever state it had, so a container hidden by the
            // caller appears once filled.
            container.setVisibility(View.VISIBLE);
        }
    }

    private boolean isBannerReady() {
        return bannerView != null && loaded;
    }

    public static BannerAdManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE during class initialization on the first getInstance
     * call, exactly once and thread-safely.
     */
    private static class LazyHolder {
        private static final BannerAdManager INSTANCE = new BannerAdManager();
    }

    private BannerAdManager() {}

    private void loadBanner() {
        // Skips while a request is in flight so repeated show calls don't stack loads; before
        // init, or after an init with an empty id, nothing happens.
        if (bannerView != null && !bannerView.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("89CD56CB70F6AF33430B060D0F369074")
                    .addTestDevice("A9E4062CE5C36064AB38E4D47DAFC154")
                    .build();
            bannerView.loadAd(adRequest);
        }
    }

    public void init(Context context, String adsId, AdSize adSize) {
        // A null or empty id returns before anything changes, so any existing banner stays in
        // place.
        if (TextUtils.isEmpty(adsId)) return;
        startTime = System.currentTimeMillis();
        // Re-init takes the old AdView out of its container and destroys it before the field is
        // replaced.
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup)bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
        }
        bannerView = new AdView(context);
        bannerView.setAdUnitId(adsId);
        bannerView.setAdSize(adSize);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loaded = false;
                if (!retried) {
                    retried = true;
                    loadBanner();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loaded = true;
                // A banner that loads after show was called goes into the remembered container at
                // once; with no container it waits for the next show or reattach.
                attachToContainer();
                String log = "Time start init ads banner loaded: " + System.currentTimeMillis() + "|" + (System.currentTimeMillis() - startTime);

            }
        });

        loadBanner();
    }

    public void show(ViewGroup container, AdCloseListener adCloseListener) {
        // With ads switched off the caller gets onAdClosed at once and no container is touched or
        // registered.
        if (!AdsConfig.isAdsEnabled()) { // ON-OFF ads!
            if (adCloseListener != null) adCloseListener.onAdClosed();
            return;
        }
        this.container = container;
        if (container != null) {
            // Removing first keeps the listener from being registered twice when the same
            // container is shown again.
            container.removeOnAttachStateChangeListener(containerDetachListener);
            container.addOnAttachStateChangeListener(containerDetachListener);
        }
        if (isBannerReady()) {
            retried = false;
            attachToContainer();
            if (adCloseListener != null) adCloseListener.onAdShown();
        } else {
            // The caller is told onAdClosed now, yet a load that finishes later can still fill
            // this container through onAdLoaded.
            loadBanner();
            if (adCloseListener != null) adCloseListener.onAdClosed();
        }
    }
}
