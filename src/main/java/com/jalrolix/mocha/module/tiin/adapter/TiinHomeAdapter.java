/*
 * Feeds a RecyclerView with every article from HomeTiinModel.getData(), including the first one,
 * which the grid adapter skips. Resolvable positions get view type 2 and a SpecialTiinViewHolder
 * on the special layout, sized to HomeMenuUtils.getWideGridWidth(). Failed lookups get type 0 and
 * the empty layout. Binding fills whichever of cover, title, category, description and hashtag
 * views the layout has. Category, hashtag, option and row taps go to the TiinActionListener, with
 * action code 5 used for the category tap.
 */
package com.jalrolix.mocha.module.tiin.adapter;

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
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.tiin.model.HomeTiinModel;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.base.callback.TiinActionListener;

public class TiinHomeAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private Context context;
    private HomeTiinModel homeData;
    private TiinActionListener listener;

    public TiinHomeAdapter(HomeTiinModel homeData, Context context, TiinActionListener listener) {
        this.homeData = homeData;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Any exception while reading the list, such as an out-of-range index or a null model, returns
     * null, which makes getItemViewType pick the empty layout.
     */
    public TiinArticle getItem(int position) {
        try {
            return homeData.getData().get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return homeData.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the only non-empty type here. Every other value falls to the default branch in
        // onCreateViewHolder.
        if (getItem(position) != null) {
            return 2;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, parent, false));

            case 2:
                return new SpecialTiinViewHolder(LayoutInflater.from(context).inflate(R.layout.holder_special_tiin, parent, false), HomeMenuUtils.getWideGridWidth());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        final TiinArticle article = getItem(position);

        if (holder.findView(R.id.iv_cover) != null) {
            ImageBusiness.loadImageRandomHome(article.getImage(), (ImageView) holder.findView(R.id.iv_cover));
        }
        if (holder.findView(R.id.tv_title) != null) {
            // The title goes through NewsUtils together with the article's type icon instead of
            // plain setText, so the icon is rendered alongside the text.
            NewsUtils.setTextWithType(holder.findView(R.id.tv_title), article.getTitle(), article.getTypeIcon());
        }
        if (holder.findView(R.id.tv_category) != null) {
            holder.setText(R.id.tv_category, article.getCategory());
            holder.setOnClickListener(R.id.tv_category, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Action code 5 passes the article's parent id and category name, letting the
                    // listener open that category.
                    listener.onActionResult(5, article.getParentId(), article.getCategory());

                }
            });
        }
        if (holder.findView(R.id.tv_desc) != null) {
            holder.setText(R.id.tv_desc, article.getShapo());
        }
        // The hashtag view reuses the tv_datetime id and is shown only when the article has a
        // non-empty hashtag name.
        if (holder.findView(R.id.tv_datetime) != null && !TextUtils.isEmpty(article.getHasTagName())) {
            holder.setVisible(R.id.tv_datetime, true);
            holder.setText(R.id.tv_datetime, article.getHasTagName());
            holder.setOnClickListener(R.id.tv_datetime, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onHashtagClick(article);
                    }
                }
            });
        } else if (holder.findView(R.id.tv_datetime) != null) {
            // Holders are recycled, so the view must be hidden explicitly here. Otherwise a
            // previous article's hashtag would remain visible.
            holder.setVisible(R.id.tv_datetime, false);
        }

        if (holder.findView(R.id.button_option) != null) {
            holder.setOnClickListener(R.id.button_option, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    listener.onMoreClick(article);
                }
            });
        }

        // Unlike the other taps in this adapter, the row tap uses a plain, non-debounced listener
        // on itemView.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(article);
            }
        });


    }
}
