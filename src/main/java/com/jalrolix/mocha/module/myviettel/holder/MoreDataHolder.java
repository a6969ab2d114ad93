/*
 * Renders a MoreDataItem as a titled section that holds a nested list of its items. The
 * constructor creates the inner adapter once and hands it a single list. bind then clears and
 * refills that same list and notifies the adapter, so the list object is never replaced between
 * binds.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.adapter.MoreDataDetailAdapter;
import com.jalrolix.mocha.module.myviettel.listener.DetailListener;
import com.jalrolix.mocha.module.myviettel.model.MoreDataItem;

import java.util.ArrayList;

public class MoreDataHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    private ArrayList<Object> items;
    private MoreDataDetailAdapter adapter;

    public MoreDataHolder(Activity activity, View view, DetailListener listener) {
        super(view);
        items = new ArrayList<>();
        adapter = new MoreDataDetailAdapter(activity);
        adapter.setListener(listener);
        adapter.setItems(items);
        BaseRecyclerAdapter.setupLinearDefaultDivider(activity, recyclerView, null, adapter, true);
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof MoreDataItem) {
            MoreDataItem data = (MoreDataItem) item;
            if (tvTitle != null)
                tvTitle.setText(data.isBuyMore() ? R.string.buy_more_data : R.string.register_now);

            if (items != null) {
                // Clearing before adding keeps entries of a previously bound section out of a
                // recycled row.
                items.clear();
                items.addAll(data.getItems());
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
