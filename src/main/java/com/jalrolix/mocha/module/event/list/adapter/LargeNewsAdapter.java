/*
 * Binds the plain news list of an ItemDetail into large cards with cover, title, date and
 * category. Every position reads from getNewsList, both when counting and when looking up items.
 * Positions without an item get the empty layout, real items get holder_large_news, and taps on
 * the card, category or option button go to the NewsCommentListener.
 */
package com.jalrolix.mocha.module.event.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.NewsCommentListener;
import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public class LargeNewsAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private ItemDetail dataSource;
    private Context context;
    NewsCommentListener listener;

    public LargeNewsAdapter(ItemDetail list, Context context, int newsType, NewsCommentListener listener) {
        this.dataSource = list;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns null instead of throwing when the news list is null or the position falls outside
     * it.
     */
    public NewsItem getItem(int position) {
        try {
            return dataSource.getNewsList().get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        NewsItem item = getItem(position);

        // Each view is filled only when the holder finds it, so a layout lacking one of these ids
        // skips that step.
        if (holder.getView(R.id.iv_cover) != null) {
            ImageBusiness.loadImageRandomHome(item.getImage(), (ImageView) holder.getView(R.id.iv_cover));
        }

        if (holder.getView(R.id.tv_title) != null) {
            holder.setText(R.id.tv_title, item.getTitle());
        }

        if (holder.getView(R.id.tv_datetime) != null) {
            holder.setVisible(R.id.tv_datetime, true);

            // A positive timestamp becomes relative text through TimeAgoFormatter. Zero or below
            // shows the datePub string instead.
            if (item.getTimeStamp() > 0) {
                holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, item.getTimeStamp()));
            } else {
                holder.setText(R.id.tv_datetime, item.getDatePub());
            }
        }


        if (holder.getView(R.id.tv_category) != null) {
            holder.setText(R.id.tv_category, item.getCategory());
            holder.setOnClickListener(R.id.tv_category, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A category tap reports the category name and its id, turned into text with
                    // String.valueOf.
                    listener.onCommentSent(item.getCategory(), String.valueOf(item.getCategoryId()));
                }

            });
        }


        // The listeners capture the item bound now. A recycled holder gets new listeners with its
        // new item on the next bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClicked(item);
            }
        });
        if (holder.getView(R.id.button_option) != null) {
            holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommentAdded(item);
                }

            });
        }
    }


    @Override
    public int getItemCount() {
        // Expects a non-null news list, since the size is read without the guard that getItem has.
        return dataSource.getNewsList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 2 for a bound item and 0 when getItem gave null. Any value other than 2 selects
        // the empty layout below.
        if (getItem(position) != null) {
            return 2;
        } else {
            return 0;
        }
    }
    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType != 2) {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_large_news, parent, false);
        }
        return new DetailViewHolder(itemView);
    }

}
