/*
 * Feeds a RecyclerView with the home section's articles except the first, read from
 * HomeTiinModel.getDataExceptFirst() on every lookup, so item count and items follow that list as
 * it currently stands. Positions whose article lookup fails get view type 0 and the empty-holder
 * layout. Positions that resolve get type 1 and a SpecialTiinViewHolder sized to
 * HomeMenuUtils.getHalfGridWidthSecond(). Binding fills only the views that exist in the inflated
 * layout and sends debounced option and row clicks to the TiinActionListener.
 */
package com.jalrolix.mocha.module.tiin.adapter;

import android.content.Context;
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
import com.jalrolix.mocha.module.tiin.model.HomeTiinModel;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.base.callback.TiinActionListener;

public class TiinGridAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private Context context;
    private HomeTiinModel homeData;
    private TiinActionListener listener;

    public TiinGridAdapter(HomeTiinModel homeData, Context context, TiinActionListener listener) {
        this.homeData = homeData;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Any exception, such as an index outside the list or a null model, yields null instead of
     * propagating, and getItemViewType relies on that null to choose the empty layout.
     */
    public TiinArticle getItem(int position) {
        try {
            return homeData.getDataExceptFirst().get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return homeData.getDataExceptFirst().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only two types exist: 1 for a resolvable article and 0 for a position whose lookup
        // returned null.
        if (getItem(position) != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default branch also catches type 0, so any type other than 1 falls back to the empty
        // holder.
        switch (viewType) {
            default:
                return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, parent, false));

            case 1:
                return new SpecialTiinViewHolder(LayoutInflater.from(context).inflate(R.layout.holder_grid_tiin, parent, false),HomeMenuUtils.getHalfGridWidthSecond());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        final TiinArticle article = getItem(position);

        // Each view is looked up before use because the empty layout and the grid layout carry
        // different view sets.
        if (holder.findView(R.id.iv_cover) != null) {
            ImageBusiness.loadImageRandomHome(article.getImage(), (ImageView) holder.findView(R.id.iv_cover));
        }
        if (holder.findView(R.id.tv_title) != null) {
            holder.setText(R.id.tv_title, article.getTitle());
        }
        if (holder.findView(R.id.iv_play_news) != null) {
            holder.setVisible(R.id.iv_play_news, true);
        }

        if (holder.findView(R.id.button_option) != null) {
            // The listener captures this bind's article, so a recycled holder reports the article
            // it currently shows.
            holder.setOnClickListener(R.id.button_option, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    listener.onMoreClick(article);
                }
            });
        }

        // Row clicks are attached to the layout_root view, not to itemView, and are debounced like
        // the option button.
        holder.setOnClickListener(R.id.layout_root, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onItemClick(article);
            }
        });


    }
}
