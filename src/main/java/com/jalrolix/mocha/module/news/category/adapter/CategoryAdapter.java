/*
 * Shows news categories as selectable text rows and reports each tap to a NewsSelectionListener. A
 * row appears selected if the category's own flag is set or if its id is among the favourite ids
 * cached under "FAVOURITE". A tap flips both the view and the category's flag, then hands the
 * category to the listener. setCategories swaps the list and redraws every row.
 */
package com.jalrolix.mocha.module.news.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api.util.CacheManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newsdetail.model.FavouriteCategories;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.NewsSelectionListener;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<DetailViewHolder> {
    private Context context;
    private List<NewsCategory> categories;
    NewsSelectionListener listener;

    public CategoryAdapter(List<NewsCategory> categories, Context context, NewsSelectionListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        NewsCategory category = categories.get(position);
        // Rows whose layout has no tv_content view are left unbound, so they get no text and no
        // click handler.
        if (holder.getView(R.id.tv_content) != null) {
            holder.setText(R.id.tv_content, category.getName());
            TextView textView = (TextView) holder.getView(R.id.tv_content);
            // The favourite cache is read again on every bind. Ids are compared as strings, so a
            // category id of 7 matches a cached "7".
            FavouriteCategories cate = CacheManager.getInstance().get("FAVOURITE", FavouriteCategories.class);
            // The flag is applied first so a recycled view does not keep the previous row's state.
            // The cached favourites can then only turn selection on, never off.
            textView.setSelected(category.isSelected());
            if(cate != null && cate.getIds().size() > 0) {
                for(String id : cate.getIds()) {
                    if(id.equals(String.valueOf(category.getId()))) {
                        textView.setSelected(true);
                    }
                }
            }

            holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle follows the view's state, not the category's flag. A category
                    // shown as selected only through the cache has its flag set to false on the
                    // first tap.
                    if (textView.isSelected() == true) {
                        textView.setSelected(false);
                        category.setSelected(false);
                    } else {
                        textView.setSelected(true);
                        category.setSelected(true);
                    }
                    listener.onNewsSelected(category);
                }
            });
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.holder_category_new, parent, false);
        return new DetailViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are drawn.
        return categories == null ? 0 : categories.size();
    }

    public void setCategories(List<NewsCategory> categories) {
        this.categories = categories;
        // Every row is rebound, including its favourite lookup.
        notifyDataSetChanged();
    }
}
