/*
 * Hosts a horizontal nested RecyclerView inside a row and fills it from an ItemList or an
 * ItemListHolder. The inner adapter is created once, with an empty list, and reused on every bind.
 * Each bind copies the items into a new ArrayList and refreshes the whole adapter.
 */
package com.jalrolix.mocha.holder.contact;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemEventListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.feed.OfficialVerticalAdapter;
import com.jalrolix.mocha.database.model.ItemList;
import com.jalrolix.mocha.database.model.ItemListHolder;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;

import java.util.ArrayList;

public class HorizontalListHolder extends ClickableViewHolder{
    private Context context;
    private OfficialVerticalAdapter adapter;
    private ItemList data;
    private ItemEventListener listener;

    public HorizontalListHolder(View itemView, Context context, ItemEventListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        initRecycler(itemView);
    }

    private void initRecycler(View itemView) {
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size, no nested scrolling and no focus keep the inner list from resizing itself on
        // content changes, from joining the outer list's nested scrolling, and from taking focus.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        adapter = new OfficialVerticalAdapter(context, new ArrayList<>(), listener);
        recyclerView.setAdapter(adapter);
    }

    private void bindData(){
        // The fresh ArrayList means later edits to the adapter's list do not touch the model's
        // list object.
        adapter.setItems(new ArrayList<>(data.getItems()));
        adapter.notifyDataSetChanged();
    }

    private void bindItems(ItemListHolder data){
        adapter.setItems(new ArrayList<>(data.getItems()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bind(Object item) {
        // Null items and other types return without rebinding, so the inner list keeps its
        // previous contents.
        if(item == null) return;
        if(item instanceof ItemList){
            this.data = (ItemList) item;
            bindData();
        }
        if(item instanceof ItemListHolder){
            bindItems((ItemListHolder) item);
        }
    }
}
