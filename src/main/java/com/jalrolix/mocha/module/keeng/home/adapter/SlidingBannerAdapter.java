package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.keeng.holder.SlidingBannerDetailHolder;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;

/**
 * Every position gets a SlidingBannerDetailHolder, whatever the view type.
 */
public class SlidingBannerAdapter extends BaseListAdapter<Object, LinearLayoutManager, RecyclerView.ViewHolder> {

    private KeengItemListener listener30;

    public SlidingBannerAdapter(Context context, KeengItemListener listener30) {
        super(context);

        this.listener30 = listener30;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SlidingBannerDetailHolder(listener30, inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Only holders that implement BindableViewHolder are bound. They receive the whole item
        // list and the position, not a single item.
        if (holder instanceof BaseListAdapter.BaseViewHolder) {
            ((BaseListAdapter.BaseViewHolder) holder).bind(items, i);
        }
    }

}
