/*
 * Backs a spinner-style widget with any list of items, using a SpinnerItemHolder per row. The
 * closed view and the drop-down rows share the same holder class and recycling path but differ in
 * binding: getView binds only the short name via bindShortName, while getDropDownView uses the
 * full bind.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.mocha.holder.SpinnerItemHolder;

import java.util.ArrayList;
import java.util.List;

public class GenericArrayAdapter<T> extends BaseAdapter {

    private List<T> items;
    private LayoutInflater inflater;
    private Context context;

    public GenericArrayAdapter(Context context, ArrayList<T> arrayList) {
        this.context = context;
        this.items = arrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // Ids are just positions.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        Object select = getItem(position);

        SpinnerItemHolder mViewHolder = null;
        // A fresh holder is created only when there is no view to recycle; otherwise the cast
        // expects the recycled view's tag to carry a SpinnerItemHolder.
        if (convertView == null) {
            mViewHolder = new SpinnerItemHolder(context);
            mViewHolder.createView(parent, convertView, position, inflater);
        } else {
            mViewHolder = (SpinnerItemHolder) convertView.getTag();
        }

        // Full binding for the open list, unlike getView below, which binds the same item's short
        // name.
        mViewHolder.bind(select);
        return mViewHolder.getRootView();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object select = getItem(position);
        SpinnerItemHolder mViewHolder = null;
        // Same create-or-recycle rule as the drop-down rows above.
        if (convertView == null) {
            mViewHolder = new SpinnerItemHolder(context);
            mViewHolder.createView(parent, convertView, position, inflater);
        } else {
            mViewHolder = (SpinnerItemHolder) convertView.getTag();
        }

        // Only the short name is bound for the closed widget, whereas the same item in the
        // drop-down goes through bind.
        mViewHolder.bindShortName(select);
        return mViewHolder.getRootView();
    }
}
