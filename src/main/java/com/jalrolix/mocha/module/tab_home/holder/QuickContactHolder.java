/*
 * Shows a titled section with a list of content items. The constructor wires the title and "view
 * all" taps to tabHomeView.onDataUpdated() and sets up a ContentAdapter whose listener is the same
 * view. bind copies the list from a TabHomeModel into a list the holder owns and refreshes the
 * adapter.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.home.adapter.ContentAdapter;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;

import java.util.ArrayList;

public class QuickContactHolder extends BaseRecyclerAdapter.BaseViewHolder {

    /**
     * Both views are optional in the binding and may be null when the layout lacks them, which is
     * why the constructor checks them before adding listeners.
     */
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.tv_view_all)
    @Nullable
    TextView tvViewAll;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Kept for the holder's lifetime and handed to the adapter on each bind, so the adapter always
     * works on this one list.
     */
    private ArrayList<Object> items;
    private ContentAdapter adapter;

    public QuickContactHolder(View itemView, Activity activity, TabHomeView tabHomeView) {
        super(itemView);
        if (tvTitle != null) {
            tvTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (tabHomeView != null) {
                        tabHomeView.onDataUpdated();
                    }
                }
            });
        }

        if (tvViewAll != null) {
            tvViewAll.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (tabHomeView != null) {
                        tabHomeView.onDataUpdated();
                    }
                }
            });
        }

        items = new ArrayList<>();
        adapter = new ContentAdapter(activity);
        adapter.setListener(tabHomeView);
        BaseRecyclerAdapter.setupLinearDefaultDivider(activity, recyclerView, null, adapter, true);
    }

    @Override
    public void bind(Object item, int position) {
        TabHomeModel tab;
        // Items of any other type are ignored, and the previous list stays on screen.
        if (item instanceof TabHomeModel) {
            tab = (TabHomeModel) item;
            // Clearing first makes a rebind replace the list: binding a model with 3 entries after
            // one with 5 leaves 3, not 8.
            items.clear();
            items.addAll(tab.getList());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
