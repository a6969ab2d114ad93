/*
 * Lists news categories, each row with a title and a heart-shaped follow button. Tapping the heart
 * flips the category's followed flag in place, redraws the icon and tells the NewsMediaListener
 * the category and its position. The list is whatever setItems last supplied.
 */
package com.jalrolix.mocha.module.newssetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newsdetail.listener.NewsMediaListener;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;

import java.util.ArrayList;

public class NewsSettingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty, so the count is 0 until setItems is called.
     */
    private ArrayList<NewsCategory> items = new ArrayList<>();
    private NewsMediaListener listener;
    /**
     * Replaces the list reference only; the list view redraws when notified through the
     * BaseAdapter methods.
     */
    public void setItems(ArrayList<NewsCategory> items) {
        this.items = items;
    }

    public NewsSettingAdapter(Context context, NewsMediaListener listener) {
        this.listener=listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell categories apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final NewsCategory category = (NewsCategory) getItem(i);
        View rowView;
        // A new row is inflated on each call and convertView is not reused, so no state carries
        // over between rows.
        rowView = inflater.inflate(R.layout.item_setting_news, viewGroup, false);
        TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
        AppCompatImageView btnFollow = (AppCompatImageView) rowView.findViewById(R.id.btnFollow);
        tvTitle.setText(category.getTitle());
        // The violet heart marks a followed category and the normal heart one that is not
        // followed.
        if (category.isFollowed()){
            btnFollow.setImageResource(R.drawable.ic_v5_heart_violet);
        } else {
            btnFollow.setImageResource(R.drawable.ic_v5_heart_normal);
        }
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing: the flag is not toggled and the icon
                // stays the same.
                if (listener!=null){
                    // The flag on the shared category object is changed directly, so later getView
                    // calls and the listener see the new state.
                    category.setFollowed(!category.isFollowed());
                    if (category.isFollowed()){
                        btnFollow.setImageResource(R.drawable.ic_v5_heart_violet);
                    } else {
                        btnFollow.setImageResource(R.drawable.ic_v5_heart_normal);
                    }
                    // Called after the icon is updated, with the flag already flipped.
                    listener.onMediaSelected(category,i);
                }
            }
        });

        return rowView;
    }
}
