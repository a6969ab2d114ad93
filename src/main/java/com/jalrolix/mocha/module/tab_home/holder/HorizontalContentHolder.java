/*
 * Shows a TabHomeModel's list as a linear list with dividers, using a ContentAdapter that forwards
 * taps to the given TabHomeView and receives the view type chosen at construction. The adapter is
 * given the holder's items list once, and each bind clears and refills that same list and calls
 * notifyDataSetChanged.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.home.adapter.ContentAdapter;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;

import java.util.ArrayList;

public class HorizontalContentHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private TabHomeModel item;
    private ArrayList<Object> items = new ArrayList<>();
    private ContentAdapter adapter;

    @BindView(R.id.recycler_view)
    @Nullable
    RecyclerView recyclerView;


    public HorizontalContentHolder(View itemView, final Activity activity, final TabHomeView listener, int forcedViewType) {
        super(itemView);
        adapter = new ContentAdapter(activity);
        adapter.setListener(listener);
        adapter.setForcedViewType(forcedViewType);
        adapter.setItems(items);
        BaseRecyclerAdapter.setupLinearWithDivider(activity, recyclerView, null, adapter, R.drawable.divider_default);
    }

    @Override
    public void bind(Object object, int pos) {
        if (object instanceof TabHomeModel) {
            item = (TabHomeModel) object;
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            // getList() must not return null, since addAll throws a NullPointerException on a null
            // collection.
            items.addAll(item.getList());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // Other objects clear the model but leave the previous rows displayed.
            item = null;
        }
    }

}
