/*
 * Binds the list row that carries a banner ad. The holder finds the row's ad container once. On
 * each bind it asks AdManager to show the shared banner there, but only while that container is
 * GONE. Both listener callbacks are empty, so the row does nothing when the ad is shown or closed.
 */
package com.jalrolix.mocha.helper.ads;

import android.view.View;
import android.widget.FrameLayout;

import app.ads.AdCloseListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.holder.ClickableViewHolder;

public class AdBannerViewHolder extends ClickableViewHolder {

    private FrameLayout adLayout;

    public AdBannerViewHolder(View itemView) {
        super(itemView);
        adLayout = itemView.findViewById(R.id.layout_ads);
    }

    @Override
    public void bind(Object element) {
        // A missing layout_ads view or a container that is not GONE skips the request. Re-binding
        // a row does not request another banner unless the container is still GONE.
        if (adLayout != null && adLayout.getVisibility() == View.GONE) {
            AdManager.getInstance().showBanner(adLayout, new AdCloseListener() {
                @Override
                public void onAdShown() {}

                @Override
                public void onAdClosed() {}
            });
        }
    }
}
