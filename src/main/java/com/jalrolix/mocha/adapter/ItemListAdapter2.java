/*
 * ListView adapter that renders chat messages with EventMessageHolder of one fixed holder type,
 * reusing recycled rows through the holder stored in the view's tag.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.holder.EventMessageHolder;

import java.util.ArrayList;

public class ItemListAdapter2 extends BaseAdapter {
    private ArrayList<ChatMessage2> items;
    private LayoutInflater inflater;
    private int holderType;
    private Context context;

    public ItemListAdapter2(Context context, ArrayList<ChatMessage2> items, int holderType) {
        this.items = items;
        this.holderType = holderType;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list; callers must call notifyDataSetChanged to refresh.
     */
    public void setItems(ArrayList<ChatMessage2> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they are not stable across list changes.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Both type methods defer to BaseAdapter, giving a single view type.
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public View getView(int i, View viewGroup, ViewGroup parent) {
        EventMessageHolder holder = null;
        // Without a recycled view a new holder builds the row; a recycled view must carry its
        // EventMessageHolder as tag.
        if (viewGroup == null) {
            holder = new EventMessageHolder(context, holderType);
            holder.createView(parent, viewGroup, i, inflater);
        } else {
            holder = (EventMessageHolder) viewGroup.getTag();
        }
        holder.bind(getItem(i));
        return holder.getRootView();
    }
}
