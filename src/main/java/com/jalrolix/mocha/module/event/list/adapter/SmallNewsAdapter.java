/*
 * Binds news items from an ItemDetail into compact rows with title, date and category but no
 * image. newsType 9 reads the small news list and any other type reads the plain news list, in
 * both getItem and getItemCount. Type 5 also reveals the iv_dos view. Real items get
 * holder_small_news and positions with no item get the empty layout. Taps are sent to the
 * NewsCommentListener.
 */
package com.jalrolix.mocha.module.event.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.NewsCommentListener;
import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public class SmallNewsAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private ItemDetail dataSource;
    private Context context;
    private int newsType;
    NewsCommentListener listener;

    public SmallNewsAdapter(ItemDetail list, Context context, int newsType, NewsCommentListener listener) {
        this.dataSource = list;
        this.context = context;
        this.newsType = newsType;
        this.listener = listener;
    }

    /**
     * Turns any lookup failure, such as a null small news list or an out-of-range position, into
     * null.
     */
    public NewsItem getItem(int position) {
        try {
            if (newsType == 9) {
                return dataSource.getSmallNewsList().get(position);
            }
            return dataSource.getNewsList().get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // Views are filled only when the holder finds them. This adapter has no image step.
        NewsItem item = getItem(position);


        if (holder.getView(R.id.tv_title) != null) {
            holder.setText(R.id.tv_title, item.getTitle());
        }
        if (holder.getView(R.id.tv_datetime) != null) {
            holder.setVisible(R.id.tv_datetime, true);

            // Above 0 the timestamp is formatted as elapsed time by TimeAgoFormatter. Otherwise
            // datePub is shown unchanged.
            if (item.getTimeStamp() > 0) {
                holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, item.getTimeStamp()));
            } else {
                holder.setText(R.id.tv_datetime, item.getDatePub());
            }
        }
        // Only type 5 touches iv_dos, and only to show it. Other types leave it as inflated.
        if (newsType == 5) {
            if (holder.getView(R.id.iv_dos) != null) {
                holder.setVisible(R.id.iv_dos, true);
            }
        }
        if (holder.getView(R.id.tv_category) != null) {
            holder.setText(R.id.tv_category, item.getCategory());
            holder.setOnClickListener(R.id.tv_category, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A category tap hands over the category name and its id as a String.valueOf
                    // string.
                    listener.onCommentSent(item.getCategory(), String.valueOf(item.getCategoryId()));
                }

            });
        }


        // Cell taps go to onCommentClicked and option-button taps go to onCommentAdded, each with
        // the item captured at bind time.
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
        // Uses the same branch as getItem, so count and lookups use one list. Here the list is
        // read without a guard.
        if (newsType == 9) {
            return dataSource.getSmallNewsList().size();
        }
        return dataSource.getNewsList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 2 for a bound item and 0 for a null one. Only 2 gets holder_small_news.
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
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_small_news, parent, false);
        }
        return new DetailViewHolder(itemView);
    }

}
