/*
 * Shows one section's articles as normal rows in a RecyclerView, in one of two bind modes chosen
 * at construction. Positions are resolved through getItem, which yields null rather than throwing.
 * A found article is view type 2 with the normal layout, and a null one is type 0 with the empty
 * layout. In mode 1 a row shows the latest title as a description of up to three lines, hides the
 * category and option views, and reports a row tap through onItemLike. Any other mode value puts
 * the TimeAgoFormatter text for the publish date in the category view, shows the option button and
 * reports row taps through onItemClick.
 */
package com.jalrolix.mocha.module.tiin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.base.callback.TiinActionListener;
import com.jalrolix.mocha.module.tiin.model.HomeTiinModel;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

public class NormalTiinAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private Context context;
    private TiinActionListener listener;
    private HomeTiinModel section;
    // 1 shows the description instead of the category and option button
    private int viewMode = 0;

    public NormalTiinAdapter(HomeTiinModel section, Context context, TiinActionListener listener, int viewMode) {
        this.section = section;
        this.context = context;
        this.listener = listener;
        this.viewMode = viewMode;
    }

    /**
     * Returns null for an out-of-range position or any failing list access; getItemViewType relies
     * on this to choose the empty layout.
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
            // 2 is this adapter's only real-row type and is the single case matched in
            // onCreateViewHolder.
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {

        final TiinArticle item = getItem(position);

        if (holder.findView(R.id.iv_cover) != null) {
            ImageBusiness.loadImageRandomHome(item.getImage(), (ImageView) holder.findView(R.id.iv_cover));
        }

        if (holder.findView(R.id.tv_title) != null) {
            holder.setText(R.id.tv_title, item.getTitle());
        }

        // Only the exact value 1 selects description mode; TiinSectionAdapter also passes 11,
        // which takes the else branch just as 0 would.
        if (viewMode == 1) {
            if (holder.findView(R.id.tv_desc) != null) {
                TextView tvDesc = (TextView) holder.findView(R.id.tv_desc);
                tvDesc.setVisibility(View.VISIBLE);
                // The three-line cap is applied in code on each bind, whatever the layout
                // declares.
                tvDesc.setMaxLines(3);
                tvDesc.setText(item.getLatestTitle());
            }
            if (holder.findView(R.id.tv_category) != null) {
                // Both views are hidden in this mode and shown in the other branch, so each mode
                // sets their state itself.
                holder.setVisible(R.id.tv_category, false);
            }
            if (holder.findView(R.id.button_option) != null) {
                holder.setVisible(R.id.button_option, false);
            }

            // In this mode the tap goes to onItemLike, through a plain listener set on itemView
            // rather than through setOnClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemLike(item);
                }
            });
        } else {
            if (holder.findView(R.id.tv_category) != null) {
                // The category view shows the TimeAgoFormatter text for the publish date, not the
                // category name.
                TextView tvCategory = (TextView) holder.findView(R.id.tv_category);
                tvCategory.setTextColor(context.getResources().getColor(R.color.v5_text_2));
                tvCategory.setVisibility(View.VISIBLE);
                tvCategory.setText(TimeAgoFormatter.formatTimeAgo(context, item.getDatePub()));
            }
            if (holder.findView(R.id.button_option) != null) {
                holder.setVisible(R.id.button_option, true);
                // The option button is made visible and wired only in this mode.
                holder.setOnClick(R.id.button_option, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        listener.onMoreClick(item);
                    }
                });
            }
            // Row taps in this mode go to onItemClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // Only type 2 gets the normal layout; anything else, which getItemViewType returns as 0,
        // gets the empty layout.
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.holder_normal_tiin, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, parent, false);
                break;
        }

        return new DetailViewHolder(view);
    }
}
