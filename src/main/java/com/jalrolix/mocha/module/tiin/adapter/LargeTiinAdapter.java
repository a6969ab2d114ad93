/*
 * Shows one section's articles in a RecyclerView, one large-cover row per article. Each position
 * is looked up through getItem, which returns null instead of throwing. A found article makes the
 * position view type 1, which inflates the large row layout, and a null lookup makes it type 0,
 * which inflates the empty layout. Binding fills the cover, title, category and hashtag views
 * where the layout has them. Clicks on the category, hashtag, option button and whole row go to
 * the TiinActionListener given at construction.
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
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.base.callback.TiinActionListener;
import com.jalrolix.mocha.module.tiin.model.HomeTiinModel;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

public class LargeTiinAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private Context context;
    private TiinActionListener listener;
    /**
     * The section's getData() is called again on every lookup and count, so the rows follow
     * whatever list the section returns at that moment.
     */
    private HomeTiinModel section;

    public LargeTiinAdapter(HomeTiinModel section, Context context, TiinActionListener listener) {
        this.section = section;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Any exception from the list access, such as a position past the end or a null list, becomes
     * null; with three articles, getItem(3) returns null rather than throwing.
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
        // Not guarded like getItem: section.getData() must be non-null here, and an empty list
        // gives no rows.
        return section.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type only tells a found article (1) from a failed lookup (0);
        // onCreateViewHolder maps these to the large row and the empty layout.
        TiinArticle record = getItem(position);
        if (record != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {

        final TiinArticle item = getItem(position);

        // Each view is touched only when findView finds it in the inflated layout, so one bind
        // path can serve layouts that lack some of these ids.
        if (holder.findView(R.id.iv_cover) != null) {
            ImageBusiness.loadImage21x9Cropped(item.getImage(), (ImageView) holder.findView(R.id.iv_cover));
        }
        if (holder.findView(R.id.tv_title) != null) {
            holder.setText(R.id.tv_title, item.getTitle());
        }
        if (holder.findView(R.id.tv_category) != null) {
            // Visibility is set on every bind because holders are reused for other positions.
            holder.setVisible(R.id.tv_category, true);
            holder.setText(R.id.tv_category, item.getCategory());
            holder.setOnClick(R.id.tv_category, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                     // Passes the fixed action code 5 with the article's parent id and category
                     // name; the listener decides what the code does.
                     listener.onActionResult(5, item.getParentId(), item.getCategory());
                }
            });
        }
        // The hashtag label is shown and bound only when the tag name is non-empty. Otherwise it
        // is hidden on this holder.
        if (holder.findView(R.id.tv_datetime) != null && !TextUtils.isEmpty(item.getHasTagName())) {
            holder.setVisible(R.id.tv_datetime, true);
            holder.setText(R.id.tv_datetime, item.getHasTagName());
            holder.setOnClick(R.id.tv_datetime, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener!=null) {
                        listener.onHashtagClick(item);
                    }
                }
            });
        } else if (holder.findView(R.id.tv_datetime) != null) {
            holder.setVisible(R.id.tv_datetime, false);
        }
        if (holder.findView(R.id.button_option) != null) {
            holder.setOnClick(R.id.button_option, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    listener.onMoreClick(item);
                }
            });
        }
        // Unlike the views above, layout_root is bound without a findView check.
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
        // Any type other than 1, which here means 0, gets the empty layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.holder_large_tiin, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, parent, false);
                break;
        }

        return new DetailViewHolder(view);
    }
}
