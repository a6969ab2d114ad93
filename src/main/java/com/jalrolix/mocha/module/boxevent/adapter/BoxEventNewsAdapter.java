/*
 * Binds one box of event news per row: it sets the box header, wires the "view all" button to
 * report the row's position, and fills a nested vertical list with that box's news items. The
 * nested list is driven by a fresh InnerEventNewsAdapter on every bind, sharing this adapter's
 * NewsActionListener. The list's layout manager and divider are set once per recycled view, and
 * only the adapter is swapped after that.
 */
package com.jalrolix.mocha.module.boxevent.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.NewsActionListener;
import com.jalrolix.mocha.module.newsdetail.model.ItemWithDetails;

import java.util.List;

public class BoxEventNewsAdapter extends BaseNewsAdapter<ItemWithDetails, DetailViewHolder> {

    /**
     * Receives "view all" clicks from this adapter and is handed on to each nested adapter for
     * item clicks and option taps.
     */
    private NewsActionListener listener;

    public BoxEventNewsAdapter(Context context, List<ItemWithDetails> data, NewsActionListener listener) {
        super(R.layout.holder_box_event_news, data);
        this.listener = listener;
    }

    @Override
    protected void convert(final DetailViewHolder holder, ItemWithDetails item) {
        // A null holder or item leaves the row untouched, so a recycled view keeps whatever it
        // showed before.
        if (holder != null && item != null) {

            if (holder.getView(R.id.tv_header) != null)
                holder.setText(R.id.tv_header, item.getTitle());

            if (holder.getView(R.id.tv_view_all) != null) {
                holder.setOnClickListener(R.id.tv_view_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read when the click happens, not at bind time, so it
                        // follows the row if items above it are inserted or removed.
                        listener.onCountUpdated(holder.getAdapterPosition());
                    }
                });
            }

            // An empty box clears the nested list, so a recycled holder does not show an earlier
            // box's news.
            if (item.getItems().size() > 0) {

                RecyclerView listView = (RecyclerView) holder.getView(R.id.recycler_view);
                // A decoration count of zero marks a nested list that has not been set up yet.
                // Without this guard, each rebind of a recycled holder would stack another divider
                // and replace the layout manager.
                if (listView.getItemDecorationCount() <= 0) {
                    // Turning off nested scrolling lets the outer list do the scrolling while the
                    // inner list lays out its items inside it.
                    listView.setNestedScrollingEnabled(false);
                    listView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    listView.addItemDecoration(new DividerItemDecoration2(context, R.drawable.divider_default_tiin, true));
                }
                // A new inner adapter per bind ties the nested list to this box's items, so a
                // reused view never keeps the previous box's data.
                listView.setAdapter(new InnerEventNewsAdapter(item, context, listener));
            } else {
                ((RecyclerView) holder.getView(R.id.recycler_view)).setAdapter(null);
            }
        }
    }
}
