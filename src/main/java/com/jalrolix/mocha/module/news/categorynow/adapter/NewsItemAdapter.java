/*
 * Draws the articles of one thematic as rows inside a category block. The row count and each item
 * are read from the thematic's article list on every call, and getItem turns any lookup failure
 * into null. getItemViewType maps a present article to type 2 and a null one to type 0, and
 * onCreateViewHolder inflates the special or the empty layout to match. Binding fills the cover,
 * title, shapo text and category, shows the hashtag name when there is one, and sends hashtag,
 * more and row clicks with the article to TiinAdapterListener.
 */
package com.jalrolix.mocha.module.news.categorynow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.tiin.model.TiinThematic;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.base.callback.TiinAdapterListener;

public class NewsItemAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private Context context;
    private TiinThematic data;
    private TiinAdapterListener listener;

    public NewsItemAdapter(TiinThematic data, Context context, TiinAdapterListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }


    /**
     * Any exception from the lookup, such as an index past the end or a null article list, gives
     * null; with 3 articles, getItem(3) returns null.
     */
    public TiinArticle getItem(int position) {
        try {
            return data.getArticles().get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return data.getArticles().size();
    }


    @Override
    public int getItemViewType(int position) {
        TiinArticle item = getItem(position);
        // Only two types exist: 2 for a present article and 0 otherwise, matching the cases in
        // onCreateViewHolder.
        return item != null ? 2 : 0;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 2 inflates holder_special_tiin; every other value falls back to holder_tiin_empty.
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.holder_special_tiin, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, parent, false);
                break;
        }
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // Each view below is set only if the inflated layout has that id, so one binding serves
        // both layouts.
        TiinArticle article = getItem(position);
        if (holder.getView(R.id.iv_cover) != null)
            ImageBusiness.loadImageRandomHome(article.getImage(), (ImageView) holder.getView(R.id.iv_cover));
        if (holder.getView(R.id.tv_title) != null)
            holder.setText(R.id.tv_title, article.getTitle());
        if (holder.getView(R.id.tv_desc) != null)
            holder.setText(R.id.tv_desc, article.getShapo());
        if (holder.getView(R.id.tv_category) != null)
            holder.setText(R.id.tv_category, article.getCategory());
        // tv_datetime holds the hashtag name here. It is shown only for a non-empty hashtag and
        // hidden otherwise, so a recycled row does not keep an earlier hashtag.
        if (holder.getView(R.id.tv_datetime) != null && !TextUtils.isEmpty(article.getHasTagName())) {
            holder.setVisible(R.id.tv_datetime, true);
            holder.setText(R.id.tv_datetime, article.getHasTagName());
            holder.setOnClickListener(R.id.tv_datetime, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener makes the hashtag click do nothing.
                    if (listener != null)
                        listener.onHashtagClick(article);
                }
            });
        } else {
            holder.setVisible(R.id.tv_datetime, false);
        }
        // The more button passes the bound article to listener.onMoreClick from onDebouncedClick.
        if (holder.getView(R.id.button_option) != null)
            holder.setOnClickListener(R.id.button_option, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    listener.onMoreClick(article);
                }
            });

        // Set again on every bind so the click carries this position's article and not the one
        // from the holder's earlier use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(article);
            }
        });

    }
}
