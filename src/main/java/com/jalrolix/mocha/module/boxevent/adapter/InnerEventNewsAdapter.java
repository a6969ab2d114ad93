/*
 * Shows the news items of a single box inside the nested list of a box row. The item type is 2
 * when getItemAt finds an item and 0 otherwise, and onCreateViewHolder maps 2 to the news layout
 * and any other type to the empty layout. Binding fills the cover, title, description, category
 * and time, and sends row clicks and option-button taps to the shared NewsActionListener.
 */
package com.jalrolix.mocha.module.boxevent.adapter;

import android.content.Context;
import android.text.Html;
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
import com.jalrolix.mocha.module.newsdetail.listener.NewsActionListener;
import com.jalrolix.mocha.module.newsdetail.model.ItemWithDetails;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public class InnerEventNewsAdapter extends RecyclerView.Adapter<DetailViewHolder> {
    /**
     * The box whose getItems() list supplies both the count and every row.
     */
    private ItemWithDetails items;
    private Context context;
    private NewsActionListener listener;

    public InnerEventNewsAdapter(ItemWithDetails events, Context context, NewsActionListener listener) {
        this.items = events;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Any exception during the lookup, such as an index outside the list, yields null. Callers
     * treat null as "no item": type 0 and nothing bound.
     */
    public NewsItem getItemAt(int pos) {
        try {
            return items.getItems().get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Not guarded like getItemAt, so the box and its list must both be non-null before the
        // list asks for a count.
        return items.getItems().size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returns type 2 for every in-range position, so the empty layout is used only when the
        // lookup fails.
        NewsItem n = getItemAt(position);
        if (n != null)
            return 2;
        return 0;
    }


    @Override
    public void onBindViewHolder(@NonNull final DetailViewHolder holder, int position) {
        final NewsItem item = getItemAt(position);
        if (item == null)
            return;


        // The image field holds comma-separated URLs. With "a.jpg,b.jpg" the second URL, b.jpg, is
        // loaded; with a single "a.jpg" that one is used.
        String[] urls = item.getImageUrls().split(",");
        if (urls.length > 1) {
            if (holder.getView(R.id.iv_cover) != null)
                ImageBusiness.loadImageRandomHome(urls[1], (ImageView) holder.getView(R.id.iv_cover));
        } else if (urls.length > 0) {
            if (holder.getView(R.id.iv_cover) != null)
                ImageBusiness.loadImageRandomHome(urls[0], (ImageView) holder.getView(R.id.iv_cover));
        }

        if (holder.getView(R.id.tv_title) != null)
            holder.setText(R.id.tv_title, item.getTitle());

        if (holder.getView(R.id.tv_desc) != null) {
            // Visibility is forced on at each bind so that a recycled view always shows its
            // description.
            holder.setVisible(R.id.tv_desc, true);
            holder.setText(R.id.tv_desc, item.getDescription());
        }

        if (holder.getView(R.id.tv_category) != null)
            holder.setText(R.id.tv_category, item.getCategory());

        // A positive publish time is shown as relative time; otherwise the item's date text is
        // parsed as HTML and shown instead.
        if (holder.getView(R.id.tv_datetime) != null && holder.getView(R.id.tv_datetime) != null) {
            holder.setVisible(R.id.tv_datetime, true);
            if (item.getPublishedAt() > 0)
                holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, item.getPublishedAt()));
            else {
                holder.setText(R.id.tv_datetime, Html.fromHtml(item.getDateText()));
            }
        }

        if (holder.getView(R.id.button_option) != null) {
            holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The option button reports as a long click, so the listener handles both
                        // the same way. It fires only if a listener was supplied.
                        listener.onItemLongClicked(item);
                    }
                }
            });
        }

        // The row click calls the listener with no null check, so this adapter expects a non-null
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(item);
            }
        });

    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than 2 falls to the default case and inflates the empty layout.
        View view = null;
        switch (viewType) {
            case 2: {
                view = LayoutInflater.from(context).inflate(R.layout.holder_special_news, viewGroup, false);
                break;
            }
            default: {
                view = LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, viewGroup, false);
                break;
            }
        }
        return new DetailViewHolder(view);
    }
}
