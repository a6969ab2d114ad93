/*
 * Keeps one process-wide banner AdView and moves it into whichever container show was last given.
 * init detaches and destroys any earlier AdView, builds a new one and loads it. Its listener marks
 * the banner loaded and attaches it to the current container, retrying a failed load once until a
 * successful show. show records the container and hooks an attach-state listener so a detached
 * container gives the banner up and a reattached one takes it back. It then attaches and reports
 * onAdShown, or requests a load and reports onAdClosed.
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

public class SimpleBannerAdManager {
    private AdView bannerView;

    /**
     * Set after the first failed load so only one automatic retry runs until show attaches a ready
     * banner.
     */
    private boolean retried = false;
    private boolean loaded = false;
    /**
     * Target container; null before any show or after it leaves its window.
     */
    private ViewGroup container;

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
            // Only the banner's own parent gives it up, so a banner already moved elsewhere is
            // untouched.
            if (bannerView != null && bannerView.getParent() == v) {
                ((ViewGroup) v).removeView(bannerView);
            }
            // Forgetting this container lets a later reattach adopt it again, while a newer
            // container stays current.
            if (container == v) container = null;
        }
    };

    private void attachToContainer() {
        if (container != null && bannerView != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            // A view can have only one parent, so addView would throw IllegalStateException if the
            // banner were still inside another container.
            if (bannerView.getParent() != null) {
                ((ViewGroup)bannerView.getParent()).removeView(bannerView);
            }

            container.addView(bannerView);
            container.setVisibility(View.VISIBLE);
        }
    }

    private boolean isBannerReady() {
        return bannerView != null && loaded;
    }

    public static SimpleBannerAdManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final SimpleBannerAdManager INSTANCE = new SimpleBannerAdManager();
    }

    private SimpleBannerAdManager() {}

    public void init(Context context, String adsId, AdSize adSize) {
        // A null or empty id returns before anything changes, leaving any current banner in place.
        if (TextUtils.isEmpty(adsId)) return;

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
                // A banner loaded after show goes straight into the remembered container; with
                // none it waits for the next show or reattach.
                attachToContainer();
            }
        });

        loadBanner();
    }

    private void loadBanner() {
        // Does nothing before init or while a request is in flight, so repeated show calls don't
        // stack loads.
        if (bannerView != null && !bannerView.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("89CD56CB70F6AF33430B060D0F369074")
                    .addTestDevice("A9E4062CE5C36064AB38E4D47DAFC154")
                    .build();
            bannerView.loadAd(adRequest);
        }

    }

    public void show(ViewGroup container, AdCloseListener adCloseListener) {
        // With ads switched off the caller gets onAdClosed at once and no container is touched.
        if (!AdsConfig.isAdsEnabled()) { // ON-OFF ads!
            if (adCloseListener != null) adCloseListener.onAdClosed();
            return;
        }
        this.container = container;
        if (container != null) {
            // Removing first keeps the listener from being registered twice on the same container.
            container.removeOnAttachStateChangeListener(containerDetachListener);
            container.addOnAttachStateChangeListener(containerDetachListener);
        }
        if (isBannerReady()) {
            retried = false;
            attachToContainer();
            if (adCloseListener != null) adCloseListener.onAdShown();
        } else {
            // The caller is told onAdClosed now, though a load finishing later can still fill this
            // container through onAdLoaded.
            loadBanner();
            if (adCloseListener != null) adCloseListener.onAdClosed();
        }
    }
}
