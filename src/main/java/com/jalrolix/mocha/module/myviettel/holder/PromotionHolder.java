/*
 * Shows a HotGroup as a vertical nested list of its items. One adapter and one backing list are
 * created in the constructor. bind empties and refills that list and then calls
 * notifyDataSetChanged. Items of any other type leave the list unchanged.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.adapter.PromotionDetailAdapter;
import com.jalrolix.mocha.module.myviettel.listener.DetailListener;
import com.jalrolix.mocha.module.myviettel.model.HotGroup;

import java.util.ArrayList;

public class PromotionHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    private ArrayList<Object> items;
    private PromotionDetailAdapter adapter;

    public PromotionHolder(Activity activity, View view, DetailListener listener) {
        super(view);
        items = new ArrayList<>();
        adapter = new PromotionDetailAdapter(activity);
        adapter.setListener(listener);
        adapter.setItems(items);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, adapter, false);
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof HotGroup) {
            if (items != null) {
                items.clear();
                // Clearing first means a recycled holder never shows entries of the group it
                // showed before.
                items.addAll(((HotGroup) item).getItems());
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
