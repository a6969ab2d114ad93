/*
 * Wraps one banner AdView per instance, built from the Context given to the constructor, and
 * reports the loaded view through a callback instead of keeping a container. init creates the
 * AdView and starts a load. On success the listener marks it loaded and passes the view to
 * BannerListener.onBannerLoaded; on failure it retries once. show attaches a loaded banner to the
 * given container or else asks for another load, and destroy releases the AdView.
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

public class ContextBannerAdManager {
    private AdView bannerView;
    private boolean loaded = false;
    private boolean retried = false;

    /**
     * Kept for the life of the instance; init does nothing while it is null.
     */
    private Context context;

    public ContextBannerAdManager(Context context) {
        this.context = context;
    }

    private void attachToContainer(ViewGroup container) {
        if (container != null && bannerView != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }

            container.addView(bannerView);
            container.setVisibility(View.VISIBLE);
        }
    }

    private boolean isBannerReady() {
        return bannerView != null && loaded;
    }

    public void init(String adsId, AdSize adSize, BannerListener listener) {
        if (context == null) return;
        if (TextUtils.isEmpty(adsId)) return;

        bannerView = new AdView(context);
        bannerView.setAdUnitId(adsId);
        bannerView.setAdSize(adSize);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loaded = false;
                // Only the first failure triggers a retry; show clears retried after attaching a
                // ready banner, allowing one more.
                if (!retried) {
                    retried = true;
                    loadBanner();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loaded = true;
                // listener is the one passed to init and captured by this anonymous class, so each
                // init's AdView reports to its own listener.
                if (listener != null) listener.onBannerLoaded(bannerView);
            }
        });

        loadBanner();
    }

    public interface BannerListener {
        void onBannerLoaded(AdView adView);
    }

    /**
     * Public so callers can ask for a reload; does nothing before init or while a load is running.
     */
    public void loadBanner() {
        if (bannerView != null && !bannerView.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("89CD56CB70F6AF33430B060D0F369074")
                    .addTestDevice("A9E4062CE5C36064AB38E4D47DAFC154")
                    .build();
            bannerView.loadAd(adRequest);
        }
    }

    public void destroy() {
        if (bannerView != null) bannerView.destroy();
    }

    public void show(ViewGroup container) {
        // With ads off nothing is attached or loaded, and the caller gets no callback.
        if (!AdsConfig.isAdsEnabled()) return; // ON-OFF ads!
        if (isBannerReady()) {
            retried = false;
            // A null container is ignored by attachToContainer, though retried is still cleared.
            attachToContainer(container);
        } else {
            loadBanner();
        }
    }
}
