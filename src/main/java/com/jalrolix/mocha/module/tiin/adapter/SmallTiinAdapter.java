/*
 * Shows one section's articles as small rows, each with a title, an iv_dos view made visible, and
 * an option button. getItem returns null when the list lookup throws, which makes that position
 * view type 0 with the empty layout. A found article is type 1 with the small row layout. Option
 * clicks go to onMoreClick and row clicks to onItemClick on the listener passed in.
 */
package com.jalrolix.mocha.module.tiin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.base.callback.TiinActionListener;
import com.jalrolix.mocha.module.tiin.model.HomeTiinModel;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

public class SmallTiinAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private Context context;
    private TiinActionListener listener;
    private HomeTiinModel section;
    public SmallTiinAdapter(HomeTiinModel section, Context context, TiinActionListener listener) {
        this.section = section;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Any exception from the list access, such as a position past the end, becomes null instead of
     * reaching RecyclerView.
     */
    public TiinArticle getItem(int position) {
        try {
           return section.getData().get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Requires section.getData() to be non-null; an empty list gives no rows.
        return section.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        TiinArticle record = getItem(position);
        if (record != null) {
            // 1 selects holder_small_tiin in onCreateViewHolder; 0 marks a failed lookup.
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        final TiinArticle item = getItem(position);

        // Set visible on every bind, whatever the article holds.
        if (holder.findView(R.id.iv_dos) != null) {
            holder.setVisible(R.id.iv_dos, true);
        }
        if (holder.findView(R.id.tv_title) != null) {
            holder.setText(R.id.tv_title, item.getTitle());
        }

        // The option button is wired only when the layout contains it.
        if (holder.findView(R.id.button_option) != null) {
            holder.setOnClick(R.id.button_option, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    listener.onMoreClick(item);
                }
            });
        }
        // The row click is set without a findView check, unlike the views above.
        holder.setOnClick(R.id.layout_root, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                listener.onItemClick(item);
            }
        });
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Every type other than 1 gets the empty layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.holder_small_tiin, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, parent, false);
                break;
        }
        return new DetailViewHolder(view);
    }
}
