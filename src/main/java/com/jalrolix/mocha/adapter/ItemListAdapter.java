/*
 * Lists MenuItem entries for a context menu, building or recycling a ContextMenuHolder per row and
 * binding the item to it. The list starts empty, so the adapter reports zero rows until setItems
 * supplies one.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.holder.ContextMenuHolder;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MenuItem> items = new ArrayList<>();
    private LayoutInflater inflater;

    public ItemListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList<MenuItem> items) {
        // Replaces the list without calling notifyDataSetChanged; the caller must refresh the
        // view.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the MenuItem itself rather than its position, so it stays with the
        // item when rows shift.
        return ((MenuItem)getItem(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem item = (MenuItem)getItem(position);
        ContextMenuHolder viewHolder = null;
        // A new holder is built only without a recycled view; a recycled view's tag must hold a
        // ContextMenuHolder.
        if (convertView == null) {
            viewHolder = new ContextMenuHolder(context);
            viewHolder.createView(parent, convertView, position, inflater);
        } else {
            viewHolder = (ContextMenuHolder) convertView.getTag();
        }

        viewHolder.bind(item);
        return viewHolder.getRootView();
    }
}
