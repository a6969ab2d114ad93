/*
 * Shows one block per thematic, each with an uppercased header, a view-all link and a nested
 * vertical list of that thematic's articles drawn by NewsItemAdapter. The listener given to the
 * constructor handles the view-all click and is also passed to every inner adapter, so clicks from
 * nested article rows reach the same receiver. Row layout creation comes from BaseNewsAdapter
 * through layoutId, and convert is the per-row binding hook it overrides.
 */
package com.jalrolix.mocha.module.news.categorynow.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.tiin.model.TiinThematic;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.base.callback.TiinAdapterListener;

import java.util.List;

public class CategoryBlockAdapter extends BaseNewsAdapter<TiinThematic, DetailViewHolder> {


    /**
     * Used for view-all clicks and handed unchanged to each NewsItemAdapter built in convert.
     */
    private TiinAdapterListener listener;
    /**
     * Needed to build the inner layout manager, divider and adapters.
     */
    private Context context;

    /**
     * layoutId and data go to BaseNewsAdapter; context and listener are kept for binding.
     */
    public CategoryBlockAdapter(Context context, int layoutId, List<TiinThematic> data, TiinAdapterListener listener) {
        super(layoutId, data);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void convert(DetailViewHolder holder, TiinThematic thematic) {
        // A null holder or thematic leaves the row as it was.
        if (holder != null && thematic != null) {
            // The thematic name must be non-null here because it is uppercased.
            if (holder.getView(R.id.tv_header) != null)
                holder.setText(R.id.tv_header, thematic.getThematicName().toUpperCase());
            // The click reports both the thematic's name and its id to listener.showToast.
            if (holder.getView(R.id.tv_view_all) != null)
                holder.setOnClickListener(R.id.tv_view_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.showToast(thematic.getThematicName(), thematic.getThematicId());
                    }
                });
            // Only thematics with articles get a new inner adapter. An empty thematic clears the
            // inner list, so a recycled holder does not keep the adapter from its previous bind.
            if (thematic.getArticles().size() > 0) {
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                // Turning off nested scrolling keeps the inner list from taking part in the outer
                // list's scroll gestures.
                recyclerView.setNestedScrollingEnabled(false);
                // layout manager and divider are only set up the first time the view is bound
                if (recyclerView.getItemDecorationCount() <= 0) {
                    recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    recyclerView.addItemDecoration(new DividerItemDecoration2(context, R.drawable.divider_default_tiin, true));
                }
                // The inner adapter keeps the thematic itself, so it reads getArticles on every
                // count and bind.
                recyclerView.setAdapter(new NewsItemAdapter(thematic, context, listener));
            } else {
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                recyclerView.setAdapter(null);
            }
        }
    }

    /**
     * Gives the base adapter's count unchanged.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
