/*
 * Shows a list of NewsCategory entries as tappable text rows in a RecyclerView. Each row is
 * inflated from holder_content_new, shows the category name, and on tap reports that category to
 * the NewsCommentListener.
 */
package com.jalrolix.mocha.module.event.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.NewsCommentListener;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    /**
     * Held by reference, not copied, and may be null, in which case the list shows no rows.
     */
    private List<NewsCategory> items;
    private Context context;
    NewsCommentListener listener;

    public ContentAdapter(List<NewsCategory> items, Context context, NewsCommentListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        NewsCategory item = items.get(position);


        // Text and click are set only when the holder finds tv_content, so a layout without that
        // id binds nothing.
        if (holder.getView(R.id.tv_content) != null) {
            holder.setText(R.id.tv_content, item.getName());
            holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap reports the constant 9 together with the id and name of the category
                    // bound at this position.
                    listener.onCommentFailed(9, item.getId(), item.getName());
                }

            });
        }

    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_content_new, parent, false);

        return new DetailViewHolder(itemView);
    }

    @Override
    public int getItemCount() {

        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }
}
