/*
 * List row holder that finds its TemplateView once and, on each bind, passes it to
 * AdManager.renderNativeAd. That call draws the loaded native ad into the view when ads are
 * enabled and does nothing otherwise.
 */
package com.jalrolix.mocha.helper.ads;

import android.view.View;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.vtm.adslib.template.TemplateView;

public class TemplateAdViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private TemplateView templateView;

    public TemplateAdViewHolder(View itemView) {
        super(itemView);
        templateView = itemView.findViewById(R.id.adContainer);
    }

    @Override
    public void bind(Object element, int position) {
        if (templateView != null) {
            AdManager.getInstance().renderNativeAd(templateView);
        }
    }
}
