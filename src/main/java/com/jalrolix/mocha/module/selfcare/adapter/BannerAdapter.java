/*
 * Supplies banner pages to a pager from a list of banners. Each page is inflated once, with its
 * views cached in a holder kept in the view's tag. Each page shows the banner's name and image,
 * and a click passes the banner to the listener. A position outside the list yields a page left
 * unbound.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseViewPagerAdapter;
import com.jalrolix.mocha.module.selfcare.event.SelfCareListener;
import com.jalrolix.mocha.module.selfcare.model.SCBanner;
import com.jalrolix.mocha.module.selfcare.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseViewPagerAdapter {
    private LayoutInflater inflater;
    private List<SCBanner> banners = new ArrayList<>();
    /**
     * When true, `getCount` reports `Integer.MAX_VALUE` instead of the list size. The constructor
     * sets it to false and this class has no setter.
     */
    private boolean looping;
    private SelfCareListener listener;
    
    public BannerAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        looping = false;
    }

    @Override
    public int getCount() {
        return looping ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder = null;

        // A fresh view is inflated and its children cached. A reused view gives its holder back
        // from the tag, so lookups happen once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holder_sc_home_banner, parent, false);
            holder = new BannerViewHolder();
            holder.imageView = convertView.findViewById(R.id.imvImage);
            holder.nameView = convertView.findViewById(R.id.tvName);
            holder.iconView = convertView.findViewById(R.id.icon_play);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        // Null when the position is beyond the list; the view is then returned with whatever it
        // showed before.
        SCBanner banner = getBanner(position);
        if (banner != null) {

            holder.nameView.setText(banner.getName());

            ImageLoaderUtils.loadImage(holder.imageView.getContext(), holder.imageView, banner.getIconUrl(), position);

            // Set on every bind so a reused view points at the current banner. The listener is
            // read at click time, so one set after binding still receives clicks.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(banner);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * An out-of-range index, or any other failure of the lookup, returns null instead of throwing.
     */
    public SCBanner getBanner(int position) {
        try {
            return banners.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the list reference; the caller must refresh the pager.
     */
    public void setBanners(List<SCBanner> banners) {
        this.banners = banners;
    }

    public void setListener(SelfCareListener listener) {
        this.listener = listener;
    }



    static class BannerViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public ImageView iconView;
    }

}
