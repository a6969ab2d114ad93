/*
 * Shows self-care banners in a ViewPager with a page indicator. The constructor wires
 * BannerAdapter to the SelfCareListener, and bindBanners fills the pager or hides the whole banner
 * layout when the list is empty.
 */
package com.jalrolix.mocha.module.selfcare.holder;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lumitel.superapp.R;
import com.rd.PageIndicatorView;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.adapter.BannerAdapter;
import com.jalrolix.mocha.module.selfcare.event.SelfCareListener;
import com.jalrolix.mocha.module.selfcare.model.SCBanner;

import java.util.ArrayList;

public class BannerHolder extends DetailViewHolder {

    View bannerLayout;
    BannerAdapter adapter;
    ViewPager viewPager;
    PageIndicatorView pageIndicator;


    public BannerHolder(Context context, View itemView, SelfCareListener listener) {
        super(itemView);

        ArrayList<SCBanner> banners = new ArrayList<>();

        bannerLayout = itemView.findViewById(R.id.layout_banner);
        pageIndicator = itemView.findViewById(R.id.pageIndicatorBannerView);
        viewPager = itemView.findViewById(R.id.viewpagerSliding);

        adapter = new BannerAdapter(context);
        adapter.setListener(listener);

        viewPager.setAdapter(adapter);
        // ViewPager keeps up to three pages on each side of the current one alive instead of
        // recreating them while swiping.
        viewPager.setOffscreenPageLimit(3);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * banners must be non-null. The indicator count is set before it is re-attached to the pager,
     * so it matches the new page total.
     */
    public void bindBanners(ArrayList<SCBanner> banners) {
        if (banners.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);

            adapter.setBanners(banners);
            adapter.notifyDataSetChanged();

            pageIndicator.setCount(banners.size());
            pageIndicator.setViewPager(viewPager);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

}
